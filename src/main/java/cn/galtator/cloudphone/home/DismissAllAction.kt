/*
 * Button action that closes the confirm dialog and then the home bottom dialog, with no other
 * effect.
 */
package cn.galtator.cloudphone.home

import android.view.View
import com.galtator.pro.view.BaseAlertDialogKt

/** 关闭确认弹窗及底部弹窗 */
class DismissAllAction(
    private val homeDialog: HomeBottomDialog
) : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(
        dialog: BaseAlertDialogKt,
        view: View,
    ) {
        dialog.close()
        homeDialog.dismiss()
    }
}
