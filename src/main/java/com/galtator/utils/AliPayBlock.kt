package com.galtator.utils

import android.app.Activity
import cn.galtator.cloudphone.pay.IPayCallback
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens the Alipay payment for [orderString] and waits for it (so it runs off the main thread),
 * then reports on the main thread: resultStatus "9000" is paid, any other status (6001 cancelled,
 * 4000 failed…) is not.
 */
internal suspend fun aliPayBlock(activity: Activity, orderString: String?, callback: IPayCallback) {
    val result = PayTask(activity).payV2(orderString, true)
    withContext(Dispatchers.Main) {
        if (result["resultStatus"] == "9000") {
            callback.onPaySuccess()
        } else {
            callback.onPayFailed(result["memo"].orEmpty())
        }
    }
}
