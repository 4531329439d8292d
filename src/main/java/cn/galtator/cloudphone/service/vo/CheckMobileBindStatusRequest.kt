/*
 * Request body pairing a mobile number with a loginType code; both fields are nullable.
 */
package cn.galtator.cloudphone.service.vo

class CheckMobileBindStatusRequest(
    var mobilePhone: String? = null,
    var loginType: Int? = null,
)
