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
    var couponEffectiveEnd: Long? = null,
    var usable: Boolean? = null,
    var enable: Boolean = true,
    var selected: Boolean = false,
)
