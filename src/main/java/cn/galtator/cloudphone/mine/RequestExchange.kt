/*
 * Sends the activity's current exchangeRequest through the given service, so that request must be
 * filled before the call.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.ExchangeActiveCodeResponse

internal suspend fun ActivationCodeActivity.callExchange(service: ApiService): BaseResponseV2<ExchangeActiveCodeResponse> =
    service.exchangeActiveCode(exchangeRequest)
