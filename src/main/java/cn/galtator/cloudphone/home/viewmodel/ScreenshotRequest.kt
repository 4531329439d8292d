/*
 * Holds one equipment id and, when invoked with an ApiService, fetches that device's V2
 * screenshot, passing the id as a Long.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.DeviceListV2Screenshot

internal class ScreenshotRequest(private val equipmentId: Int) {

    suspend operator fun invoke(service: ApiService): BaseResponseV2<DeviceListV2Screenshot> {
        return service.userCVMScreenshotV2(equipmentId.toLong())
    }
}
