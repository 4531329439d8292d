/*
 * Handles the disconnect dialog's action by checking the cloud phone again and reconnecting. The
 * work runs in the activity's lifecycleScope, so it is cancelled if the activity is destroyed.
 */
package cn.galtator.cloudphone.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.R
import com.galtator.mci_sdk.MciManager
import com.galtator.pro.view.BaseAlertDialogKt
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * 断开连接弹窗监听器
 */
class DisconnectDialogListener(private val activity: CVMRendererActivity) :
    (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(dialog: BaseAlertDialogKt, view: View) {
        dialog.dismissDialog()
        activity.lifecycleScope.launch {
            // If the check flow throws, the page closes; each value it emits starts a reconnect.
            CloudVMChecker.check(activity.cloudVM).catch {
                activity.finish()
            }.collect {
                activity.showLoadingDialog(
                    R.string.cvm_renderer_reconnecting_cvm,
                    false,
                    activity.createDismissListener()
                )
                val helper = MciManager.getInstance()
                // The old session is dropped by pad code before reconnecting; a null cloudVM or
                // padCode throws here.
                helper.disconnect(activity.cloudVM!!.padCode!!)
                activity.reconnect()
            }
        }
    }
}
