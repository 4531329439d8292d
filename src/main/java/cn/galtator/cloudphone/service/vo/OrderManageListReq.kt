/*
 * Order list query, page 1 of size 10 by default. It takes optional filters for type, status,
 * quick range, date span and order id.
 */
package cn.galtator.cloudphone.service.vo

data class OrderManageListReq(
    var pageNo: Int = 1,
    var pageSize: Int = 10,
    var orderType: String? = null,
    var orderStatus: Int? = null,
    var quickRange: Int? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var orderId: String? = null,
)
