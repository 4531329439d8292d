package cn.galtator.cloudphone.mine.dialog

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import com.galtator.R
import com.lxj.androidktx.core.click
import com.lxj.xpopup.core.CenterPopupView

/**
 * Asks before a select-all that would go past the device quota; the box lets the user turn the
 * question off, which [onConfirm] receives.
 */
class SelectExceedLimitConfirmPopup(
    context: Context,
    private val content: String,
    private val cancelText: String,
    private val confirmText: String,
    private val onCancel: () -> Unit,
    private val onConfirm: (dontRemind: Boolean) -> Unit,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_select_exceed_limit_confirm

    override fun onCreate() {
        super.onCreate()
        val noRemind = findViewById<CheckBox>(R.id.cb_no_remind)
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_cancel).apply { text = cancelText }.click {
            dismiss()
            onCancel()
        }
        findViewById<TextView>(R.id.tv_confirm).apply { text = confirmText }.click {
            dismiss()
            onConfirm(noRemind.isChecked)
        }
    }
}
