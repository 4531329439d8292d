package cn.galtator.cloudphone.groupcontrol

import cn.galtator.cloudphone.service.vo.DeviceListV2BaseItem

object MobileGroupPresentation {
    private var session: MobileGroupSession? = null
    /**
     * Insertion-ordered; a repeated equipmentId replaces the item but keeps its first position.
     */
    private val devices = linkedMapOf<Long, DeviceListV2BaseItem>()

    fun session(value: MobileGroupSession) {
        session = value
    }

    fun remember(items: List<DeviceListV2BaseItem>) {
        // Items with a null equipmentId are skipped.
        items.forEach { item -> item.equipmentId?.let { devices[it] = item } }
    }

    /**
     * Empty unless the stored session has this id; members never remembered are dropped.
     */
    fun sessionMembers(id: String): List<DeviceListV2BaseItem> =
        (session?.takeIf { value -> value.sessionId == id }?.members ?: emptyList())
            .mapNotNull { member -> devices[member.equipmentId] }

    fun device(id: Long): DeviceListV2BaseItem? = devices[id]
}
