package cn.galtator.cloudphone.service.vo

/** Position of one group in the saved group order. */
data class SortItem(
    var groupId: Int = 0,
    var sort: Int = 0,
)
