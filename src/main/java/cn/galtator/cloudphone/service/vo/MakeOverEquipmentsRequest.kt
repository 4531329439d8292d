package cn.galtator.cloudphone.service.vo

class MakeOverEquipmentsRequest(
    var equipmentIds: List<Int> = emptyList(),
    var recipientType: Int? = null,
    var recipientUserId: String? = null,
    var makeOverMobilePhone: String? = null,
    var loginPwd: String? = null,
    var verifyCode: String? = null,
    var clearDataFlag: Boolean? = null,
)
