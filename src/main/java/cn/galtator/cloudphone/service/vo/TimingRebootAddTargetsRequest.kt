package cn.galtator.cloudphone.service.vo

/**
 * 向已有定时重启任务中增加目标机器。
 */
data class TimingRebootAddTargetsRequest(
    val taskId: Long,
    val equipmentIds: List<Long>
)
