package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.vo.CreateOrderRequest
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderReq

/** An order paid outside the purchase page: see PayManager.payStandaloneByChannel. */
sealed class StandaloneOrderPay {
    /** Cloud-bean recharge. */
    class CloudBean(val request: CreateOrderRequest) : StandaloneOrderPay()

    /** Config change (upgrade or downgrade) of a phone. */
    class ChangeConfig(val request: CreateUpOrDownOrderReq) : StandaloneOrderPay()
}
