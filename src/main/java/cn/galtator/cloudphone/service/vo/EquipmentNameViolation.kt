package cn.galtator.cloudphone.service.vo

/**
 * 超长机型信息
 */
data class EquipmentNameViolation(
    val equipmentId: Long? = null,
    val currentLength: Int? = null,
    val reason: String? = null
)
