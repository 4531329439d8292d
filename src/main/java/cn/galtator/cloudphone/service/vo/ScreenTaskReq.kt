/*
 * Starts screen tasks on the given pad codes; saveToLocal defaults to false.
 */
package cn.galtator.cloudphone.service.vo

class ScreenTaskReq(
    var padCodes: List<String> = emptyList(),
    var saveToLocal: Boolean = false,
)
