package cn.galtator.cloudphone.service.vo

import java.math.BigDecimal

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
) {
    /** couponType values; Used and Expired are the status filters of myCouponList. */
    enum class Filter(val value: Int) {
        NoLimit(1), FullOff(2), Percent(3), FirstBuy(4), DoubleTime(5), Used(-1), Expired(-2)
    }
}
