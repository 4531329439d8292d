package cn.galtator.cloudphone.service

data class DeviceListV2OptimisticRuntime(
    val bindingVersion: Long,
    val baselineStatusVersion: Long,
    val expiresAt: Long,
    var previousEquipmentStatus: Int,
    var previousCvmStatus: Int,
    var previousStale: Boolean,
    val requireBindingChange: Boolean = false,
    val pendingEquipmentStatus: Int? = null,
    val holdUntilEquipmentStatus: Int? = null,
    // A pending equipment status of 3 implies a pending CVM status of 0
    val pendingCvmStatus: Int? = if (pendingEquipmentStatus == 3) 0 else null,
)
