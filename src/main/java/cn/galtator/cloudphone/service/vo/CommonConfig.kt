package cn.galtator.cloudphone.service.vo

class CommonConfig(
    var replacementFee: Int? = null,
    var replacementFreecount: Int? = null,
    var appealCenterH5: String? = null,
    var penetrateVideoQualityByteDance: Int? = null,
    var appointmentStartupSwitch: Boolean? = null,
    var batchRoot: Boolean? = null,
    var enablePenetrateMode: Boolean? = null,
    var renewalReminderMsg: String? = null,
    var retentionPopup: RetentionPopup? = null,
    var userBuyPageBackFlag: Int? = null,
) {
    /** The dialog that asks a user leaving the beans page to stay. */
    class RetentionPopup(
        var popupTitle: String? = null,
        var popupText: String? = null,
    )
}
