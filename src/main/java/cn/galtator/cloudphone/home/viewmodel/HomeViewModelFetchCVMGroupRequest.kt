package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.DeviceListV2Group

/**
 * 以分组 id "-1" 请求设备分组列表。
 */
private fun buildFetchCVMGroupBaseDeferred(): suspend ApiService.() -> BaseResponseV2<List<DeviceListV2Group>> =
    { userCVMGroupListV2("-1", true) }
