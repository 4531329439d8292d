/*
 * Holds a device limit alongside a list of MobileGroupMember entries.
 */
package cn.galtator.cloudphone.groupcontrol

data class MobileGroupPolicy(
    val maxDevices: Int,
    val members: List<MobileGroupMember>
)
