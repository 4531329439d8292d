/*
 * Deletes one pad through the API and returns true only when a response comes back and its isOk is
 * true.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.DeletePadRequest

import com.blankj.utilcode.util.ToastUtils

suspend fun deletePadSucceeded(padId: Int): Boolean {
    return vmosHttpRequest {
        setApiServer {
            ServiceManager.retrofit.deletePad(DeletePadRequest(padId))
        }
        // Request errors show their message in a short toast.
        setErrorHandler {
            ToastUtils.showShort(it.message)
        }
    }?.isOk == true
}
