/*
 * Builds a group with id -4 that holds every pad of the other groups and puts it first in a new
 * list. The receiver list is left as it was, and the filter strips that group again.
 */
package cn.galtator.cloudphone.home.viewmodel

import com.galtator.bean.cvm.CVMGroup

fun List<CVMGroup>.withoutAllDevicesGroup(): List<CVMGroup> = filterNot { it.groupId == -4 }

fun ArrayList<CVMGroup>.mergeToNewGroupAndPrepend(): ArrayList<CVMGroup> {
    val allPads = flatMap { it.userPads }.toMutableList()
    val newGroup = CVMGroup("所有设备", allPads).apply {
        groupId = -4
        groupPadCount = allPads.size
        editable = -1
    }
    return arrayListOf<CVMGroup>().apply {
        add(newGroup)
        addAll(this@mergeToNewGroupAndPrepend)
    }
}
