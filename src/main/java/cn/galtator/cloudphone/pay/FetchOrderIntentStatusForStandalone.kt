/*
 * Fetches a standalone-route intent's status by id through the same getOrderIntentStatus endpoint
 * as the general fetch.
 */
package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.BaseResponseV2

internal suspend fun fetchOrderIntentStatusForStandalone(intentId: String): BaseResponseV2<OrderIntentStatusData> =
    ServiceManager.retrofit.getOrderIntentStatus(intentId)
