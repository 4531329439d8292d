package cn.galtator.cloudphone.service.vo

/** The invite code of the link the app was opened from, exchanged once the user has signed in. */
class ExchangeInviteCode(
    var inviteCode: String? = null,
)
