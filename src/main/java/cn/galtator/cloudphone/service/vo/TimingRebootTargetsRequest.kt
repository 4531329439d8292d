/*
 * Pages the targets of one reboot task, optionally filtered by status.
 */
package cn.galtator.cloudphone.service.vo

data class TimingRebootTargetsRequest(
    var taskId: Long = 0L,
    var pageNo: Int = 1,
    var pageSize: Int = 20,
    var status: Int? = null,
)
