/*
 * Supplies a monotonic millisecond clock that keeps counting during deep sleep.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import android.os.SystemClock

/** 由 `SystemClock.elapsedRealtime()` 支持的单调纪元。 */
object ElapsedClock : () -> Long {
  override fun invoke(): Long = SystemClock.elapsedRealtime()
}
