/*
 * Holds a device's task status and results, startup error, reboot, backup and transfer flags,
 * keyed by the same three identifiers as the connection info; every field defaults to null.
 */
package cn.galtator.cloudphone.service.vo

data class DeviceListV2OperationState(
    val equipmentId: Long? = null,
    val padCode: String? = null,
    val bindingVersion: Long? = null,
    val taskStatus: Int? = null,
    val taskContent: String? = null,
    val taskResult: String? = null,
    val startupErrorMsg: String? = null,
    val hasScheduledRebootTask: Boolean? = null,
    val lastBackupTime: Long? = null,
    val monthTransferSwitch: Boolean? = null,
    val updatedAt: Long? = null
)
