/*
 * Plain data holder pairing a taskId with a targetId; equality compares both.
 */
package cn.galtator.cloudphone.service.vo

data class TimingRebootRemoveTargetRequest(
    val taskId: Long,
    val targetId: Long
)
