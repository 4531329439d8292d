package cn.galtator.cloudphone.pay

/** 取消或失败意向时可选携带原因与错误码。 */
data class IntentAbortRequest(
    val reason: String? = null,
    val failCode: Int? = null
)
