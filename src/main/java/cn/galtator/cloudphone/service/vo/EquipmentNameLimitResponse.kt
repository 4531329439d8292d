package cn.galtator.cloudphone.service.vo

/**
 * 机型昵称长度限制信息
 */
data class EquipmentNameLimitResponse(
    val maxLength: Int? = null,
    val invalidCount: Int? = null,
    val violations: List<EquipmentNameViolation>? = null
)
