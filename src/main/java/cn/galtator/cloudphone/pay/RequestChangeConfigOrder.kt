package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderReq
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderResp

/** Creates the upgrade / downgrade order for a standalone config change. */
internal suspend fun requestChangeConfigOrder(
    service: ApiService,
    req: CreateUpOrDownOrderReq
): BaseResponseV2<CreateUpOrDownOrderResp> = service.createUpOrDownOrder(req)
