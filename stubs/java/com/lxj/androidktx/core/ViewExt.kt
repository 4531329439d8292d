// Stand-in for the view extensions of li-xiaojun's AndroidKTX (com.lxj.androidktx.core), which is not on
// Maven Central.
package com.lxj.androidktx.core

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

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

private val keyedClicks = HashMap<String, Long>()

/** Like [click], but all views clicked under one [key] share the one [duration] window. */
fun <T : View> T.click(key: String, duration: Long = 300L, action: (T) -> Unit) {
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = keyedClicks[key]
        if (last == null || now - last >= duration) {
            keyedClicks[key] = now
            action(this)
        }
    }
}

/** [action] answers whether the long press is consumed. */
fun <T : View> T.longClick(action: (T) -> Boolean) {
    setOnLongClickListener { action(this) }
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

/** Enables the view and, in a group, every view inside it. */
fun View.enableAll() {
    isEnabled = true
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).enableAll()
}

/** Sets the layout width in px. */
fun View.width(width: Int): View {
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)).also { it.width = width }
    return this
}

/** Sets the layout height in px. */
fun View.height(height: Int): View {
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)).also { it.height = height }
    return this
}
