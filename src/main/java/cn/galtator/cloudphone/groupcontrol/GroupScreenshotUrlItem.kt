/*
 * Per-equipment screenshot result; every field except the id is nullable.
 */
package cn.galtator.cloudphone.groupcontrol

data class GroupScreenshotUrlItem(
    val equipmentId: Long,
    val status: String? = null,
    val url: String? = null,
    val version: String? = null,
    val expiresAt: Long? = null,
    val refreshAt: Long? = null,
    val retryAfterMs: Long? = null,
)
