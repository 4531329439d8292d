package cn.galtator.cloudphone.pay

import android.app.Application
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 支付管理器
 * 
 * 封装微信/支付宝支付的完整流程:
 * 1. 创建支付意图
 * 2. 路由确定支付方式
 * 3. 拉起支付 SDK (微信原生 / 掌福小程序 / 支付宝原生)
 * 4. 处理支付结果 + 轮询订单状态
 * 5. 中断意图 (abortOrderIntent)
 */
class PayManager {

    companion object {
        private const val TAG = "PayManager"
        private const val PAY_SOURCE_MESSAGE = "message"

        /** 微信支付回调 Activity */
        const val WXAPI_CALLBACK_ACTIVITY = "cn.galtator.cloudphone.wxapi.WXPayEntryActivity"

        /**
         * A null or blank signType after trimming falls back to "HMAC-SHA256".
         */
        private fun extractPackageSign(payParams: PayParams?): String {
            val fromPayParams = payParams?.signType?.trim().orEmpty()
            if (fromPayParams.isNotBlank()) return fromPayParams
            return "HMAC-SHA256"
        }

        /**
         * Any failure to load the class counts as the Alipay SDK being absent.
         */
        private fun hasAlipaySdkClass(): Boolean {
            return runCatching {
                Class.forName("com.alipay.sdk.app.PayTask")
            }.isSuccess
        }

        /**
         * Tries ApplicationUtils first, then ActivityThread.currentApplication by reflection.
         * Returns null when neither yields an Application. A null result from block also falls
         * through to the second lookup, so block can run twice.
         */
        private fun <T> withApplicationContext(block: (Application) -> T): T? {
            return runCatching {
                ApplicationUtils.getApplication<Application>()
            }.getOrNull()?.let(block)
                ?: runCatching {
                    val activityThread = Class.forName("android.app.ActivityThread")
                    val currentApplication = activityThread.getMethod("currentApplication")
                    currentApplication.invoke(null) as? Application
                }.getOrNull()?.let(block)
        }
    }

    private val _payState = MutableStateFlow<PayState>(PayState.Idle)

    private suspend fun routeWeChatStandalonePay(
        routeBody: OrderIntentCreateRequest,
        dismissOnFailure: () -> Unit,
        afterZhifuLaunched: () -> Unit,
        onNativeWx: suspend (String) -> Unit,
        onZhifuPaid: () -> Unit,
        onZhifuFlowFailed: () -> Unit
    ) {
        val routeResp = vmosHttpRequest { buildRouteRequest(routeBody, it) }
        val routeData = routeResp?.data
        // No intent exists yet, so there is nothing to abort; only the caller's dismiss runs.
        if (routeResp?.isOk != true || routeData == null) {
            dismissOnFailure()
            return
        }
        // Every abort below uses this id, so it must be taken before the second request.
        val intentId = routeData.intentId

        val intentResp = vmosHttpRequest { buildIntentRequest(routeBody, it) }
        val info = intentResp?.data
        if (intentResp?.isOk != true || info == null) {
            // The abort is wrapped so that its failure cannot skip dismissOnFailure.
            runCatching {
                ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest("create_order_fail"))
            }
            dismissOnFailure()
            return
        }
        when (info.payMode) {
            "native_wxpay_app" -> {
                // The native path owns the intent from here, and nothing is aborted in this
                // branch.
                onNativeWx(intentId)
            }

            "zhifu_applet_launch" -> {
                val path = info.appletPath
                val userName = info.appletUserName
                // Both applet fields are required; a missing one is treated like a failed order
                // creation.
                if (path.isNullOrBlank() || userName.isNullOrBlank()) {
                    ToastUtils.showShort("支付参数异常，请重试")
                    runCatching {
                        ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest("create_order_fail"))
                    }
                    dismissOnFailure()
                    return
                }
                val launched = launchZhifuMiniProgramForStandalone(
                    intentId = intentId,
                    route = info,
                    afterLaunched = afterZhifuLaunched,
                    onExtMsg = { msg ->
                        handleZhifuMiniProgramResult(this, onZhifuPaid, onZhifuFlowFailed, msg)
                    }
                )
                // A failed launch goes to onZhifuFlowFailed rather than dismissOnFailure, and the
                // intent is not aborted here.
                if (!launched) {
                    onZhifuFlowFailed()
                }
            }

            "temporary_unavailable" -> {
                ToastUtils.showShort("支付服务繁忙，请重试")
                runCatching {
                    // These modes abort with the default IntentAbortRequest reason, unlike the
                    // "create_order_fail" cases.
                    ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest())
                }
                dismissOnFailure()
            }

            "unsupported" -> {
                ToastUtils.showShort("不支持当前支付方式")
                runCatching {
                    ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest())
                }
                dismissOnFailure()
            }

            "off" -> {
                ToastUtils.showShort("支付通道暂未开放，请稍后再试")
                runCatching {
                    ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest())
                }
                dismissOnFailure()
            }

            else -> {
                Log.w(TAG, "routeWeChatStandalonePay unknown payMode=${info.payMode}")
                ToastUtils.showShort("不支持的支付方式，请重试")
                runCatching {
                    ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest())
                }
                dismissOnFailure()
            }
        }
    }

}

/**
 * 支付状态
 */
sealed class PayState {
    object Idle : PayState()
    object Creating : PayState()
    data class Processing(val orderNumber: String) : PayState()
    data class Success(
        val message: String,
        val activationCount: Int? = null,
        val orderNumber: String? = null
    ) : PayState()
    data class Failed(
        val message: String,
        val orderNumber: String? = null
    ) : PayState()
}
