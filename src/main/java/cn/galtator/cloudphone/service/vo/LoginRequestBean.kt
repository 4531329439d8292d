/*
 * Login body holding loginType and a phone number, plus password or verifyCode, or code,
 * accessToken, aliToken, unionId and thirdLoginSource, and oaid. Every field is nullable.
 */
package cn.galtator.cloudphone.service.vo

class LoginRequestBean(
    var loginType: Int? = null,
    var mobilePhone: String? = null,
    var password: String? = null,
    var verifyCode: String? = null,
    var code: String? = null,
    var accessToken: String? = null,
    var aliToken: String? = null,
    var unionId: String? = null,
    var thirdLoginSource: String? = null,
    var oaid: String? = null,
)
