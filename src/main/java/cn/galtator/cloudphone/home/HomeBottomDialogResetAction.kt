/*
 * Button callback for an alert dialog that asks the home dialog's view model to reset the shown
 * cloud VM.
 */
package cn.galtator.cloudphone.home

import android.view.View
import com.galtator.bean.cvm.CloudVM
import com.galtator.pro.view.BaseAlertDialogKt

/**
 * 重置 CVM 的操作。
 */
class HomeBottomDialogResetAction(
    private val homeDialog: HomeBottomDialog,
    private val curShowCVM: CloudVM,
) : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(dialog: BaseAlertDialogKt, view: View) {
        homeDialog.viewModel().reset(curShowCVM)
        // Only the alert is dismissed, so the home bottom dialog stays open.
        dialog.dismiss()
    }
}
