package cn.galtator.cloudphone.service.vo

/** enabled: 1 on, 0 off. */
data class TimingRebootToggleRequest(
    val taskId: Long,
    val enabled: Int,
)
