/*
 * Passes the group operation request to operateUserPadGroup and returns its response unchanged, so
 * callers must handle the nullable Int.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.OperateGroupRequest

suspend fun GroupManageActivity.operateGroupResponse(
    service: ApiService,
    requestParams: OperateGroupRequest,
): BaseResponseV2<Int?> {
    return service.operateUserPadGroup(requestParams)
}
