/*
 * Asks for the coupons usable on a payment page for a good, its time option and its count; every
 * field may be null.
 */
package cn.galtator.cloudphone.service.vo

data class PaymentPageCouponListReq(
    var businessType: Int? = null,
    var pageType: Int? = null,
    var goodId: Long? = null,
    var goodTimeId: Long? = null,
    var goodCount: Int? = null,
)
