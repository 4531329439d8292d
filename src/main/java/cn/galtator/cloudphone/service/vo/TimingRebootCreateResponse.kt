/*
 * A created reboot task's id and its next fire time as text.
 */
package cn.galtator.cloudphone.service.vo

class TimingRebootCreateResponse(
    var taskId: Long = 0L,
    var nextFireTime: String? = null,
)
