/*
 * Requests a PaaS3 SDK token for one pad code, sending a fixed "9" with it, and returns the API
 * response as is.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.Paas3SdkTokenRequest
import cn.galtator.cloudphone.service.vo.Paas3SdkTokenResponse

suspend fun ApiService.requestPaas3SdkToken(
    padCode: String
): BaseResponseV2<Paas3SdkTokenResponse?> {
    val req = Paas3SdkTokenRequest("9", listOf(padCode))
    return getPaas3SdkToken(req)
}
