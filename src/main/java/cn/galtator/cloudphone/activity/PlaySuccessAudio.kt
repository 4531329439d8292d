/*
 * After a 500 ms delay, turns on audio injection in the engine's audio service and tells the ball
 * holder's state callback, each only if present.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.activity.ball.IBallHolder

import com.tencent.mars.xlog.Log
import com.volcengine.phone.VePhoneEngine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.setAudioInjectionAfterPlaySuccess() {
    delay(500)
    Log.d("CvmPhoneActivity", "onPlaySuccess: setAudioInjectionState true")
    VePhoneEngine.getInstance().audioService?.setAudioInjectionState(true)
    IBallHolder.instance?.onAudioInjectionStateChanged?.invoke(true)
}
