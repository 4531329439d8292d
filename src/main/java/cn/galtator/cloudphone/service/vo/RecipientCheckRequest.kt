package cn.galtator.cloudphone.service.vo

/**
 * 收件人校验请求体
 */
data class RecipientCheckRequest(
    val recipientUserId: String,
    val operation: String,
    val recipientType: String = "USER_ID"
)
