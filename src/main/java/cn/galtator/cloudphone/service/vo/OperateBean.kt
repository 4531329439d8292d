package cn.galtator.cloudphone.service.vo

/** One action of the batch operations sheet: its label, icon and the id the sheet dispatches on. */
data class OperateBean(
    val name: String,
    val icon: Int,
    val itemId: Int,
)
