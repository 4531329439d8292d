/*
 * Draws a circular progress indicator: a pale full ring as the track, then an arc in the label's
 * colour from the top, clockwise, sized to progress over max, with optional centred text. The
 * three public properties can be set in any order, and each setter redraws the view.
 */
package cn.galtator.cloudphone.upload.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring filled to [progress] of [max], with [text] in its middle. */
class CircleProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    var max = 100
        set(value) { field = value; invalidate() }
    var progress = 0
        set(value) { field = value; invalidate() }
    var text: String? = null
        set(value) { field = value; invalidate() }

    /**
     * The stroke width is 3 dp in pixels, for example 9 px at density 3.
     */
    private val stroke = 3 * resources.displayMetrics.density
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = stroke }
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 10 * resources.displayMetrics.scaledDensity
        color = Color.parseColor("#FF2F6BFF")
    }
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        // The oval is inset by a full stroke on every side, so the stroke, which is centred on the
        // oval's edge, is not clipped at the view bounds.
        oval.set(stroke, stroke, width - stroke, height - stroke)
        ring.color = Color.parseColor("#FFE5E8EF")
        canvas.drawArc(oval, 0f, 360f, false, ring)
        ring.color = label.color
        // At -90° the arc starts at 12 o'clock: for example, progress 25 of max 100 sweeps 90°.
        // coerceAtLeast keeps a max of 0 from dividing by zero.
        canvas.drawArc(oval, -90f, 360f * progress / max.coerceAtLeast(1), false, ring)
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centred vertically.
        text?.let { canvas.drawText(it, width / 2f, height / 2f - (label.descent() + label.ascent()) / 2, label) }
    }
}
