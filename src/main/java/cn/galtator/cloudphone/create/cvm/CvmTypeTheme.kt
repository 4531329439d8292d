/*
 * Describes a tier's visual theme: implementers supply a gradient background and a numeric theme
 * value, and the default methods turn that value into adapter styling by loading a selector
 * drawable, setting its level to the value and pairing it with white.
 */
package cn.galtator.cloudphone.create.cvm

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.galtator.R

interface CvmTypeTheme {

    fun getBg(): CvmGradualTheme
    fun getThemeValue(): Int

    fun getTypeAdapterTheme(): CvmAdapterTheme {
        // The level carries the tier into the drawable, so one resource serves every tier.
        val drawable = ResourceUtils.getDrawable(R.drawable.selector_cvm_type).apply {
            level = getThemeValue()
        }
        val color = ColorUtils.getColor(R.color.white)
        return CvmAdapterTheme(drawable, color)
    }

    fun getSkuAdapterTheme(): CvmAdapterTheme {
        val drawable = ResourceUtils.getDrawable(R.drawable.selector_cvm_sku_type).apply {
            level = getThemeValue()
        }
        val color = ColorUtils.getColor(R.color.white)
        return CvmAdapterTheme(drawable, color)
    }

    fun getShopAdapterTheme(): CvmAdapterTheme {
        val drawable = ResourceUtils.getDrawable(R.drawable.selector_shop).apply {
            level = getThemeValue()
        }
        val color = ColorUtils.getColor(R.color.white)
        return CvmAdapterTheme(drawable, color)
    }
}
