/*
 * Cancels a VM's running backup task and then shuts the VM down. A missing task id or a null
 * cancel result shows a failure toast and stops. Result code 1072 shows the server's message and
 * reloads the device list instead of shutting down.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseTaskOperRequest
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.bean.cvm.CloudVM

internal suspend fun HomeViewModel.doCancelBackupAndShutdownCall(curShowCVM: CloudVM) {
    val taskId = curShowCVM.taskId ?: run {
        ToastUtils.showLong(R.string.request_failure)
        return
    }
    val cancelResult = cancelBackupTask(BaseTaskOperRequest(arrayListOf(taskId.toString()))) ?: run {
        ToastUtils.showLong(R.string.request_failure)
        return
    }
    if (cancelResult.code == 1072) {
        ToastUtils.showLong(cancelResult.msg)
        fetchCVMGroupData(true)
        return
    }
    batchShutdown(request = BaseCVMOperRequest(mutableListOf(curShowCVM.equipmentId)))
}
