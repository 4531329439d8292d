package cn.galtator.cloudphone.service.vo

/**
 * 云机授权清单项。
 */
data class PadAuthorizeInfo(
    val equipmentId: Int?,
    val padName: String?,
    val authorizedUserPhone: String?,
    val authorizedExpirationTime: String?,
    val signExpirationTime: String?,
    val recipientType: String? = null,
)
