/*
 * Holds what order creation returns: the order id and payment parameters, each nullable and null
 * unless set.
 */
package cn.galtator.cloudphone.service.vo

data class CreateUpOrDownOrderResp(
    val orderId: String? = null,
    val aliPayMsg: String? = null,
    val appid: String? = null,
    val noncestr: String? = null,
    val appPackage: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    val timestamp: String? = null,
    val sign: String? = null,
)
