package cn.galtator.cloudphone.pay

import android.app.Activity
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.create.request.CreatePreorderRequest
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.GsonUtils
import com.tencent.mars.xlog.Log
import com.galtator.MainApplication
import com.galtator.user.UserManager
import com.galtator.utils.PayUtil
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

class PayManager(
    private val activity: Activity,
    private val paymentLoading: PaymentLoading
) {
    private var mPrepayInfoData: PrepayInfoData? = null
    private var preorderResponse: PrepayResponse? = null
    private var prepayResponse: PrepayResponse? = null
    private var regionStockShortagePending = false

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

    inner class Alipay : Pay() {
        /**
         * super runs the locked order step and fills prepayResponse. The Alipay call then runs
         * outside the lock.
         */
        override suspend fun performPay(prepayInfoData: PrepayInfoData) {
            super.performPay(prepayInfoData)
            val aliPayMsg = prepayResponse?.aliPayMsg
            // A blank message returns without a status post, so the last status from super stays.
            if (aliPayMsg.isNullOrBlank()) return
            payStatue.postValue(PayStatue.PAYING_ALIPAY)
            PayUtil.aliPay(prepayResponse?.aliPayMsg, activity, object : IPayCallback {
                override fun onSuccess() {
                    payStatue.postValue(PayStatue.PAY_YES)
                }

                override fun onFailed(code: Int?) {
                    payStatue.postValue(PayStatue.PAY_NO)
                }
            })
        }

        override suspend fun performPreorder(request: CreatePreorderRequest) {
            super.performPreorder(request)
            val aliPayMsg = preorderResponse?.aliPayMsg
            if (aliPayMsg.isNullOrBlank()) return
            payStatue.postValue(PayStatue.PAYING_ALIPAY)
            // The Baidu purchase action is logged only when the app channel equals the user's
            // register channel.
            if (MainApplication.channelName == UserManager.userInfo?.registerChannelCode) {
                BaiduAction.logAction("PURCHASE")
            }
            PayUtil.aliPay(preorderResponse?.aliPayMsg, activity, object : IPayCallback {
                override fun onSuccess() {
                    payStatue.postValue(PayStatue.PAY_YES)
                }

                override fun onFailed(code: Int?) {
                    payStatue.postValue(PayStatue.PAY_NO)
                }
            })
        }
    }

    open inner class Pay {
        suspend fun doPay(prepayInfoData: PrepayInfoData) {
            paymentLoading.run { performPay(prepayInfoData) }
        }

        suspend fun createPreorder(request: CreatePreorderRequest) {
            paymentLoading.run { performPreorder(request) }
        }

        /**
         * Holds the mutex so payments run one at a time. The previous order's stock is released
         * before a new order replaces prepayResponse.
         */
        protected open suspend fun performPay(prepayInfoData: PrepayInfoData) = mutex.withLock {
            unStock()
            mPrepayInfoData = prepayInfoData
            // Cleared before the order call, so only a shortage flagged during this call
            // suppresses the RE_PAY_NO post below.
            regionStockShortagePending = false
            payStatue.postValue(PayStatue.RE_PAY_ING)
            // When deductionCloudBean is set, the order is created through createTimeToMonthOrder
            // instead of prepay.
            prepayResponse = if (prepayInfoData.deductionCloudBean != null) {
                createTimeToMonthOrder(prepayInfoData)
            } else {
                prepay(prepayInfoData)
            }
            // A null orderId is stored as the text "null".
            mPrepayInfoData?.orderId = prepayResponse?.orderId.toString()
            mPrepayInfoData?.orderStatus = prepayResponse?.orderStatus
            // The event is reported even when the order call returned null.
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
            // With a null price, Android's JSONObject drops the key.
            jsonObject.put("purchase_money", prepayInfoData.orderPrice?.toInt())
            if (MainApplication.channelName == UserManager.userInfo?.registerChannelCode) {
                BaiduAction.logAction("PURCHASE", jsonObject)
            }

            // orderStatus 1 posts PAY_YES_BUT_NEED_CREATE_CLOUD_POD. Any other value, null
            // included, posts RE_PAY_YES.
            if (prepayResponse!!.orderStatus == 1) {
                payStatue.postValue(PayStatue.PAY_YES_BUT_NEED_CREATE_CLOUD_POD)
            } else {
                payStatue.postValue(PayStatue.RE_PAY_YES)
            }
        }

        /**
         * Returns without posting a status when there is no earlier order. prepayResponse is
         * cleared only when the release succeeds, so a failed release is tried again on the next
         * performPay.
         */
        suspend fun unStock() {
            if (prepayResponse == null) return
            this@PayManager.payStatue.postValue(PayStatue.UN_STOCKING)
            val order = prepayResponse
            val orderId = order?.orderId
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
    }

    companion object
}
