package cn.galtator.cloudphone.service.vo

/** The auto-stop switch of the settings screen: "1" on, "0" off. */
class UpdateAutoStopRequest(
    var autoStopFlag: String? = null,
)
