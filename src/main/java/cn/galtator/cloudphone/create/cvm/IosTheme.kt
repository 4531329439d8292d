/*
 * A purchase theme with value 5. It takes the default list themes and sets their text to a dark
 * grey. It builds the page background from the shared selector drawable at level 5, with grey
 * gradient colours.
 */
package cn.galtator.cloudphone.create.cvm

import android.graphics.Color
import com.blankj.utilcode.util.ResourceUtils
import com.galtator.R

/** Purchase theme of level 5. */
class IosTheme : CvmTypeTheme {
    override fun getThemeValue(): Int {
        return 5
    }

    override fun getTypeAdapterTheme(): CvmAdapterTheme {
        val theme = super.getTypeAdapterTheme()
        theme.textColor = Color.parseColor("#2B282B")
        return theme
    }

    override fun getSkuAdapterTheme(): CvmAdapterTheme {
        val theme = super.getSkuAdapterTheme()
        theme.textColor = Color.parseColor("#2B282B")
        return theme
    }

    override fun getBg(): CvmGradualTheme {
        val background = ResourceUtils.getDrawable(R.drawable.selector_cvm_bg)
        // The drawable's level is set to the theme value, 5, so the shared drawable shows this
        // theme's variant.
        background.level = getThemeValue()
        // The arguments run start, end, centre, following CvmGradualTheme's order.
        return CvmGradualTheme(background, Color.parseColor("#2B282B"), Color.parseColor("#C6C8CE"), Color.parseColor("#6E6C70"))
    }
}
