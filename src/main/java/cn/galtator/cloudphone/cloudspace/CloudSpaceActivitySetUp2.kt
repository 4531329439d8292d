/*
 * Suspending CoroutineScope extension that only calls AppDataHelper.getAppInfoListInfo and ignores
 * any result.
 */
package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.helper.AppDataHelper
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.setUp2() {
    AppDataHelper.getAppInfoListInfo()
}
