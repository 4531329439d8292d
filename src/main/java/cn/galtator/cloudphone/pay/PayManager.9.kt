package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.galtator.MainApplication
import com.galtator.user.UserManager
import org.json.JSONObject
import kotlinx.coroutines.sync.withLock

class PayManager {

    companion object {
    }

    private var mPrepayInfoData: PrepayInfoData? = null
    private var prepayResponse: PrepayResponse? = null
    private var regionStockShortagePending = false
    private var zhifuResolvedOrderId: String? = null

    /**
     * 微信支付
     */
    inner class Weixin : Pay() {

        override suspend fun performPay(prepayInfoData: PrepayInfoData) {
            // The mutex lets only one payment attempt run at a time. The shared fields are reset
            // here so nothing from an earlier attempt leaks into this one.
            mutex.withLock {
                unStock()
                mPrepayInfoData = prepayInfoData
                zhifuResolvedOrderId = null
                prepayResponse = null
                regionStockShortagePending = false
                payStatue.postValue(PayStatue.RE_PAY_ING)

                val req = toOrderIntentCreateRequest(prepayInfoData)

                val createResp = vmosHttpRequest<OrderIntentCreateData> {
                    val resp = ServiceManager.retrofit.createOrderIntent(req)
                    val des = GsonUtils.toJson(resp)
                    Log.d("PayManager", "createOrderIntent $des")
                }

                val intentId = createResp?.takeIf { it.isOk() && it.data != null }?.data?.intentId
                if (intentId == null) {
                    // When regionStockShortagePending is set, RE_PAY_NO is not posted here. With
                    // no intentId there is nothing to abort.
                    if (!regionStockShortagePending) {
                        payStatue.postValue(PayStatue.RE_PAY_NO)
                    }
                    return@withLock
                }

                val routeResp = vmosHttpRequest<PayRouteData> {
                    val resp = ServiceManager.retrofit.getPayRoute(req)
                    val des = GsonUtils.toJson(resp)
                    Log.d("PayManager", "getPayRoute $des")
                }

                val route = routeResp?.takeIf { it.isOk() && it.data != null }?.data
                if (route == null) {
                    // From here an order intent exists on the server, so each failure branch
                    // aborts it before reporting RE_PAY_NO.
                    abortOrder(intentId, reason = "create_order_fail")
                    payStatue.postValue(PayStatue.RE_PAY_NO)
                    return@withLock
                }

                when (route.payMode) {
                    "native_wxpay_app" -> {
                        // A non-null deductionCloudBean switches to createTimeToMonthOrder instead
                        // of a plain prepay.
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
                        // This check runs only after the order fields and the create-pay report
                        // above, so those run even when no order came back.
                        if (prepayResponse == null) {
                            // No order came back: release the intent only when stock ran short
                            if (regionStockShortagePending) {
                                abortOrder(intentId, reason = "region_stock_shortage")
                            } else {
                                payStatue.postValue(PayStatue.RE_PAY_NO)
                            }
                            return@withLock
                        }
                        val jsonObject = JSONObject()
                        jsonObject.put("purchase_money", prepayInfoData.orderPrice?.toInt())
                        // The purchase event goes to BaiduAction only when the app channel equals
                        // the user's register channel.
                        if (MainApplication.getChannelName() == UserManager.getUserInfo()?.registerChannelCode) {
                            BaiduAction.logAction("PURCHASE", jsonObject)
                        }
                        // Status 1 posts PAY_YES_BUT_NEED_CREATE_CLOUD_POD instead of RE_PAY_YES.
                        // Either status is posted before the WeChat payment starts.
                        if (prepayResponse!!.orderStatus == 1) {
                            payStatue.postValue(PayStatue.PAY_YES_BUT_NEED_CREATE_CLOUD_POD)
                        } else {
                            payStatue.postValue(PayStatue.RE_PAY_YES)
                        }
                        doWechatPay(prepayResponse!!)
                    }
                    "zhifu_applet_launch" -> {
                        val appletPath = route.appletPath
                        val appletUserName = route.appletUserName
                        // Both applet fields are required to launch the mini program. If either is
                        // null or blank, the intent is aborted.
                        if (appletPath.isNullOrBlank() || appletUserName.isNullOrBlank()) {
                            ToastUtils.showShort("\u652f\u4ed8\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5")
                            abortOrder(intentId, reason = "create_order_fail")
                            payStatue.postValue(PayStatue.RE_PAY_NO)
                            return@withLock
                        }
                        payStatue.postValue(PayStatue.RE_PAY_YES)
                        // RE_PAY_YES is already posted, so a failed launch follows it with
                        // WEIXIN_NO.
                        if (!launchZhifuMiniProgram(intentId, route)) {
                            payStatue.postValue(PayStatue.WEIXIN_NO)
                        }
                    }
                    "off" -> {
                        ToastUtils.showShort("\u652f\u4ed8\u901a\u9053\u6682\u672a\u5f00\u653e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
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
                        // Any payMode not listed is logged and the intent is aborted, the same as
                        // for the closed routes.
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
            // runCatching keeps an abort failure from ending the payment flow, so the caller still
            // posts its status.
            runCatching {
                // When reason is null, the request keeps its default fields.
                val request = if (reason == null) IntentAbortRequest() else IntentAbortRequest(reason = reason)
                ServiceManager.retrofit.abortOrderIntent(intentId, request)
            }
        }

    }

}
