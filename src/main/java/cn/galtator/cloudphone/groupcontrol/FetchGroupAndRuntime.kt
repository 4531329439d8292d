/*
 * Launches three concurrent loads in the caller's scope and returns the group and runtime
 * responses as a pair once all have finished.
 */
package cn.galtator.cloudphone.groupcontrol

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.DeviceListV2Group
import cn.galtator.cloudphone.service.vo.DeviceListV2RuntimeItem
import com.galtator.utils.ExpiredTimerUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 组控拉取：服务器时间、GroupList 与 RuntimeState 并行请求；先等待服务器时间同步；RuntimeState 失败则为 null。
 */
internal suspend fun CoroutineScope.fetchGroupAndRuntime(): Pair<BaseResponseV2<List<DeviceListV2Group>>, BaseResponseV2<List<DeviceListV2RuntimeItem?>>?> {
    // No dispatcher is given, so this runs on the calling scope's own dispatcher.
    val serverTime = async { ExpiredTimerUtils.syncServerTime() }
    // Failures here are not caught and are rethrown by base.await().
    val base = async(Dispatchers.IO) { ServiceManager.retrofit.userCVMGroupListV2("-1", true) }
    val runtime =
        async(Dispatchers.IO) {
            runCatching { ServiceManager.retrofit.userCVMRuntimeStateListV2() }.getOrNull()
        }
    // The sync result is discarded; only its completion is awaited.
    serverTime.await()
    return Pair(base.await(), runtime.await())
}
