/*
 * Keeps pending group edits (order, names, deletions and device moves) and replays them onto group
 * lists until a later list shows them. record and recordOrder store edits in the four collections
 * below. apply rewrites a mutable group list with those edits. acknowledge drops each edit that a
 * given list already reflects, so only edits not yet seen there are replayed.
 */
package cn.galtator.cloudphone.home.viewmodel

import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM

class DeviceListV2GroupChanges {
    /**
     * Null means no pending order.
     */
    private var pendingGroupOrder: List<Int>? = null
    private val pendingGroupNames = linkedMapOf<Int, String>()
    private val deletedGroupIds = linkedSetOf<Int>()
    private val pendingDeviceGroups = linkedMapOf<Int, Int>()

    /**
     * Negative ids are dropped and an empty result stores null; for example, [3, 0, 3, -4, 5]
     * becomes [0, 3, 5].
     */
    fun recordOrder(groupIds: List<Int>) {
        // The default group (id 0) is always kept first
        pendingGroupOrder = groupIds
            .filter { it >= 0 }
            .distinct()
            .sortedBy { if (it == 0) 0 else 1 }
            .takeIf { it.isNotEmpty() }
    }

    /**
     * Returns true only when the edit was stored. Type 0 deletes a group, types 1 and 2 set a
     * name, and type 3 moves devices.
     */
    fun record(
        operateType: Int,
        groupId: Int?,
        groupName: String?,
        targetGroupId: Int?,
        equipmentIds: List<Int>,
        groups: List<CVMGroup>,
    ): Boolean = when (operateType) {
        0 -> {
            // Group 0 cannot be deleted. The group's pads are queued to move to group 0, and its
            // pending name and order slot are removed.
            if (groupId != null && groupId != 0) {
                groups.firstOrNull { it.groupId == groupId }?.userPads?.forEach {
                    pendingDeviceGroups[it.equipmentId] = 0
                }
                pendingGroupNames -= groupId
                deletedGroupIds += groupId
                pendingGroupOrder = pendingGroupOrder?.filterNot { it == groupId }
                true
            } else false
        }
        1, 2 -> {
            if (groupId != null && !groupName.isNullOrBlank()) {
                pendingGroupNames[groupId] = groupName
                // A rename revives a group id that was marked deleted.
                deletedGroupIds -= groupId
                true
            } else false
        }
        3 -> {
            if (targetGroupId != null && targetGroupId >= 0) {
                equipmentIds.forEach { pendingDeviceGroups[it] = targetGroupId }
                true
            } else false
        }
        else -> false
    }

    fun removeEquipment(equipmentId: Int) {
        pendingDeviceGroups -= equipmentId
    }

    /**
     * Steps run in a fixed order. Names come first so renamed or new groups exist as move targets,
     * then moves, deletions, reordering and counts.
     */
    fun apply(
        groups: MutableList<CVMGroup>,
        deletedEquipmentIds: Set<Int> = emptySet(),
        resolveCurrentDevice: (Int) -> CloudVM? = { null },
    ) {
        pendingGroupNames.forEach { (groupId, name) ->
            (groups.firstOrNull { it.groupId == groupId } ?: CVMGroup(name, ArrayList()).apply {
                this.groupId = groupId
            }.also { groups += it }).groupName = name
        }
        val currentDevices = groups.flatMap { it.userPads }.distinctBy { it.equipmentId }.associateBy { it.equipmentId }
        pendingDeviceGroups.forEach { (equipmentId, groupId) ->
            val device = currentDevices[equipmentId] ?: resolveCurrentDevice(equipmentId) ?: return@forEach
            if (equipmentId in deletedEquipmentIds) return@forEach
            (groups.firstOrNull { it.groupId == groupId } ?: when (groupId) {
                0 -> CVMGroup("默认分组", ArrayList()).apply {
                    this.groupId = 0
                    editable = 1
                }.also { groups += it }
                else -> return@forEach
            }).also { target ->
                groups.filter { it.groupId != -4 }.forEach { it.userPads.removeAll { pad -> pad.equipmentId == equipmentId } }
                target.userPads += device
            }
        }
        // Deletion runs after the moves, so pads of a deleted group have already gone to group 0.
        groups.removeAll { it.groupId in deletedGroupIds }
        pendingGroupOrder?.let { order ->
            val rankByGroupId = order.withIndex().associate { it.value to it.index }
            val realGroups = groups.filter { it.groupId >= 0 }.sortedBy { rankByGroupId[it.groupId] ?: Int.MAX_VALUE }.iterator()
            // Only slots with non-negative ids are refilled. For groups [-4, 5, 0, 3] and order
            // [0, 3], group 5 ranks last, giving [-4, 0, 3, 5].
            groups.indices.forEach { index -> if (groups[index].groupId >= 0) groups[index] = realGroups.next() }
        }
        groups.forEach { group ->
            group.groupPadCount = group.userPads.size
            if (group.groupId >= 0) {
                group.userPads.forEach { pad ->
                    pad.groupId = group.groupId.toString()
                    pad.groupName = group.groupName
                }
            }
        }
    }

    fun acknowledge(groups: List<CVMGroup>) {
        // The order is cleared when the ids it lists appear in exactly that sequence in the given
        // groups.
        if (pendingGroupOrder?.let { order -> groups.map { it.groupId }.filter { it in order } == order } == true) {
            pendingGroupOrder = null
        }
        pendingGroupNames.entries.removeAll { (groupId, name) ->
            groups.any { it.groupId == groupId && it.groupName == name }
        }
        pendingDeviceGroups.entries.removeAll { (equipmentId, groupId) ->
            groups.any { it.groupId == groupId && it.userPads.any { pad -> pad.equipmentId == equipmentId } }
        }
        // A deleted id is forgotten once no given group has it.
        deletedGroupIds.removeAll { groupId -> groups.none { it.groupId == groupId } }
    }
}
