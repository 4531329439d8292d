/*
 * Replaces the schedule rule of one timing-reboot task.
 */
package cn.galtator.cloudphone.service.vo

data class TimingRebootUpdateRequest(
    val taskId: Long,
    val scheduleRule: String,
)
