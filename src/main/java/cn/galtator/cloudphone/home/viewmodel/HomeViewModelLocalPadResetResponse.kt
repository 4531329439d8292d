/*
 * Wraps the given VMs' pad codes in a PadTaskRequest and sends it to localPadReset for the local
 * reset route.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.PadTaskRequest
import cn.galtator.cloudphone.service.vo.PadTaskResponse
import com.galtator.bean.cvm.CloudVM

/**
 * Only padCode is sent, not supplierType. A null padCode throws NullPointerException before the
 * call is made.
 */
internal suspend fun ApiService.localPadResetResponse(
    batch: List<CloudVM>,
): BaseResponseV2<PadTaskResponse?> =
    localPadReset(request = PadTaskRequest(padCodes = batch.map { vm -> vm.padCode!! }))
