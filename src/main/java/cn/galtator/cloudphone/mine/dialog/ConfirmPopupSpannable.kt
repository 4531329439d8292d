/*
 * Binds the title, the spannable message and two buttons once the popup is created. A null
 * rightContent falls back to the commons_confirm text, so the confirm button stays visible.
 */
package cn.galtator.cloudphone.mine.dialog

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.View
import com.galtator.R
import com.galtator.databinding.PopupConfirmBinding
import com.lxj.xpopup.core.CenterPopupView

/**
 * A confirm popup whose message is a Spannable with tappable links. A null title or button text
 * hides that view. Either button closes the popup, then runs its callback.
 */
class ConfirmPopupSpannable(
    context: Context,
    private val title: String?,
    private val spannable: Spannable,
    private val leftContent: String?,
    private val rightContent: String?,
    private val onCancel: ((ConfirmPopupSpannable) -> Unit)? = null,
    private val onConfirm: ((ConfirmPopupSpannable) -> Unit)? = null,
) : CenterPopupView(context) {
    lateinit var binding: PopupConfirmBinding

    override fun getImplLayoutId(): Int = R.layout.popup_confirm

    override fun onCreate() {
        super.onCreate()
        // binding is usable only from here on; reading it earlier throws, because it is lateinit.
        binding = PopupConfirmBinding.bind(popupImplView)
        binding.dialogTitle.text = title
        binding.dialogTitle.visibility = if (title == null) View.GONE else View.VISIBLE
        binding.dialogMessage.text = spannable
        // Without LinkMovementMethod, the ClickableSpans in the message would not react to taps.
        binding.dialogMessage.movementMethod = LinkMovementMethod.getInstance()
        binding.dialogCancel.text = leftContent
        binding.dialogCancel.visibility = if (leftContent == null) View.GONE else View.VISIBLE
        binding.dialogConfirm.text = rightContent ?: context.getString(R.string.commons_confirm)
        binding.dialogCancel.setOnClickListener {
            // dismiss() runs first, so a callback that opens another popup does so after this one
            // has started closing.
            dismiss()
            onCancel?.invoke(this)
        }
        binding.dialogConfirm.setOnClickListener {
            dismiss()
            onConfirm?.invoke(this)
        }
    }
}
