package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.home.boot.CleanedEquipmentBootFlow
import cn.galtator.cloudphone.service.httpCallLongTime
import cn.galtator.cloudphone.service.vo.BootRequest

/**
 * Runs newBatchStartEquipment through httpCallLongTime with CONFIRMATION_REQUIRED as the only
 * ignored error code.
 */
suspend fun batchStartEquipment(request: BootRequest) = httpCallLongTime(
    ignoredErrorCodes = setOf(CleanedEquipmentBootFlow.CONFIRMATION_REQUIRED)
) {
    newBatchStartEquipment(request)
}
