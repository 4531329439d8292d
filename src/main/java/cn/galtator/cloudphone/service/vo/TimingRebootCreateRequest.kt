package cn.galtator.cloudphone.service.vo

/** A new daily/weekly reboot task over [equipmentIds]; scheduleRule is a [TimingRebootScheduleRule] as JSON. */
data class TimingRebootCreateRequest(
    val scheduleRule: String,
    val equipmentIds: List<Long>,
    val taskType: Int = 101,
)
