/*
 * Holds a screenshot link with its version and expiry time; every field is nullable and defaults
 * to null.
 */
package cn.galtator.cloudphone.service.vo

data class DeviceListV2Screenshot(
    val equipmentId: Long? = null,
    val padCode: String? = null,
    val bindingVersion: Long? = null,
    val screenshotVersion: Long? = null,
    val screenshotUrl: String? = null,
    val expireAt: Long? = null,
    val updatedAt: Long? = null
)
