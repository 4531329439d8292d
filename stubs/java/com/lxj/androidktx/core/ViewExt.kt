// Stand-in for the view extensions of li-xiaojun's AndroidKTX (com.lxj.androidktx.core), which is not on
// Maven Central.
package com.lxj.androidktx.core

import android.os.SystemClock
import android.view.View

/** Runs [action] on a click; clicks within [duration] ms of the last one taken are dropped. */
fun <T : View> T.click(duration: Long = 300L, action: (T) -> Unit) {
    var last: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == null || now - last!! >= duration) {
            last = now
            action(this)
        }
    }
}

/** [action] answers whether the long press is consumed. */
fun <T : View> T.longClick(action: (T) -> Boolean) {
    setOnLongClickListener { action(this) }
}
