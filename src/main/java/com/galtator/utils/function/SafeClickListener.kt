package com.galtator.utils.function

import android.os.SystemClock
import android.view.View

/**
 * A click listener that passes a click to [onSafeClick] only when it comes at least
 * [MIN_CLICK_INTERVAL] ms after the last one passed on (app-wide, against double taps).
 */
interface SafeClickListener : View.OnClickListener {
    fun onSafeClick(v: View)

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (v != null && now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now
            onSafeClick(v)
        }
    }

    companion object {
        const val MIN_CLICK_INTERVAL = 500L
        private var lastClickTime = -MIN_CLICK_INTERVAL
    }
}
