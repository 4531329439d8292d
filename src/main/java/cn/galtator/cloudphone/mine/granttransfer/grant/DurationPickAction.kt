/*
 * Opens the day/hour picker for the grant duration once server time is confirmed, and wires the
 * dialog to the view model. The dialog reads the current duration and the vmList expirations, and
 * the chosen pair is written back into duration, so anything collecting it sees the new choice.
 */
package cn.galtator.cloudphone.mine.granttransfer.grant

import android.view.View
import cn.galtator.cloudphone.dialog.DayHourChooseDialog
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.galtator.R
import com.galtator.utils.ExpiredTimerUtils
import kotlinx.coroutines.CoroutineScope

internal class DurationPickAction(
    private val owner: DeviceGrantFragment,
    private val view: View
) {

    suspend fun invoke(scope: CoroutineScope) {
        try {
            // 打开选时长弹窗前先同步服务器时间；取不到时提示并不打开弹窗
            val syncOk = ExpiredTimerUtils.syncServerTime(false)
            if (syncOk == null) {
                ToastUtils.showShort(R.string.server_time_unavailable)
                return
            }
            val dialog = DayHourChooseDialog(owner.requireContext())
            XPopup.Builder(owner.requireContext()).setPopupCallback(
                object : SimpleCallback() {
                    override fun onCreated(popupView: BasePopupView?) {
                        super.onCreated(popupView)
                        dialog.setTitle(owner.getString(R.string.grant_duration))
                        // 授权时长上限 = vmList 中最早的授权到期时间戳
                        dialog.bindServerDeadline {
                            owner.viewModel.vmList.value.minOfOrNull { it.authorizedExpirationTimeTamp }
                        }
                        // Opens the picker on the pair already held in duration.
                        dialog.setCurrentDate(
                            owner.viewModel.duration.value.first,
                            owner.viewModel.duration.value.second
                        )
                        dialog.setOnChooseListener { day, hour ->
                            owner.viewModel.duration.tryEmit(day to hour)
                            false
                        }
                    }
                }
            ).asCustom(dialog).show()
        } finally {
            // Re-enables the view on every exit from the try, including the early return when sync
            // fails and any thrown exception.
            view.isEnabled = true
        }
    }
}
