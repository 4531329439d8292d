/*
 * Sets detectionMode on one phone; equipmentId defaults to 0, not null.
 */
package cn.galtator.cloudphone.service.vo

data class HangupDetectionSetConfigReq(
    var detectionMode: Boolean = false,
    var equipmentId: Int? = 0,
)
