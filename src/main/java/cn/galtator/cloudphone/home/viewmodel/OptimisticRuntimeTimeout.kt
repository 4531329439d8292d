/*
 * After an optimistic runtime entry expires, drops it and restores the device list, but only if
 * that same entry is still registered for the device; then it pushes the resolved device to the
 * UI.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.DeviceListV2OptimisticRuntime
import com.galtator.bean.cvm.CloudVM
import kotlinx.coroutines.delay
import kotlin.ranges.coerceAtLeast

private suspend fun runOptimisticRuntimeTimeout(
    model: HomeViewModel,
    optimistic: DeviceListV2OptimisticRuntime,
    equipmentId: Int,
) {
    // A negative remaining time is clamped to zero, so an already expired entry goes on at once.
    delay((optimistic.expiresAt - System.currentTimeMillis()).coerceAtLeast(0L))
    // This is a reference check: if a newer entry has replaced this one, this timer does nothing.
    if (model.optimisticRuntimeTimeouts[equipmentId]?.first !== optimistic) return
    model.optimisticRuntimeTimeouts.remove(equipmentId)
    if (model.optimisticRuntimeStates[equipmentId] !== optimistic) return
    model.optimisticRuntimeStates.remove(equipmentId)
    model.restoreDeviceListV2OptimisticRuntime(equipmentId, optimistic)
    model.resolveCurrentDevice(equipmentId)?.let {
        model._homeUIState.value = HomeViewModel.HomeUIState.DeviceChanged(it)
    }
}
