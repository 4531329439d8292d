/*
 * Confirm callback that reports an event code chosen by ModeHelper.isEnabled(), then executes the
 * pending operation through the view model.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.helper.EventReporter
import cn.galtator.cloudphone.helper.ModeHelper
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel

/** 上报事件并提交操作 */
class SetStateAction(
    private val homeDialog: HomeBottomDialog,
    private val state: HomeViewModel.OperationState
) : () -> Boolean {
    override fun invoke(): Boolean {
        if (ModeHelper.isEnabled()) {
            EventReporter.report("V0037")
        } else {
            EventReporter.report("V0038")
        }
        // state must be OperationState.Pending or the cast throws; the callback returns false in
        // every case.
        homeDialog.viewModel.executeOperation(
            false,
            (state as HomeViewModel.OperationState.Pending).operation,
        )
        return false
    }
}
