/*
 * Turns four different order inputs into one OrderIntentCreateRequest, so later pay calls build
 * from a single shape. Each mapper uses payType 2 when the source value is null or, for string
 * inputs, not a whole number. Fields a source cannot supply are passed as null, and the
 * CreateOrderRequest mapper leaves the trailing fields to the constructor's defaults.
 */
package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.create.request.CreatePreorderRequest
import cn.galtator.cloudphone.service.vo.CreateOrderRequest
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderReq
import java.math.BigDecimal

/**
 * bizType depends on deductionCloudBean: any non-null value gives timeToMonth, and null gives
 * default. The price goes through orderPriceFen.
 */
fun PrepayInfoData.toOrderIntentCreateRequest(): OrderIntentCreateRequest =
    OrderIntentCreateRequest(
        payType = payType ?: 2,
        bizType = if (deductionCloudBean != null) {
            "timeToMonth"
        } else {
            "default"
        },
        goodId = goodId?.toLong(),
        goodTimeId = goodTimeId.toLong(),
        goodNum = goodNum,
        orderPrice = orderPriceFen(orderPrice),
        equipmentId = equipmentId,
        targetConfigId = null,
        holdDataFlag = null,
        couponId = couponId?.toLong(),
        couponUserId = couponUserId?.toLong(),
        userGroupId = userGroupId,
        deductionCloudBean = deductionCloudBean?.toLong(),
        regionId = regionId,
        shortageAllocationType = shortageAllocationType,
        shortageRegionId = shortageRegionId,
    )

fun CreatePreorderRequest.toOrderIntentCreateRequest(): OrderIntentCreateRequest =
    OrderIntentCreateRequest(
        payType = payType.toIntOrNull() ?: 2,
        bizType = "default",
        goodId = goodId,
        goodTimeId = goodTimeId,
        goodNum = goodNum,
        orderPrice = orderPrice,
        equipmentId = null,
        targetConfigId = null,
        holdDataFlag = null,
        couponId = null,
        couponUserId = null,
        userGroupId = null,
    )

fun CreateOrderRequest.toOrderIntentCreateRequest(bizType: String): OrderIntentCreateRequest =
    OrderIntentCreateRequest(
        payType = payType ?: 2,
        bizType = bizType,
        goodId = if (goodId == -1L) -1L else goodId,
        goodTimeId = null,
        goodNum = 1,
        orderPrice = orderPrice,
    )

/**
 * orderPrice and targetConfigId are optional here. A missing price becomes 0, and a targetConfigId
 * such as abc becomes null instead of throwing.
 */
fun CreateUpOrDownOrderReq.toOrderIntentCreateRequest(bizType: String): OrderIntentCreateRequest =
    OrderIntentCreateRequest(
        payType = payType?.toIntOrNull() ?: 2,
        bizType = bizType,
        goodId = null,
        goodTimeId = null,
        goodNum = goodNum,
        orderPrice = orderPrice?.toLong() ?: 0L,
        equipmentId = equipmentId,
        targetConfigId = targetConfigId?.toLongOrNull(),
        holdDataFlag = when (holdDataFlag) {
            // The Boolean flag is sent as 1 or 0, and null stays null to mean unset.
            true -> 1
            false -> 0
            null -> null
        },
    )

/**
 * BigDecimal.toLong drops any fraction, so 12.9 gives 12, and null gives 0.
 */
fun orderPriceFen(orderPrice: BigDecimal?): Long =
    (orderPrice ?: BigDecimal.ZERO).toLong()
