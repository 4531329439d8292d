package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.BackupNameModifyRequest
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.DeleteBackUpRequest
import cn.galtator.cloudphone.service.vo.RecoveryRequest

/*
 * The backup ("cloud data") calls under the names the cloud-data pages use.
 */

internal val mainModel: ApiService
    get() = ServiceManager.retrofit

suspend fun ApiService.getBkupRecoverHistory(pageIndex: Int) = getBackupDataList(pageIndex)

suspend fun ApiService.deleteBackUp(request: DeleteBackUpRequest) = deleteEquipmentBackFile(request)

suspend fun ApiService.recoveryBackUp(request: RecoveryRequest) = batchAddRecoveryTask(request)

suspend fun ApiService.modifyBackUpName(request: BackupNameModifyRequest) = updateName(request)

suspend fun turnOnVc(request: BootRequest) = bootBatch(request)
