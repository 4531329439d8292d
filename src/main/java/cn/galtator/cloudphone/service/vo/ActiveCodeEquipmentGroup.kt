/*
 * Value holder pairing a group's id and name with its CloudVM list.
 */
package cn.galtator.cloudphone.service.vo

import com.galtator.bean.cvm.CloudVM

data class ActiveCodeEquipmentGroup(
    var groupId: Long = 0L,
    var groupName: String? = null,
    var equipmentList: List<CloudVM>? = emptyList()
)
