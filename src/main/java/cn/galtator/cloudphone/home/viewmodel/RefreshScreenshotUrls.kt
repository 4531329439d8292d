/*
 * Fetches refreshed group screenshot URLs with error toasts off, then returns the data or throws
 * to the calling coroutine.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.groupcontrol.GroupScreenshotRefreshRequest
import cn.galtator.cloudphone.groupcontrol.GroupScreenshotUrlsResponse
import cn.galtator.cloudphone.service.httpCall2

suspend fun HomeViewModel.refreshScreenshotUrls(
  request: GroupScreenshotRefreshRequest
): GroupScreenshotUrlsResponse {
  val response =
    httpCall2(
      showErrorToast = false,
      retrofitBlock = { mobileGroupScreenshotRefresh(request) },
    )
  // A non-ok response throws IllegalStateException, and missing data throws
  // IllegalArgumentException.
  check(response.isOk())
  return requireNotNull(response.data)
}
