/*
 * Holds one order-management row, mostly display-ready text plus a few raw flags, a status code
 * and a payment expiry. It is Serializable, and Gson reads orderStatus from either the
 * "orderStatus" or the "order_status" key.
 */
package cn.galtator.cloudphone.service.vo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable except canRepay, which defaults to false, so callers must handle absent
 * values.
 */
data class OrderManageItem(
    val orderId: String? = null,
    val orderTime: String? = null,
    val payTime: String? = null,
    val payTypeText: String? = null,
    val payType: String? = null,
    val payMethod: String? = null,
    val canRepay: Boolean = false,
    val canCancel: Boolean? = null,
    val paymentExpiresAt: Long? = null,
    val orderType: String? = null,
    val orderTypeText: String? = null,
    val orderContentTitle: String? = null,
    val orderContentSub: String? = null,
    val durationText: String? = null,
    val unitPriceText: String? = null,
    val amountText: String? = null,
    @SerializedName(value = "orderStatus", alternate = ["order_status"])
    val orderStatus: Int? = null,
    val orderStatusText: String? = null
) : Serializable
