/*
 * Returns milliseconds since boot, including sleep, from SystemClock.elapsedRealtime.
 */
package cn.galtator.cloudphone.home.viewmodel

import android.os.SystemClock

internal object RecreatedEquipmentTracker {

    operator fun invoke(): Long {
        return SystemClock.elapsedRealtime()
    }

}
