/*
 * Adapts a Runnable into a dialog button action that closes the dialog first and then runs the
 * command.
 */
package cn.galtator.cloudphone.home

import android.view.View
import com.galtator.pro.view.BaseAlertDialogKt

/** 确认执行 [confirmAction]：关闭当前对话框并执行给定命令 */
class ConfirmRunnableAction(
    private val confirmAction: Runnable
) : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(
        dialog: BaseAlertDialogKt,
        view: View,
    ) {
        dialog.close()
        confirmAction.run()
    }
}
