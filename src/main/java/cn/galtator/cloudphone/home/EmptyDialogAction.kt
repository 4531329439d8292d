/*
 * Stateless button action that does nothing, for places that require a callback but want no
 * effect.
 */
package cn.galtator.cloudphone.home

import android.view.View
import com.galtator.pro.view.BaseAlertDialogKt

object EmptyDialogAction : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(
        dialog: BaseAlertDialogKt,
        view: View,
    ) {
        // No-op.
    }
}
