/*
 * Renders each device list into the grant screen. It sets list visibility, fills the adapter with
 * at most 10 items, updates the selected-count label and resets the chosen duration.
 */
package cn.galtator.cloudphone.mine.granttransfer.grant

import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import kotlinx.coroutines.flow.FlowCollector

internal class VmListCollector(private val owner: DeviceGrantFragment) : FlowCollector<List<CloudVM>> {

    override suspend fun emit(value: List<CloudVM>) {
        // vmList 变化 → 显示列表、重置时长、折叠到 10 条、更新数字
        owner.mBinding.rvDeviceGrant.visibility =
            if (value.isNotEmpty()) View.VISIBLE else View.GONE
        // Duration goes back to (0, 0) on every list change, because the picker's limit is the
        // earliest expiration in vmList and that limit moves with the list.
        owner.viewModel.duration.tryEmit(0 to 0)
        // With 12 devices the expand footer is added and only the first 10 are set. With exactly
        // 10, any footer is removed and all 10 are shown.
        if (value.size > 10) {
            owner.addFooterExpandView()
            owner.grantAdapter.setList(value.take(10))
        } else {
            owner.grantAdapter.removeAllFooterView()
            owner.grantAdapter.setList(value)
        }
        if (value.isEmpty()) {
            owner.mBinding.tvCount.text = owner.getString(R.string.no_select_device)
            owner.mBinding.tvCount.setTextColor(ColorUtils.getColor(R.color.t2_color))
        } else {
            owner.mBinding.tvCount.text =
                owner.getString(R.string.grant_select_count, value.size.toString())
            owner.mBinding.tvCount.setTextColor(ColorUtils.getColor(R.color.primary))
        }
    }
}
