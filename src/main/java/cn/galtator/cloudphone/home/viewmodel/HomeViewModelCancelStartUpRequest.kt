/*
 * Cancels a VM's scheduled startup on the server and then boots that VM right away. The cancel
 * call must return a non-null response before anything else runs; a null result returns silently
 * with no dialog event. On success, the bottom dialog gets a cancel event, and the boot request
 * targets only this VM.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.CancelStartUpRequest
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.britenia.ability.utils.ResUtil

/**
 * 定时已取消（清除定时开机配置并把 VM 拉回运行态）。
 */
internal suspend fun HomeViewModel.cancelStartUpRequestCall(
    vm: CloudVM,
) {
    val request = CancelStartUpRequest(vm.equipmentId)
    vmosHttpRequest<BaseResponse> {
        apiServer = {
            ServiceManager.retrofit.cancelScheduledStartupTime(request)
        }
        errorHandler = { }
    } ?: return
    _bottomDialogUIState.value = LiveDataEvent(HomeViewModel.BottomDialogUIState.SetTimeCancel(ResUtil.getString(R.string.un_setting), false))
    val bootRequestEntity = BootRequest()
    bootRequestEntity.equipmentIdList = arrayListOf(vm.equipmentId)
    // A fileId of 0 or less sends no backup file id.
    if (vm.fileId > 0) {
        bootRequestEntity.backUpFileId = vm.fileId.toString()
    }
    updateVmStatus(vm.equipmentId, 99)
    batchBoot(bootRequestEntity)
}
