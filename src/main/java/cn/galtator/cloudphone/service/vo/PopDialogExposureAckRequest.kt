package cn.galtator.cloudphone.service.vo

/**
 * 弹窗曝光确认请求。
 */
data class PopDialogExposureAckRequest(
    val popDialogId: Int,
    val displayPosition: String,
    val frequencyToken: String,
    val loginSessionId: String? = null,
)
