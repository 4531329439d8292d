/*
 * Attached dropdown for choosing phone or user-ID mode. onCreate marks the mode given by byId as
 * selected and colours it, and each option reports its choice through select and then closes the
 * popup. Picking the mode that is already active still calls select, which
 * RecipientEditor.selectMode ignores.
 */
package cn.galtator.cloudphone.mine.granttransfer

import android.content.Context
import com.lxj.xpopup.core.AttachPopupView
import com.galtator.R
import com.galtator.databinding.PopupRecipientModeBinding

internal class RecipientModePopup(
    context: Context,
    private val byId: Boolean,
    private val select: (Boolean) -> Unit
) : AttachPopupView(context) {
    override fun getImplLayoutId() = R.layout.popup_recipient_mode

    override fun onCreate() {
        super.onCreate()
        val binding = PopupRecipientModeBinding.bind(popupImplView)
        (if (byId) binding.idMode else binding.phoneMode).apply {
            isSelected = true
            setBackgroundColor(this@RecipientModePopup.context.getColor(R.color.b5_color))
            setTextColor(this@RecipientModePopup.context.getColor(R.color.primary))
        }
        binding.phoneMode.setOnClickListener {
            select(false)
            dismiss()
        }
        binding.idMode.setOnClickListener {
            select(true)
            dismiss()
        }
    }
}
