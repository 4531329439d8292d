/*
 * Collects the selected-device list and redraws the fragment's device section on each emission:
 * list visibility, confirm button state, adapter contents and footer, then the count label and its
 * colour.
 */
package cn.galtator.cloudphone.mine.granttransfer.transfer

import androidx.core.view.isVisible

import com.blankj.utilcode.util.ColorUtils
import com.galtator.R
import com.galtator.bean.cvm.CloudVM

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceListCollector(private val fragment: DeviceTransferFragment) : FlowCollector<List<CloudVM>> {

    override suspend fun emit(value: List<CloudVM>) {
        fragment.mBinding.rvDeviceTransfer.isVisible = value.isNotEmpty()
        // The button is refreshed before the adapter gets the new list.
        fragment.updateConfirmButton()
        // Long lists show only the first 10 devices plus an expand footer
        if (value.size > 10) {
            fragment.addFooterExpandView()
            // With 15 devices, take(10) shows the first 10 and the other 5 are not in the adapter.
            fragment.transferAdapter.setList(value.take(10))
        } else {
            // Removing the footer here drops one added by an earlier, longer list.
            fragment.transferAdapter.removeAllFooterView()
            fragment.transferAdapter.setList(value)
        }

        // An empty list shows the no-selection text in t2_color; any other size shows the count in
        // the primary colour.
        if (value.isEmpty()) {
            fragment.mBinding.tvCount.text = fragment.getString(R.string.no_select_device)
            fragment.mBinding.tvCount.setTextColor(ColorUtils.getColor(R.color.t2_color))
        } else {
            fragment.mBinding.tvCount.text = fragment.getString(R.string.grant_select_count, value.size.toString())
            fragment.mBinding.tvCount.setTextColor(ColorUtils.getColor(R.color.primary))
        }
    }
}
