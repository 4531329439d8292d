package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.BaseResponseV2

/** Creates the order intent for the standalone WeChat route. */
internal suspend fun createRouteOrderIntent(routeBody: OrderIntentCreateRequest): BaseResponseV2<OrderIntentCreateData> =
    ServiceManager.retrofit.createOrderIntent(routeBody)
