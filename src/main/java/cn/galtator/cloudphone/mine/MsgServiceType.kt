package cn.galtator.cloudphone.mine

/** What an SMS code is sent for: the smsType of SendSmsRequest. */
object MsgServiceType {
    const val UPDATE_PASSWORD = 3
    const val CHANGE_MOBILEPHONE = 5
}
