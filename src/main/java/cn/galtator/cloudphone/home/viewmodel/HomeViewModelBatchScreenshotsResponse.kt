/*
 * Forwards a group screenshot batch request to ApiService.mobileGroupScreenshotBatch and returns
 * its response unchanged.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.groupcontrol.GroupScreenshotBatchRequest
import cn.galtator.cloudphone.groupcontrol.GroupScreenshotUrlsResponse
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2

/**
 * The request is neither mapped nor checked here, so the caller must build it completely.
 */
internal suspend fun ApiService.mobileGroupScreenshotBatchResponse(
    request: GroupScreenshotBatchRequest,
): BaseResponseV2<GroupScreenshotUrlsResponse> =
    mobileGroupScreenshotBatch(request)
