package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.ServiceManager

/** Aborts the order intent with `wx_login_fail`, ignoring any failure. */
internal suspend fun abortOrderIntentWxLoginFail(intentId: String) {
    // runCatching swallows every Throwable, CancellationException included, so callers never see a
    // failure.
    runCatching {
        ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest("wx_login_fail"))
    }
}
