/*
 * Confirms the backup prompt: optionally saves the don't-show-again choice, requests deletion of
 * the anchor view's cloud VM by its equipment id, then closes both dialogs.
 */
package cn.galtator.cloudphone.home

import android.view.View
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import com.tencent.mmkv.MMKV
import com.galtator.bean.cvm.CloudVM
import com.galtator.pro.view.BaseAlertDialogKt

/** 备份提示确认：勾选后不再提示，对所选云机发起请求并关闭弹窗 */
class BackupCheckDeleteAction(
    private val homeDialog: HomeBottomDialog,
    private val anchorView: View
) : (BaseAlertDialogKt, View, Boolean) -> Unit {
    override fun invoke(
        dialog: BaseAlertDialogKt,
        dontShowAgainView: View,
        dontShowAgain: Boolean,
    ) {
        if (dontShowAgain) {
            MMKV.defaultMMKV().encode("SHOW_BACK_UP_DIALOG", false)
        }
        // The anchor view's tag must hold a CloudVM, or this cast throws before either dialog
        // closes.
        homeDialog
            .viewModel
            .deleteCloudVM(BaseCVMOperRequest(arrayListOf((anchorView.tag as CloudVM).equipmentId)))
        homeDialog.dismiss()
        dialog.close()
    }
}
