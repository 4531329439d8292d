package cn.galtator.cloudphone.permissions

import android.view.MotionEvent
import android.view.View

/**
 * Holds back touches from the stream of a phone the user may only watch: a gesture that starts on
 * the stream view while input is denied is consumed to its end; touches elsewhere (nav bar, float
 * ball) pass.
 */
class StreamInputGuard {
    private var consuming = false

    fun consume(ev: MotionEvent, streamView: View, denied: Boolean): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) consuming = denied && isOn(ev, streamView)
        val consumed = consuming
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) consuming = false
        return consumed
    }

    private fun isOn(ev: MotionEvent, view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return ev.rawX >= location[0] && ev.rawX < location[0] + view.width &&
            ev.rawY >= location[1] && ev.rawY < location[1] + view.height
    }
}
