/*
 * Keeps per-device records, keyed by equipment id, that decide when to fetch a device's operation
 * state again and whether an incoming state may overwrite a locally started task. markPending
 * resets the device's task fields and drops its load record, so shouldRefresh then asks for a
 * fetch, while mayApply filters the states that come back.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.vo.DeviceListV2OperationState
import com.galtator.bean.cvm.CloudVM

class DeviceListV2OperationRefresh {
    private val loaded = linkedMapOf<Int, Loaded>()
    private val pending = linkedMapOf<Int, Pending>()

    fun shouldRefresh(device: CloudVM, inFlight: Boolean, now: Long = System.currentTimeMillis()): Boolean {
        val cached = loaded[device.equipmentId]
        if (!device.deviceListV2 || device.stale || inFlight) return false
        // Refresh when there is no record, the binding or status version changed, or the record is
        // 30 s old or more: loaded at 1000 and checked at 31000 refreshes.
        if (cached == null || cached.binding != device.bindingVersion || cached.version != device.statusVersion || now - cached.at >= 30_000) {
            return true
        }
        // Inside the 30-second window, only task statuses 0 and 1 keep refreshing.
        return device.taskStatus == 0 || device.taskStatus == 1
    }

    fun markLoaded(id: Int, binding: Long, statusVersion: Long, now: Long = System.currentTimeMillis()) {
        loaded[id] = Loaded(binding, statusVersion, now)
    }

    fun invalidateLoaded() {
        loaded.clear()
    }

    fun markPending(device: CloudVM, taskType: Int, now: Long) {
        pending[device.equipmentId] = Pending(
            binding = device.bindingVersion,
            baseline = device.operationStateUpdatedAt,
            expiresAt = now + 180_000
        )
        device.taskType = taskType
        device.taskStatus = 0
        device.taskResult = null
        loaded.remove(device.equipmentId)
    }

    // Holds back states not newer than the pending baseline until the pending entry expires.
    fun mayApply(device: CloudVM, state: DeviceListV2OperationState, now: Long): Boolean {
        val current = pending[device.equipmentId] ?: return true
        // With baseline 500, a state with updatedAt 500 or null is held back, while 501 clears the
        // pending entry and is applied.
        val sameState = device.bindingVersion == current.binding &&
            state.bindingVersion == current.binding &&
            (state.updatedAt ?: 0L) <= current.baseline
        if (!sameState || now >= current.expiresAt) {
            pending.remove(device.equipmentId)
            return true
        }
        return false
    }

    fun remove(id: Int) {
        loaded.remove(id)
        pending.remove(id)
    }

    private data class Loaded(val binding: Long, val version: Long, val at: Long)
    private data class Pending(val binding: Long, val baseline: Long, val expiresAt: Long)
}
