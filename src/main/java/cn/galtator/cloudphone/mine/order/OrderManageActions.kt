/*
 * Decides what an order list item may show and do while the order is unpaid, and checks a prepay
 * response before repaying. Each order check takes a nullable clock reading: expiry is asserted
 * only when a time is known, but repay stays allowed without one. Repay runs in three steps:
 * appRepayRequest builds the request, repayExecutionPayType picks the pay type to run, and
 * hasValidZhifuRepayRoute checks the applet route.
 */
package cn.galtator.cloudphone.mine.order

import cn.galtator.cloudphone.pay.PrepayResponse
import cn.galtator.cloudphone.service.vo.OrderManageItem
import cn.galtator.cloudphone.service.vo.RepayOrderReq
import com.galtator.utils.ExpiredTimerUtils
import java.net.URI
import java.net.URLDecoder

/**
 * The boundary is inclusive: an unpaid order (status 0) whose expiry equals now counts as expired.
 * A missing expiry or a null clock gives false.
 */
fun OrderManageItem.isPaymentExpired(now: Long? = ExpiredTimerUtils.currentTimeMillis()): Boolean =
    now != null &&
        orderStatus == 0 &&
        paymentExpiresAt?.let { it <= now } == true

fun OrderManageItem.displayOrderStatus(
    expiredText: String,
    now: Long? = ExpiredTimerUtils.currentTimeMillis(),
): String = when {
    isPaymentExpired(now) -> expiredText
    !orderStatusText.isNullOrBlank() -> orderStatusText
    else -> "--"
}

/**
 * A null canCancel counts as allowed; only an explicit false blocks cancelling.
 */
fun OrderManageItem.canCancelOrder(now: Long? = ExpiredTimerUtils.currentTimeMillis()): Boolean {
    val orderType = this.orderType
    return !orderId.isNullOrBlank() &&
        orderStatus == 0 &&
        orderType in setOf("BUY", "RENEW") &&
        canCancel != false &&
        !isPaymentExpired(now)
}

fun List<OrderManageItem>.expiredPendingOrderIds(now: Long?): Set<String> =
    filter { it.isPaymentExpired(now) }.mapNotNull { it.orderId }.toSet()

/**
 * Needs a known expiry. With expiry 1000, now 1000 is rejected, while now 999 or a null clock
 * allows repay.
 */
fun OrderManageItem.canRepayOrder(now: Long? = ExpiredTimerUtils.currentTimeMillis()): Boolean =
    !orderId.isNullOrBlank() && orderStatus == 0 && canRepay && paymentExpiresAt?.let { expiresAt -> now == null || expiresAt > now } == true

fun OrderManageItem.appRepayRequest(): RepayOrderReq? {
    val payType = this.payType?.toIntOrNull() ?: return null
    return if (payType in setOf(1, 2, 6) && !orderId.isNullOrBlank()) RepayOrderReq(orderId, payType) else null
}

fun PrepayResponse.repayExecutionPayType(requestPayType: Int): Int? {
    // Only pay types 1, 2 and 6 can be repaid in the app
    val supportedPayTypes = setOf(1, 2, 6)
    if (requestPayType !in supportedPayTypes || payType != null && payType !in supportedPayTypes) return null
    // Applet launch mode forces type 6. Otherwise the response type wins, falling back to the
    // requested one, so request 2 with a null response type runs as 2.
    val executionPayType = if (payMode == "zhifu_applet_launch") 6 else payType ?: requestPayType
    // Type 1 must be 1 on both ends, and a non-1 request may never switch to 1.
    if (requestPayType == 1 && executionPayType != 1) return null
    if (requestPayType != 1 && (executionPayType == 1 || payType == 1)) return null
    return when (executionPayType) {
        1 -> 1.takeIf { !aliPayMsg.isNullOrBlank() }
        2 -> 2.takeIf { listOf(appPackage, appid, partnerid, prepayid, noncestr, timestamp, sign).all { !it.isNullOrBlank() } }
        6 -> 6.takeIf { hasValidZhifuRepayRoute() }
        else -> null
    }
}

// The applet path must point at the transit page, carry exactly this order id and no intent id
fun PrepayResponse.hasValidZhifuRepayRoute(): Boolean {
    if (payMode != "zhifu_applet_launch" || appletUserName.isNullOrBlank() || appletPath.isNullOrBlank() || orderId.isNullOrBlank() || appletEnvVersion !in listOf(null, "release", "trial", "develop")) return false
    return runCatching {
        val uri = URI(appletPath)
        if (uri.isAbsolute || uri.rawAuthority != null || uri.rawFragment != null || uri.path?.removePrefix("/") != "pages/pay/zhifuTransit") return@runCatching false
        // An empty query yields one blank pair. Names and values are URL-decoded, so
        // repayOrderId=A%201 matches order id "A 1".
        val params = (uri.rawQuery ?: "").split("&").map { item ->
            val pair = item.split("=", limit = 2)
            URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
        }
        // A repeated repayOrderId fails the list equality.
        params.filter { it.first == "repayOrderId" }.map { it.second } == listOf(orderId) && params.none { it.first == "intentId" }
    }.getOrDefault(false)
}
