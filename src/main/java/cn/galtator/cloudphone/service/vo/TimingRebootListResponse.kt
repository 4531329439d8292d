/*
 * One page of timing-reboot tasks with the total count.
 */
package cn.galtator.cloudphone.service.vo

class TimingRebootListResponse(
    var records: List<TimingRebootTaskVo> = emptyList(),
    var total: Int = 0,
)
