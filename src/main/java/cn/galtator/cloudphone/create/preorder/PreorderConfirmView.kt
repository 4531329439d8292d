/*
 * A centre popup that shows the preorder rules.
 */
package cn.galtator.cloudphone.create.preorder

import android.content.Context
import android.widget.TextView
import com.galtator.R
import com.lxj.xpopup.core.CenterPopupView

/** The preorder rules, shown before the first preorder; confirming runs onConfirm. */
class PreorderConfirmView(
    context: Context,
    private val onConfirm: () -> Unit,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_preorder_confirm

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The caller's action runs first and the popup is dismissed after it, so the popup is
            // still showing while onConfirm starts.
            onConfirm()
            dismiss()
        }
    }
}
