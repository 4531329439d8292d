package cn.galtator.cloudphone.ios

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.KyyPadReq

/**
 * Sends a request to clean the memory of the cloud device shown in the popup.
 *
 * Parameters:
 *   apiService: ApiService - used to make the API call.
 *   popup: CvmIosPopup - the popup holding the target device.
 *
 * Returns:
 *   a BaseResponseV2<Unit>.
 *
 * Throws IllegalStateException when the device is missing or only authorized for viewing.
 */
suspend fun cleanMemoryResponse(
    apiService: ApiService,
    popup: CvmIosPopup
): BaseResponseV2<Unit> {
    // This is the same rule the popup uses to enable its actions, checked again here before any
    // request is sent.
    if (popup.cloudVM == null || popup.cloudVM.isAuthorized()) {
        throw IllegalStateException("仅查看设备不能执行操作")
    }
    // The request carries a single pad code.
    val req = KyyPadReq(listOf(popup.cloudVM?.padCode!!))
    return apiService.kyyPadCleanMemory(req)
}
