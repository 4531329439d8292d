package cn.galtator.cloudphone.create.cvm

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.ActivityResp
import cn.galtator.cloudphone.service.vo.BaseResponseV2

/**
 * Fetches activity dialogs for one position, always sending SERVER_FREQUENCY_MODE as the request
 * source.
 */
internal suspend fun fetchActivityDialog(
    apiService: ApiService,
    position: String,
    loginSessionId: String
): BaseResponseV2<List<ActivityResp>?> {
    // The first and last parameters keep their defaults.
    return apiService.getActivityDialog(
        displayPosition = position,
        frequencyMode = CreateNoticePolicy.SERVER_FREQUENCY_MODE,
        loginSessionId = loginSessionId
    )
}
