package cn.galtator.cloudphone.dialog

import android.content.Context
import com.galtator.R
import com.galtator.databinding.PopupConfirmBinding
import com.lxj.xpopup.core.CenterPopupView

/**
 * Title, message and two buttons. Cancel closes the popup; callers give confirm its action
 * through binding.dialogConfirm.
 */
open class ConfirmPopup(
    context: Context,
    private val title: String?,
    private val content: String,
    private val leftContent: String?,
    private val rightContent: String?,
) : CenterPopupView(context) {
    lateinit var binding: PopupConfirmBinding

    override fun getImplLayoutId(): Int = R.layout.popup_confirm

    override fun onCreate() {
        super.onCreate()
        binding = PopupConfirmBinding.bind(popupImplView)
        binding.dialogTitle.text = title
        binding.dialogMessage.text = content
        binding.dialogCancel.text = leftContent
        binding.dialogConfirm.text = rightContent
        binding.dialogCancel.setOnClickListener { dismiss() }
        binding.dialogConfirm.setOnClickListener { dismiss() }
    }
}

/**
 * A ConfirmPopup whose message carries a warning line; confirm runs onConfirm with the popup,
 * which closes it when done.
 */
class TitleContentWarningWithClosePopup(
    context: Context,
    title: String?,
    msg: String,
    private val warningText: String,
    leftMsg: String?,
    rightMsg: String?,
    private val rightDesc: String?,
    private val onConfirm: (TitleContentWarningWithClosePopup) -> Unit,
) : ConfirmPopup(context, title, msg, leftMsg, rightMsg) {
    override fun onCreate() {
        super.onCreate()
        binding.dialogMessage.append("\n\n$warningText")
        binding.dialogConfirm.contentDescription = rightDesc
        binding.dialogConfirm.setOnClickListener { onConfirm(this) }
    }
}
