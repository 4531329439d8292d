package cn.galtator.cloudphone.pay

/**
 * 预下单响应
 */
data class PrepayResponse(
    val orderId: String,              // 订单号
    val appPackage: String?,           // 微信 appPackage
    val appid: String?,                // 微信 appid
    val noncestr: String?,             // nonceStr
    val partnerid: String?,            // partnerId（商户号）
    val prepayid: String?,             // prepayId
    val sign: String?,                 // 签名
    val timestamp: String?,            // 时间戳
    val aliPayMsg: String?,            // 支付宝 orderString
    val orderStatus: Int?,             // 服务端订单状态
    val paymentExpiresAt: Long? = null,// 服务端返回的支付截止时间
    val reusedOrder: Boolean = false,  // true=复用已有待支付订单
    val regionId: Long? = null,        // 服务端返回的地区 ID
    val requestedNum: Int? = null,     // 请求数量
    val availableNum: Int? = null,     // 可用数量
    val shortageNum: Int? = null,      // 不足数量
    val payMode: String? = null,
    val appletUserName: String? = null,
    val appletPath: String? = null,
    val appletEnvVersion: String? = null,
    /** 服务端返回的 payType */
    val payType: Int? = null,
)
