package cn.galtator.cloudphone.mine.granttransfer.record

/**
 * 授权记录列表项
 */
data class AuthorizationRecordItem(
    val equipmentId: String,
    val deviceName: String,
    val authorizedUserPhone: String,
    val recipientType: String? = null,
    val authorizationDuration: String,
    val startTime: String,
    val endTime: String,
    val androidVersion: String,
    val padCode: String,
    /** 0=授权，1=转让 */
    val businessType: Int = 0,
    val type: Int = 0,
    val transferStatus: Int? = null,
    val packageExpirationTime: String? = null,
    val remainingDuration: String? = null,
    val makeOverTime: CharSequence? = null,
    val remainingTime: CharSequence? = null,
)
