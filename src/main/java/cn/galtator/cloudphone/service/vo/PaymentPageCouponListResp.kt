package cn.galtator.cloudphone.service.vo

class PaymentPageCouponListResp(
    var couponList: List<CouponItem>? = null,
    var availableId: Long? = null,
) {
    /** The coupon the server recommends (availableId), if it is in the list. */
    fun findCompatibleRecommendedCoupon(): CouponItem? =
        availableId?.let { id -> couponList?.firstOrNull { it.id == id } }
}
