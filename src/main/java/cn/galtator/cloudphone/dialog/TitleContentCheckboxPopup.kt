package cn.galtator.cloudphone.dialog

import android.content.Context
import com.galtator.R
import com.galtator.databinding.PopupTitleContentCheckboxBinding
import com.lxj.xpopup.core.CenterPopupView

/**
 * Title, content, a warning checkbox and two buttons; each button hands the popup to its
 * callback, which reads binding.cbWarning and closes the popup itself.
 */
class TitleContentCheckboxPopup(
    context: Context,
    private val title: String?,
    private val content: String,
    private val checkBoxContent: String,
    private val checkBoxDefaultChecked: Boolean,
    private val cancelContent: String?,
    private val confirmContent: String?,
    private val onCancel: (TitleContentCheckboxPopup) -> Unit,
    private val onConfirm: (TitleContentCheckboxPopup) -> Unit,
) : CenterPopupView(context) {
    lateinit var binding: PopupTitleContentCheckboxBinding

    override fun getImplLayoutId(): Int = R.layout.popup_title_content_checkbox

    override fun onCreate() {
        super.onCreate()
        binding = PopupTitleContentCheckboxBinding.bind(popupImplView)
        binding.dialogTitle.text = title
        binding.dialogMessage.text = content
        binding.cbWarning.text = checkBoxContent
        binding.cbWarning.isChecked = checkBoxDefaultChecked
        binding.dialogCancel.text = cancelContent
        binding.dialogConfirm.text = confirmContent
        binding.dialogCancel.setOnClickListener { onCancel(this) }
        binding.dialogConfirm.setOnClickListener { onConfirm(this) }
    }
}
