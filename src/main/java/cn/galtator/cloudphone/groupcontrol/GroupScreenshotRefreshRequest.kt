/*
 * Refresh request for several items; scale defaults to 288, viewer fields optional.
 */
package cn.galtator.cloudphone.groupcontrol

data class GroupScreenshotRefreshRequest(
    val items: List<GroupScreenshotRefreshItem>,
    val scale: Int = 288,
    val viewerId: String? = null,
    val viewerSequence: Long? = null,
)
