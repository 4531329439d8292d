package cn.galtator.cloudphone.service.vo

/** One app-update download as UpdateDialog logs it: times as "yyyy-MM-dd HH:mm:ss", duration in ms, result "success"/"fail". */
class SaveUpgradeLogReq(
    var versionName: String? = null,
    var downloadStartTime: String? = null,
    var downloadCompleteTime: String? = null,
    var downloadDuration: Long? = null,
    var upgradeResult: String? = null,
    var failureReason: String? = null,
)
