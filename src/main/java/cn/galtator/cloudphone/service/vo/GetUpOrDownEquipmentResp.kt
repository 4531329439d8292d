/*
 * A phone's current config before a change: its name, icon, daily average price and provider type.
 */
package cn.galtator.cloudphone.service.vo

class GetUpOrDownEquipmentResp(
    var equipmentId: String? = null,
    var configName: String? = null,
    var configIconUrl: String? = null,
    var dayAveragePrice: String? = null,
    var serviceProviderType: Int? = null,
)
