package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.DeletePadRequest

/**
 * Wraps the pad id in DeletePadRequest; Retrofit failures propagate to the caller.
 */
suspend fun deletePadRequest(padId: Int): BaseResponse {
    return ServiceManager.retrofit.deletePad(DeletePadRequest(padId))
}
