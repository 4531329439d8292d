/*
 * Supplies the theme for theme value 4: a background built from a shared drawable and three color
 * resources, and type and SKU adapter themes that keep the interface defaults but set a fixed hex
 * text color.
 */
package cn.galtator.cloudphone.create.cvm

import android.graphics.Color
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.galtator.R

class ZhiZunTheme : CvmTypeTheme {
    override fun getThemeValue(): Int
        = 4

    override fun getShopAdapterTheme(): CvmAdapterTheme
        = super.getShopAdapterTheme()

    override fun getBg(): CvmGradualTheme
        {

            return CvmGradualTheme(
                ResourceUtils.getDrawable(R.drawable.selector_cvm_bg).apply {
                    // The level comes from getThemeValue, here 4, so one shared drawable resource
                    // can vary between themes.
                    level = getThemeValue()
                }, ColorUtils.getColor(R.color.zun_xiang_start_color),
                ColorUtils.getColor(R.color.zun_xiang_end_color),
                ColorUtils.getColor(R.color.zun_xiang_center_color)
            )
        }

    override fun getTypeAdapterTheme(): CvmAdapterTheme
        = super.getTypeAdapterTheme().apply {
            textColor = Color.parseColor("#886DF3")
        }

    override fun getSkuAdapterTheme(): CvmAdapterTheme
        = super.getSkuAdapterTheme().apply { textColor = Color.parseColor("#886DF3") }
}
