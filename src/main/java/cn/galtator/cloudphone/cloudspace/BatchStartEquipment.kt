/*
 * An ApiService extension that passes a boot request straight to newBatchStartEquipment.
 */
package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BootRequest

suspend fun ApiService.batchStartEquipment(bootRequaest: BootRequest) = newBatchStartEquipment(bootRequaest)
