/*
 * Stateless button action that only closes the given dialog, same as DismissDialogAction.
 */
package cn.galtator.cloudphone.home

import android.view.View
import com.galtator.pro.view.BaseAlertDialogKt

object DismissOnlyAction : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(
        dialog: BaseAlertDialogKt,
        view: View,
    ) {
        dialog.close()
    }
}
