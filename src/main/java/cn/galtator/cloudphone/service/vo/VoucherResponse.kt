/*
 * One voucher: its id, name, value as text, condition text and an expiry as a Long.
 */
package cn.galtator.cloudphone.service.vo

class VoucherResponse(
    var id: Long? = null,
    var couponName: String? = null,
    var couponValue: String? = null,
    var conditionDesc: String? = null,
    var expirationTime: Long? = null,
)
