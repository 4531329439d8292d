/*
 * Puts each emitted cloud VM list on the transfer screen by hiding the loading state, filling the
 * adapter and updating the selection count label.
 */
package cn.galtator.cloudphone.mine.devicetransfer

import cn.galtator.cloudphone.R
import com.galtator.bean.cvm.CloudVM
import kotlinx.coroutines.flow.FlowCollector

class VmListCollector(
    private val activity: DeviceTransferActivity
) : FlowCollector<List<CloudVM>> {
    override suspend fun emit(value: List<CloudVM>) {
        handleVmList(value)
    }

    private suspend fun handleVmList(list: List<CloudVM>) {
        activity.hideLoading()
        // A list of more than ten VMs switches to the grid layout and shows only the first ten;
        // for example, 25 VMs show 10 items.
        if (list.size > 10) {
            activity.useGridLayout()
            activity.transferAdapter.v1(list.take(10))
        } else {
            activity.transferAdapter.M0()
            activity.transferAdapter.v1(list)
        }
        if (list.isEmpty()) {
            activity.binding.selectCount.text = activity.getString(R.string.no_select_device)
            activity.binding.selectCount.setTextColor(activity.getColor(R.color.t2_color))
        } else {
            // The count uses the full list size, so 25 VMs report 25 even though only ten are
            // shown.
            activity.binding.selectCount.text = activity.getString(R.string.grant_select_count, list.size.toString())
            activity.binding.selectCount.setTextColor(activity.getColor(R.color.primary))
        }
    }
}
