/*
 * Requests the system config stored under the caller-supplied key serviceApi and returns the
 * response as is, without checking its status or data.
 */
package cn.galtator.cloudphone.create.cvm.fragment

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetSystemConfigResp

internal suspend fun nonCustomizedResp(serviceApi:String,api: ApiService): BaseResponseV2<GetSystemConfigResp> {
    val resp: BaseResponseV2<GetSystemConfigResp> = api.getSystemConfig(serviceApi)
    return resp
}
