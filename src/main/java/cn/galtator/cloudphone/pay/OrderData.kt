/*
 * Carries an order's id, empty by default.
 */
package cn.galtator.cloudphone.pay

data class OrderData(
    var orderId: String = "",
)
