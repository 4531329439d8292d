/*
 * Runs the grant request for one recipient behind a loading indicator and handles both outcomes of
 * the view model's grant flow. On failure it restores the submit state and reports the error. On
 * success it reports, confirms with a toast and moves to the home tab. Both paths fire the same
 * click event, with a success flag.
 */
package cn.galtator.cloudphone.mine.granttransfer.grant

import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.mine.granttransfer.DeviceRecipient
import com.lxj.androidktx.core.toast
import com.galtator.R
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch

internal class GrantDeviceAction(
    private val owner: DeviceGrantFragment,
    private val recipient: DeviceRecipient
) {

    suspend fun invoke(scope: CoroutineScope) {
        owner.showCommonLoading()
        owner.viewModel.grant(recipient)
            .catch { e ->
                owner.submitting = false
                // submitting is cleared before this call, so the button is recomputed from the
                // restored state.
                owner.updateConfirmButton()
                owner.dismissLoading()
                // A null or blank exception message falls back to commons_net_err, and the same
                // text goes to both the toast and the report.
                this.toast(
                    e.message.takeIf { !it.isNullOrBlank() }
                        ?: owner.getString(R.string.commons_net_err)
                )
                Reporter.fire(
                    REvent.ON_CLICK_GRANT_DEVICE(
                        recipient.account,
                        false,
                        e.message.takeIf { !it.isNullOrBlank() }
                            ?: owner.getString(R.string.commons_net_err)
                    )
                )
            }
            .collect {
                owner.dismissLoading()
                Reporter.fire(
                    REvent.ON_CLICK_GRANT_DEVICE(
                        recipient.account,
                        true,
                        ""
                    )
                )
                // byId recipients get a message naming the account; all others get the plain
                // grant_success text.
                scope.toast(
                    if (recipient.byId)
                        owner.getString(R.string.recipient_grant_success, recipient.account)
                    else
                        owner.getString(R.string.grant_success)
                )
                // Navigation, the createCvmSuccess broadcast and finishing the activity happen
                // after the toast, in that order.
                MainActivity.startMainActivityActivity(owner.requireContext(), MainActivity.TAB_HOME)
                GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
                owner.getLifecycleActivity()?.finish()
            }
    }
}
