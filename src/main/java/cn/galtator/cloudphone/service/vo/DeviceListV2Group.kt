/*
 * Groups device-list items under a named group; groupPadCount is stored on its own, not computed
 * from userPads.
 */
package cn.galtator.cloudphone.service.vo

data class DeviceListV2Group(
    val groupId: Long? = null,
    val groupName: String? = null,
    val groupPadCount: Int = 0,
    val defaultFlag: Boolean? = null,
    val notEnoughFlag: Boolean = false,
    val sort: Int? = null,
    val userPads: List<DeviceListV2BaseItem>? = emptyList()
)
