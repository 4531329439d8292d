/*
 * Passes an order-intent request to the shared Retrofit client's payRoute call and returns its
 * wrapped route data.
 */
package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.BaseResponseV2

suspend fun payRouteRequest(routeBody: OrderIntentCreateRequest):BaseResponseV2<PayRouteData> {
    return ServiceManager.retrofit.payRoute(
        "app",
        routeBody
    )
}
