/*
 * Makes a list row reveal a trailing action view with a horizontal swipe and snap it open or shut
 * on release. dispatchTouchEvent records the down point and takes over the gesture once it is
 * clearly horizontal. It then moves the action view's translationX with the finger, and on release
 * animates it to 0 (open) or to its width (shut). The action view's visibility is the open state:
 * closeActions and the shut animation hide it, and each down event reads it to choose the drag
 * start.
 */
package cn.galtator.cloudphone.home.timingreboot

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.galtator.R
import kotlin.math.abs

class TimingRebootSwipeRow(
    context: Context,
    attrs: AttributeSet,
) : FrameLayout(context, attrs) {

    /**
     * Minimum finger travel, in pixels, before a move can count as a swipe.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private lateinit var actions: View
    private var downX = 0f
    private var downY = 0f
    /**
     * Drag start measured from fully open: -width when the actions are showing, 0 when they are
     * hidden.
     */
    private var startOffset = 0f
    private var dragging = false

    var isSwipeEnabled: Boolean = true
    var onSwipeStarted: (() -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        actions = findViewById(R.id.timing_reboot_task_actions)
    }

    fun closeActions() {
        actions.animate().cancel()
        actions.visibility = View.INVISIBLE
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!isSwipeEnabled) return super.dispatchTouchEvent(event)

        val deltaX = event.x - downX
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                startOffset = if (actions.visibility == View.VISIBLE) {
                    actions.translationX - actions.width
                } else {
                    0f
                }
                dragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Takes over only for a mostly horizontal move past the slop that goes leftward,
                // or in either direction when the row started open.
                if (!dragging &&
                    abs(deltaX) > touchSlop &&
                    abs(deltaX) > abs(event.y - downY) &&
                    (deltaX < 0 || startOffset < 0)
                ) {
                    dragging = true
                    parent.requestDisallowInterceptTouchEvent(true)
                    // Children get a cancel, so a press already under way does not end as a click.
                    val cancelEvent = MotionEvent.obtain(event).apply {
                        action = MotionEvent.ACTION_CANCEL
                    }
                    super.dispatchTouchEvent(cancelEvent)
                    cancelEvent.recycle()
                    onSwipeStarted?.invoke()
                    actions.animate().cancel()
                    actions.visibility = View.VISIBLE
                }
                if (dragging) {
                    val maxVisible = actions.width.toFloat()
                    // With width 200, an open start (-200) and deltaX 50 gives 50, while a closed
                    // start and deltaX -120 gives 80. The clamp keeps the view between fully shown
                    // and fully hidden.
                    actions.translationX = (startOffset + maxVisible + deltaX).coerceIn(0f, maxVisible)
                    return true
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> if (dragging) {
                // Snap open once the row was dragged past half of the action area.
                val releaseOffset = if (event.actionMasked == MotionEvent.ACTION_UP) {
                    // Finger travel counts only on a real release.
                    startOffset + deltaX
                } else {
                    // On cancel the row returns to the state it had at the down event.
                    startOffset
                }
                // Width 200, closed, released at deltaX -120: -120 < -100, so the row opens.
                val shouldOpen = releaseOffset < -actions.width / 2f
                val endOffset = if (shouldOpen) 0f else actions.width.toFloat()
                actions.animate()
                    .translationX(endOffset)
                    .setDuration(150)
                    .withEndAction {
                        // Hides only after a shut; an open row stays visible, and the next down
                        // event reads that.
                        if (!shouldOpen) actions.visibility = View.INVISIBLE
                    }
                    .start()
                dragging = false
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        // Stops any animation and hides the actions once the row leaves the window.
        closeActions()
        super.onDetachedFromWindow()
    }
}
