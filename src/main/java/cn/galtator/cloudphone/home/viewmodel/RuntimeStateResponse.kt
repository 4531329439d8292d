package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.DeviceListV2RuntimeItem

/**
 * Calls userCVMRuntimeStateListV2 directly on the supplied ApiService instead of going through
 * httpCall2. The list's items may be null.
 */
internal suspend fun runtimeStateResponse(service: ApiService): BaseResponseV2<List<DeviceListV2RuntimeItem?>> =
    service.userCVMRuntimeStateListV2()
