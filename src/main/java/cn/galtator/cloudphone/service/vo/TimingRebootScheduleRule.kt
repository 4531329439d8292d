package cn.galtator.cloudphone.service.vo

/** When a task fires: [time] as "HH:mm", on [weekDays] (1 = Monday … 7 = Sunday; null or all seven = daily). */
data class TimingRebootScheduleRule(
    val time: String = "",
    val weekDays: List<Int>? = null,
)
