package cn.galtator.cloudphone.mine.dialog

import android.content.Context
import com.galtator.R
import com.galtator.databinding.PopupTitleContentCheckboxBinding
import com.lxj.xpopup.core.CenterPopupView

/**
 * Title, message, a "don't remind again" box and two buttons. Cancel closes the popup; confirm
 * hands the popup and the box's state to onConfirm, which closes it (or the popup closes itself
 * when no onConfirm is given).
 */
class ConfirmPopupCheckBox(
    context: Context,
    private val title: String?,
    private val content: String,
    private val leftContent: String?,
    private val rightContent: String?,
    private val onCancel: ((ConfirmPopupCheckBox, Boolean) -> Unit)? = null,
    private val onConfirm: ((ConfirmPopupCheckBox, Boolean) -> Unit)? = null,
) : CenterPopupView(context) {
    lateinit var binding: PopupTitleContentCheckboxBinding

    override fun getImplLayoutId(): Int = R.layout.popup_title_content_checkbox

    override fun onCreate() {
        super.onCreate()
        binding = PopupTitleContentCheckboxBinding.bind(popupImplView)
        binding.dialogTitle.text = title
        binding.dialogMessage.text = content
        binding.cbWarning.setText(R.string.do_not_remind_again)
        binding.dialogCancel.text = leftContent
        binding.dialogConfirm.text = rightContent
        binding.dialogCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke(this, binding.cbWarning.isChecked)
        }
        binding.dialogConfirm.setOnClickListener {
            onConfirm?.invoke(this, binding.cbWarning.isChecked) ?: dismiss()
        }
    }
}
