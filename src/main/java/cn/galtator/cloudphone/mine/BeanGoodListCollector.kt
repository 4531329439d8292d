/*
 * Takes each result that the bean-goods flow emits and writes it into MyBeansActivity's adapter.
 * On success a custom-charge entry is appended after the goods; on failure the error message is
 * toasted. Either way the activity is marked as having finished its initial goods load, and its
 * reveal and refresh-finishing hooks are called, so a failed load does not leave the page waiting.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.vo.BeanGoodListResponse
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the bean goods of [MyBeansViewModel.beanGoodList] on [MyBeansActivity]: the goods and a
 * closing custom-amount entry, folded to [FOLDED_COUNT] rows behind an expand footer when longer.
 */
internal class BeanGoodListCollector(
    private val activity: MyBeansActivity,
) : FlowCollector<Result<List<BeanGoodListResponse.DataBean>>> {

    override suspend fun emit(value: Result<List<BeanGoodListResponse.DataBean>>) {
        value.onSuccess { goods ->
            val list = goods + BeanGoodListResponse.DataBean(
                goodName = activity.getString(R.string.custom_charge),
                isCustomCharge = true,
            )
            // Footers are cleared first, so each new list never stacks a second expand footer.
            activity.beansListAdapter.removeAllFooterView()
            // The custom entry is counted too: five goods make six entries, which show unfolded.
            // Six goods make seven entries, so six rows show and the footer gets all seven.
            if (list.size > FOLDED_COUNT) {
                activity.beansListAdapter.setList(list.take(FOLDED_COUNT))
                activity.addFooterExpandView(list)
            } else {
                activity.beansListAdapter.setList(list)
            }
        }.onFailure {
            ToastUtils.showShort(it.message)
        }
        activity.isInitialBeanGoodsComplete = true
        activity.revealContentWhenInitialRequestsComplete()
        activity.finishRefreshTask()
    }

    companion object {
        const val FOLDED_COUNT = 6
    }
}
