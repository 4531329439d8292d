/*
 * Fetches the runtime state list through httpCall2 with false. The list's items are nullable, so
 * callers must handle null entries.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.DeviceListV2RuntimeItem

internal suspend fun runtimeDeferredRequest(): BaseResponseV2<List<DeviceListV2RuntimeItem?>> =
    httpCall2(false) { userCVMRuntimeStateListV2() }
