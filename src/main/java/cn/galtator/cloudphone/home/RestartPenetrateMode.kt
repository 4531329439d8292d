/*
 * Stops the VePhone engine, waits 100 ms, then turns penetrate mode back on and refreshes the
 * group UI for the selected group.
 */
package cn.galtator.cloudphone.home

import com.galtator.bean.cvm.CVMGroup
import com.volcengine.phone.VePhoneEngine
import kotlinx.coroutines.delay

/**
 * 重启穿透模式的辅助方法
 */
internal suspend fun HomeFragment.restartPenetrateMode() {
    VePhoneEngine.getInstance().stop()
    delay(100)
    togglePenetrateMode(true, homeViewModel.selectedCVMGroup.value)
    refreshGroupUI(homeViewModel.selectedCVMGroup.value)
}
