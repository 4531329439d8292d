/*
 * Identifies a runtime target by equipment id, binding version and padCode.
 */
package cn.galtator.cloudphone.home.viewmodel

data class DeviceListV2RuntimeTarget(
    val equipmentId: Int,
    val bindingVersion: Long,
    val padCode: String,
)
