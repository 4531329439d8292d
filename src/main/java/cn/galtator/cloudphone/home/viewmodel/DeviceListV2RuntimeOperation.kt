/*
 * Runs one device request: if canExecute rejects the devices, it only refreshes; otherwise it
 * marks pending the targets whose pad codes the result reports as executed, then refreshes.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.DeviceListV2Mapper
import com.galtator.bean.cvm.CloudVM

class DeviceListV2RuntimeOperation(
    private val markPending: (DeviceListV2RuntimeTarget) -> Unit,
    private val refreshRuntime: () -> Unit,
    private val canExecute: (List<CloudVM>) -> Boolean = { true },
) {
    suspend fun execute(devices: List<CloudVM>, request: suspend () -> DeviceListV2RuntimeResult) {
        if (!canExecute(devices)) {
            refreshRuntime()
            return
        }
        // Targets are built before the request, skipping blank pad codes and keeping the first
        // device per equipment id.
        val targets = devices
            .mapNotNull { device -> device.padCode?.takeIf { it.isNotBlank() }?.let { DeviceListV2RuntimeTarget(device.equipmentId, device.bindingVersion, it) } }
            .distinctBy { it.equipmentId }
        // If the request throws, nothing is marked pending and no refresh runs.
        val result = request()
        val padCodes = DeviceListV2Mapper.resolveExecutedPadCodes(result.accepted, targets.map { it.padCode }, result.executeList)
        targets.filter { it.padCode in padCodes }.forEach(markPending)
        refreshRuntime()
    }
}
