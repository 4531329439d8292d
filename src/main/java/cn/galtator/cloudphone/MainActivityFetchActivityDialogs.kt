/*
 * Asks the API for activity popups with allPopups set to 1 and the server frequency mode from
 * CreateNoticePolicy, scoped to the given login session; the response's list may be null.
 */
package cn.galtator.cloudphone

import cn.galtator.cloudphone.create.cvm.CreateNoticePolicy
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.ActivityResp
import cn.galtator.cloudphone.service.vo.BaseResponseV2

suspend fun fetchActivityDialogs(service: ApiService, loginSessionId: String): BaseResponseV2<List<ActivityResp>?> {
    return service.getActivityDialog(
        allPopups = 1,
        frequencyMode = CreateNoticePolicy.SERVER_FREQUENCY_MODE,
        loginSessionId = loginSessionId,
    )
}
