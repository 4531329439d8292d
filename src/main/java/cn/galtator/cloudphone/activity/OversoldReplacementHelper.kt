/*
 * Swaps an oversold cloud VM for a newly assigned instance before rendering starts.
 * replaceBeforeRender checks the VM and its permission, interrupts any task tied to it, and
 * requests a replacement. On success, applyReplacement rewrites both the given VM and its matching
 * entry in PodsCache. RenderState is moved to connecting before the network call and to failed on
 * request errors.
 */
package cn.galtator.cloudphone.activity

import android.app.Activity
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.BaseTaskOperRequest
import cn.galtator.cloudphone.service.vo.CVMAutoNewDeviceRequest
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ex.PodsCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BatchStartEquipmentResponse

object OversoldReplacementHelper {

    private const val TAG = "OversoldReplacement"

    /**
     * Returns true when rendering may go on: the VM is null, its cvmStatus is not 114, or the
     * replacement succeeded. Returns false after showing a toast.
     */
    suspend fun replaceBeforeRender(
        activity: Activity,
        renderState: RenderState,
        cloudVM: CloudVM?
    ): Boolean {
        val oldVm = cloudVM ?: return true
        // Only oversold devices (status 114) need a replacement before rendering
        if (oldVm.cvmStatus != 114) return true
        // A missing REPLACE permission returns before onConnecting, so the render state is left
        // untouched.
        if (!oldVm.canPerformOperation(DeviceOperationPermission.REPLACE)) {
            ToastUtils.showShort("设备未授权换机，请联系设备所有者")
            return false
        }
        renderState.onConnecting(activity, oldVm)
        Log.i(
            TAG,
            "replaceBeforeRender: request replacement, equipmentId=${oldVm.equipmentId}, padCode=${oldVm.padCode}, supplierType=${oldVm.supplierType}"
        )
        // Any failure in the interrupt call is swallowed, so the replacement request still runs.
        cancelBackupTaskIfNeeded(oldVm)
        val response: BaseResponseV2<BatchStartEquipmentResponse> = httpCall2(false) {
            replacementLocal(CVMAutoNewDeviceRequest(oldVm.equipmentId, oldVm.padCode))
        }
        Log.i(
            TAG,
            "replaceBeforeRender: response code=${response.code}, msg=${response.msg}, newEquipmentId=${response.data?.equipmentId}, newPadCode=${response.data?.padCode}"
        )
        if (!response.isOk) {
            // Uses the localized retry text when the server sends no message.
            val errorMessage = response.msg ?: activity.getString(R.string.please_retry)
            ToastUtils.showShort(errorMessage)
            renderState.onConnectFailed(activity)
            return false
        }
        val newPadCode = response.data?.padCode
        // An OK code with null data or a blank padCode still counts as a failure.
        if (newPadCode.isNullOrBlank()) {
            ToastUtils.showShort("换机成功但未返回实例编码")
            renderState.onConnectFailed(activity)
            return false
        }
        applyReplacement(
            cloudVM = oldVm,
            newEquipmentId = response.data?.equipmentId,
            newPadCode = newPadCode
        )
        return true
    }

    /**
     * Does nothing when taskId is null. Runs on the IO dispatcher, and exceptions from
     * interruptTask are caught and dropped.
     */
    private suspend fun cancelBackupTaskIfNeeded(cloudVM: CloudVM) {
        val taskId = cloudVM.taskId ?: return
        withContext(Dispatchers.IO) {
            runCatching { ServiceManager.retrofit.interruptTask(BaseTaskOperRequest(arrayListOf(taskId.toString()))) }
        }
    }

    private fun applyReplacement(cloudVM: CloudVM, newEquipmentId: Int?, newPadCode: String) {
        // The old identifiers are captured before updateVm overwrites them, because the cache
        // lookup and the log need them.
        val oldEquipmentId = cloudVM.equipmentId
        val oldPadCode = cloudVM.padCode
        updateVm(cloudVM, newEquipmentId, newPadCode)
        // Matches on the old equipmentId or the old padCode, and only the first match is updated.
        // If the list is null, this step is skipped.
        PodsCache.cloudVMList?.firstOrNull { vm ->
            vm.equipmentId == oldEquipmentId || vm.padCode == oldPadCode
        }?.let { targetVm ->
            updateVm(targetVm, newEquipmentId, newPadCode)
        }
        Log.i(
            TAG,
            "applyReplacement: oldEquipmentId=$oldEquipmentId, oldPadCode=$oldPadCode, newEquipmentId=${cloudVM.equipmentId}, newPadCode=${cloudVM.padCode}"
        )
    }

    private fun updateVm(cloudVM: CloudVM, newEquipmentId: Int?, newPadCode: String) {
        cloudVM.padCode = newPadCode
        // A null new id keeps the old equipmentId, so only padCode and the status fields change.
        newEquipmentId?.let {
            cloudVM.equipmentId = it
        }
        cloudVM.status = 1
        // Once cvmStatus is no longer 114, a later replaceBeforeRender call on this VM returns
        // true without requesting another replacement.
        cloudVM.cvmStatus = 100
    }
}
