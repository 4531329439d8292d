/*
 * Reports an event code chosen by ModeHelper.isEnabled(), closes the confirm dialog, refreshes the
 * anchor view's cloud VM through the view model, then dismisses the bottom dialog.
 */
package cn.galtator.cloudphone.home

import android.view.View
import cn.galtator.cloudphone.helper.EventReporter
import cn.galtator.cloudphone.helper.ModeHelper
import com.galtator.bean.cvm.CloudVM
import com.galtator.pro.view.BaseAlertDialogKt

/** 上报事件并刷新所选云机 */
class ReportAndRefreshAction(
    private val homeDialog: HomeBottomDialog,
    private val anchorView: View
) : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(
        dialog: BaseAlertDialogKt,
        view: View,
    ) {
        if (ModeHelper.isEnabled()) {
            EventReporter.report("V0023")
        } else {
            EventReporter.report("V0024")
        }
        dialog.close()
        val viewModel = homeDialog.viewModel
        // A tag that is not a CloudVM makes this cast throw after the confirm dialog has already
        // closed.
        viewModel.refreshCloudVM(
            anchorView.tag as CloudVM,
            true,
        )
        homeDialog.dismiss()
    }
}
