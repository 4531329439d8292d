/*
 * Clips everything the children draw to a rounded rectangle with 12dp corners covering the whole
 * view; the path is rebuilt on each draw, so it follows the current size.
 */
package cn.galtator.cloudphone.mine.coupon

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 将水印子项裁剪到 12dp 圆角矩形内。
 */
class MyCouponWatermarkLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val clipPath = Path()
    private val clipRect = RectF()

    override fun dispatchDraw(canvas: Canvas) {
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(clipRect, 12f * density, 12f * density, Path.Direction.CW)

        // Restoring to the saved count limits the clip to the children's drawing.
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
