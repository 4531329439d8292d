/*
 * Request body to redeem one activation code for a good and a duration. selectedEquipmentIds is a
 * single string, not a list.
 */
package cn.galtator.cloudphone.service.vo

class ExchangeActiveCodeRequest(
    var activeGoodType: Int? = null,
    var goodId: Int? = null,
    var goodTimeId: Int? = null,
    var activeCodeId: Int? = null,
    var groupId: Long? = null,
    var appChannel: String? = null,
    var activeCode: String? = null,
    var selectedEquipmentIds: String? = null,
)
