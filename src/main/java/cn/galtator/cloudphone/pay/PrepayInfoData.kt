/*
 * Holds the goods, price, payment, coupon, device and region values of a prepay order.
 */
package cn.galtator.cloudphone.pay

import java.math.BigDecimal

/**
 * Only orderStatus and orderId are var, so they can be set after construction; payMethod defaults
 * to "APP", while goodId, orderPrice and payType must be passed even as null.
 */
data class PrepayInfoData(
    val goodId: Int?,
    val goodNum: Int,
    val goodTimeId: Int,
    val orderPrice: BigDecimal?,
    val deductionCloudBean: Int? = null,
    val payType: Int?,
    val payMethod: String = "APP",
    val equipmentId: String? = null,
    val couponId: Int? = null,
    val couponUserId: Int? = null,
    val userGroupId: Long? = null,
    var orderStatus: Int? = null,
    var orderId: String? = null,
    val goodsName: String? = null,
    val configName: String? = null,
    val regionId: Long? = null,
    val shortageAllocationType: Int? = null,
    val shortageRegionId: Long? = null
)
