/*
 * Carries a device's network addresses and its identifying keys; every field defaults to null.
 */
package cn.galtator.cloudphone.service.vo

data class DeviceListV2ConnectionInfo(
    val equipmentId: Long? = null,
    val padCode: String? = null,
    val bindingVersion: Long? = null,
    val padIp: String? = null,
    val publicIp: String? = null,
    val sslPublicIp: String? = null
)
