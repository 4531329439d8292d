/*
 * Handles confirmation of the grant dialog by launching a coroutine on the activity's lifecycle
 * scope. The coroutine sends the input text to the view model's grant flow, with loading shown
 * around the request. A result toasts success, navigates to MainActivity, posts a
 * "createCvmSuccess" event and finishes the activity.
 */
package cn.galtator.cloudphone.mine.devicegrant

import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.R
import com.lxj.androidktx.core.showToast
import com.galtator.pro.view.BaseAlertDialogKt
import com.britenia.ability.foundation.message.eventbus.EventBusHelper
import com.britenia.ability.foundation.message.eventbus.MessageEvent
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class ConfirmDialogListener(
    private val activity: DeviceGrantActivity,
) : (BaseAlertDialogKt, View) -> Unit {

    override fun invoke(dialog: BaseAlertDialogKt, view: View) {
        activity.lifecycleScope.launch {
            activity.showLoading()
            activity.viewModel.grant(activity.binding.input.inputText.toString())
                .catch { e ->
                    activity.hideLoading()
                    // Only upstream failures land here; a null or blank message falls back to the
                    // generic network error text.
                    showToast(e.message.takeUnless { it.isNullOrBlank() } ?: activity.getString(R.string.commons_net_err))
                }.collect {
                    activity.hideLoading()
                    showToast(activity.getString(R.string.grant_success))
                    MainActivity.navigate(activity, 0)
                    EventBusHelper.getInstance().getEventBus().post(MessageEvent("createCvmSuccess"))
                    activity.finish()
                }
        }
        // launch returns at once, so the dialog is dismissed before the request completes.
        dialog.dismiss()
    }
}
