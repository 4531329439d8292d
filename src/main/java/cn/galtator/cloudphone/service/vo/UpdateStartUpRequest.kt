/*
 * Sets one equipment's startup time text and its reboot frequency.
 */
package cn.galtator.cloudphone.service.vo

data class UpdateStartUpRequest(
    var equipmentId: Int = 0,
    var startupTime: String? = null,
    var rebootFrequency: Int? = null,
)
