/*
 * Fetches the runtime state list for devices in one call; items in the returned list may be null.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.DeviceListV2RuntimeItem

suspend fun GroupManageActivity.getRuntimeList(
    service: ApiService,
): BaseResponseV2<List<DeviceListV2RuntimeItem?>> {
    return service.userCVMRuntimeStateListV2()
}
