/*
 * Asks for an SMS of a given type to a mobile number, with a captcha verification string.
 */
package cn.galtator.cloudphone.service.vo

class SendSmsRequest(
    var mobilePhone: String? = null,
    var smsType: Int? = null,
    var captchaVerification: String? = null,
)
