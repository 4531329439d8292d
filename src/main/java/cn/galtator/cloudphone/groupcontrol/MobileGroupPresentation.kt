/*
 * Caches one session and a set of device list items keyed by equipment id, and turns those items
 * into group members. remember and session both feed sessionMembers, which returns an empty list
 * until they hold matching data. groupMember applies eligibility rules in order and keeps the
 * first failing reason; withRuntime merges a runtime snapshot or marks the item stale.
 */
package cn.galtator.cloudphone.groupcontrol

import cn.galtator.cloudphone.service.vo.DeviceListV2BaseItem
import cn.galtator.cloudphone.service.vo.DeviceListV2RuntimeItem
import com.galtator.utils.ExpiredTimerUtils

object MobileGroupPresentation {
    private var session: MobileGroupSession? = null
    /**
     * A later item with the same id overwrites the earlier one; items without an id are skipped.
     */
    private val devices = linkedMapOf<Long, DeviceListV2BaseItem>()

    fun session(value: MobileGroupSession) {
        session = value
    }

    fun remember(items: List<DeviceListV2BaseItem>) {
        items.forEach { item -> item.equipmentId?.let { devices[it] = item } }
    }

    fun sessionMembers(id: String): List<DeviceListV2BaseItem> =
        (session?.takeIf { value -> value.sessionId == id }?.members ?: emptyList())
            .mapNotNull { member -> devices[member.equipmentId] }

    fun device(id: Long): DeviceListV2BaseItem? = devices[id]
}

fun equipmentIdLabel(id: Long): String =
    id.toString().padStart(11, '0')

fun MobileGroupMember.displayName(): String =
    padName?.takeUnless { it.isBlank() } ?: equipmentIdLabel(equipmentId)

fun DeviceListV2BaseItem.groupMember(
    now: Long? = ExpiredTimerUtils.currentTimeMillis()
): MobileGroupMember {
    val supplierEligible = supplierType in setOf("1", "2", "4", "5", "9")
    // The first matching branch wins, so an ineligible supplier is reported before view-only or
    // expiry checks; a null reason means eligible.
    val reason = when {
        !supplierEligible || groupControlAvailable == false -> groupControlReason ?: "该设备暂不支持群控"
        canControl == false || authorizeType == 2 -> "该设备仅可查看"
        signExpirationTime != null && now != null && signExpirationTime <= now -> "该设备已到期"
        authorizedExpirationTime != null && authorizedExpirationTime > 0 &&
            now != null && authorizedExpirationTime <= now -> "该设备授权已到期"
        stale || deleted -> "该设备状态更新中"
        equipmentStatus != 1 || cvmStatus !in listOf(100, 101) -> "该设备未开机或正在处理中"
        else -> null
    }
    return MobileGroupMember(
        equipmentId ?: throw IllegalArgumentException("Required value was null."),
        padCode.orEmpty(),
        padName,
        supplierType.orEmpty(),
        groupControlProviderKey?.takeIf { it.isNotBlank() } ?: "supplier:$supplierType",
        null,
        reason == null,
        reason
    )
}

fun DeviceListV2BaseItem.withRuntime(state: DeviceListV2RuntimeItem?): DeviceListV2BaseItem =
    if (state == null) {
        // Without runtime data, an item stays unchanged only if it already has both statuses.
        if (equipmentStatus != null && cvmStatus != null) this
        else copy(stale = true)
    } else if (
        state.equipmentId != equipmentId ||
        state.padCode != padCode ||
        state.bindingVersion != bindingVersion
    ) {
        copy(stale = true)
    } else {
        copy(
            equipmentStatus = state.equipmentStatus,
            cvmStatus = state.cvmStatus,
            stale = state.stale,
            deleted = state.deleted
        )
    }
