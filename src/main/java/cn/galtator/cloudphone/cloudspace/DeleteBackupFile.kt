/*
 * Sends a backup-deletion request to ServiceManager.retrofit and returns its BaseResponse with no
 * error handling of its own.
 */
package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.DeleteBackUpRequest

suspend fun deleteBackupFile(request: DeleteBackUpRequest) : BaseResponse{
    return ServiceManager.retrofit.deleteEquipmentBackFile(request)
}
