/*
 * Keeps the equipment ids that await recreation, each with a batch version and a deadline.
 * accept() adds ids under a new version. reconcile() checks a fetched device list and drops ids
 * that came up ready or failed, then calls project() to flag the devices still pending. expire()
 * drops ids whose deadline has passed. Callers pass the version they read before a fetch, so that
 * older responses are ignored.
 */
package cn.galtator.cloudphone.home.boot

import com.galtator.bean.cvm.CloudVM

/**
 * 跟踪已被"重新创建"的 equipmentId 及其过期时间。
 */
class RecreatedEquipmentTracker(
    private val now: () -> Long,
    private val timeoutMs: Long = 120_000L,
) {
    private data class Pending(
        val version: Long,
        val deadline: Long,
    )

    data class Result(
        val succeeded: List<Int>,
        val failed: List<Int>,
    )

    /**
     * Insertion order is kept, so expire() returns ids in the order they were added.
     */
    private val pending = LinkedHashMap<Int, Pending>()
    var version: Long = 0
        private set

    val isPending: Boolean get() = pending.isNotEmpty()

    fun contains(equipmentId: Int): Boolean = pending.containsKey(equipmentId)

    /**
     * 标记一批设备为待就绪，并递增版本。
     */
    fun accept(equipmentIds: List<Int>) {
        // The version rises once per call, even for an empty list. Accepting an id again
        // overwrites its version and deadline.
        version += 1
        for (id in equipmentIds) {
            // With now() at 1000 and the default timeout, the deadline is 121000.
            pending[id] = Pending(version, now() + timeoutMs)
        }
    }

    /**
     * 根据刚刚拉取到的设备列表，识别跟踪中就绪/失败的设备。
     * 就绪判定：status == 1 && padCode 非空 && cvmStatus in [100, 101]。
     * 失败判定：status == 5 或 status == 0。
     * 若请求版本早于该设备 accept 时的版本，跳过。
     */
    fun reconcile(devices: List<CloudVM>, requestVersion: Long): Result {
        val succeeded = mutableListOf<Int>()
        val failed = mutableListOf<Int>()
        // Only the first entry for a repeated id is checked.
        val uniqueDevices = devices.distinctBy { it.equipmentId }
        for (device in uniqueDevices) {
            val entry = pending[device.equipmentId] ?: continue
            // An entry accepted at version 3 is skipped by a request made at version 2 and stays
            // pending.
            if (requestVersion < entry.version) continue
            val isReady = device.status == 1 &&
                !device.padCode.isNullOrBlank() &&
                device.cvmStatus in listOf(100, 101)
            val isError = device.status == 5 || device.status == 0
            if (isReady) {
                pending.remove(device.equipmentId)
                succeeded.add(device.equipmentId)
            } else if (isError) {
                pending.remove(device.equipmentId)
                failed.add(device.equipmentId)
            }
        }
        // 给跟踪中的 device 打标
        project(devices)
        return Result(succeeded = succeeded, failed = failed)
    }

    /** 把本地 pending 投射到 CloudVM.recreateBootPending。 */
    fun project(devices: List<CloudVM>) {
        for (d in devices) {
            d.recreateBootPending = contains(d.equipmentId)
        }
    }

    /** 清理过期项，返回过期的 equipmentId 列表。 */
    fun expire(): List<Int> {
        // The deadline is inclusive: an entry expires when now() equals its deadline.
        val timedOut = pending.filterValues { now() >= it.deadline }
        val expired = timedOut.keys.toList()
        for (id in expired) {
            pending.remove(id)
        }
        return expired
    }
}
