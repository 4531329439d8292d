package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.create.request.CreatePreorderRequest
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log

class PayManager {

    companion object

    private var preorderResponse: PrepayResponse? = null

    private var zhifuResolvedOrderId: String? = null

    // WeChat flow: create an order intent, ask the server for the pay route, then either
    // run the native WeChat pre-order or launch the mini program; other routes abort the intent.
    private inner class Weixin : Pay() {

        override suspend fun performPreorder(request: CreatePreorderRequest) {
            payStatue.postValue(PayStatue.REORDERING)
            // Cleared at the start so a response or order id from an earlier attempt is never
            // reused.
            preorderResponse = null
            zhifuResolvedOrderId = null

            val intentRequest = request.toOrderIntentCreateRequest()

            val createResp = vmosHttpRequest {
                retrofit.createOrderIntent(intentRequest)
            }

            // No intent exists yet, so there is nothing to abort on this path.
            if (createResp == null || !createResp.isOk || createResp.data == null) {
                payStatue.postValue(PayStatue.REORDER_NO)
                return
            }

            val createData = createResp.data as OrderIntentCreateData
            val intentId = createData.intentId

            val paymentResp = vmosHttpRequest {
                retrofit.createPaymentApplication(intentRequest)
            }

            if (paymentResp == null || !paymentResp.isOk || paymentResp.data == null) {
                // The abort is wrapped in runCatching so a failing abort call never stops
                // REORDER_NO from being posted.
                runCatching { ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest(reason = "create_order_fail")) }
                payStatue.postValue(PayStatue.REORDER_NO)
                return
            }

            val route = paymentResp.data as PayRouteData

            when (route.payMode) {
                "native_wxpay_app" -> {
                    // The native route sends the original request in a separate pre-order call;
                    // intentId is not passed to it.
                    val r = vmosHttpRequest { retrofit.createPreorder(request) }
                    if (r == null || !r.isOk) {
                        payStatue.postValue(PayStatue.REORDER_NO)
                        preorderResponse = null
                    } else {
                        preorderResponse = r.data
                        payStatue.postValue(PayStatue.REORDER_YES)
                    }
                    // Native pay starts only when the pre-order succeeded; on failure
                    // preorderResponse is null and this is skipped.
                    preorderResponse?.let { doWechatPreorderNativePay(it) }
                }

                "zhifu_applet_launch" -> {
                    val path = route.appletPath
                    val user = route.appletUserName
                    // Both the applet path and the user name are required; a blank in either
                    // aborts the intent.
                    if (path.isNullOrBlank() || user.isNullOrBlank()) {
                        ToastUtils.showShort("支付参数异常，请重试")
                        runCatching { ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest(reason = "create_order_fail")) }
                        payStatue.postValue(PayStatue.REORDER_NO)
                        return
                    }
                    // REORDER_YES is posted before the launch, so observers can see REORDER_YES
                    // and then WEIXIN_NO for one attempt.
                    payStatue.postValue(PayStatue.REORDER_YES)
                    val ok = launchZhifuMiniProgram(intentId, route)
                    if (!ok) {
                        payStatue.postValue(PayStatue.WEIXIN_NO)
                    }
                }

                "off" -> {
                    ToastUtils.showShort("支付通道暂未开放，请稍后再试")
                    // Service-side refusals abort without a reason, unlike the create_order_fail
                    // paths.
                    runCatching { ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest()) }
                    payStatue.postValue(PayStatue.REORDER_NO)
                }

                "unsupported" -> {
                    ToastUtils.showShort("不支持当前支付方式")
                    runCatching { ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest()) }
                    payStatue.postValue(PayStatue.REORDER_NO)
                }

                "temporary_unavailable" -> {
                    ToastUtils.showShort("支付服务繁忙，请重试")
                    runCatching { ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest()) }
                    payStatue.postValue(PayStatue.REORDER_NO)
                }

                else -> {
                    // Unknown modes are logged and otherwise handled like unsupported.
                    Log.w(PayManager::class.java.simpleName, "createPreorder unknown payMode=${route.payMode}")
                    ToastUtils.showShort("不支持的支付方式，请重试")
                    runCatching { ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest()) }
                    payStatue.postValue(PayStatue.REORDER_NO)
                }
            }
        }

    }
}
