package cn.galtator.cloudphone.service.vo

/** A new login password; a change from the settings also carries the SMS code sent to the bound phone. */
class ResetPwdRequest(
    var password: String? = null,
    var verifyCode: String? = null,
)
