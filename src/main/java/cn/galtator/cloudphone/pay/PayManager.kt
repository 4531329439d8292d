package cn.galtator.cloudphone.pay

import android.app.Activity

import androidx.lifecycle.MutableLiveData
import cn.galtator.cloudphone.service.Receiver
import cn.galtator.cloudphone.service.vo.CreateOrderRequest
import cn.galtator.cloudphone.service.vo.CreateOrderResponse
import cn.galtator.cloudphone.service.vmosHttpRequest

import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.utils.PayUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex

import org.json.JSONObject

class PayManager(private val activity: Activity) {

    companion object {
        const val TAG = "PayManager"

        const val PAY_MODE_NATIVE_WX = "native_wxpay_app"
        const val PAY_MODE_ZHIFU_APPLET = "zhifu_applet_launch"

        /** 微信最低支持拉起小程序版本 */
        private const val WX_MINI_PROGRAM_MIN_API = 0x27000D00
    }

    private var regionStockShortagePending = false

    @Volatile
    private var lastZhifuIntentId: String? = null

    private var preorderResponse: PrepayResponse? = null
    private var prepayResponse: PrepayResponse? = null
    private var mPrepayInfoData: PrepayInfoData? = null
    private val alipay by lazy {
        Alipay()
    }
    private val weixinPay by lazy {
        Weixin()
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and Main.immediate runs at
     * once without redispatch when the caller is already on the main thread.
     */
    private val zhifuJobScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    val payStatue: MutableLiveData<PayStatue> by lazy {
        MutableLiveData<PayStatue>(PayStatue.INIT)
    }

    private val paymentLoading = PaymentLoading(activity)

    private var zhifuResolvedOrderId: String? = null

    private val mutex by lazy {
        Mutex()
    }

    suspend fun getPay(payType: PayType): Pay {
        return if (payType == PayType.ALIPAY) {
            alipay
        } else {
            weixinPay
        }
    }

    /**
     * The resolved id from the mini-program channel wins, then the Alipay order, then the WeChat
     * order.
     */
    fun getOrderId(): String? {
        return zhifuResolvedOrderId
            ?: alipay.getResponse()?.orderId
            ?: weixinPay.getResponse()?.orderId
    }

    /**
     * If both channels hold a response, the Alipay one is returned.
     */
    fun getResponse(): PrepayResponse? {
        return alipay.getResponse() ?: weixinPay.getResponse()
    }

    fun getPrepayInfoData(): PrepayInfoData? {
        return alipay.getPrepayInfoData() ?: weixinPay.getPrepayInfoData()
    }

    /**
     * Only these four states count as in progress; INIT and every other state return false.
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
     * The block runs only when the status is non-null. It starts as INIT, so it runs unless the
     * value was later set to null.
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
        when (order) {
            is StandaloneOrderPay.CloudBean -> {
                // The caller's request is changed in place here, unlike the ChangeConfig branch,
                // which works on a copy.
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
                // This request takes the pay type as a string, while the CloudBean request takes
                // the raw value.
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
        // On failure the errorHandler has already shown the message and dismissed loading, so the
        // method just returns.
        val data = vmosHttpRequest<CreateOrderResponse, ErrorResponse> {
            apiServer = { cloudPhoneServer.createOrder(request) }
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
        // A null or empty payment message means no payment sheet can open, so loading is dismissed
        // here. The success path does not dismiss it.
        if (aliPayMsg.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.please_retry)
            dismissLoading()
        } else {
            // The purchase event is logged before the payment sheet opens, so it is recorded even
            // if the user then cancels.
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
        // The WeChat route reports onPaySuccess as soon as native WeChat launches, before any
        // payment result.
        routeWeChatStandalonePay(
            createZhifuRequest = toOrderIntentCreateRequest(request, bizType = bizType),
            dismissLoading = dismissLoading,
            afterZhifuLaunched = afterZhifuLaunched,
            nativeWeChatCreateOrder = { intentId ->
                cloudBeanWeChatNativeCreateOrder(
                    intentId = intentId,
                    request = request,
                    dismissLoading = dismissLoading,
                    payCallback = callback,
                )
            },
            onNativeWeChatLaunched = { callback.onPaySuccess() },
            onNativeWeChatFailed = dismissLoading,
        )
    }

}
