package cn.galtator.cloudphone.dialog

import android.content.Context
import com.britenia.baseview.NavigationSafeBottomPopupView
import com.galtator.R
import com.galtator.databinding.DialogRebootStrategyBinding
import com.lxj.androidktx.core.click

/** Reboot with or without a new IP; [onClick] gets the dialog and whether the IP changes. */
class RebootStrategyDialog(
    context: Context,
    private val onClick: (RebootStrategyDialog, Boolean) -> Unit,
) : NavigationSafeBottomPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_reboot_strategy

    override fun onCreate() {
        super.onCreate()
        val binding = DialogRebootStrategyBinding.bind(popupImplView)
        binding.tvChangeIp.click { onClick(this, true) }
        binding.tvNotChangeIp.click { onClick(this, false) }
    }
}
