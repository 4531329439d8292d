package cn.galtator.cloudphone.pay

/** Signing parameters of a WeChat payment. */
data class PayParams(
    val signType: String? = null,
)
