/*
 * Logs a failed order-intent status poll as a warning under the PayManager tag.
 */
package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.HttpApiResult

import com.tencent.mars.xlog.Log

internal fun pollOrderIntentStatusFailure(failure: HttpApiResult.Failure) {
    Log.w("PayManager", "getOrderIntentStatus: $failure")
}
