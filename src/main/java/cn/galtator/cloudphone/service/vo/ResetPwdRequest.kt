package cn.galtator.cloudphone.service.vo

/** A new login password. */
class ResetPwdRequest(
    var password: String? = null,
)
