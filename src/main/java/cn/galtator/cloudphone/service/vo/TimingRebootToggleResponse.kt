/*
 * The task id and the enabled state reported after a toggle.
 */
package cn.galtator.cloudphone.service.vo

class TimingRebootToggleResponse(
    var taskId: Long = 0L,
    var enabled: Int = 0,
)
