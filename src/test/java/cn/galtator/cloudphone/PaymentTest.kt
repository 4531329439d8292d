/*
 * Runs purchase and bean-recharge flows from the page to the server. Tests log in, stock a config,
 * and open a purchase page through the inherited helpers. Two separate switches decide the outcome
 * of a payment: `PayTask.resultStatus`, which the payment SDK reports, and `setProviderPaid`,
 * which the server holds. This lets tests cover paid on both sides, paid only in the SDK, and
 * unpaid. Order summaries read as time, count, amount and status in parentheses. For example "… x
 * 1 = 3000 (0)" is one unpaid order whose 3000 matches ¥30.00 in hundredths.
 */
package cn.galtator.cloudphone

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.create.preorder.PreorderListActivity
import cn.galtator.cloudphone.dialog.ContactCustomerServiceDialog
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.mine.order.OrderManageActivity
import cn.galtator.cloudphone.pay.PayDialog
import cn.galtator.cloudphone.pay.PaymentLoading
import cn.galtator.cloudphone.service.vo.OrderManageItem
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galtator.user.UserManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Paying for a purchase with the stand-in payment SDKs and server: unpaid unless the test pays. */
class PaymentTest : PurchasePageTest() {

    /**
     * The status is static and shared, so it goes back to "6001" after each test even when an
     * assertion failed.
     */
    @After
    fun unpaidAgain() {
        PayTask.resultStatus = "6001"
    }

    @Test
    fun aPaidAlipayOrderCreatesThePhoneAndGoesHome() {
        logIn()
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        PayTask.resultStatus = "9000"
        server.setProviderPaid(true)
        page.buy()
        waitFor("the phone") { server.phoneCount(phone) == 1 }
        // `peekNextStartedActivity` leaves the intent in place, so the next line can still take
        // it.
        waitFor("the home tab") { shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        val goHome = shadowOf(app).nextStartedActivity
        // The default of -1 tells a missing tab extra apart from the home tab, 0.
        assertEquals(0, goHome.getIntExtra(MainActivity.EXTRA_TAB, -1))
        // The home tab it opens shows the new phone's card.
        val home = Robolectric.buildActivity(MainActivity::class.java, goHome).setup().get()
        val cards = home.view<androidx.recyclerview.widget.RecyclerView>("rv_home")
        // `rowWith` may throw while no matching row exists, so it is wrapped in `runCatching`
        // until the card appears.
        waitFor("the new phone's card") { (cards.adapter?.itemCount ?: 0) > 0 && runCatching { cards.rowWith("A12-4G-") }.isSuccess }
    }

    @Test
    fun aVipGoodsPayDialogKeepsItsOrderWhenTheScreenIsMadeAgain() {
        logIn()
        stock()
        MainActivity.startMainActivityActivity(app, MainActivity.TAB_CREATE)
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The purchase tab's VIP card buys one of its default (monthly) duration.
        val goods = screen.get().view<androidx.recyclerview.widget.RecyclerView>("create_vm_product_list")
        // More than one row is needed before the VIP card is present.
        waitFor("the VIP card") { (goods.adapter?.itemCount ?: 0) > 1 }
        goods.rowWith("畅享型").findViewById<View>(com.galtator.R.id.btn_buy).tap()
        // Made again while the pay dialog shows (a rotation), the screen restores it with its order.
        screen.recreate()
        // Finding the dialog by its "PayDialog" tag after `recreate()` shows the fragment manager
        // restored it.
        val shown = (screen.get().supportFragmentManager.findFragmentByTag("PayDialog") as PayDialog).requireView() as ViewGroup
        // Child 0 of the dialog's root holds the title; child 3 is the pay button tapped below.
        // These positions are fixed by its layout.
        assertEquals("畅享型 × 1", (shown.getChildAt(0) as TextView).text.toString())
        shown.getChildAt(3).tap()
        // With no paid switch set, the order stays at status 0.
        waitFor("the unpaid order") { server.orderSummary(phone) == listOf("$monthlyTime x 1 = 3000 (0)") }
    }

    @Test
    fun anAlipaySuccessTheServerHasNotSeenCreatesNoPhone() {
        logIn()
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        // The SDK says paid, the payment provider has not told the server: the order stays unpaid (0).
        PayTask.resultStatus = "9000"
        page.buy()
        waitFor("the refusal") { latestToast() == "订单未支付" }
        assertEquals(listOf("$monthlyTime x 1 = 3000 (0)"), server.orderSummary(phone))
        assertEquals(0, server.phoneCount(phone))
        // The home screen must not be the next started activity.
        assertTrue(shadowOf(app).peekNextStartedActivity()?.component?.className != MainActivity::class.java.name)
    }

    @Test
    fun anUnpaidWechatOrderFailsAndLeavesNoPhone() {
        logIn()
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        // Selects the WeChat route instead of the default Alipay one.
        page.view<View>("ll_weixin").tap()
        page.buy()
        waitFor("the failure") { latestToast() == "支付失败" }
        assertEquals(listOf("$monthlyTime x 1 = 3000 (0)"), server.orderSummary(phone))
        assertEquals(0, server.phoneCount(phone))
    }

    @Test
    fun anUnpaidOrderIsListedOnTheOrdersPageAndCancelledThere() {
        logIn()
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        page.buy()
        waitFor("the failure") { latestToast() == "支付失败" }
        // A fresh orders screen lists what the failed payment left on the server.
        val orders = Robolectric.buildActivity(OrderManageActivity::class.java).setup().get()
        val list = orders.view<androidx.recyclerview.widget.RecyclerView>("rv_order_manage")
        fun listed() = (list.adapter as BaseQuickAdapter<*, *>).data.map { it as OrderManageItem }
        waitFor("the order") { listed().size == 1 }
        assertEquals(listOf("购买", "待支付", "¥30.00", "A12-4G", "1个月 · 1台"), listed()[0].let { o ->
            listOf(o.orderTypeText, o.orderStatusText, o.amountText, o.orderContentTitle, "${o.durationText} · ${o.orderContentSub}") })
        // A confirmed cancel changes the row's status text.
        list.row(0).findViewById<View>(com.galtator.R.id.btn_order_cancel).tap()
        latestDialog()!!.view<View>("order_cancel_confirm").tap()
        waitFor("the cancelled order") { listed().singleOrNull()?.orderStatusText == "已取消" }
    }

    @Test
    fun aClosedWechatRouteAbortsTheIntent() {
        logIn()
        // With the pay mode "off", the WeChat intent is aborted before any order is made.
        server.setPayMode("off")
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        page.view<View>("ll_weixin").tap()
        page.buy()
        waitFor("the abort") { server.intentStates() == listOf("aborted: null") }
        assertEquals(listOf<String>(), server.orderSummary(phone))
    }

    @Test
    fun aSoldOutConfigIsPreorderedAndListed() {
        logIn()
        val good = stock()
        server.setSoldOut(config, true)
        val page = openMonthly(good)
        page.waitForPrice("¥30.00")
        page.buy()
        // The first preorder shows the queue rules once.
        latestDialog()!!.view<View>("tv_confirm").tap()
        PayTask.resultStatus = "9000"
        page.buy()
        waitFor("the preorder list") { shadowOf(app).peekNextStartedActivity()?.component?.className == PreorderListActivity::class.java.name }
        val list = Robolectric.buildActivity(PreorderListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor("the queue") {
            arrayListOf<View>().also { list.window.decorView.findViewsWithText(it, "A12-4G ×1  排队第1位", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
        }
        // The order is recorded with the server's preorder status, not 0.
        assertEquals(listOf("$monthlyTime x 1 = 3000 (${stubs.server.StandInServer.PREORDER})"), server.orderSummary(phone))
    }

    @Test
    fun outOfStockAtPaymentOffersCustomerService() {
        logIn()
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        // Stock runs out after the price was shown, so only the buy itself meets it.
        server.setSoldOut(config, true)
        page.buy()
        waitFor("the customer service sheet") { latestDialog()?.let { d -> (d.window!!.decorView as android.view.ViewGroup).let { findPopup(it) } } == true }
    }

    /**
     * Walks the dialog's view tree recursively, depth-first, looking for a
     * `ContactCustomerServiceDialog` view.
     */
    private fun findPopup(v: View): Boolean = v is ContactCustomerServiceDialog ||
        (v is android.view.ViewGroup && (0 until v.childCount).any { findPopup(v.getChildAt(it)) })

    @Test
    fun theServersRefusalsOfAnHourlyBuyAreToldApart() {
        logIn(beans = 80)
        val page = openFromPurchaseTab(stock())
        page.view<View>("tv_timed").tap()
        page.waitForPrice("50豆")
        // 1015: the beans went elsewhere after the page read the balance; the answer leads to the recharge.
        server.setBeans(phone, 10)
        page.view<View>("tv_confirm_buy").tap()
        // `btn_agree` is tapped before the buy is sent.
        latestDialog()!!.view<View>("btn_agree").tap()
        waitFor("the beans-short dialog") { latestDialog()?.let { d -> runCatching { d.view<TextView>("dialog_message").text }.getOrNull() } == "云豆余额不足，请充值后再试" }
        // The dialog's confirm opens `MyBeansActivity` to recharge.
        latestDialog()!!.view<View>("dialog_confirm").tap()
        assertEquals(MyBeansActivity::class.java.name, page.nextStarted().component?.className)
        // 1017: sold out meanwhile.
        server.setBeans(phone, 80)
        server.setSoldOut(config, true)
        // Advances the main looper three seconds before the second tap, so delayed work from the
        // first attempt has run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        page.view<View>("tv_confirm_buy").tap()
        waitFor("the out-of-stock toast") { latestToast() == "云手机库存不足，请稍后再试" }
        // Neither refusal created a phone.
        assertEquals(0, server.phoneCount(phone))
    }

    @Test
    fun aSecondPaymentWaitsForTheFirstAndALongOneIsToldOf() {
        logIn()
        val page = openMonthly(stock())
        // The two runs share this one `PaymentLoading`, so the second meets the first still in
        // progress.
        val loading = PaymentLoading(page)
        val first = CompletableDeferred<Unit>()
        var secondRan = false
        page.lifecycleScope.launch { loading.run { first.await() } }
        // Idling after the first launch makes it suspend on `first` before the second one starts.
        idle()
        page.lifecycleScope.launch { loading.run { secondRan = true } }
        idle()
        assertEquals("支付请求处理中，请勿重复点击", latestToast())
        // After 15 seconds still waiting, a second, longer notice replaces the first toast.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        assertEquals("支付请求仍在处理中，请稍后查看订单，勿重复支付", latestToast())
        first.complete(Unit)
        idle()
        // The second block never ran, even after the first finished.
        assertTrue(!secondRan)
    }

    @Test
    fun aRegionShortOfStockOffersRandomAllocation() {
        logIn()
        val good = stock()
        // The first region has 0 of this config and the second has 5; the buy asks for the first.
        server.setConfigRegion(config, 11, "华东", 0)
        server.setConfigRegion(config, 12, "华南", 5)
        val page = openMonthly(good)
        page.waitForPrice("¥30.00")
        page.pickRegion("华东")
        page.buy()
        // 1060: the region holds none of the one asked for.
        waitFor("the shortage dialog") { latestDialog()?.let { runCatching { it.view<View>("random_allocate") }.getOrNull() } != null }
        latestDialog()!!.view<View>("random_allocate").tap()
        // Accepting random allocation creates the order, which then fails at payment because
        // nothing is set to paid.
        waitFor("the order") { server.orderSummary(phone).size == 1 }
        waitFor("the payment's end") { latestToast() == "支付失败" }
    }

    @Test
    fun anUnpaidBeanRechargeIsToldAndLeavesTheBalance() {
        logIn(beans = 20)
        server.addBeanGood("100云豆", 1000)
        val beans = Robolectric.buildActivity(MyBeansActivity::class.java).setup().get()
        val packs = beans.view<androidx.recyclerview.widget.RecyclerView>("beans_list")
        waitFor("the bean packs") { (packs.adapter?.itemCount ?: 0) > 0 }
        // The pack list is cached by HTTP for 30 minutes: any pack of 10.00 will do.
        packs.rowWith("云豆").findViewById<View>(beans.resources.getIdentifier("tv_recharge", "id", beans.packageName)).tap()
        // Pays through Alipay from the pay dialog with the default "6001", which gives the cancel
        // toast.
        latestDialog()!!.view<View>("tv_pay_alipay").tap()
        waitFor("the answer") { latestToast() == "用户中途取消" }
        assertEquals(listOf("1000 (unpaid)"), server.beanOrderSummary(phone))
        // The balance stays at 20.
        assertEquals(20L, UserManager.getCurrentUserInfo()?.accountBalance)
    }

    @Test
    fun aPaidBeanRechargeCreditsThePacksBeans() {
        logIn(beans = 20)
        server.addBeanGood("100云豆", 1000)
        val beans = Robolectric.buildActivity(MyBeansActivity::class.java).setup().get()
        val packs = beans.view<androidx.recyclerview.widget.RecyclerView>("beans_list")
        waitFor("the bean packs") { (packs.adapter?.itemCount ?: 0) > 0 }
        PayTask.resultStatus = "9000"
        server.setProviderPaid(true)
        packs.rowWith("云豆").findViewById<View>(beans.resources.getIdentifier("tv_recharge", "id", beans.packageName)).tap()
        latestDialog()!!.view<View>("tv_pay_alipay").tap()
        // 20 beans plus the pack's 100 gives 120.
        waitFor("the new balance") { beans.view<TextView>("beans_count").text.toString() == "120" }
        assertEquals(listOf("1000 (paid)"), server.beanOrderSummary(phone))
    }

    @Test
    fun aPaidMonthlyPhoneLandsInTheGroupChosenForIt() {
        logIn()
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        page.view<View>("ll_group").tap()
        val picker = Robolectric.buildActivity(cn.galtator.cloudphone.create.cvm.PurchaseGroupSelectActivity::class.java, page.nextStarted()).setup().get()
        // The new group is made in a `SingleLineInputDialog` and confirmed; the picker then shows
        // it as current.
        picker.view<View>("tv_new_group").tap()
        (latestDialog() as com.britenia.baseview.SingleLineInputDialog).apply { editText.setText("游戏组") }.view<View>("dialog_confirm").tap()
        waitFor("the new group") { picker.view<TextView>("tv_current_group").text == "当前：游戏组" }
        picker.view<View>("btn_confirm").tap()
        PayTask.resultStatus = "9000"
        server.setProviderPaid(true)
        page.buy()
        waitFor("the phone") { server.phoneCount(phone) == 1 }
        val groups = server.groupSummary(UserManager.getCurrentUserInfo()!!.userId!!)
        // A group named 游戏组 must now hold one numeric id in brackets; the whole list is the
        // failure message.
        assertTrue(groups.toString(), groups.any { it.matches(Regex("游戏组=\\[\\d+]")) })
    }
}
