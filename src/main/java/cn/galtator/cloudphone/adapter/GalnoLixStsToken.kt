/*
 * Builds an STS token request from the current cloud VM and returns the API service's response
 * unchanged.
 */
package cn.galtator.cloudphone.adapter

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.StsTokenReq
import cn.galtator.cloudphone.service.vo.StsTokenResponse

import com.galtator.bean.cvm.CloudVM

internal suspend fun ApiService.getElfStsTokenResp(currentVm: CloudVM?): BaseResponseV2<StsTokenResponse> {
    // A null VM still sends a request, with both fields null.
    val stsTokenReq = StsTokenReq(
        currentVm?.supplierType,
        currentVm?.equipmentId
    )
    return getElfStsToken(stsTokenReq)
}
