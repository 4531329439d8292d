/*
 * Asks the API to restart the pad and dismisses the popup on success.
 */
package cn.galtator.cloudphone.ios

import cn.galtator.cloudphone.service.httpCall2

private suspend fun CvmIosPopup.dismissOnRestartOk() {
    httpCall2 { restartPadRequest(this) }.apply { if (isOk()) dismiss() }
}
