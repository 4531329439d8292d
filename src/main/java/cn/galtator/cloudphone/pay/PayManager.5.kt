package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.galtator.MainApplication
import com.galtator.R
import com.britenia.ability.utils.ResUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class PayManager {

    @Volatile
    private var lastZhifuIntentId: String? = null

    /**
     * SupervisorJob keeps one failed job from cancelling the others. Main is used so toasts and
     * callbacks run on the UI thread.
     */
    private val zhifuJobScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val mutex by lazy { Mutex() }

    private fun launchZhifuMiniProgramForStandalone(
        intentId: String,
        route: PayRouteData,
        afterLaunched: () -> Unit,
        onExtMsg: (String) -> Unit,
    ): Boolean {
        val app = MainApplication.application
        val api = WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID", true)
        // A false result is only logged, and the launch still goes ahead.
        if (!api.registerApp("YOUR_WECHAT_APP_ID")) {
            Log.w("PayManager", "launchZhifuMiniProgramForStandalone: registerApp returned false")
        }
        if (!api.isWXAppInstalled) {
            ToastUtils.showShort(ResUtil.getString(R.string.please_install_wechat))
            return false
        }
        if (api.wxAppSupportAPI < 654314752) {
            ToastUtils.showShort("微信版本过低，请升级后再试")
            return false
        }
        val path = route.appletPath!!
        // Appended with '&', so appletPath must already carry a query, e.g. "pages/pay?a=1"
        // becomes "pages/pay?a=1&intentId=X".
        val pathWithIntent = "$path&intentId=$intentId"
        val req =
            WXLaunchMiniProgram.Req().apply {
                userName = route.appletUserName!!
                this.path = pathWithIntent
                // Unknown or missing env versions fall back to the release mini program
                miniprogramType =
                    when (route.appletEnvVersion) {
                        "develop" -> WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                        "trial" -> WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
                        else -> 0
                    }
            }
        // Recorded and the reply handler installed before sendReq, so a reply that arrives right
        // after launch finds both.
        lastZhifuIntentId = intentId
        ZhifuWechatReturnChannel.onExtMsgFromMiniProgram = { extMsg ->
            onExtMsg(extMsg)
        }
        val ok = api.sendReq(req)
        if (ok) {
            afterLaunched()
        } else {
            // Drops the handler when launch fails, so a later reply cannot start a poll for this
            // attempt.
            ZhifuWechatReturnChannel.onExtMsgFromMiniProgram = null
            zhifuJobScope.launch {
                onLaunchFailedFallback(intentId)
            }
        }
        return ok
    }

    private fun startZhifuIntentPollFromWeChatReturnForStandalone(
        extMsg: String,
        onZhifuPaid: () -> Unit,
        onFailed: () -> Unit,
    ) {
        zhifuJobScope.launch {
            try {
                // An intent id parsed from the mini program's reply wins; otherwise the id
                // recorded at launch is used, so a reply without one still polls.
                val intentId = parseZhifuExtMsgIntentId(extMsg) ?: lastZhifuIntentId
                if (intentId.isNullOrBlank()) {
                    ToastUtils.showShort("支付未完成，请重试或前往订单中心查看")
                    onFailed()
                    return@launch
                }
                pollOrderIntentStatusWithRetriesForStandalone(intentId, onZhifuPaid, onFailed)
            } catch (ce: CancellationException) {
                // Rethrown so cancelling the scope stops the poll instead of reporting a payment
                // failure.
                throw ce
            } catch (e: Exception) {
                Log.e("PayManager", "startZhifuIntentPollFromWeChatReturnForStandalone", e)
                onFailed()
            } finally {
                // Clears the handler after every outcome, so each launch gets at most one poll.
                ZhifuWechatReturnChannel.onExtMsgFromMiniProgram = null
            }
        }
    }

    private suspend fun pollOrderIntentStatusWithRetriesForStandalone(
        intentId: String,
        onPaid: () -> Unit,
        onFailed: () -> Unit,
    ) {
        // At most 6 status requests with 5 one-second waits between them, about 5 s in total.
        val maxRounds = 6
        val intervalMs = 1000L
        var i = 0
        while (i < maxRounds) {
            val r: BaseResponseV2<OrderIntentStatusData>? =
                vmosHttpRequest {
                    apiServer = { PayApi.getOrderIntentStatus(intentId) }
                    errorHandler = { }
                }
            // A null, failed or empty response just uses up a round. Pending, consumed and unknown
            // states keep polling.
            if (r != null && r.isOk && r.data != null) {
                val state = r.data!!
                when (state.state) {
                    "paid" -> {
                        onPaid()
                        return
                    }
                    "failed" -> {
                        // A fail reason from the server takes precedence over the default message.
                        zhifuFailReasonToast(state.failReason)?.let { ToastUtils.showShort(it) } ?: ToastUtils.showShort("支付失败，请重试")
                        onFailed()
                        return
                    }
                    "expired" -> {
                        zhifuFailReasonToast(state.failReason)?.let { ToastUtils.showShort(it) } ?: ToastUtils.showShort("支付会话已过期，请重新发起支付")
                        onFailed()
                        return
                    }
                    "canceled" -> {
                        zhifuFailReasonToast(state.failReason)?.let { ToastUtils.showShort(it) } ?: ToastUtils.showShort("已取消支付")
                        onFailed()
                        return
                    }
                    "pending", "consumed" -> { }
                    else -> { }
                }
            }
            // There is no wait after the last round.
            if (i < maxRounds - 1) {
                delay(intervalMs)
            }
            i++
        }
        // Running out of rounds is reported as a failure, though the order may still settle later.
        ToastUtils.showShort("支付结果确认中，请稍后在订单列表查看")
        onFailed()
    }
}
