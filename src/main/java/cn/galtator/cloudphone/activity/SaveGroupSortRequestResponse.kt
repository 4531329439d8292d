/*
 * Saves group sort order through the shared ServiceManager.retrofit client, not a passed-in
 * ApiService.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.SaveGroupSortRequest

suspend fun GroupManageActivity.saveGroupSortRequestResponse(
    requestParams: SaveGroupSortRequest,
): BaseResponse {
    // The !! throws NullPointerException if saveGroupSort returns null.
    return ServiceManager.retrofit.saveGroupSort(requestParams)!!
}
