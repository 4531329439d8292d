package cn.galtator.cloudphone.dialog

import android.content.Context
import com.galtator.R
import com.galtator.databinding.DialogRebootStrategyBinding
import com.lxj.xpopup.core.CenterPopupView

/** Asks whether a reboot also changes the phone's IP; onChoose gets the popup and the answer. */
class RebootStrategyDialog(
    context: Context,
    private val onChoose: (RebootStrategyDialog, Boolean) -> Unit,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_reboot_strategy

    override fun onCreate() {
        super.onCreate()
        val binding = DialogRebootStrategyBinding.bind(popupImplView)
        binding.tvChangeIp.setOnClickListener { onChoose(this, true) }
        binding.tvNotChangeIp.setOnClickListener { onChoose(this, false) }
    }
}
