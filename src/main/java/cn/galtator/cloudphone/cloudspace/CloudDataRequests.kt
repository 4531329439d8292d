package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.BackupNameModifyRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.DeleteBackUpRequest
import cn.galtator.cloudphone.service.vo.RecoveryRequest
import unnamed.BatchStartEquipmentResponse

/*
 * The backup ("cloud data") calls under the names the cloud-data pages use.
 */

internal val mainModel: ApiService
    get() = ServiceManager.retrofit

suspend fun ApiService.getBkupRecoverHistory(pageIndex: Int) = getBackupDataList(pageIndex)

suspend fun ApiService.deleteBackUp(request: DeleteBackUpRequest) = deleteEquipmentBackFile(request)

suspend fun ApiService.recoveryBackUp(request: RecoveryRequest) = batchAddRecoveryTask(request)

suspend fun ApiService.modifyBackUpName(request: BackupNameModifyRequest) = updateName(request)

/** The batch start in the form CleanedEquipmentBootFlow takes it (the data type differs only in nullability). */
@Suppress("UNCHECKED_CAST")
suspend fun turnOnVc(request: BootRequest) = bootBatch(request) as BaseResponseV2<BatchStartEquipmentResponse>
