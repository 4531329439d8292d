/*
 * Keeps one shared, lock-guarded snapshot of the user's device list and refreshes it from two
 * network calls. fetch requests group data and runtime state in parallel, merges them with
 * DeviceListV2Mapper and publishes the result through userPadListResponse. run executes overdueRun
 * on the IO dispatcher with the supplied callbacks.
 */
package cn.galtator.cloudphone.helper.overdue

import android.content.Context
import cn.galtator.cloudphone.service.DeviceListV2Mapper
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.UserPadListResponse
import com.tencent.mars.xlog.Log
import com.galtator.bean.cvm.CloudVM
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object Overduer {
    private const val TAG = "Overdue"

    /**
     * Guards userPadListResponse so that many readers can proceed together while a write is
     * exclusive.
     */
    private val wkLock: ReentrantReadWriteLock by lazy {
        ReentrantReadWriteLock()
    }

    var isNeedFetch = false

    var userPadListResponse: UserPadListResponse? = null
        get() {
            return wkLock.read { field }
        }
        set(v) {
            // Each item passes through filterNameOrId("") inside the write lock, so no reader gets
            // the new response before that pass completes.
            wkLock.write {
                v?.data?.forEach {
                    it.filterNameOrId("")
                }
                field = v
            }
        }

    suspend fun run(
        context: Context,
        cloudVM: CloudVM,
        shutdownOverdueCallback: OverdueCallback? = null,
        monthlyOverdueCallback: OverdueCallback? = null,
    ) {
        withContext(Dispatchers.IO) {
            overdueRun(
                context,
                cloudVM,
                shutdownOverdueCallback,
                monthlyOverdueCallback,
            )
        }
    }

    suspend fun fetch() {
        coroutineScope {
            // Both requests are started before either is awaited, so they run concurrently inside
            // one scope.
            val baseDeferred = async {
                httpCall2(requireSuccessData = false) { userCVMGroupListV2("-1", true) }
            }
            val runtimeDeferred = async {
                httpCall2(requireSuccessData = false) { userCVMRuntimeStateListV2() }
            }
            val groupsResp = baseDeferred.await()
            val runtimesResp = runtimeDeferred.await()
            // On either failure the method logs and returns without assigning, so the previously
            // stored response stays as it was.
            if (!groupsResp.isOk || groupsResp.data == null) {
                Log.e(TAG, groupsResp.msg.ifBlank { "device list V2 base request failed" })
                return@coroutineScope
            }
            if (!runtimesResp.isOk || runtimesResp.data == null) {
                Log.e(TAG, runtimesResp.msg.ifBlank { "device list V2 runtime request failed" })
                return@coroutineScope
            }
            val mergedData = DeviceListV2Mapper.mapBaseGroups(groupsResp.data)
            DeviceListV2Mapper.mergeRuntimeStates(mergedData, runtimesResp.data, ignoreMissingDevices = true)
            // Assigning through the property routes the merged list through the locked setter and
            // its per-item pass.
            userPadListResponse = UserPadListResponse().apply { data = ArrayList(mergedData) }
        }
    }
}
