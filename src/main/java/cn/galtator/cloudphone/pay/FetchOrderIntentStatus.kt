/*
 * Fetches an order intent's status by id from the shared Retrofit service, catching no errors.
 */
package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.BaseResponseV2

internal suspend fun fetchOrderIntentStatus(intentId: String): BaseResponseV2<OrderIntentStatusData> =
    ServiceManager.retrofit.getOrderIntentStatus(intentId)
