package com.galtator.bean

/** WeChat Pay parameters of one server order, as PayUtil.wxPay hands them to WeChat. */
class WxPayOrder {
    var appPackage: String? = null
    var appid: String? = null
    var sign: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
}
