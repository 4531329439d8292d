package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.Receiver
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.galtator.MainApplication
import com.galtator.R
import com.britenia.ability.utils.ResUtil

class PayManager {

  companion object

  /** 微信支付 */
  inner class Weixin : Pay() {

    private fun performPayIntentRequest(
      request: OrderIntentCreateRequest,
      manager: PayManager,
      data: PrepayInfoData,
      vmosHttpRequest: Receiver,
    ) {
      vmosHttpRequest.setApiServer(intentResponseApiServer(request))
      vmosHttpRequest.setErrorHandler(intentResponseErrorHandler(manager, data))
    }

    private fun performPayRouteRequest(
      request: OrderIntentCreateRequest,
      vmosHttpRequest: Receiver,
    ) {
      vmosHttpRequest.setApiServer(routeResponseApiServer(request))
      vmosHttpRequest.setErrorHandler(routeResponseErrorHandler())
    }

    /**
     * Starts the WeChat payment; returns false when WeChat is not installed.
     */
    private fun doWechatPay(prepayResponse: PrepayResponse): Boolean {
      // PAYING_WEIXIN is posted before the install check, so observers may see it followed at once
      // by WEIXIN_NO.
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

      // Created with a null app id; the id is supplied by registerApp below.
      val wxApi = WXAPIFactory.createWXAPI(MainApplication.getApplication(), null)
      if (!wxApi.isWXAppInstalled) {
        payStatue.postValue(PayStatue.WEIXIN_NO)
        ToastUtils.showShort(ResUtil.getString(R.string.please_install_wechat))
        return false
      }

      val registerSuccess = wxApi.registerApp("YOUR_WECHAT_APP_ID")
        Log.i("PayManager", "registerApp:$registerSuccess")

      // sendReq runs even if registerApp failed; both outcomes are checked together afterwards.
      val sendReqSuccess = wxApi.sendReq(req)
        Log.i("PayManager", "sendReq:$sendReqSuccess")

      // The return value only reflects whether WeChat is installed; a failed registration or send
      // is reported through payStatue as WEIXIN_NO, not through the result.
      if (!registerSuccess || !sendReqSuccess) {
        payStatue.postValue(PayStatue.WEIXIN_NO)
      }
      return true
    }
  }

}
