/*
 * Asks about the screen tasks named by taskIds, none by default.
 */
package cn.galtator.cloudphone.service.vo

class ScreenInfoReq(
    var taskIds: List<Long> = emptyList(),
)
