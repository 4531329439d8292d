/*
 * Runs the batch reboot call inside httpCall2 and reduces the outcome to a
 * DeviceListV2RuntimeResult.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2
import com.galtator.bean.cvm.CloudVM

/**
 * accepted copies result.isOk, and executeList is null whenever the response carries no data.
 */
internal suspend fun batchRebootResult(
    cloudStorageVms: List<CloudVM>,
    changeIp: Boolean,
): DeviceListV2RuntimeResult =
    httpCall2 { batchRebootResponse(cloudStorageVms, changeIp) }.let { result ->
        DeviceListV2RuntimeResult(
            accepted = result.isOk,
            executeList = result.data?.executeList,
        )
    }
