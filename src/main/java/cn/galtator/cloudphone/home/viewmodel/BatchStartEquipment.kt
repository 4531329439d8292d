package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCallLongTime
import cn.galtator.cloudphone.service.vo.BootRequest

/**
 * Runs newBatchStartEquipment through httpCallLongTime with 4091 as the only ignored error code.
 */
suspend fun batchStartEquipment(request: BootRequest) = httpCallLongTime(
    ignoredErrorCodes = setOf(4091)
) {
    newBatchStartEquipment(request)
}
