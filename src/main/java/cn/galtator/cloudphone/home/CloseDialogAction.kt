/*
 * Stateless button action that only closes the given dialog and ignores the clicked view.
 */
package cn.galtator.cloudphone.home

import android.view.View
import com.galtator.pro.view.BaseAlertDialogKt

object CloseDialogAction : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(
        dialog: BaseAlertDialogKt,
        view: View,
    ) {
        dialog.close()
    }
}
