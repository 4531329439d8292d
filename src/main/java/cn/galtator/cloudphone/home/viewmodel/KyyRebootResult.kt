/*
 * Turns the reboot call into a runtime result.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2

import com.galtator.bean.cvm.CloudVM

/**
 * accepted reflects only whether the HTTP result was ok.
 */
private suspend fun kyyRebootResult(cloudVM: CloudVM): DeviceListV2RuntimeResult {
    val result = httpCall2 { kyyRebootResponse(cloudVM) }
    return DeviceListV2RuntimeResult(accepted = result.isOk)
}
