package cn.galtator.cloudphone.service.vo

/**
 * 订单重新支付请求。
 * 支付宝（payType 为 1）时默认带上 aliPayMethod。
 */
data class RepayOrderReq(
    val orderId: String,
    val payType: Int,
    val payMethod: String = "APP",
    val aliPayMethod: String? = if (payType == 1) "QUICK_MSECURITY_PAY" else null,
    val payChannel: String = "app"
)
