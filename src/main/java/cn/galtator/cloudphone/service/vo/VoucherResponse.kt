package cn.galtator.cloudphone.service.vo

class VoucherResponse(
    var id: Long? = null,
    var couponName: String? = null,
)
