/*
 * Time-selection callback: reports an event code chosen by ModeHelper.isEnabled(), then schedules
 * the pending operation with the given start time id and time.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.helper.EventReporter
import cn.galtator.cloudphone.helper.ModeHelper
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel

/** 上报事件并按所选时间提交操作 */
class RecordTimeAction(
    private val homeDialog: HomeBottomDialog,
    private val state: HomeViewModel.OperationState
) : (Long?, String?) -> Boolean {
    override fun invoke(
        startTimeId: Long?,
        time: String?,
    ): Boolean {
        if (ModeHelper.isEnabled()) {
            EventReporter.report("V0035")
        } else {
            EventReporter.report("V0036")
        }
        // state must be OperationState.Pending or this cast throws; both nullable arguments are
        // passed on unchecked.
        homeDialog.viewModel.scheduleOperation(
            (state as HomeViewModel.OperationState.Pending).operation,
            startTimeId,
            time,
        )
        return false
    }
}
