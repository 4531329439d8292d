/*
 * Deletes the timing-reboot task that has this id.
 */
package cn.galtator.cloudphone.service.vo

data class TimingRebootDeleteRequest(
    val taskId: Long,
)
