/*
 * Draws a tab strip background with three equal slots, where the selected third is a raised tab
 * with rounded corners and a blurred shadow, and the area below the tab row is filled solid.
 * Setting selectedIndex picks the slot and redraws. onSizeChanged builds the vertical gradient
 * that onDraw uses for both the tab outline and the lower fill. The outline is rebuilt on every
 * draw from the current width, and the shadow is that same outline drawn twice with a sideways
 * offset each way.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class ActivationTabShapeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = android.graphics.Color.argb(20, 0, 0, 0)
        maskFilter = android.graphics.BlurMaskFilter(
            10f * resources.displayMetrics.density,
            android.graphics.BlurMaskFilter.Blur.NORMAL
        )
    }

    private val path = Path()
    private val radius = 14f * resources.displayMetrics.density
    private val tabHeight = 48f * resources.displayMetrics.density

    init {
        // BlurMaskFilter is only rendered on a software layer
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Clamped to 0..2 to match the three slots that onDraw lays out, so 5 becomes 2 and -1 becomes
     * 0.
     */
    var selectedIndex: Int = 0
        set(value) {
            field = value.coerceIn(0, 2)
            invalidate()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient runs only over tabHeight: solid white to 60% of the tab height, then fading
        // to light grey. CLAMP keeps that grey for everything below, including the rect filled
        // under the tab row.
        paint.shader = LinearGradient(
            0f, 0f, 0f, tabHeight,
            intArrayOf(
                android.graphics.Color.WHITE,
                android.graphics.Color.WHITE,
                android.graphics.Color.rgb(246, 247, 248),
            ),
            floatArrayOf(0f, 0.6f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) return

        val tabWidth = width / 3f
        val selectedLeft = tabWidth * selectedIndex
        val selectedRight = selectedLeft + tabWidth

        path.reset()
        path.moveTo(selectedLeft + radius, 0f)
        path.lineTo(selectedRight - radius, 0f)
        path.quadTo(selectedRight, 0f, selectedRight, radius)
        path.lineTo(selectedRight, tabHeight - radius)
        // The bottom corners curve outward into the neighbouring slots and are clamped to the
        // view's edges. For example, at width 300 px and density 1, index 2 gives left 200 and
        // right 300, so the right flare end of 314 is clamped to 300.
        path.quadTo(selectedRight, tabHeight, (selectedRight + radius).coerceAtMost(width.toFloat()), tabHeight)
        path.lineTo((selectedLeft - radius).coerceAtLeast(0f), tabHeight)
        path.quadTo(selectedLeft, tabHeight, selectedLeft, tabHeight - radius)
        path.lineTo(selectedLeft, radius)
        path.quadTo(selectedLeft, 0f, selectedLeft + radius, 0f)
        path.close()
        run {
            // The shadow is the tab outline pushed 10dp down and drawn at 2dp to the left and 2dp
            // to the right, so the blur spreads evenly on both sides under the tab.
            val sideShh = 2f * resources.displayMetrics.density
            val bottomShh = 10f * resources.displayMetrics.density
            canvas.save()
            canvas.translate(-sideShh, bottomShh)
            canvas.drawPath(path, shadowPaint)
            canvas.restore()
            canvas.save()
            canvas.translate(sideShh, bottomShh)
            canvas.drawPath(path, shadowPaint)
            canvas.restore()
        }

        canvas.drawPath(path, paint)


        // The region below the tab row uses the same paint, so it takes the clamped bottom colour
        // of the gradient.
        if (height > tabHeight) {
            canvas.drawRect(0f, tabHeight, width.toFloat(), height.toFloat(), paint)
        }
    }
}
