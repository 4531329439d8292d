/*
 * Builds and applies group-change events for a device list kept as a list of CVMGroup.
 * deviceListV2GroupEvent packs an operation code and optional ids, name and equipment ids into an
 * EventMessage. applyDeviceListV2GroupEvent reads those same extra keys back and edits the list in
 * place. Both functions must agree on the keys and on the codes 0 = delete, 1 = add, 2 = rename
 * and 3 = move.
 */
package cn.galtator.cloudphone.activity

import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM
import com.britenia.ability.foundation.message.eventbus.EventMessage

/**
 * Null arguments are left out, so the reader falls back to its defaults. The equipment id array is
 * always written, even when it is empty.
 */
fun deviceListV2GroupEvent(
    operation: Int,
    groupId: Int? = null,
    groupName: String? = null,
    newGroupId: Int? = null,
    equipmentIds: List<Int> = emptyList()
) = EventMessage("createCvmSuccess").also {
    it.putExtra("device_list_v2_group_operation", operation)
    groupId?.let { value -> it.putExtra("device_list_v2_group_id", value) }
    groupName?.let { value -> it.putExtra("device_list_v2_group_name", value) }
    newGroupId?.let { value -> it.putExtra("device_list_v2_group_target", value) }
    it.putExtra("device_list_v2_group_equipment_ids", equipmentIds.toIntArray())
}

fun applyDeviceListV2GroupEvent(
    groups: MutableList<CVMGroup>?,
    event: EventMessage
): Boolean {
    if (groups == null) return false
    val operation = event.getIntExtra("device_list_v2_group_operation", -1)
    // A missing id reads as Int.MIN_VALUE, which fails the later negative-id checks.
    val groupId = event.getIntExtra("device_list_v2_group_id", Int.MIN_VALUE)
    when (operation) {
        // Add a group
        1 -> {
            if (groupId < 0) return false
            // Adding an existing id changes nothing but still returns true.
            if (groups.none { it.groupId == groupId }) {
                groups.add(
                    CVMGroup(
                        event.getStringExtra("device_list_v2_group_name").orEmpty(),
                        ArrayList()
                    ).apply { this.groupId = groupId }
                )
            }
        }

        // Rename a group
        2 -> {
            groups.firstOrNull { it.groupId == groupId }?.let { group ->
                group.groupName = event.getStringExtra("device_list_v2_group_name")
                // The new name is copied only to pads in userPads.
                group.userPads.forEach { it.groupName = group.groupName }
            }
        }

        // 0: delete a group, moving its devices to the default group; 3: move devices to a target group
        0,
        3 -> {
            val delete = operation == 0
            val source = groups.firstOrNull { it.groupId == groupId }
            val targetId = if (delete) {
                0
            } else {
                event.getIntExtra("device_list_v2_group_target", Int.MIN_VALUE)
            }
            // A delete never targets group 0 or a negative id, so the default group can't be
            // deleted this way.
            if (targetId < 0 || (delete && groupId <= 0)) return false

            val equipmentIds = if (delete) {
                source?.userPads.orEmpty().map { it.equipmentId }.toSet()
            } else {
                (event.getIntArrayExtra("device_list_v2_group_equipment_ids") ?: IntArray(0)).toSet()
            }
            // Pads are collected before removal. distinctBy keeps one pad per equipment id, so a
            // pad found in several groups lands in the target once.
            val movedPads = groups
                .flatMap { it.userPads }
                .filter { equipmentIds.contains(it.equipmentId) }
                .distinctBy { it.equipmentId }

            val target = groups.firstOrNull { it.groupId == targetId }
                ?: if (targetId == 0) CVMGroup("默认分组", ArrayList()).apply {
                    this.groupId = 0
                    editable = 1
                    groups.add(this)
                } else return false

            // For example, moving ids {5, 7} to group 3 strips them from every group except -4,
            // then appends them to group 3 with groupId "3".
            groups.filterNot { it.groupId == -4 }.forEach { group ->
                group.userPads.removeAll { equipmentIds.contains(it.equipmentId) }
                group.currUserPads.removeAll { equipmentIds.contains(it.equipmentId) }
            }
            movedPads.forEach {
                it.groupId = targetId.toString()
                it.groupName = target.groupName
            }
            target.userPads.addAll(movedPads)
            target.currUserPads.addAll(movedPads)
            if (delete) {
                groups.removeAll { it.groupId == groupId }
            }
        }

        else -> return false
    }

    // Counts are recomputed from userPads after every successful operation.
    groups.forEach { it.groupPadCount = it.userPads.size }
    return true
}
