/*
 * Submits a recovery request through ServiceManager.retrofit's batchAddRecoveryTask and returns
 * whatever it returns.
 */
package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.RecoveryRequest

suspend fun batchAddRecovery(recoveryRequest: RecoveryRequest) = ServiceManager.retrofit.batchAddRecoveryTask(recoveryRequest)
