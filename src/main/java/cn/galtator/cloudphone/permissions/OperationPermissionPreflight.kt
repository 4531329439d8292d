package cn.galtator.cloudphone.permissions

import cn.galtator.cloudphone.service.ServiceManager
import com.blankj.utilcode.util.ToastUtils
import com.galtator.utils.ex.PodsCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks, before an operation is submitted, whether the current user may run it on the device: the
 * grant held in the list cache first, then the server's permission status. A refusal is toasted.
 */
object OperationPermissionPreflight {
    suspend fun check(equipmentId: Int?, permission: DeviceOperationPermission): Boolean {
        if (equipmentId == null) return false
        val cached = PodsCache.cloudVMList?.find { it.equipmentId == equipmentId }
        if (cached != null && !cached.canPerformOperation(permission)) {
            ToastUtils.showShort("当前授权不包含${permission.title}权限")
            return false
        }
        val status = runCatching {
            withContext(Dispatchers.IO) { ServiceManager.retrofit.getEquipmentPermissionsStatus(equipmentId) }
        }.getOrNull()
        if (status == null || !status.isOk) {
            ToastUtils.showShort(status?.msg?.takeIf { it.isNotBlank() } ?: "暂无该设备的操作权限")
            return false
        }
        return true
    }
}
