/*
 * Carries a pad task's executeList as strings; it is null when absent.
 */
package cn.galtator.cloudphone.service.vo

class PadTaskResponse(
    var executeList: List<String>? = null,
)
