// Stand-in for the general extensions of li-xiaojun's AndroidKTX (com.lxj.androidktx.core), which is not
// on Maven Central.
package com.lxj.androidktx.core

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.ToastUtils
import org.json.JSONException
import org.json.JSONObject

private val mainHandler = Handler(Looper.getMainLooper())

/** Runs [action] on the main thread: at once when already there, else posted. */
fun runOnUIThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
}

/** Runs [action] on the main thread after [delay] ms. */
fun Any.postDelay(delay: Long, action: () -> Unit) {
    mainHandler.postDelayed(action, delay)
}

/** A short toast, from any thread. */
fun Any.toast(msg: CharSequence?) {
    ToastUtils.showShort(msg)
}

/** A short toast, from any thread. */
fun showToast(msg: CharSequence?) {
    ToastUtils.showShort(msg)
}

/** Whether the text is a JSON object. */
fun String?.isJsonObject(): Boolean {
    if (this == null) return false
    return try {
        JSONObject(this)
        true
    } catch (e: JSONException) {
        false
    }
}
