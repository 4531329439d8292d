/*
 * Sends the device transfer through the fragment's view model and handles both outcomes. A failure
 * clears the submitting flag, refreshes the button, toasts the error and reports a failed event. A
 * success reports, toasts, posts createCvmSuccess on the global bus and finishes the host
 * activity.
 */
package cn.galtator.cloudphone.mine.granttransfer.transfer

import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.mine.granttransfer.DeviceRecipient

import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus

import kotlinx.coroutines.flow.catch

internal class TransferSubmitter(
    private val fragment: DeviceTransferFragment,
    private val recipient: DeviceRecipient,
    private val loginPwd: String?,
    private val verifyCode: Int?
) {

    suspend fun submit() {
        fragment.viewModel.transfer(recipient, loginPwd, verifyCode, fragment.clearDataFlag).catch { e ->
            fragment.submitting = false
            // The flag is reset first so the button refresh sees that no submission is running.
            fragment.updateConfirmButton()
            ToastUtils.showLong(e.message)
            // A missing or blank error message is reported as the generic network-error string.
            Reporter.fire(
                REvent.ON_CLICK_TRANSFER_DEVICE(
                    recipient.account,
                    false,
                    (e.message?.takeIf { it.isNotBlank() } ?: fragment.getString(R.string.commons_net_err))
                )
            )
        }.collect {
            Reporter.fire(REvent.ON_CLICK_TRANSFER_DEVICE(recipient.account, true, ""))
            // Recipients marked byId get a message naming the account; others get the plain
            // success text.
            ToastUtils.showShort(
                if (recipient.byId) fragment.getString(R.string.recipient_transfer_success, recipient.account) else fragment.getString(
                    R.string.transfer_success
                )
            )
            GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))

            // lifecycleActivity may be null, and then nothing is finished.
            fragment.lifecycleActivity?.finish()
        }
    }
}
