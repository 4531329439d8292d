/*
 * Single-field data holder carrying a defaultEntryQuality integer.
 */
package cn.galtator.cloudphone.service.vo

data class UpdateDefaultQualityRequest(
    val defaultEntryQuality: Int
)
