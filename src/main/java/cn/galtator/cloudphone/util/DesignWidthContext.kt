package cn.galtator.cloudphone.util

import android.content.Context
import android.content.res.Configuration
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 按设计稿基准宽度重新计算 densityDpi，使界面随屏幕宽度等比放大/缩小。
 *
 * 屏幕短边像素 / designWidthDp 得到每 dp 对应的像素数，再乘以 160 得到新 densityDpi，
 * 这样 designWidthDp 个 dp 恰好铺满屏幕短边。
 * 屏幕尺寸或 [wrap] 的 designWidthDp 无效时返回原 Context。
 */
object DesignWidthContext {

    fun wrap(base: Context, designWidthDp: Int): Context {
        val dm = base.resources.displayMetrics
        val shortSide = min(dm.widthPixels, dm.heightPixels)
        if (shortSide <= 0 || designWidthDp <= 0) return base

        // Example: a 1080 px short side with designWidthDp 360 gives ratio 3, so densityDpi
        // becomes 480.
        val ratio = shortSide / designWidthDp.toFloat()
        if (ratio <= 0f || ratio.isNaN() || ratio.isInfinite()) return base

        val config = Configuration().apply {
            // 160 为 densityDpi 的基准值（1dp = 1px）
            densityDpi = (ratio * 160f).roundToInt()
            // Resources with sw qualifiers then resolve as if the short side were exactly
            // designWidthDp.
            smallestScreenWidthDp = designWidthDp
        }
        return base.createConfigurationContext(config)
    }
}
