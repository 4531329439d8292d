/*
 * Counts the valid equipments in one group, given by id and name.
 */
package cn.galtator.cloudphone.service.vo

data class ValidEquipmentStat(
    var groupId: Long = 0L,
    var groupName: String? = null,
    var validEquipmentCount: Int = 0,
)
