/*
 * Pages timing-reboot tasks from page 1, twenty per page, optionally filtered by type or target.
 */
package cn.galtator.cloudphone.service.vo

data class TimingRebootListRequest(
    var pageNum: Int = 1,
    var pageSize: Int = 20,
    var taskType: Int? = null,
    var targetUuid: Long? = null,
)
