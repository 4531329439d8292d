package cn.galtator.cloudphone.create.cvm

import android.graphics.Color
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.galtator.R

class ZunXiangTheme : CvmTypeTheme {
    override val themeValue: Int
        get() = 2

    override val shopAdapterTheme: CvmAdapterTheme
        get() = super.shopAdapterTheme

    override val bg: CvmGradualTheme
        get() {

            return CvmGradualTheme(
                ResourceUtils.getDrawable(R.drawable.selector_cvm_bg).apply {
                    // Level 2 equals themeValue, so a level-dependent background drawable shows
                    // this theme's variant rather than another's.
                    level = themeValue
                }, ColorUtils.getColor(R.color.zun_xiang_start_color),
                ColorUtils.getColor(R.color.zun_xiang_end_color),
                ColorUtils.getColor(R.color.zun_xiang_center_color)
            )
        }

    override val typeAdapterTheme: CvmAdapterTheme
        get() = super.typeAdapterTheme.apply {
            // Type text comes from a color resource, unlike SKU text below, which keeps a fixed
            // literal color.
            textColor = ColorUtils.getColor(R.color.t5_color)
        }

    override val skuAdapterTheme: CvmAdapterTheme
        get() = super.skuAdapterTheme.apply { textColor = Color.parseColor("#886DF3") }
}
