/*
 * Details of one timing-reboot task: its name, schedule rule text, an Int enabled flag, the target
 * count and the next fire time.
 */
package cn.galtator.cloudphone.service.vo

class TimingRebootDetailVo(
    var taskId: Long = 0L,
    var taskName: String? = null,
    var scheduleRule: String? = null,
    var enabled: Int = 0,
    var targetCount: Int = 0,
    var nextFireTime: String? = null,
)
