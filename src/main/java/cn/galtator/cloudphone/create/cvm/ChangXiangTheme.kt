/*
 * Theme with value 1 that takes the interface's default SKU and type adapter themes and changes
 * only their text colour. It also builds a gradient background from three colour resources. The
 * shop adapter theme is left at the interface default.
 */
package cn.galtator.cloudphone.create.cvm

import android.graphics.Color

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.galtator.R

class ChangXiangTheme : CvmTypeTheme {
    override fun getThemeValue(): Int {
        return 1
    }

    override fun getSkuAdapterTheme(): CvmAdapterTheme {
        // The theme object returned by the default method is changed in place and then returned.
        val theme = super.getSkuAdapterTheme()
        theme.textColor = Color.parseColor("#497FFF")
        return theme
    }

    override fun getTypeAdapterTheme(): CvmAdapterTheme {
        val theme = super.getTypeAdapterTheme()
        theme.textColor = ColorUtils.getColor(R.color.t5_color)
        return theme
    }

    override fun getBg(): CvmGradualTheme {
        val background = ResourceUtils.getDrawable(R.drawable.selector_cvm_bg)
        // The drawable's level is set to this theme's value, 1, so a drawable that depends on its
        // level can show this theme's variant.
        background.level = getThemeValue()
        val startColor = ColorUtils.getColor(R.color.chang_xiang_start_color)
        val endColor = ColorUtils.getColor(R.color.chang_xiang_end_color)
        val centerColor = ColorUtils.getColor(R.color.chang_xiang_center_color)
        return CvmGradualTheme(background, startColor, endColor, centerColor)
    }

    override fun getShopAdapterTheme(): CvmAdapterTheme {
        return super.getShopAdapterTheme()
    }
}
