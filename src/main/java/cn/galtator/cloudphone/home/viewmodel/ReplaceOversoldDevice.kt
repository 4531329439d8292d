/*
 * Replaces one cloud VM through the auto-new-device endpoint and sets the home UI state around the
 * call. It shows a loading state, cancels any backup task, then sends the request. On success it
 * rewrites the VM's pad code, equipment id and status fields in place and passes the same object
 * to successAction. Otherwise it publishes either an out-of-stock state or a generic failure.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseTaskOperRequest
import cn.galtator.cloudphone.service.vo.CVMAutoNewDeviceRequest

import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CloudVM

internal class ReplaceOversoldDevice(
    private val cloudVM: CloudVM,
    private val model: HomeViewModel,
    private val successAction: (CloudVM) -> Unit
) {

    private val tag = "HomeViewModel"

    suspend operator fun invoke() {
        Log.i(tag, "replaceOversoldDevice: request replacement, equipmentId=${cloudVM.equipmentId}, padCode=${cloudVM.padCode}, supplierType=${cloudVM.supplierType}")
        model._homeUIState.value =
            HomeViewModel.HomeUIState.Loading(showLoading = true, isOnRefresh = false, msg = R.string.home_cvm_auto_new_device_loading)

        // The backup task is cancelled only when the VM has a taskId, and this happens before the
        // replacement request is sent.
        cloudVM.taskId?.let { taskId ->
            val request = BaseTaskOperRequest(arrayListOf(taskId.toString()))
            model.cancelBackupTask(request)
        }

        val resp = httpCall2 { autoNewDevice(CVMAutoNewDeviceRequest(cloudVM.equipmentId, cloudVM.padCode)) }
        Log.i(tag, "replaceOversoldDevice: replacement response, code=${resp.code}, msg=${resp.msg}, newEquipmentId=${resp.data?.equipmentId}, newPadCode=${resp.data?.padCode}")
        // Loading is cleared and refresh is flagged before the branch, so each outcome below
        // starts from this state.
        model._homeUIState.value =
            HomeViewModel.HomeUIState.Loading(showLoading = false, isOnRefresh = true)

        if (resp.isOk) {
            val newPadCode = resp.data?.padCode

            // A success with no usable pad code is reported as a failure and leaves the VM
            // untouched.
            if (newPadCode.isNullOrBlank()) {
                Log.w(tag, "replaceOversoldDevice: replacement success but padCode is blank")
                model._homeUIState.value = HomeViewModel.HomeUIState.Fail("换机成功但未返回实例编码", 1080)
                return
            }
            // The old values are kept only for the log line, because the VM object is changed in
            // place next.
            val oldEquipmentId = cloudVM.equipmentId
            val oldPadCode = cloudVM.padCode
            cloudVM.padCode = newPadCode
            // The equipment id changes only when the response carries one; a null id keeps the old
            // value.
            resp.data!!.equipmentId?.let { newEquipmentId ->
                cloudVM.equipmentId = newEquipmentId.toInt()
            }
            cloudVM.status = 1
            cloudVM.cvmStatus = 100
            Log.i(tag, "replaceOversoldDevice: update local vm, oldEquipmentId=$oldEquipmentId, oldPadCode=$oldPadCode, newEquipmentId=${cloudVM.equipmentId}, newPadCode=${cloudVM.padCode}")
            successAction(cloudVM)
        } else {
            // Code 1017 is the out-of-stock case. migrateFlag is passed on to the UI, and missing
            // data or a missing flag counts as false.
            if (resp.code == 1017) {
                Log.w(tag, "replaceOversoldDevice: replacement out of stock, canMigrate=${resp.data?.migrateFlag == true}")
                model._homeUIState.value =
                    HomeViewModel.HomeUIState.OutOfStockChangeDeviceFail(cloudVM, resp.data?.migrateFlag == true)
            } else {
                Log.w(tag, "replaceOversoldDevice: replacement failed, code=${resp.code}, msg=${resp.msg}")
                model._homeUIState.value =
                    HomeViewModel.HomeUIState.Fail(resp.msg, 1080)
            }
        }
    }
}
