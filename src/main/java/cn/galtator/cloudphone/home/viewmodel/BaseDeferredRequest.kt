/*
 * Fetches the device group list in one suspend call by passing false and the fixed "-1" argument
 * to httpCall2.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.DeviceListV2Group

internal suspend fun baseDeferredRequest(): BaseResponseV2<List<DeviceListV2Group>> =
    httpCall2(false) { userCVMGroupListV2("-1") }
