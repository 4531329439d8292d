package cn.galtator.cloudphone.activity

import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM

/**
 * Uses the device's own group id when it is a valid move source; otherwise falls back to the
 * first move-source group whose pads contain the device.
 */
fun resolveGroupMoveSource(
    device: CloudVM,
    groups: List<CVMGroup>,
): Int? {
    // A missing, non-numeric or rejected groupId leaves the decision to the group scan.
    val directValue = device.groupId?.toIntOrNull()?.takeIf(::isMoveSource)
    if (directValue != null) return directValue
    return groups
        .firstOrNull { group ->
            isMoveSource(group.groupId) &&
                group.userPads.any { pad -> pad.equipmentId == device.equipmentId }
        }
        ?.groupId
}

/**
 * Non-negative ids and -2 are move sources; every other negative id is rejected.
 */
private fun isMoveSource(groupId: Int): Boolean = groupId >= 0 || groupId == -2
