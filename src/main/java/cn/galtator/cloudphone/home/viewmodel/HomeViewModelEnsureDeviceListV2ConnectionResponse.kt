package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.DeviceListV2ConnectionInfo
import com.galtator.bean.cvm.CloudVM

/**
 * 获取指定 VM 的连接信息响应。
 */
private suspend fun ApiService.ensureDeviceListV2ConnectionResponse(
    curShowCVM: CloudVM,
): BaseResponseV2<DeviceListV2ConnectionInfo?> =
    userCVMConnectionInfoV2(curShowCVM.equipmentId.toLong())
