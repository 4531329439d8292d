/*
 * Acknowledges an activity popup's exposure through httpCall2, sending its id, position "1", the
 * exposure token and the session; when the response reports isBad, the current millisecond time is
 * stored in the default VMOSMMKV under the popup's key.
 */
package cn.galtator.cloudphone

import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.ActivityResp
import cn.galtator.cloudphone.service.vo.PopDialogExposureAckRequest

suspend fun showActivityPopupAck(resp: ActivityResp, exposureToken: String, loginSessionId: String) {
    httpCall2(false) {
        val request = PopDialogExposureAckRequest(
            popDialogId = resp.id,
            displayPosition = "1",
            frequencyToken = exposureToken,
            loginSessionId = loginSessionId,
        )
        return@httpCall2 ackPopDialogExposure(request)
    }.takeIf { it.isBad() }?.apply {
        VMOSMMKV.default().putLong(resp.getMMKVKey(), System.currentTimeMillis())
    }
}
