/*
 * Immutable record of one device's id, deadline and flags for batch expiry.
 */
package cn.galtator.cloudphone.home

data class BatchExpiryDevice(
    val id: Int,
    val monthly: Boolean,
    val deadline: Long,
    val allowed: Boolean,
    val selected: Boolean,
)
