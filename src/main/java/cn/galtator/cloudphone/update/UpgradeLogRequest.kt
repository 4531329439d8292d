package cn.galtator.cloudphone.update

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.SaveUpgradeLogReq

/** The upgrade log in the form UpdateDialog sends it: one saveUpgradeLog request. */
internal suspend fun ApiService.upgradeLog(
    versionName: String?,
    downloadStartTime: String?,
    downloadCompleteTime: String?,
    downloadDuration: Long?,
    result: String,
    failureReason: String?,
): BaseResponseV2<Unit> = saveUpgradeLog(
    SaveUpgradeLogReq(versionName, downloadStartTime, downloadCompleteTime, downloadDuration, result, failureReason)
)
