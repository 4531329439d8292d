package cn.galtator.cloudphone.mine.order

/**
 * The order list's filter: a quick range in days (7, 30, 90) or a custom start/end date
 * (yyyy-MM-dd), and an order status (null for all). OrderTimeFilterDialog edits a copy.
 */
data class OrderManageFilter(
    var quickRange: Int? = null,
    var orderStatus: Int? = null,
    var startDate: String? = null,
    var endDate: String? = null,
)
