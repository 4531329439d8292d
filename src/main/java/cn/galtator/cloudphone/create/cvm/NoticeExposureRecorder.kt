/*
 * Acknowledges a popup notice's exposure to the server for one display position, sending the
 * notice id, the exposure token and the login session id, and records it locally when the
 * acknowledgement fails.
 */
package cn.galtator.cloudphone.create.cvm

import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.ActivityResp
import cn.galtator.cloudphone.service.vo.PopDialogExposureAckRequest

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.frequencyUpdate(
    notice: ActivityResp,
    displayPosition: String,
    exposureToken: String,
    loginSessionId: String
) {
    val response = httpCall2(false) {
        ackPopDialogExposure(
            PopDialogExposureAckRequest(
                popDialogId = notice.id,
                displayPosition = displayPosition,
                frequencyToken = exposureToken,
                loginSessionId = loginSessionId
            )
        )
    }
    // A failed ack stores the exposure time locally instead.
    if (response.isBad()) {
        // The key comes from the notice, so each notice keeps its own last-shown time, overwritten
        // on every failed ack.
        VMOSMMKV.default().putLong(notice.getMMKVKey(), System.currentTimeMillis())
    }
}
