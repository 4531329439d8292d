package cn.galtator.cloudphone.pay

/** Pay channel; [value] is the server's payType (1 Alipay, 2 WeChat). */
enum class PayType(val value: Int) {
    ALIPAY(1),
    WEIXIN(2),
}
