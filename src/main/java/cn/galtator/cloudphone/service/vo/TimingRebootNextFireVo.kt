/*
 * Whether a reboot task exists and when it next fires; both are nullable.
 */
package cn.galtator.cloudphone.service.vo

class TimingRebootNextFireVo(
    var hasTask: Boolean? = null,
    var nextFireTime: String? = null,
)
