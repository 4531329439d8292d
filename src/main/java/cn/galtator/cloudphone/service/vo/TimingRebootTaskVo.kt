package cn.galtator.cloudphone.service.vo

/** One timing-reboot task of the list; scheduleRule is the JSON of a [TimingRebootScheduleRule]. */
data class TimingRebootTaskVo(
    val taskId: Long = 0L,
    val taskName: String? = null,
    val taskType: Int? = null,
    val scheduleType: Int? = null,
    val scheduleRule: String? = null,
    val enabled: Int = 0,
    val targetCount: Int = 0,
    val nextFireTime: String? = null,
)
