/*
 * Orders device ids for the group-control list by the chosen sort type, looking each id up in the
 * device map. Every id must be present in that map, since getValue throws otherwise.
 */
package cn.galtator.cloudphone.groupcontrol

import cn.galtator.cloudphone.dialog.SortPopup
import cn.galtator.cloudphone.service.vo.DeviceListV2BaseItem
import cn.galtator.cloudphone.util.DeviceNameComparator

/**
 * 群控业务列表排序。
 */
fun mobileGroupSortedDeviceIds(
    ids: List<Long>,
    devices: Map<Long, DeviceListV2BaseItem>,
    sortType: SortPopup.SortType,
    currentUserId: String?,
): List<Long> = when (sortType) {
    SortPopup.SortType.DEFAULT -> ids
    SortPopup.SortType.DEFAULT_DESC -> ids.reversed()
    SortPopup.SortType.CREATE_TIME_ASC ->
        ids.sortedWith(compareBy { devices.getValue(it).createTime.orEmpty() })
    SortPopup.SortType.CREATE_TIME_DESC ->
        ids.sortedWith(compareByDescending { devices.getValue(it).createTime.orEmpty() })
    SortPopup.SortType.NAME_ASC, SortPopup.SortType.NAME_DESC -> {
        val asc = sortType == SortPopup.SortType.NAME_ASC
        ids.sortedWith { a, b ->
            val nameA = devices.getValue(a).padName?.takeIf { it.isNotBlank() } ?: equipmentIdLabel(a)
            val nameB = devices.getValue(b).padName?.takeIf { it.isNotBlank() } ?: equipmentIdLabel(b)
            DeviceNameComparator.compare(nameA, nameB, asc)
        }
    }
    SortPopup.SortType.REMAINING_TIME_ASC, SortPopup.SortType.REMAINING_TIME_DESC -> {
        val comparator = compareBy<Long> {
            val item = devices.getValue(it)
            // Uses the authorized expiry when the device's authorized user matches the current
            // user, else the sign expiry. Missing times count as 0 and sort first in ascending
            // order.
            if (item.authorizedUserId?.toString() == currentUserId) {
                item.authorizedExpirationTime
            } else {
                item.signExpirationTime
            } ?: 0L
        }
        val ordered = if (sortType == SortPopup.SortType.REMAINING_TIME_ASC) {
            comparator
        } else {
            comparator.reversed()
        }
        ids.sortedWith(ordered)
    }
}
