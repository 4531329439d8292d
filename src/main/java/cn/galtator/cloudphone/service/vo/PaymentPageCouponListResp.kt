package cn.galtator.cloudphone.service.vo

class PaymentPageCouponListResp(
    var couponList: List<CouponItem>? = null,
    var availableId: Long? = null,
)
