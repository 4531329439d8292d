/*
 * Asks the server to locally reboot the given VMs by pad code and returns whether it accepted,
 * together with any executeList it sent back.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.PadTaskRequest

import com.galtator.bean.cvm.CloudVM

suspend fun rebootLocalStorageVms(localStorageVms: List<CloudVM>): DeviceListV2RuntimeResult {
    val response = httpCall2 {
        // padCode!! throws if any VM in the list has no pad code.
        val padCodes = localStorageVms.map { it.padCode!! }
        padLocalReboot(
            PadTaskRequest(
                padCodes = padCodes,
                taskType = "1"
            )
        )
    }
    // When data is null, executeList in the result is null too.
    val taskData = response.data
    return DeviceListV2RuntimeResult(
        accepted = response.isOk,
        executeList = taskData?.executeList
    )
}
