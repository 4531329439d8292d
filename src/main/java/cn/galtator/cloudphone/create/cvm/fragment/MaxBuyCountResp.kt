/*
 * Requests a system config whose key is the simple class name of the runtime class of
 * SystemConfigEnum.first_purchase_limits, or an empty string when that name is null.
 */
package cn.galtator.cloudphone.create.cvm.fragment

import cn.galtator.cloudphone.constant.SystemConfigEnum
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetSystemConfigResp

internal suspend fun maxBuyCountResp(
    api: ApiService,
): BaseResponseV2<GetSystemConfigResp> {
    return api.getSystemConfig(SystemConfigEnum.first_purchase_limits::class.simpleName.orEmpty())
}
