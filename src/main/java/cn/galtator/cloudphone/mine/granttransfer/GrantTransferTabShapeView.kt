/*
 * Draws a tab highlight over the left or right half of the view, with rounded top corners, bottom
 * corners that flare outward into the neighbouring half, and a blurred shadow on both sides.
 * Setting selectedIndex clamps it and redraws. onSizeChanged rebuilds the gradient shader for the
 * new height, and onDraw rebuilds the path on every frame from the width, the height and
 * selectedIndex.
 */
package cn.galtator.cloudphone.mine.granttransfer

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * tab 形状：左右上角圆角、底部向外的弧角、阴影。
 */
class GrantTransferTabShapeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 0=左，1=右
    var selectedIndex = 0
        set(value) {
            // Out-of-range values are clamped, so 5 becomes 1 and -2 becomes 0; left can then only
            // be 0 or half the width.
            field = value.coerceIn(0, 1)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.argb(48, 0, 0, 0) // 半透明阴影
        maskFilter = BlurMaskFilter(8f * resources.displayMetrics.density, BlurMaskFilter.Blur.NORMAL)
    }

    private val path = Path()
    private val radius = 14f * resources.displayMetrics.density

    init {
        // Software rendering is needed because BlurMaskFilter has no effect on
        // hardware-accelerated canvases, and without it the shadow would not blur.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient's end point is the view height, so it has to be rebuilt on every resize. It
        // stays white for the top 60% and then fades to light grey.
        paint.shader = LinearGradient(
            0f, 0f, 0f, h.toFloat(),
            intArrayOf(Color.WHITE, Color.WHITE, Color.rgb(245, 246, 248)), // 顶部白，底部浅灰渐变
            floatArrayOf(0f, 0.6f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width
        val h = height
        if (w == 0 || h == 0) return

        val halfW = w / 2f
        // For example, a width of 400 with selectedIndex 1 gives left 200 and right 400.
        val left = selectedIndex * halfW
        val right = left + halfW
        val bottom = h.toFloat()

        // 绘制白色区域（带阴影感）：上方圆角 + 底部向外的弧角
        path.reset()
        path.moveTo(left + radius, 0f)
        path.lineTo(right - radius, 0f)
        path.quadTo(right, 0f, right, radius)
        path.lineTo(right, bottom - radius)
        // The flare is clamped to the view edge. When the right tab is selected, right equals w,
        // so this corner collapses into a straight edge.
        path.quadTo(right, bottom, (right + radius).coerceAtMost(w.toFloat()), bottom) // 右底圆角
        path.lineTo((left - radius).coerceAtLeast(0f), bottom)
        path.quadTo(left, bottom, left, bottom - radius) // 左底圆角
        path.lineTo(left, radius)
        path.quadTo(left, 0f, left + radius, 0f) // 左上圆角
        path.close()

        // 大阴影：外发散柔光（仅左右侧，顶部不画）
        val shadowOffsetX = 3f * resources.displayMetrics.density
        // The path is drawn twice, shifted 3dp left and 3dp right and 6dp down each time. The blur
        // therefore shows on both sides and below, while the top stays hidden.
        val shadowOffsetY = 6f * resources.displayMetrics.density
        canvas.save()
        canvas.translate(-shadowOffsetX, shadowOffsetY)
        canvas.drawPath(path, shadowPaint)
        canvas.restore()
        canvas.save()
        canvas.translate(shadowOffsetX, shadowOffsetY)
        canvas.drawPath(path, shadowPaint)
        canvas.restore()

        // 白色主体
        canvas.drawPath(path, paint)
    }
}
