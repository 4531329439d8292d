/*
 * Draws the coupon card's background as a rounded rectangle minus two circles centred on the top
 * and bottom edges, which leaves half-circle cutouts, then a dashed line joining them. The paths
 * are rebuilt from bounds on every draw, so any size works.
 */
package cn.galtator.cloudphone.mine.coupon

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * White ticket with 12dp corners, two half-circle notches on the value column's edge and a dashed
 * divider between them.
 */
class MyCouponTicketDrawable(context: Context) : Drawable() {

    private val density = context.resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#EEEEEE")
        strokeWidth = density
        pathEffect = DashPathEffect(floatArrayOf(4 * density, 3 * density), 0f)
    }
    private val path = Path()
    private val notch = Path()

    override fun draw(canvas: Canvas) {
        val b = bounds
        val r = 12f * density
        val notchRadius = 6f * density
        // The notch line sits a fixed 106dp from the left edge, not at a share of the width.
        val notchX = b.left + 106f * density
        path.reset()
        path.addRoundRect(RectF(b), r, r, Path.Direction.CW)
        notch.reset()
        notch.addCircle(notchX, b.top.toFloat(), notchRadius, Path.Direction.CW)
        notch.addCircle(notchX, b.bottom.toFloat(), notchRadius, Path.Direction.CW)
        path.op(notch, Path.Op.DIFFERENCE)
        canvas.drawPath(path, fillPaint)
        // The divider stops 1.5 notch radii (9dp) short of each edge, clear of the cutouts. Dashes
        // are 4dp on and 3dp off, 1dp thick.
        canvas.drawLine(notchX, b.top + notchRadius * 1.5f, notchX, b.bottom - notchRadius * 1.5f, dashPaint)
    }

    /**
     * Alpha and the colour filter reach only the fill, not the dashes.
     */
    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * The rounded corners and notches leave transparent pixels, so the drawable cannot report
     * itself as opaque.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
