/*
 * Turns hang-up detection off for one equipment id. On success it refreshes the detection status;
 * on failure it shows the server message.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.HangupDetectionSetConfigReq

import com.blankj.utilcode.util.ToastUtils

// 关闭检测
internal suspend fun HourlyBottomDialog.setClick26(equipmentId: Int?) {
    val v =
        httpCall2(showErrorToast = false) {
            setHangupDetectionConfig(
                HangupDetectionSetConfigReq(
                    equipmentId = equipmentId,
                    detectionMode = false,
                ),
            )
        }
    if (v.isOk()) {
        fetchHangupDetectStatus(equipmentId, true)
    } else {
        ToastUtils.showShort(v.msg)
    }
}
