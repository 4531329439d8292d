/*
 * Holds one authorize record; its times are kept as strings, and only recipientType has a default,
 * null.
 */
package cn.galtator.cloudphone.service.vo

data class EquipmentAuthorizeRecord(
    val mobilePhone: String?,
    val padModel: String?,
    val equipmentId: Int?,
    val startTime: String?,
    val endTime: String?,
    val authorizeTime: String?,
    val padCode: String?,
    val recipientType: String? = null
)
