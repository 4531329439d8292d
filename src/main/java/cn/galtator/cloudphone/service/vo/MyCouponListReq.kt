/*
 * Filters the coupon list by couponType, using the codes of CouponItem.Filter.
 */
package cn.galtator.cloudphone.service.vo

data class MyCouponListReq(
    var couponType: Int? = null,
)
