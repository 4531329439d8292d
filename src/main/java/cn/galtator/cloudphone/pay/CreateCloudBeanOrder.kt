/*
 * Forwards an order request to the shared Retrofit service and returns its response unchanged; any
 * thrown exception reaches the caller.
 */
package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.CreateOrderRequest
import cn.galtator.cloudphone.service.vo.CreateOrderResponse

internal suspend fun createCloudBeanOrder(request: CreateOrderRequest): CreateOrderResponse {
    return ServiceManager.retrofit.createOrder(request)
}
