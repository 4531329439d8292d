package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.create.request.CreatePreorderRequest
import cn.galtator.cloudphone.service.HttpApiResult
import cn.galtator.cloudphone.service.Receiver
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus

class PayManager private constructor() {
    private var mPrepayInfoData: PrepayInfoData? = null
    private var prepayResponse: PrepayResponse? = null
    private var preorderResponse: PrepayResponse? = null

    open inner class Pay {

        suspend fun prepay(prepayInfoData: PrepayInfoData): PrepayResponse? {
            val pregatewayResponse = vmosHttpRequest {
                apiServer = { VmosBaseService.create().prepay(prepayInfoData) }
                errorHandler = { failure ->
                    handlePrepayError(failure, prepayInfoData)
                }
            }
            return pregatewayResponse?.data
        }

        private fun handlePrepayError(failure: HttpApiResult.Failure, prepayInfoData: PrepayInfoData) {
            // A region stock shortage is handled first and returns early, so it gets a warning log
            // but no error log and no toast.
            if (handleRegionStockShortage(failure, prepayInfoData)) {
                Log.w(TAG, "region stock shortage: $failure")
                return
            }
            if (failure is HttpApiResult.Failure.ApiRespFailure) {
                val code = failure.errorCode
                // Codes 1016 and 1017 each post an event, and then still fall through to the error
                // log and toast below.
                if (code == 1016) {
                    val eventMessage: EventMessage = EventMessage("REFRESH_CVM_ACTIVITY_DATA")
                    GlobalEventBus.getInstance().publisher.post(eventMessage)
                } else if (code == 1017) {
                    val eventMessage = EventMessage("SHOW_CONTACT_CUSTOMER_SERVICE_DIALOG")
                    // The dialog receives the prepay info as JSON so it can show the order being
                    // attempted.
                    eventMessage.putExtra("prepay_info_data", GsonUtils.toJson(prepayInfoData))
                    GlobalEventBus.getInstance().publisher.post(eventMessage)
                }
            }
            Log.e(TAG, failure.toString())
            ToastUtils.showShort(failure.message)
        }

        suspend fun createCloudPod(orderId: String): Boolean {
            val baseResponse: BaseResponse? = vmosHttpRequest {
                apiServer = { VmosBaseService.create().createCloudPod(orderId) }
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

        suspend fun createTimeToMonthOrder(prepayInfoData: PrepayInfoData): PrepayResponse? {
            val wrapper: PrepayResponseWrapper? = vmosHttpRequest {
                apiServer = { VmosBaseService.create().createTimeToMonthOrder(prepayInfoData) }
                errorHandler = { failure ->
                    ToastUtils.showShort(failure.message)
                }
            }
            return wrapper?.data
        }

        protected open suspend fun performPay(prepayInfoData: PrepayInfoData) {
            if (prepayInfoData.productType == 1) {
                // Product type 1 clears the stored prepay info before the upgrade call, whether or
                // not that call succeeds.
                mPrepayInfoData = null
                prepayResponse?.let {
                    Receiver().apply {
                        it.upgradeOrderNo?.let { upgradeOrderNo ->
                            apiServer(VmosBaseService::class.java) {
                                api { updateDevice(upgradeOrderNo) }
                                onError { failure ->
                                    if (failure is ApiRespFailure) {
                                        FxxkException = Exception("$failure")
                                    } else {
                                        showError(this,failure)
                                    }
                                }
                                // Success is posted from the completion callback. An API failure
                                // is only recorded here and does not stop it.
                                onComplete {
                                    prepayResponse = null
                                    payStatue.postValue(PayStatue.SUCCESS)
                                }
                            }
                        }
                    }
                }
            } else {
                prepayResponse?.let { response ->
                    Receiver().apply {
                        response.orderNo?.let { orderNo ->
                            apiServer(VmosBaseService::class.java) {
                                api { queryOrderStatus(orderNo) }
                                onError { failure ->
                                    showError(this,failure)
                                    // After a query error the response is dropped, so later calls
                                    // do nothing until a new prepay response is stored.
                                    prepayResponse = null
                                }
                                onComplete {
                                    // Only status 1 clears the response and reports success. Any
                                    // other status keeps it, so a later call queries the same
                                    // order again.
                                    if (result.status == 1) {
                                        prepayResponse = null
                                        payStatue.postValue(PayStatue.SUCCESS)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        protected open suspend fun performPreorder(request: CreatePreorderRequest) {
            // REORDERING is posted before the request, then exactly one of REORDER_NO or
            // REORDER_YES follows.
            payStatue.postValue(PayStatue.REORDERING)
            val responseV2 = vmosHttpRequest {
                apiServer = { VmosCDNService.create().getPreorderStatus(request) }
                errorHandler = { failure ->
                    ToastUtils.showShort(failure.message)
                }
            }

            // A null response and a response that is not ok are treated alike and clear the
            // preorder.
            if (responseV2 == null || !responseV2.isOk()) {
                payStatue.postValue(PayStatue.REORDER_NO)
                preorderResponse = null
            } else {
                preorderResponse = responseV2.data
                payStatue.postValue(PayStatue.REORDER_YES)
            }
        }

        fun getPrepayInfoData(): PrepayInfoData? {
            return mPrepayInfoData
        }

        fun getResponse(): PrepayResponse? {
            return prepayResponse
        }
    }

    inner class Weixin : Pay()

    companion object {
        private const val TAG = "PayManager"

    }
}
