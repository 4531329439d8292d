/*
 * Configures the duration picker popup when it is created. It sets the title, caps selectable
 * hours by the earliest-expiring VM, preselects the view model's current pair and writes each
 * selection back to it.
 */
package cn.galtator.cloudphone.mine.devicegrant

import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.dialog.DayHourChooseDialog
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class DayHourPopupListener(
    private val dialog: DayHourChooseDialog,
    private val activity: DeviceGrantActivity,
) : SimpleCallback() {

    override fun onCreated(popupView: BasePopupView?) {
        super.onCreated(popupView)
        dialog.setTitleText(activity.getString(R.string.grant_duration))
        activity.viewModel.vmList.value
            .minByOrNull { it.signExpirationTimeTamp }
            ?.let { vm ->
                val restHour = (vm.signExpirationTimeTamp - System.currentTimeMillis()) / 1000 / 60 / 60
                dialog.setMaxHour(restHour.toInt())
            }
        val dayHour = activity.viewModel.dayHour.value
        dialog.setSelected(dayHour.first, dayHour.second)
        dialog.setOnSelectListener { day, hour ->
            activity.viewModel.dayHour.value = Pair(day, hour)
            false
        }
    }
}
