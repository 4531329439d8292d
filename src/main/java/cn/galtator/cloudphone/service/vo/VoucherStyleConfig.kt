package cn.galtator.cloudphone.service.vo

/**
 * Value of the "coupon.style.config.v1" system config: styleType 1 shows coupons as a red
 * envelope with the two cover images, anything else the plain voucher dialog.
 */
data class VoucherStyleConfig(
    val styleType: Int? = null,
    val redCoverImg: String? = null,
    val receiveCoverImg: String? = null,
    val title: String? = null,
)
