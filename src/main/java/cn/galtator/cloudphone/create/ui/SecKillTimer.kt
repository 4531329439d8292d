package cn.galtator.cloudphone.create.ui

import android.os.CountDownTimer

/** Counts a seckill down from [millisLeft], giving [onTick] the time left each second and null once it is over. */
class SecKillTimer(millisLeft: Long, private val onTick: (Long?) -> Unit) :
    CountDownTimer(millisLeft.coerceAtLeast(0), 1000) {

    override fun onTick(millisUntilFinished: Long) = onTick.invoke(millisUntilFinished)

    override fun onFinish() = onTick.invoke(null)
}
