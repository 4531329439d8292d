package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.create.request.CreatePreorderRequest
import cn.galtator.cloudphone.service.vmosHttpRequest
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.galtator.MainApplication
import com.galtator.R
import com.britenia.ability.utils.ResUtil

// WeChat payment flow: requesting the order intent, its route and the preorder,
// then launching the WeChat pay call.
class PayManager {

    companion object

    private inner class Weixin : Pay() {

        // Runs the order intent, route and preorder requests one after another.
        suspend fun performPreorder(
            createOrderRequest: CreatePreorderRequest,
            intentRequest: OrderIntentCreateRequest
        ): PrepayResponse? {
            val intentRes = vmosHttpRequest {
                apiServer = { PayService.createOrderIntent(intentRequest) }
                // Mapping errors to null lets the caller treat any failed call as a missing result
                // instead of catching an exception.
                errorHandler = { null }
            }
            val routeRes = vmosHttpRequest {
                apiServer = { PayService.routeOrderIntent(intentRequest) }
                errorHandler = { null }
            }
            // The preorder is requested only when both the intent and route calls returned a
            // result; otherwise the whole flow yields null.
            if (intentRes == null || routeRes == null) return null
            val response = vmosHttpRequest {
                apiServer = { PayService.createPreorder(createOrderRequest) }
                errorHandler = { null }
            }
            return response
        }

        private fun doWechatPreorderNativePay(response: PrepayResponse) {
            payStatue.postValue(PayStatue.PAYING_WEIXIN)
            // Fields are copied unchanged from the preorder response, since the sign covers them.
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
            // Without WeChat installed, no request is sent and only a toast is shown.
            if (api.isWXAppInstalled) {
                api.registerApp("YOUR_WECHAT_APP_ID")
                api.sendReq(req)
            } else {
                ToastUtils.showShort(ResUtil.getString(R.string.please_install_wechat))
            }
        }
    }

}
