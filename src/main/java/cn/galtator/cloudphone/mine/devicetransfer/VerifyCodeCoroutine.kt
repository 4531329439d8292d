/*
 * Runs the device transfer with the typed code and the optional verify code; on each result it
 * shows success, posts a creation event and closes the activity.
 */
package cn.galtator.cloudphone.mine.devicetransfer

import cn.galtator.cloudphone.R
import com.blankj.utilcode.util.ToastUtils
import com.britenia.ability.foundation.message.eventbus.EventBusManager
import com.britenia.ability.foundation.message.eventbus.EventMessage
import kotlinx.coroutines.flow.catch

class VerifyCodeCoroutine(
    private val activity: DeviceTransferActivity,
    private val verifyCode: Int?
) {
    suspend fun run(){
        // The catch sits before collect, so a failing transfer ends in a toast and the activity
        // stays open.
        activity.viewModel.transferDevices(activity.binding.codeInput.inputText.toString(), verifyCode).catch {
            ToastUtils.S(it.message)
        }.collect {
            ToastUtils.T(R.string.transfer_success)
            EventBusManager.getInstance().getBus().post(EventMessage("createCvmSuccess"))
            activity.finish()
        }
    }
}
