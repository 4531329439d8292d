/*
 * Carries one device's runtime state as a data class, so equality, hashing and copy come from all
 * thirteen fields.
 */
package cn.galtator.cloudphone.service.vo

/**
 * Every field but stale and deleted is nullable with a null default; those two flags default to
 * false.
 */
data class DeviceListV2RuntimeItem(
    val equipmentId: Long? = null,
    val padCode: String? = null,
    val bindingVersion: Long? = null,
    val equipmentStatus: Int? = null,
    val bootTime: Long? = null,
    val screenshotRefreshRequired: Boolean? = null,
    val screenshotVersion: Long? = null,
    val cvmStatus: Int? = null,
    val waitMaintenance: Boolean? = null,
    val statusVersion: Long? = null,
    val updatedAt: Long? = null,
    val stale: Boolean = false,
    val deleted: Boolean = false
)
