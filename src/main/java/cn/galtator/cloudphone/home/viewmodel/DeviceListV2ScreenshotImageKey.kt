/*
 * Snapshots a device's screenshot fields into a value key so image load results can be matched to
 * what the device currently shows; equality compares every field.
 */
package cn.galtator.cloudphone.home.viewmodel

import com.galtator.bean.cvm.CloudVM

data class DeviceListV2ScreenshotImageKey(
    val equipmentId: Int,
    val bindingVersion: Long,
    val screenshotVersion: Long,
    val url: String?,
    val refreshToken: Long,
    val updatedAt: Long,
    val expireAt: Long?,
) {
    /**
     * Ignores versions, refresh token and timestamps, so a re-stamped screenshot at the same URL
     * still counts as the same source.
     */
    internal fun hasSameSource(other: DeviceListV2ScreenshotImageKey): Boolean =
        equipmentId == other.equipmentId &&
            bindingVersion == other.bindingVersion &&
            url == other.url

    companion object {
        /**
         * Copies each screenshot field straight from the device; screenshotLink becomes url.
         */
        fun from(device: CloudVM): DeviceListV2ScreenshotImageKey =
            DeviceListV2ScreenshotImageKey(
                equipmentId = device.equipmentId,
                bindingVersion = device.bindingVersion,
                screenshotVersion = device.screenshotVersion,
                url = device.screenshotLink,
                refreshToken = device.screenshotRefreshToken,
                updatedAt = device.screenshotUpdatedAt,
                expireAt = device.screenshotExpireAt,
            )
    }
}
