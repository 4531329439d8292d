/*
 * Starts third-party payments. WeChat Pay copies an order's fields into a PayReq and sends it
 * through the WeChat SDK, while Alipay runs aliPayBlock on an IO coroutine.
 */
package com.galtator.utils

import android.app.Activity

import cn.galtator.cloudphone.pay.IPayCallback

import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.galtator.MainApplication
import com.galtator.R
import com.galtator.bean.WxPayOrder
import com.britenia.ability.utils.ResUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PayUtil {
    private const val TAG = "PayUtil"

    fun wxPay(bean: WxPayOrder, notInstallApp: () -> Unit) {
        val payReq = PayReq()
        payReq.packageValue = bean.appPackage
        payReq.appId = bean.appid
        payReq.sign = bean.sign
        payReq.partnerId = bean.partnerid
        payReq.prepayId = bean.prepayid
        payReq.nonceStr = bean.noncestr
        payReq.timeStamp = bean.timestamp
        payReq.toString()
        val application = MainApplication.Companion.application
        val api = WXAPIFactory.createWXAPI(application, null)
        // Without WeChat installed, the request is never sent; the user sees a toast and the
        // caller's notInstallApp runs instead.
        if (api.isWXAppInstalled) {
            api.registerApp("WECHAT_APP_ID_PLACEHOLDER")
            api.sendReq(payReq)
        } else {
            ToastUtils.showShort(ResUtil.getString(R.string.please_install_wechat))
            notInstallApp.invoke()
        }
    }
    fun aliPay(orderString: String?, activity: Activity, callback: IPayCallback) {
        // The work runs on the IO dispatcher in GlobalScope, so it runs off the main thread and is
        // not cancelled when the activity goes away.
        GlobalScope.launch(Dispatchers.IO){
            aliPayBlock(activity,orderString,callback)
        }
    }
}
