/*
 * Region-change task request for one device; holdDataFlag defaults to false.
 */
package cn.galtator.cloudphone.service.vo

data class AddZoneChangeTaskReq(
    var equipmentId: Int = 0,
    var dc: String? = null,
    var holdDataFlag: Boolean = false,
)
