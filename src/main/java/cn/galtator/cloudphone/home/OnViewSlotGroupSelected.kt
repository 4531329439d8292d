/*
 * Applies a newly selected group: in PENETRATE mode it calls togglePenetrateMode(true) with the
 * group, otherwise refreshGroupUI; either way the device list is then refetched.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.adapter.HomeCVMAdapter.ViewSlotType
import com.galtator.bean.cvm.CVMGroup

/**
 * 视图槽位分组选中时的处理
 */
internal fun HomeFragment.onViewSlotGroupSelected(cvmGroup: CVMGroup) {
    if (homeViewModel.mCurrViewSlotType.value != ViewSlotType.PENETRATE) {
        refreshGroupUI(cvmGroup)
    } else {
        togglePenetrateMode(true, cvmGroup)
    }
    // 重新刷新云手机列表
    fetchCVMGroupDataWithCalculatedDelay()
}
