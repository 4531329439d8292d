/*
 * Checks, before a native session starts, that the chosen members form one valid group with the
 * master. Each failed check throws IllegalArgumentException with a user-facing message.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import cn.galtator.cloudphone.groupcontrol.MobileGroupMember

internal fun validateNativeMembers(
    master: MobileGroupMember,
    members: List<MobileGroupMember>,
) {
    require(members.isNotEmpty()) { "请选择群控成员" }
    // Rejects duplicate equipment IDs: for example, IDs [7, 7, 9] give 2 distinct values against a
    // size of 3, so the check fails.
    require(members.map { it.equipmentId }.distinct().size == members.size) { "群控成员重复" }
    require(members.map { it.padCode }.distinct().size == members.size &&
        members.all { it.padCode.isNotBlank() }
    ) { "设备连接标识无效" }
    require(members.any { it.equipmentId == master.equipmentId && it.padCode == master.padCode }) {
        "主控不在本次会话中"
    }
    val groupControlProviderKey = master.groupControlProviderKey
    require(groupControlProviderKey.isNotBlank()) {
        "该设备无法与已选设备一起同步"
    }
    require(
        members.all {
            // Supplier types "2" and "4" may be synced together
            val wechatAlias =
                setOf("2", "4")
            // Each member must match the master's provider key and its supplier type, with "2" and
            // "4" treated as equal. A "2" master with a "4" member passes, while a "2" master with
            // a "1" member fails.
            it.groupControlProviderKey == groupControlProviderKey &&
                (
                    it.supplierType == master.supplierType ||
                        (
                            master.supplierType in wechatAlias &&
                                it.supplierType in wechatAlias
                        )
                )
        },
    ) { "该设备无法与已选设备一起同步" }
    require(members.all { it.groupControlAvailable }) {
        "会话中存在不可控制设备，请重新校验"
    }
    // The 200-member cap applies only when the master's supplier type is "5"; other types have no
    // size limit here.
    require(master.supplierType != "5" || members.size <= 200) {
        "该设备单次最多支持 200 台"
    }
}
