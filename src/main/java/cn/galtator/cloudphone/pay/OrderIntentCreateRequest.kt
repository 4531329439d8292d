/*
 * Holds the fields sent to create an order intent, covering goods, quantity, price, coupons,
 * deductions, region and shortage handling.
 */
package cn.galtator.cloudphone.pay

/**
 * Only orderPrice lacks a default and must be passed. Unset fields fall back to payType 2, bizType
 * "default", goodNum 1, or null.
 */
data class OrderIntentCreateRequest(
    val payType: Int = 2,
    val bizType: String = "default",
    val goodId: Long? = null,
    val goodTimeId: Long? = null,
    val goodNum: Int = 1,
    val orderPrice: Long,
    val equipmentId: String? = null,
    val targetConfigId: Long? = null,
    val holdDataFlag: Int? = null,
    val couponId: Long? = null,
    val couponUserId: Long? = null,
    val userGroupId: Long? = null,
    val deductionCloudBean: Long? = null,
    val sumOrderPrice: Long? = null,
    val agentAccountBalance: Long? = null,
    val preAppGroupId: Long? = null,
    val regionId: Long? = null,
    val shortageAllocationType: Int? = null,
    val shortageRegionId: Long? = null
)
