/*
 * One equipment id to refresh, with its failed version if any.
 */
package cn.galtator.cloudphone.groupcontrol

data class GroupScreenshotRefreshItem(
    val equipmentId: Long,
    val failedVersion: String?,
)
