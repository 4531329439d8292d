/*
 * Handles a failed standalone order-intent creation by logging it as an error and showing a short
 * toast.
 */
package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.HttpApiResult

import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log

internal fun routeWeChatStandalonePayFailure(failure: HttpApiResult.Failure) {
    Log.e("PayManager", "createOrderIntent(standalone): $failure")
    // The toast text is the failure's own message, unchanged.
    ToastUtils.showShort(failure.message)
}
