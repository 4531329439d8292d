/*
 * Draws a see-through copy of a bound source view across its own bounds: a layer filled with the
 * base colour, with the source drawn on top, shifted by the gap between the two window positions,
 * is composited at alpha 1 - opacity. The view is shown only while opacity is below 1. While it is
 * attached and visible, it redraws every 100 ms. It also redraws when a pre-draw pass finds it has
 * moved in its window. Nothing is drawn until bind supplies a source.
 */
package cn.galtator.cloudphone.groupcontrol

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewTreeObserver

class GroupOpacityBackdrop(context: Context) : View(context) {
    private var source: View? = null
    private var baseColor = 0
    private var opacity = 1f
    private val sourcePosition = IntArray(2)
    private val ownPosition = IntArray(2)
    /**
     * Starting at Int.MIN_VALUE makes the first pre-draw count as a move and invalidate.
     */
    private var lastX = Int.MIN_VALUE
    private var lastY = Int.MIN_VALUE

    private val refresh = object : Runnable {
        override fun run() {
            // The loop ends itself once hidden or fully opaque, and restartRefresh starts it
            // again.
            if (!isShown || windowVisibility != VISIBLE || opacity >= 1f) return
            invalidate()
            postDelayed(this, 100L)
        }
    }

    private val positionChanged = ViewTreeObserver.OnPreDrawListener {
        if (isShown) {
            getLocationInWindow(ownPosition)
            if (lastX != ownPosition[0] || lastY != ownPosition[1]) {
                lastX = ownPosition[0]
                lastY = ownPosition[1]
                invalidate()
            }
        }
        true
    }

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        isClickable = false
        isFocusable = false
        visibility = GONE
    }

    fun bind(view: View, backgroundColor: Int) {
        source = view
        baseColor = backgroundColor
        invalidate()
    }

    fun setPictureOpacity(value: Float) {
        // Values below 0.2 are raised to it, so the layer alpha never exceeds 204.
        opacity = value.coerceIn(0.2f, 1f)
        visibility = if (opacity < 1f) VISIBLE else GONE
        restartRefresh()
        invalidate()
    }

    private fun restartRefresh() {
        // Removing the callback first keeps at most one refresh loop queued.
        removeCallbacks(refresh)
        if (isAttachedToWindow && isShown && windowVisibility == VISIBLE && opacity < 1f) {
            post(refresh)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(positionChanged)
        restartRefresh()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Skipped until bind has supplied a source.
        if (source != null) restartRefresh()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (source != null) restartRefresh()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(refresh)
        viewTreeObserver.removeOnPreDrawListener(positionChanged)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val source = source ?: return
        if (opacity >= 1f || !source.isShown) return
        source.getLocationInWindow(sourcePosition)
        getLocationInWindow(ownPosition)
        // Alpha is the inverse of opacity, so 0.5 gives (1 - 0.5) * 255 = 127.
        val count = canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), ((1f - opacity) * 255f).toInt())
        canvas.drawColor(baseColor)
        // Moves the origin so the source draws where it sits in the window relative to this view.
        canvas.translate(
            (sourcePosition[0] - ownPosition[0]).toFloat(),
            (sourcePosition[1] - ownPosition[1]).toFloat(),
        )
        source.draw(canvas)
        canvas.restoreToCount(count)
    }
}
