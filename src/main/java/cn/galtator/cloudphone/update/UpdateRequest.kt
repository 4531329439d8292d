/*
 * Calls updateApp for the given channel with the installed app's version code from AppUtils and
 * returns that suspend call's response unchanged.
 */
package cn.galtator.cloudphone.update

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CheckUpdateResp
import com.blankj.utilcode.util.AppUtils

internal suspend fun ApiService.requestUpdate(
    channel: String,
): BaseResponseV2<CheckUpdateResp> {
    return updateApp(
        channel,
        AppUtils.getAppVersionCode(),
    )
}
