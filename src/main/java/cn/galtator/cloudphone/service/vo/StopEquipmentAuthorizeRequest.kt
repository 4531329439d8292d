/*
 * Stops the authorization on one equipment id, zero by default.
 */
package cn.galtator.cloudphone.service.vo

data class StopEquipmentAuthorizeRequest(
    var equipmentId: Int = 0,
)
