/*
 * A phone's current zone: its name, data center and icon, and an inventory level that is matched
 * by Inventory.level.
 */
package cn.galtator.cloudphone.service.vo

class CurrZoneResp(
    var equipmentId: Int = 0,
    var padName: String? = null,
    var dcName: String? = null,
    var configIconUrl: String? = null,
    var inventory: Int? = null,
) : java.io.Serializable
