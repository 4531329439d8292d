package cn.galtator.cloudphone.service.vo

/** Moves the account to a new phone: the old number with its SMS code, and the new one with its own. */
class ChangeBindingMobileReq(
    var oldMobilePhone: String? = null,
    var oldVerifyCode: String? = null,
    var mobilePhone: String? = null,
    var verifyCode: String? = null,
)
