/*
 * Wraps the PaaS3 SDK token call so that callers pass only a pad code, which is sent as a
 * one-element list.
 */
package cn.galtator.cloudphone.adapter

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.Paas3SdkTokenRequest
import cn.galtator.cloudphone.service.vo.Paas3SdkTokenResponse

internal suspend fun ApiService.getPaas3SdkTokenResp(padCode: String): BaseResponseV2<Paas3SdkTokenResponse?> {
    return getPaas3SdkToken(Paas3SdkTokenRequest("9", listOf(padCode)))
}
