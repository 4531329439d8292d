/*
 * Acts as a flow collector for GoodMonthDetailData. For each emitted value, it asks the activity
 * to build detail items and passes that list to y1 on the activity's cvmAdapter.
 */
package cn.galtator.cloudphone.create.detail

import cn.galtator.cloudphone.service.vo.GoodMonthDetailData
import kotlinx.coroutines.flow.FlowCollector

class CvmDetailCollector(val activity: CvmDetailActivity) : FlowCollector<GoodMonthDetailData> {
    override suspend fun emit(value: GoodMonthDetailData) {
        submitList(value)
    }

    suspend fun submitList(data: GoodMonthDetailData) {
        val list = activity.buildDetailItems(data)
        // The adapter is read from the activity on every submit, not cached here.
        val adapter = activity.cvmAdapter
        adapter.y1(list)
    }
}
