/*
 * Sends a hangup-detection config carrying false for one equipment id, then handles the reply on
 * the dialog.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.HangupDetectionSetConfigReq

import com.blankj.utilcode.util.ToastUtils

internal suspend fun MonthlyBottomDialog.hangupDetectionToggleAction(equipmentId: Int) {
    val response = httpCall2(false) {
        setHangupDetectionConfig(HangupDetectionSetConfigReq(false, equipmentId))
    }
    // On failure the server message is only toasted and nothing is fetched again.
    if (response.isOk) {
        fetchHangupDetectStatus(equipmentId, true)
    } else {
        ToastUtils.showShort(response.msg)
    }
}
