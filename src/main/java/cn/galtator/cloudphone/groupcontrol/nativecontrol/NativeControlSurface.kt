/*
 * A FrameLayout that forwards touches to its children only when input is enabled and the gesture
 * starts inside the letterboxed video picture. It also catches paste shortcuts and passes
 * clipboard text to onPaste. A copy of the latest forwarded event is kept so that turning input
 * off in mid-gesture can send the children a synthetic cancel. The picture bounds come from
 * videoSize, which callers keep updated.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.min

internal class NativeControlSurface(context: Context) : FrameLayout(context) {
    private var forwardingGesture = false
    /**
     * An owned copy of the latest forwarded event; it is recycled when replaced and cleared when a
     * gesture ends.
     */
    private var lastEvent: MotionEvent? = null
    var onOperation: (() -> Unit)? = null
    var onPaste: ((String) -> Unit)? = null
    var focusOnTouch: Boolean = false
    var inputEnabled: Boolean = false
        set(value) {
            // The cancel is built from the last forwarded event so that children see the gesture
            // end at its last position; the copy is recycled right after dispatch.
            if (!value && forwardingGesture) {
                lastEvent?.let { event ->
                    val cancel = MotionEvent.obtain(event).also { it.action = MotionEvent.ACTION_CANCEL }
                    super.dispatchTouchEvent(cancel)
                    cancel.recycle()
                }
                forwardingGesture = false
            }
            field = value
        }
    /**
     * Assumes a 9:16 portrait picture until a real size arrives; videoSize ignores sizes that are
     * zero or negative.
     */
    private var videoWidth = 9
    private var videoHeight = 16

    init {
        isFocusableInTouchMode = true
    }

    fun videoSize(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            videoWidth = width
            videoHeight = height
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent) =
        handlePasteKey(event) || super.dispatchKeyEvent(event)

    override fun dispatchKeyShortcutEvent(event: KeyEvent) =
        handlePasteKey(event) || super.dispatchKeyShortcutEvent(event)

    private fun handlePasteKey(event: KeyEvent): Boolean {
        // Without an onPaste handler, keys are dispatched normally.
        val paste = onPaste ?: return false
        val shortcut = event.keyCode == KeyEvent.KEYCODE_PASTE ||
            event.keyCode == KeyEvent.KEYCODE_V && event.isCtrlPressed
        if (!shortcut) return false
        // Only the first key-down with non-empty clipboard text triggers a paste.
        if (inputEnabled && event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .primaryClip
                ?.takeIf { it.itemCount > 0 }
                ?.getItemAt(0)
                ?.coerceToText(context)
                ?.toString()
                ?.takeIf { it.isNotEmpty() }
                ?.let(paste)
        }
        // Paste shortcuts are consumed even when input is disabled, so they never reach the
        // children.
        return true
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // The decision is made only at ACTION_DOWN, and every later event of the gesture
            // follows it.
            forwardingGesture = inputEnabled && imageContains(event.x, event.y)
        }
        if (inputEnabled && forwardingGesture) {
            if (event.actionMasked == MotionEvent.ACTION_DOWN && focusOnTouch && !hasFocus()) requestFocus()
            lastEvent?.recycle()
            lastEvent = MotionEvent.obtain(event)
            super.dispatchTouchEvent(event)
            // onOperation is invoked for each forwarded event, moves included.
            onOperation?.invoke()
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                forwardingGesture = false
                lastEvent?.recycle()
                lastEvent = null
            }
        }
        // Touches are always consumed, including those outside the picture or with input disabled.
        return true
    }

    // Whether the point lies inside the letterboxed video picture.
    private fun imageContains(x: Float, y: Float): Boolean {
        // In a 1080x1080 view with the 9x16 default, scale is min(120, 67.5) = 67.5, so the
        // picture is 607.5 wide and x must lie between 236.25 and 843.75.
        val scale = min(width / videoWidth.toFloat(), height / videoHeight.toFloat())
        val imageWidth = videoWidth * scale
        val imageHeight = videoHeight * scale
        return x >= (width - imageWidth) / 2 && x <= (width + imageWidth) / 2 &&
            y >= (height - imageHeight) / 2 && y <= (height + imageHeight) / 2
    }

    override fun onDetachedFromWindow() {
        // Goes through the setter, so an active gesture is cancelled before lastEvent is recycled.
        inputEnabled = false
        lastEvent?.recycle()
        lastEvent = null
        super.onDetachedFromWindow()
    }
}
