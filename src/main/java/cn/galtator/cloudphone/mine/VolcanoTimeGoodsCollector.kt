/*
 * Collects the result of the device goods request. On success it fills cvmListAdapter, on failure
 * it toasts the error message, and in both cases it tells the activity that this initial request
 * has finished.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.vo.VolcanoTimeGoodsResponse
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the device goods of [MyBeansViewModel.volcanoTimeGoods] on [MyBeansActivity].
 */
internal class VolcanoTimeGoodsCollector(
    private val activity: MyBeansActivity,
) : FlowCollector<Result<List<VolcanoTimeGoodsResponse.Data>>> {

    override suspend fun emit(value: Result<List<VolcanoTimeGoodsResponse.Data>>) {
        value.onSuccess { goods ->
            activity.cvmListAdapter.setList(goods)
        }.onFailure {
            ToastUtils.showShort(it.message)
        }
        // The flag is set before revealContentWhenInitialRequestsComplete runs, so that call sees
        // this request as done even when it failed.
        activity.isInitialCvmGoodsComplete = true
        activity.revealContentWhenInitialRequestsComplete()
        activity.finishRefreshTask()
    }
}
