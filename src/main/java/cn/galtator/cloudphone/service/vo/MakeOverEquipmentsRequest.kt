/*
 * Transfer body: the phones, the recipient type and user id or phone number, the login password, a
 * numeric verifyCode and clearDataFlag.
 */
package cn.galtator.cloudphone.service.vo

class MakeOverEquipmentsRequest(
    var equipmentIds: List<Int> = emptyList(),
    var recipientType: String? = null,
    var recipientUserId: String? = null,
    var makeOverMobilePhone: String? = null,
    var loginPwd: String? = null,
    var verifyCode: Int? = null,
    var clearDataFlag: Int? = null,
)
