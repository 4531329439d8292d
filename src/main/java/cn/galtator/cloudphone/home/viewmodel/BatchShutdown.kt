/*
 * Sends one batch shutdown for the listed devices. An ok response applies an optimistic runtime
 * per device and clears their task details, while the error handler rolls each device back and
 * reports failure.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseSingleCVMOperRequest

import com.galtator.pro.view.BaseAlertDialogKt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.batchShutdown(baseCVMOperRequest: BaseCVMOperRequest, baseAlertDialogKt: BaseAlertDialogKt?) {
    val response =
        vmosHttpRequest {
            apiServer = { ServiceManager.retrofit.newBatchShutdown(baseCVMOperRequest) }
            // Rolls back each listed device's optimistic runtime and status, then emits Loading
            // and Fail in that order.
            errorHandler = {
                baseCVMOperRequest.equipmentIdList.forEach {
                    restoreDeviceListV2OptimisticRuntimeAndNotify(it)
                    updateVmStatus(it, 100, false)
                }
                _homeUIState.value = HomeViewModel.HomeUIState.Loading(false, true)
                _homeUIState.value = HomeViewModel.HomeUIState.Fail("", 100010)
                run {
                    baseAlertDialogKt?.dismissDialog()
                }
            }
        }
    // Runs after the request whatever its outcome, on the main dispatcher because the dialog
    // belongs to the UI.
    withContext(Dispatchers.Main) {
        baseAlertDialogKt?.dismissDialog()
    }

    if (response != null && response.isOk()) {
        baseCVMOperRequest.equipmentIdList.forEach {
            applyDeviceListV2OptimisticRuntimeAndNotify(
                equipmentId = it,
                actionCode = 2,
                newStatus = 100,
                optimisticControlStateVersion = 2
            )
        }
        // Clears task details for every shut-down device at once, in a single request that carries
        // the same id list.
        cleanDeviceTaskDetail(BaseSingleCVMOperRequest(baseCVMOperRequest.equipmentIdList))
    }
}
