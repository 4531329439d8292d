/*
 * Submits the current cloud VM's padCode as a one-item list and closes the dialog.
 */
package cn.galtator.cloudphone.home

import android.view.View
import com.galtator.pro.view.BaseAlertDialogKt

/** 提交当前云机的 padCode 并关闭弹窗 */
class SubmitPadCodeAction(
    private val homeDialog: HomeBottomDialog
) : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(
        dialog: BaseAlertDialogKt,
        view: View,
    ) {
        // A missing VM or padCode submits an empty string rather than skipping the call.
        homeDialog.viewModel.submitPadCodes(
            arrayListOf(homeDialog.viewModel.currentCloudVM.value?.padCode ?: ""),
        )
        dialog.close()
    }
}
