/*
 * Supplies the theme for theme value 2, built the same way as ZhiZunTheme, with the same drawable
 * and colors. Only two things differ: the type adapter text uses the t5_color resource, and the
 * SKU adapter text uses a fixed hex color.
 */
package cn.galtator.cloudphone.create.cvm

import android.graphics.Color
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.galtator.R

class ZunXiangTheme : CvmTypeTheme {
    override fun getThemeValue(): Int
        = 2

    override fun getShopAdapterTheme(): CvmAdapterTheme
        = super.getShopAdapterTheme()

    override fun getBg(): CvmGradualTheme
        {

            return CvmGradualTheme(
                ResourceUtils.getDrawable(R.drawable.selector_cvm_bg).apply {
                    // The level here is 2. ZhiZunTheme passes the same drawable and three colors,
                    // so this level is what sets the two backgrounds apart.
                    level = getThemeValue()
                }, ColorUtils.getColor(R.color.zun_xiang_start_color),
                ColorUtils.getColor(R.color.zun_xiang_end_color),
                ColorUtils.getColor(R.color.zun_xiang_center_color)
            )
        }

    override fun getTypeAdapterTheme(): CvmAdapterTheme
        = super.getTypeAdapterTheme().apply {
            textColor = ColorUtils.getColor(R.color.t5_color)
        }

    override fun getSkuAdapterTheme(): CvmAdapterTheme
        = super.getSkuAdapterTheme().apply { textColor = Color.parseColor("#886DF3") }
}
