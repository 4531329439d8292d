/*
 * Batch screenshot request for equipment ids; scale defaults to 288.
 */
package cn.galtator.cloudphone.groupcontrol

data class GroupScreenshotBatchRequest(
    val equipmentIds: List<Long>,
    val scale: Int = 288,
    val viewerId: String? = null,
    val viewerSequence: Long? = null,
)
