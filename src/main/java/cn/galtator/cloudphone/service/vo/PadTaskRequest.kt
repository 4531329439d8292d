/*
 * Asks for one task type on a list of pad codes, empty by default.
 */
package cn.galtator.cloudphone.service.vo

data class PadTaskRequest(
    var padCodes: List<String> = emptyList(),
    var taskType: String? = null,
)
