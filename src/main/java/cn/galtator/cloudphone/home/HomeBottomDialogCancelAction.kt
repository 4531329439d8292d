/*
 * Button callback for an alert dialog that closes that alert and then the home bottom dialog
 * behind it.
 */
package cn.galtator.cloudphone.home

import android.view.View
import com.galtator.pro.view.BaseAlertDialogKt

/**
 * 取消操作。
 */
class HomeBottomDialogCancelAction(
    private val homeDialog: HomeBottomDialog,
) : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(dialog: BaseAlertDialogKt, view: View) {
        dialog.dismiss()
        homeDialog.dismiss()
    }
}
