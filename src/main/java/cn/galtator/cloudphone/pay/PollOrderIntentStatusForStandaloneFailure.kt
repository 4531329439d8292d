/*
 * Logs a failed standalone status poll as a warning; the "(standalone)" marker separates it from
 * general poll failures.
 */
package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.HttpApiResult

import com.tencent.mars.xlog.Log

internal fun pollOrderIntentStatusForStandaloneFailure(failure: HttpApiResult.Failure) {
    Log.w("PayManager", "getOrderIntentStatus(standalone): $failure")
}
