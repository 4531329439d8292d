/*
 * Draws one of a fixed set of named stroke icons, chosen by name, in a 24 by 24 unit space that is
 * scaled to the drawable's bounds. An unrecognised name draws nothing. All shapes share a single
 * Paint. The checkbox-style names switch it to fill and other colours, then restore stroke style
 * and the tint. setAlpha records the alpha so that applyColor can combine it with each colour's
 * own alpha.
 */
package cn.galtator.cloudphone.groupcontrol

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

internal class GroupIcon(
    private val name: String,
    private val tint: Int,
    private val pixels: Int,
) : Drawable() {
    /**
     * The stroke width is in icon units and scales with the canvas; at 48 pixel bounds the scale
     * is 2, so lines are 3.4 pixels wide.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = tint
        style = Paint.Style.STROKE
        strokeWidth = 1.7f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /**
     * Both intrinsic dimensions come from pixels, so the icon's natural size is square.
     */
    override fun getIntrinsicWidth(): Int = pixels
    override fun getIntrinsicHeight(): Int = pixels
    /**
     * Alpha from setAlpha, 0 to 255, starting fully opaque.
     */
    private var drawAlpha = 255

    override fun setAlpha(alpha: Int) { drawAlpha = alpha; paint.alpha = alpha }

    // Sets the paint color while keeping the alpha given to setAlpha.
    private fun applyColor(color: Int) {
        paint.color = color
        // The colour's alpha is scaled by drawAlpha with integer division; for example, 255 * 128
        // / 255 gives 128.
        paint.alpha = Color.alpha(color) * drawAlpha / 255
    }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    // Icons are drawn in a 24x24 coordinate space scaled to the bounds.
    override fun draw(canvas: Canvas) {
        // Paired with restore at the end, so the translate and scale do not leak into the caller's
        // canvas.
        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        // Non-square bounds stretch the icon unevenly; for example, 48 by 36 bounds give scales of
        // 2 and 1.5.
        canvas.scale(bounds.width() / 24f, bounds.height() / 24f)
        // The unchecked, checked and partial cases fill a circle, stroke an outline or mark over
        // it, and then reset the style to stroke and the colour to the tint. Later draws with the
        // shared paint therefore start from the default state.
        when (name) {
            "unchecked" -> { paint.style = Paint.Style.FILL; applyColor(Color.WHITE); canvas.drawCircle(12f, 12f, 10f, paint); paint.style = Paint.Style.STROKE; applyColor(0xFFA5B4CB.toInt()); canvas.drawCircle(12f, 12f, 10f, paint); applyColor(tint) }
            "checked", "partial" -> { paint.style = Paint.Style.FILL; applyColor(tint); canvas.drawCircle(12f, 12f, 10f, paint); paint.style = Paint.Style.STROKE; applyColor(Color.WHITE); if (name == "checked") drawLines(canvas, 7f, 12f, 10f, 15f, 17f, 8f) else drawLines(canvas, 8f, 12f, 16f, 12f); applyColor(tint) }
            "expand" -> {
                // The first two polylines form the top-left corner bracket and its diagonal; the
                // last two mirror them at the bottom right.
                drawLines(canvas, 9f, 3f, 3f, 3f, 3f, 9f)
                drawLines(canvas, 3f, 3f, 10f, 10f)
                drawLines(canvas, 15f, 21f, 21f, 21f, 21f, 15f)
                drawLines(canvas, 21f, 21f, 14f, 14f)
            }
            "recent" -> canvas.drawRoundRect(5f, 5f, 19f, 19f, 2f, 2f, paint)
            "promote" -> {
                // An upward chevron and its stem, drawn above an open-topped tray.
                drawLines(canvas, 5f, 10f, 12f, 3f, 19f, 10f)
                drawLines(canvas, 12f, 3f, 12f, 17f)
                drawLines(canvas, 4f, 16f, 4f, 21f, 20f, 21f, 20f, 16f)
            }
            "back" -> drawLines(canvas, 15f, 5f, 8f, 12f, 15f, 19f)
            "home" -> canvas.drawCircle(12f, 12f, 8f, paint)
            "info" -> { canvas.drawCircle(12f, 12f, 9f, paint); drawLines(canvas, 12f, 11f, 12f, 17f); drawLines(canvas, 12f, 7f, 12f, 7.2f) }
            "text" -> { drawLines(canvas, 4f, 5f, 20f, 5f); drawLines(canvas, 12f, 5f, 12f, 19f); drawLines(canvas, 8f, 19f, 16f, 19f) }
            "close" -> { drawLines(canvas, 6f, 6f, 18f, 18f); drawLines(canvas, 18f, 6f, 6f, 18f) }
            "androidBack" -> drawLines(canvas, 17f, 4f, 4f, 12f, 17f, 20f, 17f, 4f)
            "settings" -> {
                // Each horizontal track leaves a 4 unit gap, for example between x 9 and 13 at y
                // 6. The knob circle drawn next, with radius 2, sits in that gap.
                drawLines(canvas, 3f, 6f, 9f, 6f); drawLines(canvas, 13f, 6f, 21f, 6f); drawLines(canvas, 3f, 12f, 14f, 12f); drawLines(canvas, 18f, 12f, 21f, 12f); drawLines(canvas, 3f, 18f, 5f, 18f); drawLines(canvas, 9f, 18f, 21f, 18f)
                canvas.drawCircle(11f, 6f, 2f, paint); canvas.drawCircle(16f, 12f, 2f, paint); canvas.drawCircle(7f, 18f, 2f, paint)
            }
        }
        canvas.restore()
    }

    // Draws a polyline through the given x/y pairs.
    private fun drawLines(canvas: Canvas, vararg values: Float) {
        // Expects an even number of values, at least two. A very short segment, such as 12,7 to
        // 12,7.2 in the info icon, shows as a dot because of the round stroke cap.
        val path = Path()
        path.moveTo(values[0], values[1])
        var index = 2
        // Each call builds a new Path, so separate polylines are never joined into one.
        while (index < values.size) { path.lineTo(values[index], values[index + 1]); index += 2 }
        canvas.drawPath(path, paint)
    }
}
