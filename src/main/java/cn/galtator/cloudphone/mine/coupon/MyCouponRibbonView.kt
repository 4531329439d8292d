/*
 * Sizes itself to its text and paints a pill rounded on two diagonal corners, with 10dp white text
 * on top. Setting text remeasures and redraws the view, while setting isUnavailable only redraws
 * it.
 */
package cn.galtator.cloudphone.mine.coupon

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Corner ribbon of a coupon card showing [text]; grey when [isUnavailable], red otherwise, and not
 * drawn while the text is empty.
 */
class MyCouponRibbonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 10f * density
    }
    private val path = Path()

    var text: String = ""
        set(value) {
            field = value
            // The width depends on the text, so a new layout pass is needed and not just a redraw.
            requestLayout()
            invalidate()
        }

    var isUnavailable: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored. The width is the text width plus 6dp padding on each
        // side, and the height is a fixed 18dp; at density 2, for example, a 40px text gives 64 by
        // 36 px. Empty text measures 0 by 0.
        val w = if (text.isEmpty()) 0 else (textPaint.measureText(text) + 12 * density).toInt()
        setMeasuredDimension(w, if (text.isEmpty()) 0 else (18 * density).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        if (text.isEmpty()) return
        val r = 8f * density
        bgPaint.color = Color.parseColor(if (isUnavailable) "#BBBBBB" else "#F20A0A")
        path.reset()
        // Rounded on the top-left and bottom-right corners, square elsewhere.
        path.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), floatArrayOf(r, r, 0f, 0f, r, r, 0f, 0f), Path.Direction.CW)
        canvas.drawPath(path, bgPaint)
        // ascent is negative, so this centres the glyphs vertically: with an ascent of -9 and a
        // descent of 3, the baseline sits 3px below the middle.
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, 6 * density, baseline, textPaint)
    }
}
