package cn.galtator.cloudphone.service.vo

import java.math.BigDecimal
import java.math.RoundingMode

class CouponItem(
    var id: Long? = null,
    var couponId: Long? = null,
    var couponName: String? = null,
    var couponType: Int? = null,
    var businessType: Int? = null,
    var parValue: String? = null,
    var parValueShow: String = "",
    var requirement: BigDecimal? = null,
    var conditionsUseShow: String? = null,
    var applicableExplain: String? = null,
    var remark: String? = null,
    var subscript: String? = null,
    var couponEffectiveEnd: String? = null,
    var usable: Boolean? = null,
    var enable: Boolean = true,
    var selected: Boolean = false,
    var couponStatus: Int? = null,
) {
    /** What a coupon pays for (businessType). */
    enum class Business(val value: Int) { BuyCVM(1), BuyBean(2) }

    /** Kinds of coupon (couponType) and the list filters of the coupon page. */
    enum class Filter(val value: Int) { NoLimit(1), FullOff(2), Percent(3), DoubleTime(4), FirstBuy(5), Used(6), Expired(7) }

    /** State of a coupon the user holds. */
    enum class Status(val value: Int) { Valid(1), Used(2), Expired(3), InValid(4) }

    fun copy(): CouponItem = CouponItem(
        id, couponId, couponName, couponType, businessType, parValue, parValueShow, requirement,
        conditionsUseShow, applicableExplain, remark, subscript, couponEffectiveEnd, usable, enable, selected
    )

    /** total minus the minimum spend; negative means the total is short of it, null when unknown. */
    fun tryCalCondition(total: BigDecimal?): BigDecimal? {
        total ?: return null
        return total.subtract(requirement ?: BigDecimal.ZERO)
    }

    /** The amount the coupon takes off total, or null when it does not apply. */
    fun calDiscountPrice(total: BigDecimal?): BigDecimal? {
        total ?: return null
        val gap = tryCalCondition(total) ?: return null
        if (gap < BigDecimal.ZERO) return null
        val par = parValue?.toBigDecimalOrNull() ?: return null
        return when (couponType) {
            // parValue is the rate in tenths, e.g. 8.5 leaves 85 %.
            CouponItem.Filter.Percent.value ->
                total.subtract(total.multiply(par).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP))
            else -> par.min(total)
        }
    }

    fun getDiscountShow(total: BigDecimal?): String {
        val discount = total?.let { calDiscountPrice(it) } ?: return parValueShow
        return "-¥" + discount.setScale(2, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * Whether the coupon may be offered for this good, config and plan. The list is fetched for
     * them, so this rests on the coupon's own flags.
     */
    fun canUsable(goodId: Int?, configId: Int?, goodTime: GoodTime?): Boolean = enable && usable != false

    fun isSameCouponAs(other: CouponItem?): Boolean = other != null && other.id == id

    fun isSameCouponAs(otherId: Long?): Boolean = otherId != null && otherId == id

    /**
     * A coupon applies when it is enabled, not marked unusable and the total reaches its minimum
     * spend; the recommended coupon is trusted as usable once the total is known.
     */
    fun isUsableForPurchase(rawTotalPrice: BigDecimal?, isRecommended: Boolean = false): Boolean {
        if (!enable || usable == false) return false
        val gap = tryCalCondition(rawTotalPrice) ?: return false
        return isRecommended || gap >= BigDecimal.ZERO
    }
}
