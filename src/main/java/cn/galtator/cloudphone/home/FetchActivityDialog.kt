/*
 * Exposes the activity-dialog request on ApiService, passing the response, whose list may be null,
 * through unchanged.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.ActivityResp
import cn.galtator.cloudphone.service.vo.BaseResponseV2

suspend fun ApiService.fetchActivityDialog(): BaseResponseV2<List<ActivityResp>?> {
    return getActivityDialog()
}
