/*
 * Renders each permission selection into the authorize-type row as its summary and a count of
 * selected operations.
 */
package cn.galtator.cloudphone.mine.granttransfer.grant

import cn.galtator.cloudphone.permissions.GrantPermissionSelection
import kotlinx.coroutines.flow.FlowCollector

internal class SelectionCollector(private val owner: DeviceGrantFragment) :
    FlowCollector<GrantPermissionSelection> {

    override suspend fun emit(selection: GrantPermissionSelection) {
        // selection 变化 → 更新授权类型行
        owner.mBinding.tvAuthorizeTypeValue.text = selection.summary
        // 只读型显示为空，否则显示"已选N项"
        owner.mBinding.tvAuthorizeTypeCount.text =
            if (selection.viewOnly) "" else "已选${selection.operations.size}项"
    }
}
