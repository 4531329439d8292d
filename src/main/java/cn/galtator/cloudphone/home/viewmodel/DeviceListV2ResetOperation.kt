/*
 * Resets devices by splitting them into routes and running each non-empty group through the shared
 * runtime operation, one route after another.
 */
package cn.galtator.cloudphone.home.viewmodel

import com.galtator.bean.cvm.CloudVM

class DeviceListV2ResetOperation(private val operation: DeviceListV2RuntimeOperation) {
    suspend fun execute(
        devices: List<CloudVM>,
        request: suspend (DeviceListV2ResetRoute, List<CloudVM>) -> DeviceListV2RuntimeResult,
    ) {
        // Devices without a pad code are dropped, and duplicate equipment ids keep their first
        // occurrence.
        val targets = devices.asSequence().filterNotNull().filter { !it.padCode.isNullOrBlank() }.distinctBy { it.equipmentId }.toList()
        // A device flagged as both local storage and KYY pod lands in both the LOCAL and KYY
        // groups, and CLOUD takes only devices with neither flag.
        listOf(
            DeviceListV2ResetRoute.CLOUD to targets.filterNot { it.isLocalStorage || it.isKyyPod },
            DeviceListV2ResetRoute.LOCAL to targets.filter { it.isLocalStorage },
            DeviceListV2ResetRoute.KYY to targets.filter { it.isKyyPod },
        ).filter { it.second.isNotEmpty() }.forEach { (route, candidates) ->
            operation.execute(candidates) { request(route, candidates) }
        }
    }
}
