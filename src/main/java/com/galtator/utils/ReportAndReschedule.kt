package com.galtator.utils

import cn.galtator.cloudphone.service.httpCall2
import com.blankj.utilcode.util.AppUtils
import kotlinx.coroutines.delay

/**
 * Sends the usage report when the app is in the foreground or is exiting,
 * then waits and schedules the next report.
 */
internal suspend fun reportAndReschedule(exitMark: String) {
    // The listed exit marks are sent even when the app is not in the foreground.
    if (AppUtils.isAppForeground() || exitMark == "toBackground" ||
        exitMark == "userExit" || exitMark == "phoneShutdown" || exitMark == "phoneReboot"
    ) {
        httpCall2(
            printLog = false,
        ) {
            jsonHeaders {
                addFormUrlencodedHeader()
                addCommonHeader()
            }
            jsonPost(UrlConstants.DebugReport) {
                this["exitMark"] = exitMark
                this["openMark"] = UsageReporter.openMark
            }
        }
    }
    // The wait and the next report run whether or not anything was sent.
    delay(30_000L)
    UsageReporter.report()
}
