/*
 * Immutable value that holds three counts: applied, ignored and missing.
 */
package cn.galtator.cloudphone.service

data class DeviceListV2MergeResult(
    val applied: Int,
    val ignored: Int,
    val missing: Int,
)
