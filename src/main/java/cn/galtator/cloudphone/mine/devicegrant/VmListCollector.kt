/*
 * Applies each new VM list to the grant screen: it clears the chosen duration, fills the adapter
 * with at most ten items and updates the selected-count text and color.
 */
package cn.galtator.cloudphone.mine.devicegrant

import cn.galtator.cloudphone.R
import com.galtator.bean.cvm.CloudVM
import kotlinx.coroutines.flow.FlowCollector

class VmListCollector(
    private val activity: DeviceGrantActivity,
) : FlowCollector<List<CloudVM>> {

    override suspend fun emit(value: List<CloudVM>) = updateVmList(value)

    suspend fun updateVmList(list: List<CloudVM>) {
        activity.viewModel.dayHour.value = Pair(0, 0)
        // Eleven items show the first ten after resetting the expand toggle; exactly ten show all
        // ten and remove every footer view.
        if (list.size > 10) {
            activity.resetExpandToggle()
            activity.grantAdapter.setList(list.take(10))
        } else {
            activity.grantAdapter.removeAllFooterView()
            activity.grantAdapter.setList(list)
        }
        if (list.isEmpty()) {
            activity.binding.countText.text = activity.getString(R.string.no_select_device)
            activity.binding.countText.setTextColor(activity.getColor(R.color.t2_color))
        } else {
            activity.binding.countText.text = activity.getString(R.string.grant_select_count, list.size.toString())
            activity.binding.countText.setTextColor(activity.getColor(R.color.primary))
        }
    }
}
