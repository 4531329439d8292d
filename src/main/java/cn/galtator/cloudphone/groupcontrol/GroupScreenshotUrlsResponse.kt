/*
 * Server time plus screenshot items; items default to an empty list.
 */
package cn.galtator.cloudphone.groupcontrol

data class GroupScreenshotUrlsResponse(
    val serverTime: Long,
    val items: List<GroupScreenshotUrlItem> = emptyList(),
)
