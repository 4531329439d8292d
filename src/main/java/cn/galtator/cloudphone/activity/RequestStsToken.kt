/*
 * Requests an STS token for the given cloud VM, sending only its supplier type and equipment ID. A
 * null VM sends both as null, and the API response is returned unchanged.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.StsTokenReq
import cn.galtator.cloudphone.service.vo.StsTokenResponse

import com.galtator.bean.cvm.CloudVM

suspend fun ApiService.requestStsToken(
    currentVm: CloudVM?
): BaseResponseV2<StsTokenResponse> {
    val req = StsTokenReq(
        supplierType = currentVm?.supplierType,
        equipmentId = currentVm?.equipmentId,
    )
    return getElfStsToken(req)
}
