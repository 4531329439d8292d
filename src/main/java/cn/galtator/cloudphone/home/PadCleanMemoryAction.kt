/*
 * Cleans memory on one pad code once the operation-time check passes. On success it reports
 * operation code 116 to the view model and closes the dialog.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.KyyPadReq

import com.galtator.bean.cvm.CloudVM

/** 清理内存（操作码 116） */
internal suspend fun MonthlyBottomDialog.padCleanMemoryAction(requestedDevice: CloudVM, requestedBinding: Long, requestedPadCode: String) {
    if (!checkOperationTime(requestedDevice)) return
    val resp = httpCall2 {
        val req = KyyPadReq(listOf(requestedPadCode))
        kyyPadCleanMemory(req)
    }
    if(resp.isOk){
        viewModel.onAcceptedDeviceOperation(requestedDevice, 116)
        dismiss()
    }
}
