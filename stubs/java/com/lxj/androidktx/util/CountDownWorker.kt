// Stand-in for AndroidKTX's CountDownWorker (com.lxj.androidktx.util), which is not on Maven Central: a
// per-second countdown that stops when its owner is destroyed.
package com.lxj.androidktx.util

import android.os.CountDownTimer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class CountDownWorker(
    owner: LifecycleOwner? = null,
    private val total: Int = 60,
    private val onChange: ((Int) -> Unit)? = null,
    private val onFinish: (() -> Unit)? = null,
) {
    private var timer: CountDownTimer? = null

    init {
        owner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) cancel()
        })
    }

    /** Starts over from [total] seconds; onChange gets the seconds left each second. */
    fun start() {
        cancel()
        timer = object : CountDownTimer(total * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                onChange?.invoke(((millisUntilFinished + 999) / 1000).toInt())
            }

            override fun onFinish() {
                onFinish?.invoke()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
