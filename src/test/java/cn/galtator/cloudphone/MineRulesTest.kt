/*
 * Checks the plain rules behind the mine tab and the start-up popups, with no screen involved:
 * recipient id checking, coupon applicability and discount, order cancel and repay windows, and
 * popup frequency and position matching. Each test builds its values directly and passes explicit
 * clock values, so the results do not depend on the real time.
 */
package cn.galtator.cloudphone

import cn.galtator.cloudphone.create.cvm.CreateNoticePolicy
import cn.galtator.cloudphone.mine.granttransfer.RecipientEntry
import cn.galtator.cloudphone.mine.order.canCancelOrder
import cn.galtator.cloudphone.mine.order.canRepayOrder
import cn.galtator.cloudphone.mine.order.displayOrderStatus
import cn.galtator.cloudphone.service.vo.CouponItem
import cn.galtator.cloudphone.service.vo.OrderManageItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

/** The rules under the mine tab's jobs and the start-up popups. */
class MineRulesTest : AppTest() {

    @Test
    fun aRecipientIdCountsOnlyOnceTheServerConfirmedThatVeryEntry() {
        val entry = RecipientEntry()
        entry.edit(false, "13700000001")
        assertFalse("a phone is not checked by the server", entry.canCheck)
        entry.edit(true, "0123")
        assertFalse("an id has no leading zero", entry.canCheck)
        entry.edit(true, "100002")
        // beginCheck returns a token for each check. Only the latest token, answered with the same
        // id, confirms, so first and second both fail below, for different reasons.
        val first = entry.beginCheck()
        assertFalse("one check at a time", entry.canCheck)
        val second = entry.beginCheck()
        // first was superseded when second began, so its answer is dropped even though the id
        // matches.
        assertFalse("a stale answer is dropped", entry.confirm(first, "100002"))
        assertFalse("another user's id is refused", entry.confirm(second, "100003"))
        val third = entry.beginCheck()
        assertTrue(entry.confirm(third, "100002"))
        // Any edit after confirmation clears verified, so a confirmed id cannot be changed without
        // being checked again.
        entry.edit(true, "1000021")
        assertFalse("an edit drops the verification", entry.verified)
    }

    @Test
    fun aCouponAppliesOnlyWhenEnabledUsableAndItsMinimumIsMet() {
        // couponType 2 with requirement 50: a purchase of 50 qualifies and 49.99 does not; a
        // recommended coupon skips the minimum, and a null amount never qualifies.
        val coupon = CouponItem(parValue = "10", couponType = 2, requirement = BigDecimal("50"))
        assertTrue(coupon.isUsableForPurchase(BigDecimal("50")))
        assertFalse(coupon.isUsableForPurchase(BigDecimal("49.99")))
        assertTrue("the recommended one is trusted", coupon.isUsableForPurchase(BigDecimal("1"), isRecommended = true))
        assertFalse(coupon.isUsableForPurchase(null))
        // Below the requirement there is no discount at all (null), while 80 gets the full par
        // value of 10.
        assertNull(coupon.calDiscountPrice(BigDecimal("49")))
        assertEquals(BigDecimal("10"), coupon.calDiscountPrice(BigDecimal("80")))
        // couponType 3 with par value 8.0 on 40 is shown as a fixed two-decimal amount with a
        // minus sign and a currency symbol.
        assertEquals("-¥8.00", CouponItem(parValue = "8.0", couponType = 3).getDiscountShow(BigDecimal("40")))
        assertFalse(CouponItem(usable = false).isUsableForPurchase(BigDecimal("100")))
        assertFalse(CouponItem(enable = false).isUsableForPurchase(BigDecimal("100")))
    }

    @Test
    fun onlyAPendingOrderInsideItsPaymentWindowMayBeCancelledOrPaidAgain() {
        val now = 1_000_000L
        val pending = OrderManageItem(orderId = "1", orderStatus = 0, orderType = "BUY", canRepay = true, paymentExpiresAt = now + 1)
        assertTrue(pending.canCancelOrder(now))
        assertTrue(pending.canRepayOrder(now))
        // paymentExpiresAt = now + 1 is still open, but paymentExpiresAt = now is already closed,
        // so the deadline itself counts as expired.
        val lapsed = pending.copy(paymentExpiresAt = now)
        assertFalse(lapsed.canCancelOrder(now))
        assertFalse(lapsed.canRepayOrder(now))
        assertEquals("已过期", lapsed.displayOrderStatus("已过期", now))
        assertFalse(pending.copy(orderStatus = 1).canCancelOrder(now))
        assertFalse(pending.copy(orderType = "STORAGE").canCancelOrder(now))
        // Each copy breaks one condition: status 1 instead of 0, an order type other than BUY, or
        // canCancel false; any one of them forbids cancelling.
        assertFalse(pending.copy(canCancel = false).canCancelOrder(now))
        assertFalse("no deadline, no repay", pending.copy(paymentExpiresAt = null).canRepayOrder(null))
        // A null clock still allows repay when a deadline exists, but a missing deadline forbids
        // it whatever the clock.
        assertTrue("no clock yet still repays", pending.canRepayOrder(null))
    }

    @Test
    fun aPopupShowsByItsFrequencyAndPosition() {
        // 0 marks a popup never shown and 1_000 an earlier display time, which is handed to the
        // predicate.
        val never = 0L
        val shown = 1_000L
        assertTrue(CreateNoticePolicy.shouldShow(1, shown) { true })
        assertTrue(CreateNoticePolicy.shouldShow(2, never) { false })
        assertFalse(CreateNoticePolicy.shouldShow(2, shown) { false })
        assertFalse(CreateNoticePolicy.shouldShow(3, shown) { it == shown })
        // Frequency 1 shows even when the predicate returns true; 2 shows only when the last-shown
        // time is 0; 3 shows when the predicate returns false for the last-shown time; null never
        // shows.
        assertTrue(CreateNoticePolicy.shouldShow(3, shown) { false })
        assertFalse(CreateNoticePolicy.shouldShow(null, never) { false })
        assertTrue(CreateNoticePolicy.matchesPosition("1, 3", "3"))
        // Positions match as whole comma-separated entries, spaces allowed, so "1, 3" holds "3"
        // but "13" does not hold "1".
        assertFalse(CreateNoticePolicy.matchesPosition("13", "1"))
    }
}
