/*
 * Fetches batch screenshot URLs with error toasts off, then returns the data or throws to the
 * calling coroutine.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.groupcontrol.GroupScreenshotBatchRequest
import cn.galtator.cloudphone.groupcontrol.GroupScreenshotUrlsResponse
import cn.galtator.cloudphone.service.httpCall2

suspend fun HomeViewModel.batchScreenshotUrls(request: GroupScreenshotBatchRequest): GroupScreenshotUrlsResponse {
  val response =
    httpCall2(
      showErrorToast = false,
      retrofitBlock = { mobileGroupScreenshotBatchResponse(request) },
    )
  // A non-ok response throws IllegalStateException, and null data throws IllegalArgumentException.
  check(response.isOk())
  return requireNotNull(response.data)
}
