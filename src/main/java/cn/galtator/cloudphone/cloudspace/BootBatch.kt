/*
 * Starts a batch of equipment through httpCallLongTime, calling the batchStartEquipment extension
 * inside its lambda.
 */
package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.home.boot.CleanedEquipmentBootFlow
import cn.galtator.cloudphone.service.httpCallLongTime
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.BootRequest
import unnamed.BatchStartEquipmentResponse

suspend fun bootBatch(
    bootRequaest: BootRequest,
): BaseResponseV2<BatchStartEquipmentResponse?> = httpCallLongTime(
    ignoredErrorCodes = setOf(CleanedEquipmentBootFlow.CONFIRMATION_REQUIRED)
) { batchStartEquipment(bootRequaest) }
