/*
 * Sends an OperateGroupRequest to operateUserPadGroup and returns the wrapped Int? result, the
 * same call operateGroupResponse makes.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.OperateGroupRequest

suspend fun GroupManageActivity.moveSelectedDevicesToGroupResponse(
    service: ApiService,
    requestParams: OperateGroupRequest,
): BaseResponseV2<Int?> {
    return service.operateUserPadGroup(requestParams)
}
