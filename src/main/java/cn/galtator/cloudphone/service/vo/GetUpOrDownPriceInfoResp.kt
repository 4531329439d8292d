/*
 * Quote for changing a phone's config. It gives the old balance and daily prices, old and new
 * times and data sizes, storage price, unpaid amount, a global keep-data switch and errMsg. Money
 * is Double except equipmentStoragePrice, which is text.
 */
package cn.galtator.cloudphone.service.vo

class GetUpOrDownPriceInfoResp(
    var oldEquipmentMoney: Double? = null,
    var oldEquipmentDayAvgPrice: Double? = null,
    var newEquipmentDayAvgPrice: Double? = null,
    var oldEquipmentTime: Int? = null,
    var newEquipmentTime: Int? = null,
    var equipmentStoragePrice: String? = null,
    var oldEquipmentDataSize: Int? = null,
    var newEquipmentDataSize: Int? = null,
    var unPaidPrice: Double? = null,
    var globalHoldDataSwitch: Boolean? = null,
    var errMsg: String? = null,
)
