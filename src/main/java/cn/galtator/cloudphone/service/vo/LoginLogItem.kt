package cn.galtator.cloudphone.service.vo

/** One login of the account: the device and system it came from, its address and when. */
class LoginLogItem(
    var deviceName: String? = null,
    var osName: String? = null,
    var ip: String? = null,
    var loginTime: String? = null,
)
