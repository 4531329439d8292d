/*
 * Sends a delete-pad request for the given pad id and reports the outcome as a Boolean.
 */
package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.vmosHttpRequest
import com.blankj.utilcode.util.ToastUtils

suspend fun checkBoot(padId: Int): Boolean {
    val baseResponse = vmosHttpRequest {
        setApiServer { deletePadRequest(padId) }
        setErrorHandler { ToastUtils.showShort(it.message) }
    }
    // A null response means the request failed and the toast was shown, so the result is false.
    return baseResponse != null && baseResponse.isOk()
}
