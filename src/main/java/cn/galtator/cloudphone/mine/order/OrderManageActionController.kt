/*
 * Runs the cancel and repay actions for an order list and allows only one at a time through the
 * busy flag, telling the host about changes through onStateChanged and refresh. Cancel asks for
 * confirmation in a dialog and then calls the cancel API. Repay fetches a prepay response, checks
 * it, and passes it to PayUtil.aliPay, WeChat app pay or a WeChat mini program. After a launch,
 * busy stays set until paymentReturned runs, which happens on a WX_PAY_FINISH event, the mini
 * program return callback, the PayUtil.aliPay callback, or a resume after a pause. The controller
 * observes the activity lifecycle from construction, and onDestroy releases the subscription,
 * callback, dialog and refresh job.
 */
package cn.galtator.cloudphone.mine.order

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.pay.IPayCallback
import cn.galtator.cloudphone.pay.OrderData
import cn.galtator.cloudphone.pay.PrepayResponse
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.OrderManageItem
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.galtator.pro.view.BaseAlertDialogKt
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.PayUtil
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * onStateChanged fires on each assignment to busy while the activity is alive, and refresh asks
 * the host to reload the order list.
 */
class OrderManageActionController(
    private val activity: AppCompatActivity,
    private val onStateChanged: () -> Unit,
    private val refresh: () -> Unit,
) : DefaultLifecycleObserver, IEventMessageReceiver {
    /**
     * Receives only the WX_PAY_FINISH action, delivered to onEventMessageReceive, and is
     * unregistered in onDestroy.
     */
    private val subscriber = GlobalEventBus.getInstance()
        .getSubscriberMain(this)
        .addAction("WX_PAY_FINISH")
        .register()

    /**
     * Holds the mini program return callback; launchZhifuRepay treats a false result from register
     * as a refusal and does not launch.
     */
    private val zhifuReturnRegistration = RepayWechatReturnRegistration()

    /**
     * Holds the ids of orders cancelled successfully here, so wasCanceled blocks further cancel or
     * repay on them even if the list still shows them.
     */
    private val canceledOrders = mutableSetOf<String>()
    /**
     * Holds the refresh series started by paymentReturned; repay cancels it before starting a new
     * payment so an older series does not keep running.
     */
    private var refreshJob: Job? = null
    /**
     * Set while a cancel dialog or request, a repay request or a launched payment is pending, and
     * every action returns early while it is set.
     */
    var busy = false
        private set(value) {
            field = value
            if (!activity.isDestroyed) {
                onStateChanged()
            }
        }
    /**
     * Set only between a successful WeChat launch and paymentReturned, so the event, resume and
     * mini program handlers react only to a launch made here.
     */
    private var awaitingWechat = false
    /**
     * Set by onPause while a payment is awaited, so onResume counts as a return only after the
     * activity has really gone to the background.
     */
    private var leftForWechat = false
    /**
     * Kept so onDestroy can dismiss an open confirmation; the dismiss listener resets it to null.
     */
    private var confirmDialog: BaseAlertDialogKt? = null

    init {
        activity.lifecycle.addObserver(this)
    }

    /**
     * A null orderId is never in the set, so such an item reads as not cancelled.
     */
    fun wasCanceled(item: OrderManageItem): Boolean = item.orderId in canceledOrders

    fun cancel(item: OrderManageItem) {
        if (busy || wasCanceled(item) || !item.canCancelOrder()) return
        busy = true
        // Tells a dismiss after Confirm apart from one by Keep, the back key or the expiry timer;
        // only the latter release busy in the dismiss listener, because the confirm path releases
        // it itself.
        var confirmed = false
        val dialog =
            BaseAlertDialogKt(activity)
                .setDialogContentView(com.galtator.R.layout.dialog_order_cancel)
                .addDialogDismissListener {
                    confirmDialog = null
                    if (!confirmed) busy = false
                }.setViewClickListener(com.galtator.R.id.order_cancel_keep) { d, _ -> d.dismissDialog() }
                .setViewClickListener(com.galtator.R.id.order_cancel_confirm) { d, _ ->
                    confirmed = true
                    d.dismissDialog()
                    // Checked again at click time because the order may have left its cancel
                    // window while the dialog was open.
                    if (!item.canCancelOrder()) {
                        busy = false
                        ToastUtils.showShort(com.galtator.R.string.order_repay_unavailable)
                        refresh()
                        return@setViewClickListener
                    }
                    // Runs in the activity's lifecycleScope, so the request stops with the
                    // activity, while the finally block still clears busy and refreshes.
                    activity.lifecycleScope.launch {
                        val orderId = item.orderId
                        var failure: String? = null
                        try {
                            val response =
                                vmosHttpRequest {
                                    apiServer = {
                                        ServiceManager.retrofit.cancelCloudOrder(OrderData(orderId!!))
                                    }
                                    // A message captured here is shown first, then the server's
                                    // msg, then the generic network error.
                                    errorHandler = { error -> failure = error.message }
                                }
                            if (response?.isOk() == true) {
                                canceledOrders += orderId!!
                                ToastUtils.showShort(com.galtator.R.string.order_cancel_done)
                            } else {
                                ToastUtils.showShort(
                                    failure
                                        ?: response?.msg
                                        ?: activity.getString(com.galtator.R.string.commons_net_err),
                                )
                            }
                        } finally {
                            busy = false
                            refresh()
                        }
                    }
                }
        // Close the confirmation once the order can no longer be cancelled at the observed time.
        dialog.contentView?.let { view ->
            ExpiredTimerUtils.observe(view) { now ->
                if (!item.canCancelOrder(now)) dialog.dismissDialog()
            }
        }
        // Shown only after every listener and the expiry observer are attached.
        dialog.showDialog()
        confirmDialog = dialog
    }

    fun repay(item: OrderManageItem) {
        if (busy || wasCanceled(item)) return
        // A non-repayable order shows a toast and also refreshes the list, while a null request
        // below only shows a toast; neither path sets busy.
        if (!item.canRepayOrder()) {
            ToastUtils.showShort(com.galtator.R.string.order_repay_unavailable)
            refresh()
            return
        }
        val request = item.appRepayRequest()
        if (request == null) {
            ToastUtils.showShort(com.galtator.R.string.order_repay_original_client)
            return
        }
        busy = true
        // Stops a refresh series left from an earlier payment before a new payment starts.
        refreshJob?.cancel()
        activity.lifecycleScope.launch {
            // Stays false on every path that does not hand off to a payment app, so the finally
            // block resets the state and releases busy; when true, busy stays set until
            // paymentReturned.
            var launched = false
            try {
                var failure: String? = null
                val response =
                    vmosHttpRequest {
                        apiServer = { ServiceManager.retrofit.repayOrder(request) }
                        errorHandler = { error -> failure = error.message }
                    }
                // A null clock skips only the expiry comparison; for example, an expiry of 1000
                // against a server time of 1000 is rejected because the check uses <=.
                val authoritativeClock = ExpiredTimerUtils.syncServerTime()
                val payment = response?.data
                if (response?.isOk() == true && payment != null) {
                    val paymentExpiresAt = payment.paymentExpiresAt
                    // Only a reused order for the same id whose payment window is still open can be paid again.
                    if (
                        payment.orderId != item.orderId ||
                        !payment.reusedOrder ||
                        paymentExpiresAt == null ||
                        authoritativeClock != null && paymentExpiresAt <= authoritativeClock
                    ) {
                        ToastUtils.showShort(com.galtator.R.string.order_repay_invalid_params)
                        return@launch
                    }
                    launched =
                        when (payment.repayExecutionPayType(request.payType)) {
                            1 -> {
                                PayUtil.aliPay(
                                    payment.aliPayMsg,
                                    activity,
                                    object : IPayCallback {
                                        // Success and failure both lead to paymentReturned, which
                                        // only refreshes, so the reloaded list shows the real
                                        // outcome.
                                        override fun onPaySuccess() = paymentReturned()

                                        override fun onPayFailed(msg: String) = paymentReturned()
                                    },
                                )
                                true
                            }
                            2 -> launchWechat(payment)
                            6 -> launchZhifuRepay(payment)
                            else -> {
                                ToastUtils.showShort(
                                    com.galtator.R.string.order_repay_invalid_params,
                                )
                                false
                            }
                        }
                } else {
                    ToastUtils.showShort(
                        failure
                            ?: response?.msg
                            ?: activity.getString(com.galtator.R.string.commons_net_err),
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation is not reported as a launch failure; the
                // finally block still runs.
                throw e
            } catch (e: Exception) {
                ToastUtils.showShort(com.galtator.R.string.order_payment_launch_failed)
            } finally {
                if (!launched) {
                    awaitingWechat = false
                    // Clears a mini program callback that may have been registered before an
                    // exception.
                    clearZhifuCallback()
                    busy = false
                    refresh()
                }
            }
        }
    }

    /**
     * Returns whether a WeChat pay request was sent, and rejects the response if any required
     * field is null or blank or if appid differs from the id the API is created with.
     */
    private fun launchWechat(payment: PrepayResponse): Boolean {
        val requiredFields =
            listOf(
                payment.appPackage,
                payment.appid,
                payment.partnerid,
                payment.prepayid,
                payment.noncestr,
                payment.timestamp,
                payment.sign,
            )
        if (
            requiredFields.any { it.isNullOrBlank() } ||
            payment.appid != "YOUR_WECHAT_APP_ID"
        ) {
            ToastUtils.showShort(com.galtator.R.string.order_repay_invalid_params)
            return false
        }
        val weChat = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
        if (!weChat.isWXAppInstalled) {
            ToastUtils.showShort(com.galtator.R.string.please_install_wechat)
            return false
        }
        weChat.registerApp("YOUR_WECHAT_APP_ID")
        val request =
            PayReq().apply {
                appId = payment.appid
                partnerId = payment.partnerid
                prepayId = payment.prepayid
                packageValue = payment.appPackage
                nonceStr = payment.noncestr
                timeStamp = payment.timestamp
                sign = payment.sign
            }
        // Mirrors the sendReq result, so a failed send never leaves a payment pending.
        awaitingWechat = weChat.sendReq(request)
        leftForWechat = false
        if (!awaitingWechat) ToastUtils.showShort(com.galtator.R.string.order_payment_launch_failed)
        return awaitingWechat
    }

    /**
     * The checks run in order (route, installed app, supported API level, callback registration),
     * and each failure shows its own toast and returns false.
     */
    private fun launchZhifuRepay(payment: PrepayResponse): Boolean {
        if (!payment.hasValidZhifuRepayRoute()) {
            ToastUtils.showShort(com.galtator.R.string.order_repay_invalid_params)
            return false
        }
        val weChat =
            WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
        if (!weChat.isWXAppInstalled) {
            ToastUtils.showShort(com.galtator.R.string.please_install_wechat)
            return false
        }
        // Mini program launch needs a minimum WeChat API level.
        if (weChat.wxAppSupportAPI < 0x27000D00) {
            ToastUtils.showShort(com.galtator.R.string.order_repay_upgrade_wechat)
            return false
        }
        weChat.registerApp("YOUR_WECHAT_APP_ID")
        if (
            !zhifuReturnRegistration.register { _ ->
                if (awaitingWechat) paymentReturned()
            }
        ) {
            ToastUtils.showShort(com.galtator.R.string.order_repay_other_payment_pending)
            return false
        }
        // Set before sendReq because the callback registered above acts only while this flag is
        // true.
        awaitingWechat = true
        leftForWechat = false
        val request = WXLaunchMiniProgram.Req()
        request.userName = payment.appletUserName
        request.path = payment.appletPath
        // 0 = release, 1 = develop, 2 = trial
        request.miniprogramType =
            when (payment.appletEnvVersion) {
                "develop" -> 1
                "trial" -> 2
                else -> 0
            }
        val sent = weChat.sendReq(request)
        // A failed send undoes both the flag and the callback registration, so the caller's
        // finally block starts from a clean state.
        if (!sent) {
            awaitingWechat = false
            clearZhifuCallback()
            ToastUtils.showShort(com.galtator.R.string.order_payment_launch_failed)
        }
        return sent
    }

    private fun clearZhifuCallback() {
        zhifuReturnRegistration.clear()
    }

    override fun onEventMessageReceive(eventMessage: EventMessage) {
        if (awaitingWechat &&
            eventMessage.action == "WX_PAY_FINISH"
        ) {
            paymentReturned()
        }
    }

    /**
     * Pausing counts only while a WeChat payment is awaited.
     */
    override fun onPause(owner: LifecycleOwner) {
        if (awaitingWechat) leftForWechat = true
    }

    override fun onResume(owner: LifecycleOwner) {
        if (awaitingWechat && leftForWechat) paymentReturned()
    }

    /**
     * Clears the flags first, so later event, resume or mini program signals for the same launch
     * are ignored; state is reset even after the activity is destroyed, but nothing on screen is
     * touched then.
     */
    private fun paymentReturned() {
        clearZhifuCallback()
        awaitingWechat = false
        leftForWechat = false
        if (activity.isDestroyed) return
        busy = false
        ToastUtils.showShort(com.galtator.R.string.order_payment_checking)
        refreshJob?.cancel()
        // Refresh now and a few more times so the server-side payment state can catch up.
        refreshJob =
            activity.lifecycleScope.launch {
                refresh()
                repeat(2) {
                    delay(2_000L)
                    refresh()
                }
            }
    }

    /**
     * Releases everything the controller set up: the mini program callback, the event
     * subscription, an open confirmation dialog and any pending refresh series.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        clearZhifuCallback()
        subscriber.unregister()
        confirmDialog?.dismiss()
        refreshJob?.cancel()
    }
}
