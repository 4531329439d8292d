/*
 * Order request body. goodId defaults to -1, orderPrice defaults to 0 and payType is left unset.
 */
package cn.galtator.cloudphone.service.vo

data class CreateOrderRequest(
    var goodId: Long = -1L,
    var orderPrice: Long = 0L,
    var payType: Int? = null,
)
