package cn.galtator.cloudphone.service.vo

/** Which page asks for its voucher popup (pageCode) and the coupon sub type. */
data class GetVoucherDialogReq(
    val pageCode: Int = 0,
    val subType: Int? = null,
)
