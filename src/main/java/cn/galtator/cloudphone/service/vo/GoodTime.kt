package cn.galtator.cloudphone.service.vo

import com.galtator.utils.ex.toCloudVMOSBigDecimal
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A duration of a package. Prices are in fen; chargeType 1/2 are monthly packages and 3 is the
 * hourly (bean) one. goodTime is the duration in seconds.
 */
class GoodTime(
    var goodTimeId: Long? = null,
    var goodPrice: Long? = null,
    var id: Int? = null,
    var goodTime: Long? = null,
    var goodName: String? = null,
    var showContent: String? = null,
    var currentPrice: Long? = null,
    var oldGoodPrice: Long? = null,
    var oldPrice: Long? = null,
    var afterCouponPrice: Long? = null,
    var chargeType: Int? = null,
    var whetherFirstPurchase: Boolean? = null,
    var equipmentNumber: Int? = null,
    var recommendContent: String? = null,
    var pauseBuyFlag: Boolean? = null,
    var defaultSelection: String? = null,
    var timeExtendList: List<TimeExtend>? = null,
) {
    /** A bonus period granted with this duration, e.g. "+3 days". */
    class TimeExtend(
        var extendTime: Long? = null,
        var showContent: String? = null,
    )

    fun isMonthly(): Boolean = chargeType == 1 || chargeType == 2

    fun isHourly(): Boolean = chargeType == 3

    /** Price of count units in yuan, or null while the price is unknown. */
    fun getTotalPrice(count: BigDecimal): BigDecimal? =
        goodPrice?.toBigDecimal()?.toCloudVMOSBigDecimal()?.multiply(count)

    /** The unit price in yuan as text; afterCoupon picks the price left after the best coupon. */
    fun getFormatPrice(afterCoupon: Boolean = false): String {
        val fen = (if (afterCoupon) afterCouponPrice else goodPrice) ?: return "--"
        return fen.toBigDecimal().toCloudVMOSBigDecimal().stripTrailingZeros().toPlainString()
    }

    /** The average price per day in yuan, e.g. 30.00 over 30 days gives "1". */
    fun getSvgPrice(): String {
        val fen = (afterCouponPrice?.takeIf { it > 0 } ?: goodPrice) ?: return "--"
        val days = goodTime?.let { it / 86_400L }?.takeIf { it > 0 } ?: return "--"
        return fen.toBigDecimal().toCloudVMOSBigDecimal()
            .divide(days.toBigDecimal(), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}
