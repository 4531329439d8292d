/*
 * Sends a restart request whose list holds only this popup's pad code.
 */
package cn.galtator.cloudphone.ios

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.KyyPadReq

internal suspend fun CvmIosPopup.restartPadRequest(apiService: ApiService): BaseResponseV2<Unit> {
    // Throws if cloudVM or its padCode is null.
    val code = cloudVM?.padCode!!
    return apiService.kyyPadRestart(KyyPadReq(listOf(code)))
}
