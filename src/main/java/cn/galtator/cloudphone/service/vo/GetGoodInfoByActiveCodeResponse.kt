/*
 * Describes the goods and devices behind a redemption code, with helpers that classify its goods
 * type and gather the devices it can renew, filling device group data from the owning group.
 */
package cn.galtator.cloudphone.service.vo

import com.galtator.bean.cvm.CloudVM

data class GetGoodInfoByActiveCodeResponse(
    //会员商品类型  1:包月    2:VBeans
    var activeGoodType: Int? = null,
    var goodId: Int? = null,
    var goodTimeId: Int? = null,
    var activeCodeId: Int? = null,
    var appChannel: String? = null,
    var goodName: String? = null,
    var goodShowName: String? = null,
    var configName: String? = null,
    var equipmentList: List<CloudVM>? = emptyList(),
    var userPads: List<ActiveCodeEquipmentGroup>? = emptyList(),
    var equipmentNumber: Int? = null,
    /** 兑换码 */
    var activeCode: String? = null,
    var canRenew: Boolean? = null,
) {
    /**
     * A null activeGoodType makes both isMonthly and activeVBeans return false.
     */
    fun isMonthly(): Boolean = activeGoodType != null && activeGoodType == 1
    fun activeVBeans(): Boolean = activeGoodType != null && activeGoodType == 2

    /**
     * 兑换码下所有可续费设备（按 equipmentId 去重）。
     * 优先从 userPads 组内读设备并回写组信息；userPads 为空时回退 equipmentList。
     * 跨组重复设备保留首次出现。
     */
    fun allRenewableEquipment(): List<CloudVM> {
        val groups = userPads.orEmpty()
        if (groups.isEmpty()) return equipmentList.orEmpty()
        val merged = mutableListOf<CloudVM>()
        groups.forEach { g ->
            g.equipmentList.orEmpty().forEach { vm ->
                if (vm.groupId.isNullOrBlank()) vm.groupId = g.groupId.toString()
                if (vm.groupName.isNullOrBlank()) vm.groupName = g.groupName
                merged += vm
            }
        }
        // For example, if groups A and B both hold the same equipmentId, the result has one entry,
        // carrying A's group data.
        return merged.distinctBy { it.equipmentId }
    }
}
