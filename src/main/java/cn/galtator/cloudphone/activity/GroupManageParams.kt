package cn.galtator.cloudphone.activity

import java.io.Serializable

/**
 * 分组管理页启动参数，以 Serializable 形式传递。
 */
data class GroupManageParams(
    val needShowBackupTips: Boolean? = false,
    val supplierType: String? = null,
    val showDefaultMonthGroup: Boolean = true,
    val isNewGroupFuncEnabled: Boolean = false,
    val botFuncText: String? = null,
    val isNeedBootStatus: Boolean = true,
    val equipmentType: Int? = null,
    val isTimeLimit: Boolean? = null,
    val disableGrantedDevice: Boolean? = null,
    val onClickGrantedDeviceToast: String? = null,
    val selectedCVMIdList: List<Int>? = emptyList(),
    val showDeviceSearch: Boolean = false,
    val drawerMode: Boolean = false,
    val currentGroupId: Int = 0,
    val currentGroupName: String = "全部设备",
    val currentGroupCount: Int = 0,
    val deviceSelectionMode: Boolean = false,
    val availableOwnedDevicesOnly: Boolean = false,
    val excludedEquipmentIds: Set<Long> = emptySet(),
) : Serializable
