package cn.galtator.cloudphone.pay

import android.app.Activity
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.httpCall
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.CreateOrderRequest
import cn.galtator.cloudphone.service.vo.CreateOrderResponse
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderReq
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderResp

import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.bean.WxPayOrder
import com.galtator.utils.PayUtil
import com.britenia.ability.utils.ResUtil

import org.json.JSONObject

class PayManager(private val activity: Activity) {

    companion object

    private suspend fun cloudBeanWeChatNativeCreateOrder(
        intentId: String,
        orderReq: CreateOrderRequest,
        dismissLoading: () -> Unit,
        payCallback: IPayCallback
    ) {
        val createOrderResponse = vmosHttpRequest<CreateOrderResponse> {
            apiServer = {
                ServiceManager.retrofit.wxNativeCreateOrder(orderReq)
            }
            // On a request error the order intent is aborted with the same reason used elsewhere,
            // and loading is dismissed.
            errorHandler = {
                ServiceManager.retrofit.abortOrderIntent(
                    intentId,
                    IntentAbortRequest("create_order_fail")
                )
                dismissLoading()
            }
        }
        // A null response ends the flow: the intent is aborted and any abort failure is swallowed,
        // so it cannot hide the original error.
        if (createOrderResponse == null) {
            runCatching {
                ServiceManager.retrofit.abortOrderIntent(
                    intentId,
                    IntentAbortRequest("create_order_fail")
                )
            }
            return
        }
        if (createOrderResponse.isOk()) {
            val sign = createOrderResponse.data.sign
            // An empty sign cannot launch WeChat pay, so the intent is aborted rather than left
            // open.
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
            val extras = JSONObject()
            extras.put(
                "purchase_money",
                orderReq.orderPrice
            )
            // This is logged before the payment app opens, so it records an attempt, not a
            // confirmed payment.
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
                // Loading is dismissed only when wxPay calls back, so the dialog stays up while
                // the payment app opens.
                dismissLoading()
            }
        } else {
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

    private suspend fun payStandaloneChangeConfigAlipay(orderReq: CreateUpOrDownOrderReq, callback: IPayCallback) {
        val resp = httpCall2(
            apiServer = {
                ServiceManager.retrofit.aliPayUpOrDownOrder(orderReq)
            }
        )
        // If resp is not ok, nothing is shown here.
        if (resp.isOk()) {
            val aliPayMsg = resp.data?.aliPayMsg
            if (aliPayMsg.isNullOrEmpty()) {
                ToastUtils.showShort(R.string.please_retry)
            } else {
                PayUtil.aliPay(aliPayMsg, activity, callback)
            }
        }
    }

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

    private suspend fun changeConfigWeChatNativeUpOrDownOrder(intentId: String, orderReq: CreateUpOrDownOrderReq) {
        val payResp = httpCall<CreateUpOrDownOrderResp>(
            showWaitingDialogOutCancelable = false,
            apiServer = ServiceManager.retrofit.wxNativeUpOrDownOrder(orderReq)
        )
        if (payResp.isOk()) {
            // Missing data or sign stops the call with the retry message (showErrorMessage = true,
            // shouldThrow = false), so wxPay is never reached.
            val data = payResp.data ?: throw VmosHttpRequest.HttpSuspendStopException(
                VmosException(ResUtil.getString(R.string.please_retry)),
                showErrorMessage = true,
                shouldThrow = false
            )
            if (data.sign.isNullOrEmpty()) {
                throw VmosHttpRequest.HttpSuspendStopException(
                    VmosException(ResUtil.getString(R.string.please_retry)),
                    showErrorMessage = true,
                    shouldThrow = false
                )
            }
            ToastUtils.showLong(R.string.started)
            // Any failure while awaiting the intent is ignored, and wxPay is still launched.
            runCatching {
                awaitIntentResult(intentId = intentId)
            }
            PayUtil.wxPay(
                WxPayOrder().apply {
                    appPackage = data.appPackage
                    appid = data.appid
                    sign = data.sign
                    partnerid = data.partnerid
                    prepayid = data.prepayid
                    noncestr = data.noncestr
                    timestamp = data.timestamp
                }
            ) {
            }
        }
    }
}
