/*
 * One page of orders with the total page count, which is 0 by default.
 */
package cn.galtator.cloudphone.service.vo

class OrderManagePageResp(
    var list: List<OrderManageItem>? = null,
    var pages: Int = 0,
)
