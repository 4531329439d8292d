package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderReq
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderResp
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.bean.WxPayOrder
import com.galtator.utils.PayUtil

class PayManager {

    // Creates a WeChat native up- or down-grade order and starts the WeChat payment;
    // the order intent is aborted when the order cannot be created.
    private suspend fun changeConfigWeChatNativeUpOrDownOrder(intentId: String, orderReq: CreateUpOrDownOrderReq) {
        val v: BaseResponseV2<CreateUpOrDownOrderResp> = httpCall2 {
            ServiceManager.retrofit.createUpOrDownOrder(orderReq)
        }
        if (!v.isOk() || v.data == null) {
            // Any exception from the abort call is swallowed, so a failed abort never escapes this
            // method and it still returns.
            kotlin.runCatching {
                ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest("create_order_fail"))
            }
            return
        }
        // A created order without a signature cannot be paid; unlike the branch above, the user is
        // asked to retry before the intent is aborted.
        if (v.data?.sign.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.please_retry)
            kotlin.runCatching {
                ServiceManager.retrofit.abortOrderIntent(intentId, IntentAbortRequest("create_order_fail"))
            }
            return
        }
        val wxPayOrder = WxPayOrder()
        wxPayOrder.appPackage = v.data?.appPackage
        wxPayOrder.appid = v.data?.appid
        wxPayOrder.sign = v.data?.sign
        wxPayOrder.partnerid = v.data?.partnerid
        wxPayOrder.prepayid = v.data?.prepayid
        wxPayOrder.noncestr = v.data?.noncestr
        wxPayOrder.timestamp = v.data?.timestamp
        // The callback is empty, so no payment result is handled here.
        PayUtil.wxPay(wxPayOrder, {})
    }

    companion object
}
