package cn.galtator.cloudphone.service.vo

/**
 * 设备移交记录条目
 */
data class EquipmentMakeOverRecord(
    val mobilePhone: String?,
    val padModel: String?,
    val equipmentId: Int?,
    val makeOverTime: String?,
    val signExpirationTime: String?,
    val remainingTime: String?,
    val makeOverStatus: Int?,
    val padCode: String?,
    val recipientType: String? = null
)
