/*
 * Cancels a VM's scheduled startup and then reloads the device group list. The full-page loading
 * state is shown, and cleared on a null response, only when fetchLoading is true. A successful
 * response always posts the cancel dialog event and starts the reload.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.CancelStartUpRequest
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.britenia.ability.utils.ResUtil

/**
 * 取消定时任务；[fetchLoading] 为 true 时显示整页 Loading。
 */
internal suspend fun HomeViewModel.cancelStartUptimeRequest(
    fetchLoading: Boolean,
    cloudVM: CloudVM,
) {
    if (fetchLoading) {
        _homeUIState.value = HomeViewModel.HomeUIState.Loading(true, false)
    }
    val request = CancelStartUpRequest(cloudVM.equipmentId)
    vmosHttpRequest<BaseResponse> {
        apiServer = { ServiceManager.retrofit.cancelScheduledStartupTime(request) }
        errorHandler = { }
    } ?: run {
        if (fetchLoading) {
            _homeUIState.value = HomeViewModel.HomeUIState.Loading(false, false)
        }
        return
    }

    _bottomDialogUIState.value = LiveDataEvent(HomeViewModel.BottomDialogUIState.SetTimeCancel(ResUtil.getString(R.string.un_setting)))
    //更新列表
    _homeUIState.value = HomeViewModel.HomeUIState.Loading(false, true)
    fetchCVMGroupData(false, false)
}
