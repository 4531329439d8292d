/*
 * Makes the tapped list item the shown cloud VM, but only once its permission check lets it
 * through.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.activity.CheckCVMPermission
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.flow.catch

internal suspend fun HomeFragment.handleItemClick(position: Int) {
    // The adapter must already be set; the !! throws if it is null.
    val item = mPenetrateNumberAdapter!!.getItem(position)
    Log.e("VMOS-HomeFragment2", "onitemclick vm= $item  position= $position")
    // 权限检查失败时忽略
    CheckCVMPermission.checkIfGranted(item).catch {
    }.collect {
        // A failed check ends the flow in the empty catch, leaving mCurShowCVM unchanged.
        homeViewModel.mCurShowCVM.value = item
    }
}
