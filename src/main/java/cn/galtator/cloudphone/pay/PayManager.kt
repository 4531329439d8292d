/*
 * Runs in-app payments for one Activity and reports their progress as PayStatue values on the
 * payStatue LiveData, with PayState below as a separate sealed status type. Cloud orders go
 * through the inner payers: Alipay creates the order and opens the Alipay SDK, while Weixin first
 * creates an order intent, asks the server for a pay route and then pays natively through the
 * WeChat SDK, launches a payment mini program, or aborts the intent. Standalone cloud-bean and
 * config-change payments use the same intent-then-route sequence but answer through callbacks
 * instead of the LiveData. A mini-program payment ends when WeChat hands back an extMsg through
 * ZhifuWechatReturnChannel, after which zhifuJobScope polls the intent state for up to six rounds.
 * The order fields live on PayManager itself, so both payers share them, and the mutex keeps
 * performPay calls from overlapping.
 */
package cn.galtator.cloudphone.pay

import android.app.Activity
import android.app.Application

import androidx.lifecycle.MutableLiveData
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.create.request.CreatePreorderRequest
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.service.HttpApiResult
import cn.galtator.cloudphone.service.Receiver
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CreateOrderRequest
import cn.galtator.cloudphone.service.vo.CreateOrderResponse
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderReq
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderResp
import cn.galtator.cloudphone.service.vmosHttpRequest

import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.galtator.MainApplication
import com.galtator.R
import com.galtator.bean.WxPayOrder
import com.galtator.user.UserManager
import com.galtator.utils.PayUtil
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

/**
 * 支付管理器
 * 
 * 封装微信/支付宝支付的完整流程:
 * 1. 创建支付意图
 * 2. 路由确定支付方式
 * 3. 拉起支付 SDK (微信原生 / 掌福小程序 / 支付宝原生)
 * 4. 处理支付结果 + 轮询订单状态
 * 5. 中断意图 (abortOrderIntent)
 *
 * 微信支付结果监听类。
 *
 * 观察 [payStatue] LiveData 获取结果（或其他异常的状态）
 */
class PayManager(private val activity: Activity) {

    companion object {
        const val TAG = "PayManager"

        const val PAY_MODE_NATIVE_WX = "native_wxpay_app"
        const val PAY_MODE_ZHIFU_APPLET = "zhifu_applet_launch"

        /** 微信最低支持拉起小程序版本 */
        private const val WX_MINI_PROGRAM_MIN_API = 0x27000D00

        private const val PAY_SOURCE_MESSAGE = "message"

        /** 微信支付回调 Activity */
        const val WXAPI_CALLBACK_ACTIVITY = "cn.galtator.cloudphone.wxapi.WXPayEntryActivity"

        /**
         * Returns the pay params' trimmed signType, or "HMAC-SHA256" when the params, the field or
         * its trimmed text are missing or blank; e.g. " MD5 " gives "MD5".
         */
        private fun extractPackageSign(payParams: PayParams?): String {
            val fromPayParams = payParams?.signType?.trim().orEmpty()
            if (fromPayParams.isNotBlank()) return fromPayParams
            return "HMAC-SHA256"
        }

        /**
         * True only when the Alipay SDK's PayTask class can be loaded by name; any loading error
         * counts as false instead of being thrown.
         */
        private fun hasAlipaySdkClass(): Boolean {
            return runCatching {
                Class.forName("com.alipay.sdk.app.PayTask")
            }.isSuccess
        }

        /**
         * Applies block to the application from MainApplication; when that lookup throws or gives
         * null, it tries the framework's ActivityThread.currentApplication by reflection instead.
         * Returns null when neither source yields an Application.
         */
        private fun <T> withApplicationContext(block: (Application) -> T): T? {
            return runCatching {
                MainApplication.getApplication<Application>()
            }.getOrNull()?.let(block)
                ?: runCatching {
                    val activityThread = Class.forName("android.app.ActivityThread")
                    val currentApplication = activityThread.getMethod("currentApplication")
                    currentApplication.invoke(null) as? Application
                }.getOrNull()?.let(block)
        }
    }

    /** 当前是否有待处理的“地域库存不足”流程 */
    private var regionStockShortagePending = false

    /** 最近一次拉起小程序时的意向单 ID，小程序回传中没有 intentId 时兜底使用 */
    @Volatile
    private var lastZhifuIntentId: String? = null

    /**
     * Result of the last createPreorders call, replaced on each preorder and read by
     * Alipay.performPreorder for its aliPayMsg and by Weixin for the native WeChat request; null
     * after a failed preorder.
     */
    private var preorderResponse: PrepayResponse? = null
    /**
     * Order from the last prepay or time-to-month call. Alipay and Weixin are inner classes, so
     * both read and write this one field; unStock releases it before a new performPay, and
     * getResponse and orderId read it.
     */
    private var prepayResponse: PrepayResponse? = null
    /**
     * Pay info of the latest performPay, updated with the server's orderId and orderStatus once an
     * order comes back; shared by both inner payers.
     */
    private var mPrepayInfoData: PrepayInfoData? = null
    /**
     * Created on first use, one per manager; getPay hands out this instance or weixinPay.
     */
    private val alipay by lazy {
        Alipay()
    }
    private val weixinPay by lazy {
        Weixin()
    }

    /**
     * Scope for work started from plain callbacks: aborts after failed launches and polling after
     * the mini program returns. SupervisorJob keeps one failed child from cancelling the others,
     * and Main.immediate runs on the main thread, starting at once when already there.
     */
    private val zhifuJobScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Starts at INIT. Values are sent with postValue, which delivers on the main thread; when
     * several are posted before it runs, observers see only the last one, so a short state such as
     * RE_PAY_YES right before PAYING_WEIXIN can be skipped.
     */
    val payStatue: MutableLiveData<PayStatue> by lazy {
        MutableLiveData<PayStatue>(PayStatue.INIT)
    }

    private val paymentLoading = PaymentLoading(activity)

    /** 意向单支付成功后查询得到的订单 ID */
    private var zhifuResolvedOrderId: String? = null

    /**
     * Serializes performPay of both payers (Pay's and Weixin's override), so two payments cannot
     * interleave their resets of the shared order fields. A kotlinx Mutex is not reentrant, so
     * code inside the lock must not call performPay again.
     */
    private val mutex by lazy {
        Mutex()
    }

    private val _payState = MutableStateFlow<PayState>(PayState.Idle)

    /**
     * Only ALIPAY selects the Alipay payer; every other PayType gets the WeChat payer.
     */
    suspend fun getPay(payType: PayType): Pay {
        return if (payType == PayType.ALIPAY) {
            alipay
        } else {
            weixinPay
        }
    }

    /**
     * Order of sources: the order ID the mini-program poll got on "paid", then the order from
     * prepay. Both payers read the same prepayResponse field, so the second and third sources give
     * one value.
     */
    val orderId: String?
        get() {
        return zhifuResolvedOrderId
            ?: alipay.getResponse()?.orderId
            ?: weixinPay.getResponse()?.orderId
    }

    /**
     * Both calls return PayManager's shared prepayResponse, so the result is that field whichever
     * payer ran.
     */
    fun getResponse(): PrepayResponse? {
        return alipay.getResponse() ?: weixinPay.getResponse()
    }

    /**
     * Both calls return the shared mPrepayInfoData.
     */
    val prepayInfoData: PrepayInfoData?
        get() {
        return alipay.getPrepayInfoData() ?: weixinPay.getPrepayInfoData()
    }

    /**
     * A payment counts as in progress while the last status is a pay or re-pay step or a stock
     * release; INIT, result states and preorder states all give false.
     */
    fun isInProgress(): Boolean {
        val current = payStatue.value
        Log.d(TAG, "current:$current")
        return current == PayStatue.RE_PAY_ING
                || current == PayStatue.PAYING_WEIXIN
                || current == PayStatue.PAYING_ALIPAY
                || current == PayStatue.UN_STOCKING
    }

    /**
     * Runs block only when the LiveData holds a value; it is built with INIT, so it holds one from
     * creation unless null is set later.
     */
    fun verifyStatus(block: () -> Unit) {
        val current = payStatue.value
        if (current != null) {
            Log.d(TAG, "verifyStatus $current")
            block()
        }
    }

    /**
     * 独立支付通道：云豆充值 / 配置变更。
     * @param afterZhifuWechatLaunched 拉起微信后回调。
     */
    suspend fun payStandaloneByChannel(
        order: StandaloneOrderPay,
        payType: PayType,
        bizType: String,
        alipayWechatCallback: IPayCallback,
        dismissLoading: () -> Unit = {},
        afterZhifuWechatLaunched: () -> Unit = {},
    ) {
        // Cloud-bean orders get payType written into the caller's request object; config-change
        // orders get a copy with payType as text, leaving the caller's request unchanged.
        when (order) {
            is StandaloneOrderPay.CloudBean -> {
                val req = order.request
                req.payType = payType.value
                when (payType) {
                    PayType.ALIPAY -> payStandaloneCloudBeanAlipay(req, alipayWechatCallback, dismissLoading)
                    PayType.WEIXIN -> payStandaloneCloudBeanWechat(
                        req,
                        bizType,
                        alipayWechatCallback,
                        dismissLoading,
                        afterZhifuWechatLaunched,
                    )
                }
            }
            is StandaloneOrderPay.ChangeConfig -> {
                val r = order.request
                val withPay = r.copy(payType = payType.value.toString())
                when (payType) {
                    PayType.ALIPAY -> payStandaloneChangeConfigAlipay(withPay, alipayWechatCallback)
                    PayType.WEIXIN -> payStandaloneChangeConfigWechat(withPay, bizType, alipayWechatCallback, afterZhifuWechatLaunched)
                }
            }
        }
    }

    private suspend fun payStandaloneCloudBeanAlipay(
        request: CreateOrderRequest,
        callback: IPayCallback,
        dismissLoading: () -> Unit,
    ) {
        // A null result ends the method. The error handler sends a non-null failed response to
        // Receiver.goLogin, shows the recharge-failed toast when there is no response, and
        // dismisses the loading in both cases.
        val data = vmosHttpRequest<CreateOrderResponse> {
            apiServer = { createCloudBeanOrder(request) }
            errorHandler = { response ->
                if (response != null) {
                    Receiver.goLogin(response)
                } else {
                    ToastUtils.showShort(R.string.recharge_failed)
                }
                dismissLoading()
            }
        } ?: return
        val aliPayMsg = data.data.aliPayMsg
        if (aliPayMsg.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.please_retry)
            dismissLoading()
        } else {
            // The purchase event records the request's orderPrice before the Alipay SDK starts;
            // the Alipay result then goes to the caller's callback.
            val json = JSONObject()
            json.put("purchase_money", request.orderPrice)
            BaiduAction.logAction("PURCHASE", json)
            PayUtil.aliPay(data.data.aliPayMsg, activity, callback)
        }
    }

    private suspend fun payStandaloneCloudBeanWechat(
        request: CreateOrderRequest,
        bizType: String,
        callback: IPayCallback,
        dismissLoading: () -> Unit,
        afterZhifuLaunched: () -> Unit,
    ) {
        // The server route decides between native WeChat pay, which creates a cloud-bean order
        // tied to the intent, and the mini program, whose paid state reports success to the
        // callback; the loading is dismissed on route failures and on failed mini-program flows.
        routeWeChatStandalonePay(
            routeBody = request.toOrderIntentCreateRequest(bizType = bizType),
            dismissOnFailure = dismissLoading,
            afterZhifuLaunched = afterZhifuLaunched,
            onNativeWx = { intentId ->
                cloudBeanWeChatNativeCreateOrder(
                    intentId = intentId,
                    orderReq = request,
                    dismissLoading = dismissLoading,
                    payCallback = callback,
                )
            },
            onZhifuPaid = { callback.onPaySuccess() },
            onZhifuFlowFailed = dismissLoading,
        )
    }

    /**
     * Creates the cloud-bean order for an intent the route already made and starts native WeChat
     * pay with its signed fields. Each exit without a payment (failed request, missing sign,
     * non-ok answer) aborts the intent with "create_order_fail", ignoring abort errors.
     */
    private suspend fun cloudBeanWeChatNativeCreateOrder(
        intentId: String,
        orderReq: CreateOrderRequest,
        dismissLoading: () -> Unit,
        payCallback: IPayCallback
    ) {
        val createOrderResponse = vmosHttpRequest<CreateOrderResponse> {
            apiServer = {
                ServiceManager.retrofit.createOrder(orderReq)
            }
            errorHandler = {
                // The handler is no coroutine: the abort runs in zhifuJobScope, its failure swallowed.
                zhifuJobScope.launch {
                    runCatching {
                        ServiceManager.retrofit.abortOrderIntent(
                            intentId,
                            IntentAbortRequest("create_order_fail")
                        )
                    }
                }
                dismissLoading()
            }
        }
        // A null response means the request failed; the intent is aborted before returning.
        if (createOrderResponse == null) {
            runCatching {
                ServiceManager.retrofit.abortOrderIntent(
                    intentId,
                    IntentAbortRequest("create_order_fail")
                )
            }
            return
        }
        // An ok answer still counts as failed when it has no sign, since WeChat cannot be called
        // without one.
        if (createOrderResponse.isOk()) {
            val sign = createOrderResponse.data.sign
            if (sign.isNullOrEmpty()) {
                ToastUtils.showShort(R.string.please_retry)
                runCatching {
                    ServiceManager.retrofit.abortOrderIntent(
                        intentId,
                        IntentAbortRequest("create_order_fail")
                    )
                }
                dismissLoading()
                return
            }
            // The purchase event is logged only once a sign exists, right before PayUtil.wxPay;
            // its trailing lambda dismisses the loading.
            val extras = JSONObject()
            extras.put(
                "purchase_money",
                orderReq.orderPrice
            )
            BaiduAction.logAction("PURCHASE", extras)
            PayUtil.wxPay(
                WxPayOrder().apply {
                    appPackage = createOrderResponse.data.appPackage
                    appid = createOrderResponse.data.appid
                    this.sign = createOrderResponse.data.sign
                    partnerid = createOrderResponse.data.partnerid
                    this.prepayid = createOrderResponse.data.prepayid
                    noncestr = createOrderResponse.data.noncestr
                    timestamp = createOrderResponse.data.timestamp
                }) {
                dismissLoading()
            }
        } else {
            // The server message is shown when present; an empty one falls back to the generic
            // retry string.
            ToastUtils.showShort(
                createOrderResponse.msg.ifEmpty {
                    ResUtil.getString(R.string.please_retry)
                }
            )
            runCatching {
                ServiceManager.retrofit.abortOrderIntent(
                    intentId,
                    IntentAbortRequest("create_order_fail")
                )
            }
            dismissLoading()
        }
    }

    /**
     * Creates a config-change order through requestChangeConfigOrder and starts Alipay with its
     * aliPayMsg. A non-ok response does nothing here, and an ok one with an empty message only
     * shows the retry toast, so the callback is not called in either case.
     */
    private suspend fun payStandaloneChangeConfigAlipay(orderReq: CreateUpOrDownOrderReq, callback: IPayCallback) {
        val resp = httpCall2 {
            requestChangeConfigOrder(this, orderReq)
        }
        if (resp.isOk()) {
            val aliPayMsg = resp.data?.aliPayMsg
            if (aliPayMsg.isNullOrEmpty()) {
                ToastUtils.showShort(R.string.please_retry)
            } else {
                PayUtil.aliPay(aliPayMsg, activity, callback)
            }
        }
    }

    /**
     * Config changes reuse the standalone route with empty failure actions, so failures only show
     * toasts; native WeChat goes through changeConfigWeChatNativeUpOrDownOrder and a paid
     * mini-program intent reports success to the callback.
     */
    private suspend fun payStandaloneChangeConfigWechat(orderReq: CreateUpOrDownOrderReq, bizType: String, callback: IPayCallback, afterZhifuLaunched: () -> Unit) {
        routeWeChatStandalonePay(
            orderReq.toOrderIntentCreateRequest(bizType),
            {},
            afterZhifuLaunched,
            { intentId -> changeConfigWeChatNativeUpOrDownOrder(intentId, orderReq) },
            { callback.onPaySuccess() },
            {}
        )
    }

    // Creates a WeChat native up- or down-grade order and starts the WeChat payment;
    // the order intent is aborted when the order cannot be created.
    private suspend fun changeConfigWeChatNativeUpOrDownOrder(intentId: String, orderReq: CreateUpOrDownOrderReq) {
        val v: BaseResponseV2<CreateUpOrDownOrderResp> = httpCall2 {
            ServiceManager.retrofit.createUpOrDownOrder(orderReq)
        }
        // A non-ok answer or missing data aborts the intent with no toast.
        if (!v.isOk() || v.data == null) {
            kotlin.runCatching {
                ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest("create_order_fail"))
            }
            return
        }
        if (v.data?.sign.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.please_retry)
            kotlin.runCatching {
                ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest("create_order_fail"))
            }
            return
        }
        // PayUtil.wxPay gets an empty completion lambda, so nothing is signalled back to the
        // caller when it finishes.
        val wxPayOrder = WxPayOrder()
        wxPayOrder.appPackage = v.data?.appPackage
        wxPayOrder.appid = v.data?.appid
        wxPayOrder.sign = v.data?.sign
        wxPayOrder.partnerid = v.data?.partnerid
        wxPayOrder.prepayid = v.data?.prepayid
        wxPayOrder.noncestr = v.data?.noncestr
        wxPayOrder.timestamp = v.data?.timestamp
        PayUtil.wxPay(wxPayOrder, {})
    }

    /**
     * Two requests run in order: the first creates the order intent and yields intentId, the
     * second fetches the pay route whose payMode picks the branch. Once intentId exists, each
     * branch that does not start a payment aborts the intent, ignoring errors. Failures before a
     * launch use the reason "create_order_fail"; modes the server refuses use the default abort
     * request.
     */
    private suspend fun routeWeChatStandalonePay(
        routeBody: OrderIntentCreateRequest,
        dismissOnFailure: () -> Unit,
        afterZhifuLaunched: () -> Unit,
        onNativeWx: suspend (String) -> Unit,
        onZhifuPaid: () -> Unit,
        onZhifuFlowFailed: () -> Unit
    ) {
        val routeResp = vmosHttpRequest { buildRouteRequest(routeBody, this) }
        val routeData = routeResp?.data
        // isOk != true covers a null response as well as a false flag.
        if (routeResp?.isOk != true || routeData == null) {
            dismissOnFailure()
            return
        }
        val intentId = routeData.intentId

        val intentResp = vmosHttpRequest { buildIntentRequest(routeBody, this) }
        val info = intentResp?.data
        if (intentResp?.isOk != true || info == null) {
            runCatching {
                ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest("create_order_fail"))
            }
            dismissOnFailure()
            return
        }
        // The two launch literals match PAY_MODE_NATIVE_WX and PAY_MODE_ZHIFU_APPLET.
        when (info.payMode) {
            "native_wxpay_app" -> {
                onNativeWx(intentId)
            }

            "zhifu_applet_launch" -> {
                val path = info.appletPath
                val userName = info.appletUserName
                // The launch code dereferences both values with !!, so they must be checked
                // non-blank here first.
                if (path.isNullOrBlank() || userName.isNullOrBlank()) {
                    ToastUtils.showShort("支付参数异常，请重试")
                    runCatching {
                        ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest("create_order_fail"))
                    }
                    dismissOnFailure()
                    return
                }
                // The return handler polls the intent and calls onZhifuPaid or onZhifuFlowFailed;
                // a failed launch also calls onZhifuFlowFailed, not dismissOnFailure.
                val launched = launchZhifuMiniProgramForStandalone(
                    intentId = intentId,
                    route = info,
                    afterLaunched = afterZhifuLaunched,
                    onExtMsg = { msg ->
                        startZhifuIntentPollFromWeChatReturnForStandalone(msg, onZhifuPaid, onZhifuFlowFailed)
                    }
                )
                if (!launched) {
                    onZhifuFlowFailed()
                }
            }

            "temporary_unavailable" -> {
                // Modes where the server refuses payment show a toast and abort the intent with
                // the default reason.
                ToastUtils.showShort("支付服务繁忙，请重试")
                runCatching {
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
                // Unknown modes are logged with their value before the same toast-and-abort path.
                Log.w(TAG, "routeWeChatStandalonePay unknown payMode=${info.payMode}")
                ToastUtils.showShort("不支持的支付方式，请重试")
                runCatching {
                    ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest())
                }
                dismissOnFailure()
            }
        }
    }

    /** The standalone route's first request: the order intent. */
    private fun buildRouteRequest(routeBody: OrderIntentCreateRequest, receiver: Receiver<BaseResponseV2<OrderIntentCreateData>>) {
        receiver.apiServer = { createRouteOrderIntent(routeBody) }
        receiver.errorHandler = ::routeWeChatStandalonePayFailure
    }

    /** The standalone route's second request: the pay route of the intent. */
    private fun buildIntentRequest(routeBody: OrderIntentCreateRequest, receiver: Receiver<BaseResponseV2<PayRouteData>>) {
        // The pay-route request and its toast-showing error handler are the same ones
        // Weixin.performPay uses.
        receiver.apiServer = routeResponseApiServer(routeBody)
        receiver.errorHandler = routeResponseErrorHandler()
    }

    /** The order-intent request of the WeChat purchase; the answer is logged. */
    private fun intentResponseApiServer(request: OrderIntentCreateRequest): suspend () -> BaseResponseV2<OrderIntentCreateData> = {
        val resp = ServiceManager.retrofit.createOrderIntent(request)
        val des = GsonUtils.toJson(resp)
        Log.d("PayManager", "createOrderIntent $des")
        resp
    }

    /** A region stock shortage (1060) goes to the observers; any other failure is shown. */
    private fun intentResponseErrorHandler(manager: PayManager, data: PrepayInfoData): (HttpApiResult.Failure) -> Unit = { failure ->
        if (!manager.handleRegionStockShortage(failure, data)) {
            Log.e(TAG, "createOrderIntent: $failure")
            ToastUtils.showShort(failure.message)
        }
    }

    /** The pay-route request of an order intent; the answer is logged. */
    private fun routeResponseApiServer(request: OrderIntentCreateRequest): suspend () -> BaseResponseV2<PayRouteData> = {
        val resp = payRouteRequest(request)
        val des = GsonUtils.toJson(resp)
        Log.d("PayManager", "getPayRoute $des")
        resp
    }

    /**
     * Logs the pay-route failure and shows its message; shared by the standalone route and
     * Weixin.performPay.
     */
    private fun routeResponseErrorHandler(): (HttpApiResult.Failure) -> Unit = { failure ->
        Log.e(TAG, "getPayRoute: $failure")
        ToastUtils.showShort(failure.message)
    }

    /**
     * Checks that WeChat is installed and new enough, then sends a WXLaunchMiniProgram request
     * whose path carries the intentId. A failed check returns false without touching the intent;
     * when sendReq itself fails, the return handler is removed and abortOrderIntentWxLoginFail
     * runs in zhifuJobScope. A false registerApp is only logged.
     */
    private fun launchZhifuMiniProgramForStandalone(
        intentId: String,
        route: PayRouteData,
        afterLaunched: () -> Unit,
        onExtMsg: (String) -> Unit,
    ): Boolean {
        val app = MainApplication.application
        val api = WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID", true)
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
        // The intent ID is joined with "&"; e.g. appletPath "pages/pay?a=1" and intent "X" give
        // "pages/pay?a=1&intentId=X".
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
        // The fallback intent ID and the return handler are stored before sendReq, so a return
        // that arrives right after the launch finds both.
        lastZhifuIntentId = intentId
        ZhifuWechatReturnChannel.onExtMsgFromMiniProgram = { extMsg ->
            onExtMsg(extMsg)
        }
        val ok = api.sendReq(req)
        if (ok) {
            afterLaunched()
        } else {
            ZhifuWechatReturnChannel.onExtMsgFromMiniProgram = null
            zhifuJobScope.launch {
                abortOrderIntentWxLoginFail(intentId)
            }
        }
        return ok
    }

    /**
     * Polls the intent once WeChat hands back the mini program's extMsg. An intentId inside extMsg
     * wins over lastZhifuIntentId; with neither the flow fails at once. Cancellation is rethrown
     * so a cancelled scope is not shown as a payment failure, and the finally block removes the
     * return handler whatever the outcome.
     */
    private fun startZhifuIntentPollFromWeChatReturnForStandalone(
        extMsg: String,
        onZhifuPaid: () -> Unit,
        onFailed: () -> Unit,
    ) {
        zhifuJobScope.launch {
            try {
                val intentId = parseZhifuExtMsgIntentId(extMsg) ?: lastZhifuIntentId
                if (intentId.isNullOrBlank()) {
                    ToastUtils.showShort("支付未完成，请重试或前往订单中心查看")
                    onFailed()
                    return@launch
                }
                pollOrderIntentStatusWithRetriesForStandalone(intentId, onZhifuPaid, onFailed)
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                Log.e("PayManager", "startZhifuIntentPollFromWeChatReturnForStandalone", e)
                onFailed()
            } finally {
                ZhifuWechatReturnChannel.onExtMsgFromMiniProgram = null
            }
        }
    }

    /**
     * Asks for the intent state up to 6 times, waiting 1000 ms between rounds but not after the
     * last, so about 5 s of waiting plus request time. A round with a failed request, "pending",
     * "consumed" or an unknown state just moves on; "paid" calls onPaid, while "failed", "expired"
     * or "canceled" show a toast and call onFailed. Six undecided rounds end in the confirming
     * toast and onFailed.
     */
    private suspend fun pollOrderIntentStatusWithRetriesForStandalone(
        intentId: String,
        onPaid: () -> Unit,
        onFailed: () -> Unit,
    ) {
        val maxRounds = 6
        val intervalMs = 1000L
        var i = 0
        while (i < maxRounds) {
            val r: BaseResponseV2<OrderIntentStatusData>? =
                vmosHttpRequest {
                    apiServer = { fetchOrderIntentStatusForStandalone(intentId) }
                    errorHandler = { pollOrderIntentStatusForStandaloneFailure(it) }
                }
            if (r != null && r.isOk && r.data != null) {
                val state = r.data!!
                when (state.state) {
                    "paid" -> {
                        onPaid()
                        return
                    }
                    "failed" -> {
                        // A known failReason code gives its own text; a null or unknown code falls
                        // back to the literal for this state.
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
            // Skipping the delay after the last round keeps the wait to five pauses.
            if (i < maxRounds - 1) {
                delay(intervalMs)
            }
            i++
        }
        ToastUtils.showShort("支付结果确认中，请稍后在订单列表查看")
        onFailed()
    }

    /**
     * Treats only an API failure with error code 1060 as a region stock shortage, and only when
     * its response carries a region ID and a positive shortage count. It then marks the shortage
     * as pending and posts REGION_STOCK_SHORTAGE with the pay info; callers use the true result or
     * the flag to skip their generic failure status. Any other failure returns false and leaves
     * the flag unchanged.
     */
    private fun handleRegionStockShortage(failure: HttpApiResult.Failure, prepayInfoData: PrepayInfoData): Boolean {
        val apiFailure = failure as? HttpApiResult.Failure.ApiRespFailure ?: return false
        if (apiFailure.errorCode != 1060) return false

        // The stock details come from whichever response type the failing request had: a prepay
        // wrapper or an order-intent answer.
        val data =
            when (val response = apiFailure.response) {
                is PrepayResponseWrapper -> response.data?.toRegionStockShortageOrNull()
                is BaseResponseV2<*> -> (response.data as? OrderIntentCreateData)?.toRegionStockShortageOrNull()
                else -> null
            }
        if (data == null) return false

        regionStockShortagePending = true
        payStatue.postValue(PayStatue.REGION_STOCK_SHORTAGE(stock = data, prepayInfoData = prepayInfoData))
        return true
    }

    /**
     * Missing requested or available counts become 0; e.g. regionId "r1", shortageNum 2 and
     * requestedNum null give requestedNum 0 and shortageNum 2. A null regionId, or a null or
     * non-positive shortageNum, gives null.
     */
    private fun PrepayResponse.toRegionStockShortageOrNull(): RegionStockShortage? {
        val regionId = regionId ?: return null
        val shortageNum = shortageNum ?: return null
        if (shortageNum <= 0) return null
        return RegionStockShortage(
            regionId = regionId,
            requestedNum = requestedNum ?: 0,
            availableNum = availableNum ?: 0,
            shortageNum = shortageNum,
        )
    }

    /**
     * Same mapping as the PrepayResponse version, applied to an order-intent answer.
     */
    private fun OrderIntentCreateData.toRegionStockShortageOrNull(): RegionStockShortage? {
        val regionId = regionId ?: return null
        val shortageNum = shortageNum ?: return null
        if (shortageNum <= 0) return null
        return RegionStockShortage(
            regionId = regionId,
            requestedNum = requestedNum ?: 0,
            availableNum = availableNum ?: 0,
            shortageNum = shortageNum,
        )
    }

    /**
     * Launch step of the cloud-order WeChat flow, with the same install, version and path handling
     * as the standalone launch, but progress goes to payStatue: PAYING_WEIXIN before sending, and
     * the return handler polls into WEIXIN_YES or WEIXIN_NO. Callers post WEIXIN_NO when this
     * returns false.
     */
    private fun launchZhifuMiniProgram(intentId: String, route: PayRouteData): Boolean {
        val context = MainApplication.application
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        if (!api.registerApp("YOUR_WECHAT_APP_ID")) {
            Log.w(TAG, "launchZhifuMiniProgram: registerApp returned false")
        }

        if (!api.isWXAppInstalled) {
            ToastUtils.showShort(ResUtil.getString(R.string.please_install_wechat))
            return false
        }
        if (api.wxAppSupportAPI < 654314752) {
            ToastUtils.showShort("微信版本过低，请升级后再试")
            return false
        }

        // 小程序 path：一般带上 query
        val pathWithQuery = route.appletPath!! + "&intentId=$intentId"

        val req =
            WXLaunchMiniProgram.Req().apply {
                userName = route.appletUserName!!
                path = pathWithQuery
                miniprogramType =
                    when (route.appletEnvVersion) {
                        "develop" -> WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                        "trial" -> WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
                        else -> WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                    }
            }

        lastZhifuIntentId = intentId
        // Posted before the handler is set and the request sent, so a failed send keeps this
        // status until the caller posts WEIXIN_NO.
        payStatue.postValue(PayStatue.PAYING_WEIXIN)

        ZhifuWechatReturnChannel.onExtMsgFromMiniProgram = { extMsg ->
            startZhifuIntentPollFromWeChatReturn(extMsg)
        }

        val launched = api.sendReq(req)
        if (!launched) {
            ZhifuWechatReturnChannel.onExtMsgFromMiniProgram = null
            zhifuJobScope.launch { abortOrderIntentWxLoginFail(intentId) }
        }
        return launched
    }

    /**
     * Same steps as the standalone return handler, but outcomes are posted to payStatue instead of
     * passed to callbacks.
     */
    private fun startZhifuIntentPollFromWeChatReturn(extMsg: String?) {
        zhifuJobScope.launch {
            try {
                val intentId = parseZhifuExtMsgIntentId(extMsg) ?: lastZhifuIntentId
                if (intentId.isNullOrBlank()) {
                    ToastUtils.showShort("支付未完成，请重试或前往订单中心查看")
                    payStatue.postValue(PayStatue.WEIXIN_NO)
                } else {
                    pollOrderIntentStatusWithRetries(intentId)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "startZhifuIntentPollFromWeChatReturn", e)
                payStatue.postValue(PayStatue.WEIXIN_NO)
            } finally {
                ZhifuWechatReturnChannel.onExtMsgFromMiniProgram = null
            }
        }
    }

    /**
     * Reads "intentId" from extMsg as JSON; e.g. {"intentId":"i9"} gives "i9". Blank input, text
     * that is not a JSON object, or a missing or blank field gives null.
     */
    private fun parseZhifuExtMsgIntentId(extMsg: String?): String? {
        if (extMsg.isNullOrBlank()) return null
        return runCatching { JSONObject(extMsg).optString("intentId").takeIf { it.isNotBlank() } }.getOrNull()
    }

    /** The status request of one poll round; a failure is only logged. */
    private fun Receiver<BaseResponseV2<OrderIntentStatusData>>.queryOrderIntentStatus(intentId: String) {
        apiServer = { fetchOrderIntentStatus(intentId) }
        errorHandler = ::pollOrderIntentStatusFailure
    }

    /**
     * Same 6 rounds with 1 s pauses as the standalone poll. "paid" stores the returned orderId,
     * when present, in zhifuResolvedOrderId so orderId prefers it, then posts WEIXIN_YES; the end
     * states show a toast and post WEIXIN_NO. "pending", "consumed" and other states fall through
     * to the next round.
     */
    private suspend fun pollOrderIntentStatusWithRetries(intentId: String) {
        repeat(6) { attempt ->
            val res = vmosHttpRequest { queryOrderIntentStatus(intentId) }
            // The is-check also rules out a null response.
            if (res is BaseResponseV2 && res.isOk() && res.data != null) {
                val d = res.data!!
                when (d.state) {
                    "paid" -> {
                        d.orderId?.let { zhifuResolvedOrderId = it }
                        payStatue.postValue(PayStatue.WEIXIN_YES)
                        return
                    }

                    "failed" ->
                        {
                            ToastUtils.showShort(zhifuFailReasonToast(d.failReason) ?: "支付失败，请重试")
                            payStatue.postValue(PayStatue.WEIXIN_NO)
                            return
                        }

                    "canceled" ->
                        {
                            ToastUtils.showShort(zhifuFailReasonToast(d.failReason) ?: "已取消支付")
                            payStatue.postValue(PayStatue.WEIXIN_NO)
                            return
                        }

                    "expired" ->
                        {
                            ToastUtils.showShort(zhifuFailReasonToast(d.failReason) ?: "支付会话已过期，请重新发起支付")
                            payStatue.postValue(PayStatue.WEIXIN_NO)
                            return
                        }
                }
            }
            // attempt runs from 0 to 5, so pauses follow attempts 0 to 4 only.
            if (attempt < 5) {
                // 每次重试前固定等待 1s
                delay(1_000L)
            }
        }
        ToastUtils.showShort("支付结果确认中，请稍后在订单列表查看")
        payStatue.postValue(PayStatue.WEIXIN_NO)
    }

    // Maps a payment failure code to its toast text, or null for unknown codes.
    private fun zhifuFailReasonToast(code: Int?): String? = when (code) {
        40901 -> "\u652f\u4ed8\u4f1a\u8bdd\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u53d1\u8d77\u652f\u4ed8"
        40902 -> "\u8ba2\u5355\u5df2\u521b\u5efa\uff0c\u8bf7\u5230\u8ba2\u5355\u5217\u8868\u67e5\u770b"
        40903 -> "\u652f\u4ed8\u4fe1\u606f\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u53d1\u8d77\u652f\u4ed8"
        40999 -> "\u652f\u4ed8\u5904\u7406\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
        41001 -> "\u5df2\u53d6\u6d88\u652f\u4ed8"
        41002 -> "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
        41003 -> "\u5fae\u4fe1\u6388\u6743\u5931\u8d25"
        41004 -> "\u8ba2\u5355\u521b\u5efa\u5931\u8d25"
        50001 -> "\u652f\u4ed8\u670d\u52a1\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
        else -> null
    }

    /**
     * Alipay payer: runs the shared order step from Pay, then starts the Alipay SDK with the
     * aliPayMsg that step stored, and turns the SDK callback into ALIPAY_YES or ALIPAY_NO.
     */
    inner class Alipay : Pay() {
        override suspend fun performPay(prepayInfoData: PrepayInfoData) {
            // super runs under the mutex and fills prepayResponse; the SDK call below runs after
            // the lock is released.
            super.performPay(prepayInfoData)
            val aliPayMsg = prepayResponse?.aliPayMsg
            // A blank aliPayMsg returns quietly, leaving the status super posted last, e.g.
            // RE_PAY_NO when no order came back.
            if (aliPayMsg.isNullOrBlank()) return
            payStatue.postValue(PayStatue.PAYING_ALIPAY)
            PayUtil.aliPay(prepayResponse?.aliPayMsg, activity, object : IPayCallback {
                override fun onPaySuccess() {
                    payStatue.postValue(PayStatue.ALIPAY_YES)
                }

                override fun onPayFailed(msg: String) {
                    payStatue.postValue(PayStatue.ALIPAY_NO)
                }
            })
        }

        override suspend fun performPreorder(request: CreatePreorderRequest) {
            // super posts REORDERING and stores preorderResponse; a failed preorder leaves it
            // null, so the blank check returns right after REORDER_NO.
            super.performPreorder(request)
            val aliPayMsg = preorderResponse?.aliPayMsg
            if (aliPayMsg.isNullOrBlank()) return
            payStatue.postValue(PayStatue.PAYING_ALIPAY)
            // The purchase event is logged only for users whose registration channel equals the
            // app's channel name.
            if (MainApplication.channelName == UserManager.getUserInfo()?.registerChannelCode) {
                BaiduAction.logAction("PURCHASE")
            }
            PayUtil.aliPay(preorderResponse?.aliPayMsg, activity, object : IPayCallback {
                override fun onPaySuccess() {
                    payStatue.postValue(PayStatue.ALIPAY_YES)
                }

                override fun onPayFailed(msg: String) {
                    payStatue.postValue(PayStatue.ALIPAY_NO)
                }
            })
        }
    }

    /**
     * Base payer with the order requests and the default pay flow. All its state lives on the
     * enclosing PayManager, so Alipay and Weixin instances share prepayResponse, preorderResponse
     * and mPrepayInfoData.
     */
    open inner class Pay {
        suspend fun doPay(prepayInfoData: PrepayInfoData) {
            paymentLoading.run { performPay(prepayInfoData) }
        }

        suspend fun createPreorder(request: CreatePreorderRequest) {
            paymentLoading.run { performPreorder(request) }
        }

        /**
         * Creates a cloud order from the pay info and returns its data, or null on failure;
         * failures go to handlePrepayError.
         */
        suspend fun prepay(prepayInfoData: PrepayInfoData): PrepayResponse? {
            val pregatewayResponse = vmosHttpRequest {
                apiServer = { ServiceManager.retrofit.createCloudOrderNew(prepayInfoData) }
                errorHandler = { failure ->
                    handlePrepayError(failure, prepayInfoData)
                }
            }
            return pregatewayResponse?.data
        }

        /**
         * A region stock shortage is handled without a toast. Code 1016 posts
         * REFRESH_CVM_ACTIVITY_DATA and 1017 posts SHOW_CONTACT_CUSTOMER_SERVICE_DIALOG with the
         * pay info as JSON under prepay_info_data; both still fall through to the log and toast
         * that every other failure gets.
         */
        private fun handlePrepayError(failure: HttpApiResult.Failure, prepayInfoData: PrepayInfoData) {
            if (handleRegionStockShortage(failure, prepayInfoData)) {
                Log.w(TAG, "region stock shortage: $failure")
                return
            }
            if (failure is HttpApiResult.Failure.ApiRespFailure) {
                val code = failure.errorCode
                if (code == 1016) {
                    val eventMessage: EventMessage = EventMessage("REFRESH_CVM_ACTIVITY_DATA")
                    GlobalEventBus.getInstance().publisher.post(eventMessage)
                } else if (code == 1017) {
                    val eventMessage = EventMessage("SHOW_CONTACT_CUSTOMER_SERVICE_DIALOG")
                    eventMessage.putExtra("prepay_info_data", GsonUtils.toJson(prepayInfoData))
                    GlobalEventBus.getInstance().publisher.post(eventMessage)
                }
            }
            Log.e(TAG, failure.toString())
            ToastUtils.showShort(failure.message)
        }

        /**
         * Returns true when the create call gave a response. The failure toast is skipped when the
         * bus holds a "step2" message whose "ready" extra is "true".
         */
        suspend fun createCloudPod(orderId: String): Boolean {
            val baseResponse: BaseResponse? = vmosHttpRequest {
                apiServer = { ServiceManager.retrofit.createCloudMonthPhone(OrderData(orderId)) }
                errorHandler = { failure ->
                    val step2Msg = GlobalEventBus.getInstance().findMessage("step2").firstOrNull()
                    val hasReady = step2Msg?.getStringExtra("ready") == "true"
                    if (!hasReady) {
                        ToastUtils.showShort(failure.message)
                    }
                }
            }
            return baseResponse != null
        }

        /**
         * Variant of prepay for orders with deductionCloudBean; failures only show a toast, with
         * no region-stock or event handling.
         */
        suspend fun createTimeToMonthOrder(prepayInfoData: PrepayInfoData): PrepayResponse? {
            val wrapper: PrepayResponseWrapper? = vmosHttpRequest {
                apiServer = { ServiceManager.retrofit.createTimeToMonthOrder(prepayInfoData) }
                errorHandler = { failure ->
                    ToastUtils.showShort(failure.message)
                }
            }
            return wrapper?.data
        }

        /**
         * Default flow under the mutex: release the previous order, store the pay info, reset the
         * shortage flag, post RE_PAY_ING, then create the order. No order ends in RE_PAY_NO unless
         * a region stock shortage was just posted; a created order ends in
         * PAY_YES_BUT_NEED_CREATE_CLOUD_POD when orderStatus is 1, otherwise RE_PAY_YES. Alipay
         * starts its SDK after this returns.
         */
        protected open suspend fun performPay(prepayInfoData: PrepayInfoData) = mutex.withLock {
            unStock()
            mPrepayInfoData = prepayInfoData
            // Reset before the request, because handlePrepayError sets it during the request and
            // the check below must see only this attempt.
            regionStockShortagePending = false
            payStatue.postValue(PayStatue.RE_PAY_ING)
            // Orders that deduct cloud beans use the time-to-month endpoint; all others use the
            // plain prepay.
            prepayResponse = if (prepayInfoData.deductionCloudBean != null) {
                createTimeToMonthOrder(prepayInfoData)
            } else {
                prepay(prepayInfoData)
            }
            mPrepayInfoData?.orderId = prepayResponse?.orderId.toString()
            mPrepayInfoData?.orderStatus = prepayResponse?.orderStatus
            // Reported only when CvmActivity.IS_FROM_ACTIVITY is set, and before the null check,
            // so failed attempts are reported too.
            if (CvmActivity.IS_FROM_ACTIVITY) {
                val json = GsonUtils.toJson(prepayInfoData)
                Reporter.fire(REvent.ON_EVENT_CREATE_PAY(json))
            }
            if (prepayResponse == null) {
                if (!regionStockShortagePending) {
                    payStatue.postValue(PayStatue.RE_PAY_NO)
                }
                return@withLock
            }

            //埋点
            val jsonObject = JSONObject()
            jsonObject.put("purchase_money", prepayInfoData.orderPrice?.toInt())
            if (MainApplication.channelName == UserManager.getUserInfo()?.registerChannelCode) {
                BaiduAction.logAction("PURCHASE", jsonObject)
            }

            // orderStatus 1 selects PAY_YES_BUT_NEED_CREATE_CLOUD_POD; any other value, null
            // included, selects RE_PAY_YES.
            if (prepayResponse!!.orderStatus == 1) {
                payStatue.postValue(PayStatue.PAY_YES_BUT_NEED_CREATE_CLOUD_POD)
            } else {
                payStatue.postValue(PayStatue.RE_PAY_YES)
            }
        }

        /**
         * Posts REORDERING, then either stores the preorder data and posts REORDER_YES, or clears
         * it and posts REORDER_NO when the call fails or is not ok.
         */
        protected open suspend fun performPreorder(request: CreatePreorderRequest) {
            payStatue.postValue(PayStatue.REORDERING)
            val responseV2 = vmosHttpRequest {
                apiServer = { ServiceManager.retrofit.createPreorders(request) }
                errorHandler = { failure ->
                    ToastUtils.showShort(failure.message)
                }
            }

            if (responseV2 == null || !responseV2.isOk()) {
                payStatue.postValue(PayStatue.REORDER_NO)
                preorderResponse = null
            } else {
                preorderResponse = responseV2.data
                payStatue.postValue(PayStatue.REORDER_YES)
            }
        }

        /**
         * Releases the order left by the previous performPay. With no stored order it returns
         * without posting anything. Otherwise it posts UN_STOCKING; on success it clears
         * prepayResponse and posts UN_STOCKING_YES, and a failed release keeps the order and posts
         * UN_STOCKING_NO.
         */
        suspend fun unStock() {
            if (prepayResponse == null) return
            this@PayManager.payStatue.postValue(PayStatue.UN_STOCKING)
            val order = prepayResponse
            val orderId = order?.orderId
            // An order without an ID returns after UN_STOCKING with the order kept.
            if (order == null || orderId == null) {
                Log.d("PayManager", "order is null. $prepayResponse")
                return
            }
            val result = unStock(orderId)
            Log.d("PayManager", "${this@Pay::class.java.simpleName}:$result")
            if (result) {
                prepayResponse = null
                this@PayManager.payStatue.postValue(PayStatue.UN_STOCKING_YES)
            } else {
                this@PayManager.payStatue.postValue(PayStatue.UN_STOCKING_NO)
            }
        }

        // Always reports the stock as released.
        private suspend fun unStock(orderId: String): Boolean {
            return true
        }

        /**
         * Both getters read PayManager's shared fields, so Alipay and Weixin instances return the
         * same values.
         */
        fun getPrepayInfoData(): PrepayInfoData? {
            return mPrepayInfoData
        }

        fun getResponse(): PrepayResponse? {
            return prepayResponse
        }
    }

    /**
     * 微信支付
     */
    inner class Weixin : Pay() {

        /**
         * WeChat flow under the mutex: release the old order and clear the order fields, create an
         * order intent, fetch its pay route, then branch on payMode. Native WeChat creates the
         * order as Pay.performPay does and opens the WeChat SDK; the mini-program launch leaves
         * the result to the return poll; refused or unknown modes abort the intent and post
         * RE_PAY_NO.
         */
        override suspend fun performPay(prepayInfoData: PrepayInfoData) {
            mutex.withLock {
                unStock()
                mPrepayInfoData = prepayInfoData
                // Cleared so orderId does not return the ID from an earlier mini-program payment.
                zhifuResolvedOrderId = null
                prepayResponse = null
                regionStockShortagePending = false
                payStatue.postValue(PayStatue.RE_PAY_ING)

                // One request body serves both the intent call and the route call.
                val req = prepayInfoData.toOrderIntentCreateRequest()

                val createResp = vmosHttpRequest {
                    performPayIntentRequest(req, this@PayManager, prepayInfoData, this)
                }

                // intentId counts only when the response is ok and has data; a region stock
                // shortage posted by the error handler suppresses RE_PAY_NO.
                val intentId = createResp?.takeIf { it.isOk() && it.data != null }?.data?.intentId
                if (intentId == null) {
                    if (!regionStockShortagePending) {
                        payStatue.postValue(PayStatue.RE_PAY_NO)
                    }
                    return@withLock
                }

                val routeResp = vmosHttpRequest {
                    performPayRouteRequest(req, this)
                }

                // From here an intent exists, so each failure path aborts it.
                val route = routeResp?.takeIf { it.isOk() && it.data != null }?.data
                if (route == null) {
                    abortOrder(intentId, reason = "create_order_fail")
                    payStatue.postValue(PayStatue.RE_PAY_NO)
                    return@withLock
                }

                when (route.payMode) {
                    "native_wxpay_app" -> {
                        // Orders that deduct cloud beans use the time-to-month endpoint, as in
                        // Pay.performPay.
                        prepayResponse = if (prepayInfoData.deductionCloudBean != null) {
                            createTimeToMonthOrder(prepayInfoData)
                        } else {
                            prepay(prepayInfoData)
                        }
                        mPrepayInfoData?.orderId = prepayResponse?.orderId.toString()
                        mPrepayInfoData?.orderStatus = prepayResponse?.orderStatus
                        if (CvmActivity.IS_FROM_ACTIVITY) {
                            Reporter.fire(REvent.ON_EVENT_CREATE_PAY(GsonUtils.toJson(prepayInfoData)))
                        }
                        if (prepayResponse == null) {
                            // No order came back: release the intent, with a reason that depends on whether stock ran short
                            if (regionStockShortagePending) {
                                abortOrder(intentId, reason = "region_stock_shortage")
                            } else {
                                abortOrder(intentId, reason = "create_order_fail")
                                payStatue.postValue(PayStatue.RE_PAY_NO)
                            }
                            return@withLock
                        }
                        val jsonObject = JSONObject()
                        jsonObject.put("purchase_money", prepayInfoData.orderPrice?.toInt())
                        if (MainApplication.getChannelName() == UserManager.getUserInfo()?.registerChannelCode) {
                            BaiduAction.logAction("PURCHASE", jsonObject)
                        }
                        // The status is posted before WeChat opens; doWechatPay then posts
                        // PAYING_WEIXIN, and a failed register or send turns it into WEIXIN_NO.
                        if (prepayResponse!!.orderStatus == 1) {
                            payStatue.postValue(PayStatue.PAY_YES_BUT_NEED_CREATE_CLOUD_POD)
                        } else {
                            payStatue.postValue(PayStatue.RE_PAY_YES)
                        }
                        // The Boolean result is not used; failures are already reported through
                        // payStatue.
                        doWechatPay(prepayResponse!!)
                    }
                    "zhifu_applet_launch" -> {
                        val appletPath = route.appletPath
                        val appletUserName = route.appletUserName
                        if (appletPath.isNullOrBlank() || appletUserName.isNullOrBlank()) {
                            ToastUtils.showShort("\u652f\u4ed8\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5")
                            abortOrder(intentId, reason = "create_order_fail")
                            payStatue.postValue(PayStatue.RE_PAY_NO)
                            return@withLock
                        }
                        // RE_PAY_YES here marks the accepted route; the launch posts
                        // PAYING_WEIXIN, and the poll after WeChat returns posts the outcome.
                        payStatue.postValue(PayStatue.RE_PAY_YES)
                        if (!launchZhifuMiniProgram(intentId, route)) {
                            payStatue.postValue(PayStatue.WEIXIN_NO)
                        }
                    }
                    "off" -> {
                        ToastUtils.showShort("\u652f\u4ed8\u901a\u9053\u6682\u672a\u5f00\u653e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
                        // Refused modes abort with the default reason.
                        abortOrder(intentId)
                        payStatue.postValue(PayStatue.RE_PAY_NO)
                    }
                    "unsupported" -> {
                        ToastUtils.showShort("\u4e0d\u652f\u6301\u5f53\u524d\u652f\u4ed8\u65b9\u5f0f")
                        abortOrder(intentId)
                        payStatue.postValue(PayStatue.RE_PAY_NO)
                    }
                    "temporary_unavailable" -> {
                        ToastUtils.showShort("\u652f\u4ed8\u670d\u52a1\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5")
                        abortOrder(intentId)
                        payStatue.postValue(PayStatue.RE_PAY_NO)
                    }
                    else -> {
                        Log.w("PayManager", "unknown payMode=${route.payMode}")
                        ToastUtils.showShort("\u4e0d\u652f\u6301\u7684\u652f\u4ed8\u65b9\u5f0f\uff0c\u8bf7\u91cd\u8bd5")
                        abortOrder(intentId)
                        payStatue.postValue(PayStatue.RE_PAY_NO)
                    }
                }
            }
        }

        // Aborts the order intent on the server; failures are ignored
        private suspend fun abortOrder(intentId: String, reason: String? = null) {
            // A null reason sends IntentAbortRequest() with its default fields; any other value
            // sets only reason.
            runCatching {
                val request = if (reason == null) IntentAbortRequest() else IntentAbortRequest(reason = reason)
                ServiceManager.retrofit.abortOrderIntent(intentId, request)
            }
        }

        /**
         * Fills the intent-creation receiver with the request that logs its answer and an error
         * handler that gives handleRegionStockShortage this pay info before any toast.
         */
        private fun performPayIntentRequest(
          request: OrderIntentCreateRequest,
          manager: PayManager,
          data: PrepayInfoData,
          vmosHttpRequest: Receiver<BaseResponseV2<OrderIntentCreateData>>,
        ) {
          vmosHttpRequest.setApiServer(intentResponseApiServer(request))
          vmosHttpRequest.setErrorHandler(intentResponseErrorHandler(manager, data))
        }

        /**
         * Fills the pay-route receiver with the same request and handler the standalone route
         * uses.
         */
        private fun performPayRouteRequest(
          request: OrderIntentCreateRequest,
          vmosHttpRequest: Receiver<BaseResponseV2<PayRouteData>>,
        ) {
          vmosHttpRequest.setApiServer(routeResponseApiServer(request))
          vmosHttpRequest.setErrorHandler(routeResponseErrorHandler())
        }

        /**
         * Starts the WeChat payment; returns false when WeChat is not installed.
         */
        private fun doWechatPay(prepayResponse: PrepayResponse): Boolean {
          // Posted first, so the status reads PAYING_WEIXIN even when WeChat is missing and
          // WEIXIN_NO follows.
          payStatue.postValue(PayStatue.PAYING_WEIXIN)
          Log.i("PayManager", "doWechatPay prepayResponse: appid=${prepayResponse.appid}, partnerid=${prepayResponse.partnerid}, prepayid=${prepayResponse.prepayid}")
          val req = PayReq().apply {
            packageValue = prepayResponse.appPackage
            appId = prepayResponse.appid
            sign = prepayResponse.sign
            partnerId = prepayResponse.partnerid
            prepayId = prepayResponse.prepayid
            nonceStr = prepayResponse.noncestr
            timeStamp = prepayResponse.timestamp
          }.apply { toString() }

          // The API object is created without an app ID; registerApp below supplies one only after
          // the install check.
          val wxApi = WXAPIFactory.createWXAPI(MainApplication.getApplication(), null)
          if (!wxApi.isWXAppInstalled) {
            payStatue.postValue(PayStatue.WEIXIN_NO)
            ToastUtils.showShort(ResUtil.getString(R.string.please_install_wechat))
            return false
          }

          val registerSuccess = wxApi.registerApp("YOUR_WECHAT_APP_ID")
            Log.i("PayManager", "registerApp:$registerSuccess")

          val sendReqSuccess = wxApi.sendReq(req)
            Log.i("PayManager", "sendReq:$sendReqSuccess")

          // A failed register or send posts WEIXIN_NO but still returns true; only a missing
          // WeChat returns false.
          if (!registerSuccess || !sendReqSuccess) {
            payStatue.postValue(PayStatue.WEIXIN_NO)
          }
          return true
        }

        // WeChat flow: create an order intent, ask the server for the pay route, then either
        // run the native WeChat pre-order or launch the mini program; other routes abort the intent.
        override suspend fun performPreorder(request: CreatePreorderRequest) {
            // Unlike performPay, this flow does not take the mutex or call unStock; it resets
            // preorderResponse and zhifuResolvedOrderId before starting.
            payStatue.postValue(PayStatue.REORDERING)
            preorderResponse = null
            zhifuResolvedOrderId = null

            val intentRequest = request.toOrderIntentCreateRequest()

            // No error handler is set for this call or the route call; a failed or non-ok answer
            // ends in REORDER_NO.
            val createResp = vmosHttpRequest {
                apiServer = { ServiceManager.retrofit.createOrderIntent(intentRequest) }
            }

            if (createResp == null || !createResp.isOk || createResp.data == null) {
                payStatue.postValue(PayStatue.REORDER_NO)
                return
            }

            val createData = createResp.data as OrderIntentCreateData
            val intentId = createData.intentId

            val paymentResp = vmosHttpRequest {
                apiServer = { payRouteRequest(intentRequest) }
            }

            if (paymentResp == null || !paymentResp.isOk || paymentResp.data == null) {
                runCatching { ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest(reason = "create_order_fail")) }
                payStatue.postValue(PayStatue.REORDER_NO)
                return
            }

            val route = paymentResp.data as PayRouteData

            when (route.payMode) {
                "native_wxpay_app" -> {
                    // The preorder uses the original request, not the intent body; a failed
                    // preorder aborts the intent, and only a stored preorderResponse reaches
                    // doWechatPreorderNativePay.
                    val r = vmosHttpRequest { apiServer = { ServiceManager.retrofit.createPreorders(request) } }
                    if (r == null || !r.isOk) {
                        abortOrder(intentId, reason = "create_order_fail")
                        payStatue.postValue(PayStatue.REORDER_NO)
                        preorderResponse = null
                    } else {
                        preorderResponse = r.data
                        payStatue.postValue(PayStatue.REORDER_YES)
                    }
                    preorderResponse?.let { doWechatPreorderNativePay(it) }
                }

                "zhifu_applet_launch" -> {
                    val path = route.appletPath
                    val user = route.appletUserName
                    if (path.isNullOrBlank() || user.isNullOrBlank()) {
                        ToastUtils.showShort("支付参数异常，请重试")
                        runCatching { ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest(reason = "create_order_fail")) }
                        payStatue.postValue(PayStatue.REORDER_NO)
                        return
                    }
                    // REORDER_YES marks the accepted route; a failed launch then posts WEIXIN_NO,
                    // and a successful one leaves the outcome to the poll after WeChat returns.
                    payStatue.postValue(PayStatue.REORDER_YES)
                    val ok = launchZhifuMiniProgram(intentId, route)
                    if (!ok) {
                        payStatue.postValue(PayStatue.WEIXIN_NO)
                    }
                }

                "off" -> {
                    ToastUtils.showShort("支付通道暂未开放，请稍后再试")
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
                    Log.w(PayManager::class.java.simpleName, "createPreorder unknown payMode=${route.payMode}")
                    ToastUtils.showShort("不支持的支付方式，请重试")
                    runCatching { ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest()) }
                    payStatue.postValue(PayStatue.REORDER_NO)
                }
            }
        }

        /**
         * Sends the preorder's signed fields to WeChat as a PayReq after posting PAYING_WEIXIN.
         * When WeChat is missing only a toast is shown; the results of registerApp and sendReq are
         * not read.
         */
        private fun doWechatPreorderNativePay(response: PrepayResponse) {
            payStatue.postValue(PayStatue.PAYING_WEIXIN)
            val req = PayReq().apply {
                appId = response.appid
                partnerId = response.partnerid
                prepayId = response.prepayid
                packageValue = response.appPackage
                nonceStr = response.noncestr
                timeStamp = response.timestamp
                sign = response.sign
            }
            val api = WXAPIFactory.createWXAPI(MainApplication.application, null)
            if (api.isWXAppInstalled) {
                api.registerApp("YOUR_WECHAT_APP_ID")
                api.sendReq(req)
            } else {
                ToastUtils.showShort(ResUtil.getString(R.string.please_install_wechat))
            }
        }
    }

}

/**
 * 支付状态
 */
sealed class PayState {
    /**
     * Initial value of the manager's PayState flow.
     */
    object Idle : PayState()
    object Creating : PayState()
    /**
     * Carries the order number of the payment underway.
     */
    data class Processing(val orderNumber: String) : PayState()
    /**
     * May also carry an activation count and an order number; both default to null.
     */
    data class Success(
        val message: String,
        val activationCount: Int? = null,
        val orderNumber: String? = null
    ) : PayState()
    /**
     * Keeps the failure message and, optionally, the order number.
     */
    data class Failed(
        val message: String,
        val orderNumber: String? = null
    ) : PayState()
}
