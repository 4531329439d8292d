/*
 * Stateless button action with the same effect as CloseDialogAction: it only closes the given
 * dialog.
 */
package cn.galtator.cloudphone.home

import android.view.View
import com.galtator.pro.view.BaseAlertDialogKt

object DismissDialogAction : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(
        dialog: BaseAlertDialogKt,
        view: View,
    ) {
        dialog.close()
    }
}
