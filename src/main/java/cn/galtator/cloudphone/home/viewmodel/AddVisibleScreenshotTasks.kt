/*
 * Sends a single screenshot-task request for the given kyy pad codes through httpCall2 and makes
 * no call when the list is empty.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.KyyPadReq
import cn.galtator.cloudphone.service.vo.PadInfo
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * 为 kyy 云机添加截图任务
 */
private suspend fun addVisibleScreenshotTasks(originList: List<PadInfo>, kyyPadCodes: List<String>) {
    if (kyyPadCodes.isNotEmpty()) {
        httpCall2(false) {
            val kyyPadReq = KyyPadReq(kyyPadCodes)
            addScreenshotTask(kyyPadReq)
        }
        // Throws CancellationException if the calling coroutine was cancelled while the request
        // ran, so the caller stops here instead of carrying on.
        currentCoroutineContext().ensureActive()
    }
}
