/*
 * Sends a scale ratio, as text, for the given pad code.
 */
package cn.galtator.cloudphone.service.vo

data class UpdateVmStatusRequest(
    var padCode: String? = null,
    var scaleRatio: String? = null,
)
