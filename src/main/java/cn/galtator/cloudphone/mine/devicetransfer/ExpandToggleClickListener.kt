/*
 * Switches the device list between every entry and the first ten on each footer click, keeping no
 * flag and using the arrow's rotation as the only record of the current state.
 */
package cn.galtator.cloudphone.mine.devicetransfer

import android.view.View
import cn.galtator.cloudphone.R
import com.galtator.databinding.ItemDeviceGrantFooterExpandBinding

class ExpandToggleClickListener(
    private val binding: ItemDeviceGrantFooterExpandBinding,
    private val activity: DeviceTransferActivity,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // A rotation of exactly 0 means the list is collapsed, so this click expands it; a click
        // mid-animation sees an in-between angle and takes the collapse branch.
        val isExpanded = binding.arrow.rotation == 0f
        if (isExpanded) {
            // Expand
            binding.expandText.text = activity.getString(R.string.collapse)
            binding.arrow.animate().rotation(180f).start()
            // Show all
            activity.transferAdapter.v1(activity.viewModel.vmList.value)

        } else {
            // Collapse
            binding.expandText.text = activity.getString(R.string.expand_all)
            binding.arrow.animate().rotation(0f).start()
            // Show first 10
            activity.transferAdapter.v1(activity.viewModel.vmList.value.take(10))
        }
    }
}
