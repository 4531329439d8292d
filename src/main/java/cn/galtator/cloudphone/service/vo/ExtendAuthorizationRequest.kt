/*
 * Request body extending grants on the listed phones by durationTime, which is 0 by default.
 */
package cn.galtator.cloudphone.service.vo

data class ExtendAuthorizationRequest(
    var equipmentIds: List<Int> = emptyList(),
    var durationTime: Int = 0,
)
