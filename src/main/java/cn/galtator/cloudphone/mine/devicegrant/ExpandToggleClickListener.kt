/*
 * Toggles the device list between showing all VMs and only the first ten, switching the label and
 * animating the arrow between 0 and 180 degrees.
 */
package cn.galtator.cloudphone.mine.devicegrant

import android.view.View
import cn.galtator.cloudphone.R
import com.galtator.databinding.ItemDeviceGrantFooterExpandBinding

class ExpandToggleClickListener(
    private val binding: ItemDeviceGrantFooterExpandBinding,
    private val activity: DeviceGrantActivity,
) : (View) -> Unit {

    override fun invoke(it: View) {
        // An unrotated arrow means the list is currently collapsed, so this click expands it
        val expanded = binding.arrow.rotation == 0f
        if (expanded) {
            binding.toggleText.text = activity.getString(R.string.collapse)
            binding.arrow.animate().rotation(180f).start()
            activity.grantAdapter.setList(activity.viewModel.vmList.value)
        } else {
            binding.toggleText.text = activity.getString(R.string.expand_all)
            binding.arrow.animate().rotation(0f).start()
            activity.grantAdapter.setList(activity.viewModel.vmList.value.take(10))
        }
    }
}
