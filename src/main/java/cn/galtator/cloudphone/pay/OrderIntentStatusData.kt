/*
 * Holds an order intent's state string, with an optional order id, failure code and paid time.
 */
package cn.galtator.cloudphone.pay

data class OrderIntentStatusData(
    val state: String,
    val orderId: String? = null,
    val failReason: Int? = null,
    val paidAt: Long? = null,
)
