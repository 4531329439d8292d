/*
 * Three display states for a coupon entry, carrying no behavior.
 */
package cn.galtator.cloudphone.mine.coupon

/** 优惠券列表项的展示态。 */
internal enum class CouponDisplayState {
    ACTIVE,
    USED,
    EXPIRED,
}
