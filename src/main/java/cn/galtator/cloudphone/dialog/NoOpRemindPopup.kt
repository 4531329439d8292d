/*
 * A centre popup whose two buttons hand control to the caller: exit calls onExit, and restore
 * calls onRestore with the popup itself. Neither button dismisses it. The caller then uses
 * setRestoring to lock both buttons and show the restoring label, and to unlock them. show builds
 * the popup so that outside taps and back cannot close it, and the popup is destroyed once
 * dismissed.
 */
package cn.galtator.cloudphone.dialog

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.galtator.R
import com.galtator.databinding.PopupNoOpRemindBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * The idle reminder of the players: exit leaves the phone, restore hands the popup to the caller,
 * which shows it restoring until the stream is back.
 */
class NoOpRemindPopup(
    context: Context,
    private val onExit: () -> Unit,
    private val onRestore: (NoOpRemindPopup) -> Unit,
) : CenterPopupView(context) {
    /**
     * Bound in onCreate. Calling setRestoring before the popup is created throws, because this is
     * still unset.
     */
    private lateinit var binding: PopupNoOpRemindBinding

    override fun getImplLayoutId(): Int = R.layout.popup_no_op_remind

    override fun onCreate() {
        super.onCreate()
        binding = PopupNoOpRemindBinding.bind(popupImplView)
        binding.tvDialogCancel.setOnClickListener { onExit() }
        binding.tvDialogConfirm.setOnClickListener { onRestore(this) }
    }

    /**
     * true disables both buttons and shows the restoring label; false re-enables them and puts
     * back the restore label.
     */
    fun setRestoring(restoring: Boolean) {
        binding.tvDialogConfirm.isEnabled = !restoring
        binding.tvDialogCancel.isEnabled = !restoring
        binding.tvDialogConfirm.setText(if (restoring) R.string.player_standby_restoring else R.string.player_standby_restore)
    }

    companion object {
        /**
         * The user cannot close the popup by an outside tap or by back, so exit or restore is the
         * only way on. The result of show is cast back so callers get the instance they need for
         * setRestoring.
         */
        fun show(activity: FragmentActivity, onExit: () -> Unit, onRestore: (NoOpRemindPopup) -> Unit): NoOpRemindPopup =
            XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(NoOpRemindPopup(activity, onExit, onRestore))
                .show() as NoOpRemindPopup
    }
}
