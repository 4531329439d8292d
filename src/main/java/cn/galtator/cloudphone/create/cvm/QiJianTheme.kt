/*
 * A purchase theme with value 3. It takes the default list themes and sets their text to orange.
 * It builds the page background from the shared selector drawable at level 3, with orange gradient
 * colours.
 */
package cn.galtator.cloudphone.create.cvm

import android.graphics.Color
import com.blankj.utilcode.util.ResourceUtils
import com.galtator.R

/** Purchase theme of level 3. */
class QiJianTheme : CvmTypeTheme {
    override fun getThemeValue(): Int {
        return 3
    }

    override fun getTypeAdapterTheme(): CvmAdapterTheme {
        val theme = super.getTypeAdapterTheme()
        theme.textColor = Color.parseColor("#FF8A00")
        return theme
    }

    override fun getSkuAdapterTheme(): CvmAdapterTheme {
        val theme = super.getSkuAdapterTheme()
        theme.textColor = Color.parseColor("#FF8A00")
        return theme
    }

    override fun getBg(): CvmGradualTheme {
        val background = ResourceUtils.getDrawable(R.drawable.selector_cvm_bg)
        // The drawable's level is set to the theme value, 3, so the shared drawable shows this
        // theme's variant.
        background.level = getThemeValue()
        // The arguments run start, end, centre, following CvmGradualTheme's order.
        return CvmGradualTheme(background, Color.parseColor("#FF8A00"), Color.parseColor("#FFD7B3"), Color.parseColor("#FFB25C"))
    }
}
