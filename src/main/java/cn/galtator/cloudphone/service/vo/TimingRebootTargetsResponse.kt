/*
 * One page of a task's targets with the total and the page number.
 */
package cn.galtator.cloudphone.service.vo

class TimingRebootTargetsResponse(
    var records: List<TimingRebootTargetVo> = emptyList(),
    var total: Int = 0,
    var pageNo: Int = 1,
)
