/*
 * PurchasePageTest gives each test its own user, an empty shop, a stocked good and the path to
 * CvmActivity through MainActivity's create tab. It also holds helpers for picking a region or a
 * coupon and for buying, which PurchaseTest uses to drive the page. A test usually calls logIn,
 * then stock, which fills config, monthlyTime and hourlyTime, then an opener, and waits on the
 * shown price or on the server's state. Prices are stored in hundredths, so 3000 shows as ¥30.00.
 * The tests expect payment to answer unpaid, so a buy that reaches payment ends on the 支付失败 toast.
 */
package cn.galtator.cloudphone

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.galtator.cloudphone.create.add.AddCloudPhoneFragment
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.create.cvm.PurchaseCouponSelectActivity
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.service.vo.CloudGood
import com.alipay.sdk.app.PayTask
import com.galtator.user.UserManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lxj.xpopup.core.BasePopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The purchase page as the main screen's purchase tab opens it, a logged-in user and a good on the stand-in server. */
abstract class PurchasePageTest : AppTest() {
    /** Each test buys as a user of its own. */
    protected val phone = "1380000" + (nextUser++).toString().padStart(4, '0')
    /**
     * Server ids set by stock(), or directly by the iOS test; they stay 0 until then.
     */
    protected var config = 0
    protected var monthlyTime = 0
    protected var hourlyTime = 0

    /**
     * nextUser advances even though JUnit builds a new instance per test; the first test's phone
     * is 13800007000, with padStart filling to four digits.
     */
    companion object {
        private var nextUser = 7000
    }

    /**
     * The shop is emptied before each test so goods added by earlier tests don't show.
     */
    @Before
    fun emptyShop() = server.clearShop()

    /**
     * Adds the user, sets the bean balance, then signs in; a second call sets a new balance for
     * the same phone.
     */
    protected fun logIn(beans: Long = 0) {
        server.addUser(phone, "Passw0rd!")
        server.setBeans(phone, beans)
        signIn(phone)
    }

    /** A good with one config that has a 30.00 monthly and a 50-bean hourly duration; returns the goodId. */
    protected fun stock(): Int {
        val good = server.addGood("畅享型", 1)
        config = server.addConfig(good, "A12-4G")
        // 3000 shows as ¥30.00, for 30 days (2,592,000 s).
        monthlyTime = server.addGoodTime(config, "1个月", 1, 30 * 86400L, 3000)
        // The kind-3 duration costs 50 and is priced on the timed tab as 50豆.
        hourlyTime = server.addGoodTime(config, "1小时", 3, 3600L, 50)
        return good
    }

    /** The purchase page as the main screen's purchase tab opens it for a good other screens send. */
    protected fun openFromPurchaseTab(good: Int): CvmActivity {
        // The good travels as a CloudGood extra on the ACTION_ADD_CLOUD_PHONE intent.
        val send = Intent(AddCloudPhoneFragment.ACTION_ADD_CLOUD_PHONE).putExtra(AddCloudPhoneFragment.EXTRA_CLOUD_GOOD, CloudGood(goodId = good))
        MainActivity.startMainActivityActivity(app, MainActivity.TAB_CREATE, send)
        // The start is taken off the application's shadow, and MainActivity is built from it with
        // the create tab and the intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // MainActivity then starts the page, and CvmActivity is built from that Intent.
        return Robolectric.buildActivity(CvmActivity::class.java, main.nextStarted()).setup().get()
    }

    protected fun openMonthly(good: Int) = openFromPurchaseTab(good).apply { view<View>("layoutMonthly").tap() }

    protected fun CvmActivity.payable() = view<TextView>("tv_payable").text.toString()

    /**
     * Polls until the shown payable equals the string exactly, currency sign and decimals
     * included.
     */
    protected fun CvmActivity.waitForPrice(price: String) = waitFor("price $price") { payable() == price }

    /** Scrolls [this] list to its row that shows [text]. */
    protected fun androidx.recyclerview.widget.RecyclerView.rowWith(text: String): View =
        (0 until adapter!!.itemCount).firstNotNullOf { position ->
            scrollToPosition(position)
            // Each position is scrolled to and laid out at 1000×2000 so its holder is bound before
            // it is looked up.
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1000, 2000)
            // findViewsWithText matches text that contains the string, ignoring case;
            // firstNotNullOf throws when no row matches.
            findViewHolderForAdapterPosition(position)?.itemView
                ?.takeIf { row -> arrayListOf<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        }

    /** Picks the region of this name in the region sheet. */
    protected fun CvmActivity.pickRegion(name: String) {
        view<View>("regionAddressSelector").tap()
        // apply returns the dialog, so confirm is tapped on the same sheet after the row.
        latestDialog()!!.apply { view<androidx.recyclerview.widget.RecyclerView>("regionList").rowWith(name).tap() }.view<View>("confirm").tap()
    }

    /** Waits for the page's coupons and picks the one of this name in the coupon picker. */
    protected fun CvmActivity.pickCoupon(name: String) {
        // The coupon row's text (config rows carry a tv_coupon too).
        val couponRow = view<View>("ll_coupon").findViewById<TextView>(resources.getIdentifier("tv_coupon", "id", packageName))
        // The coupon row's text changes only once the coupons have loaded.
        waitFor("the coupons") { couponRow.text == "有可用优惠券" }
        view<View>("ll_coupon").tap()
        // The picker is built from the Intent that the row's tap started.
        val picker = Robolectric.buildActivity(PurchaseCouponSelectActivity::class.java, nextStarted()).setup().get()
        picker.view<androidx.recyclerview.widget.RecyclerView>("rv_coupons").rowWith(name).tap()
        picker.view<View>("btn_confirm").tap()
    }

    /** Buy with the agreement ticked: the buy button, then the order sheet's confirm. */
    protected fun CvmActivity.buy() {
        // Ticked directly, so no agreement dialog comes between the buy tap and the order sheet.
        view<CheckBox>("cb_agreement").isChecked = true
        // The buy button takes one tap in 3 s.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        view<View>("tv_confirm_buy").tap()
        (latestDialog() as BottomSheetDialog).view<View>("tv_confirm_order").tap()
    }
}

/** The purchase page: reached from the main screen's purchase tab, against the stand-in server. */
class PurchaseTest : PurchasePageTest() {

    @Test
    fun thePageOpensOnTheLastTab() {
        logIn()
        val page = openFromPurchaseTab(stock())
        page.view<View>("tv_timed").tap()
        // The timed tab stores lastCreateChargeType 2.
        assertEquals(2, VMOSMMKV.Default.lastCreateChargeType)
        page.finish()
        // A page opened with a plain Intent and no good starts on that stored tab.
        val again = Robolectric.buildActivity(CvmActivity::class.java, Intent(app, CvmActivity::class.java)).setup().get()
        assertTrue(again.view<View>("tv_timed").isSelected)
    }

    @Test
    fun aMonthlyPackageIsPricedByCountAndCoupon() {
        logIn()
        server.addCoupon(phone, "立减5元", "5", 1, 1)
        // buy_cloud_goods_times 3 is the per-order limit.
        server.setSystemConfig("buy_cloud_goods_times", "3")
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        // Above the server's per-order limit the count stops at the limit.
        page.view<EditText>("editor_text").type("25")
        // Typed 25 becomes 3, so the price is 3 × ¥30.00 = ¥90.00.
        page.waitForPrice("¥90.00")
        assertEquals("3", page.view<EditText>("editor_text").text.toString())

        page.pickCoupon("立减5元")
        // The ¥5 coupon on ¥90.00 leaves ¥85.00.
        page.waitForPrice("¥85.00")
    }

    @Test
    fun confirmingABuyGoesThroughTheOrderSheetAndAgreementToPayment() {
        logIn()
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        // The agreement is not ticked here.
        page.view<View>("tv_confirm_buy").tap()
        val sheet = latestDialog() as BottomSheetDialog
        // The sheet shows the order, down to its total.
        assertEquals("¥30.00", sheet.view<View>("order_content_container").findViewById<TextView>(page.resources.getIdentifier("tv_total", "id", page.packageName)).text.toString())
        sheet.view<View>("tv_confirm_order").tap()
        // Without the agreement ticked, the agreement dialog asks first.
        latestDialog()!!.view<View>("btn_agree").tap()
        // The stand-in Alipay answers unpaid: the order stays unpaid on the server.
        waitFor("the failure") { latestToast() == "支付失败" }
        // One order for monthlyTime, count 1, amount 3000.
        assertEquals(listOf("$monthlyTime x 1 = 3000 (0)"), server.orderSummary(phone))
    }

    @Test
    fun hourlyBuyWithBeansChecksTheBalance() {
        logIn(beans = 30)
        val page = openFromPurchaseTab(stock())
        page.view<View>("tv_timed").tap()
        page.waitForPrice("50豆")
        // On the timed tab the buy tap leads straight to the agreement dialog, with no order
        // sheet.
        page.view<View>("tv_confirm_buy").tap()
        latestDialog()!!.view<View>("btn_agree").tap()
        // 30 beans are short of 50: the recharge dialog leads to the beans page.
        latestDialog()!!.view<View>("dialog_confirm").tap()
        assertEquals(MyBeansActivity::class.java.name, page.nextStarted().component?.className)

        // Signs in again with 80 beans; the 3 s advance lets the buy button take a tap again, and
        // no agreement is asked this time.
        logIn(beans = 80)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        page.view<View>("tv_confirm_buy").tap()
        // The server creates one phone for the user.
        waitFor("the new phone") { server.phoneCount(phone) == 1 }
        // The server's answer reads as success: the page goes home.
        waitFor("the home tab") { shadowOf(app).peekNextStartedActivity()?.component?.className == cn.galtator.cloudphone.MainActivity::class.java.name }
    }

    /** The popup view a dialog shows (XPopup shows each in a dialog of its own). */
    private fun popupIn(v: View): BasePopupView? = v as? BasePopupView
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { popupIn(g.getChildAt(it)) } }

    @Test
    fun startUpPopupsComeOneAfterAnother() {
        logIn()
        server.addVoucher("新人券", "10", "满30可用")
        server.setCouponExpiringSoon(server.addCoupon(phone, "立减5元", "5", 1, 1))
        // The notice's id is kept to check its acknowledgement at the end.
        val notice = server.addPopup("上新公告", "2", "2,3,5", 1)
        val page = openFromPurchaseTab(stock())
        val shown = mutableListOf<String>()
        var last: android.app.Dialog? = null
        // Each round waits for a dialog other than the last one seen; the loop stops after three
        // dialogs belonging to the page.
        while (shown.size < 3) {
            waitFor("popup ${shown.size + 1}") { latestDialog().let { d -> d != null && d !== last } }
            last = latestDialog()!!
            val popup = popupIn(last!!.window!!.decorView)
            // The main screen's own start-up popups (its first-open guide) are not the purchase page's.
            if (generateSequence(last!!.context) { (it as? android.content.ContextWrapper)?.baseContext }.any { it === page }) {
                // Counted by the popup's class name, or by the dialog's own class when it holds no
                // popup.
                shown += (popup ?: last!!).javaClass.simpleName
            }
            // A popup is dismissed through its own view, and a plain dialog directly.
            popup?.dismiss() ?: last!!.dismiss()
        }
        // The page's popups come in this order, one after another.
        assertEquals(listOf("VoucherDialog", "ExpiringSoonCouponDialog", "ActivityDialog"), shown)
        // The notice is acknowledged to the server exactly once.
        waitFor("the notice's acknowledgement") { server.popupAckCount(UserManager.getCurrentUserInfo()!!.userId, notice) == 1 }
    }

    @Test
    fun backWithUnusedCouponsAsksToStay() {
        logIn()
        server.addCoupon(phone, "立减5元", "5", 1, 1)
        // A flag of 1 turns on the ask-to-stay behaviour.
        server.setCommonConfig("userBuyPageBackFlag", 1)
        val page = openFromPurchaseTab(stock())
        waitFor("the retain info") { cn.galtator.cloudphone.helper.VmosHelper.getCommonConfig()?.userBuyPageBackFlag == 1 }
        // Back is pressed only after both the common config and the model's retainInfo have
        // loaded.
        waitFor("the retain popup") { androidx.lifecycle.ViewModelProvider(page)[cn.galtator.cloudphone.create.cvm.NewCvmModel::class.java].retainInfo != null }
        idle()
        page.onBackPressed()
        val retain = latestDialog()!!
        // The first back shows the dialog instead of leaving.
        assertTrue(!page.isFinishing)
        retain.view<View>("dialog_cancel").tap()
        assertTrue(page.isFinishing)
    }

    @Test
    fun theCustomTabFindsLocalGamesSearchesAndBuysInline() {
        logIn()
        val good = stock()
        // Each config is bound to a game, but only com.demo.game is installed below.
        server.setConfigGame(config, "com.demo.game")
        server.setConfigGame(server.addConfig(good, "B10-2G").also { server.addGoodTime(it, "1个月", 1, 30 * 86400L, 2000) }, "com.other.game")
        // The permission is granted so the installed package can be seen through package queries.
        shadowOf(app).grantPermissions(android.Manifest.permission.QUERY_ALL_PACKAGES)
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.demo.game"
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.demo.game" }
        })
        val page = openFromPurchaseTab(good)
        val local = page.view<androidx.recyclerview.widget.RecyclerView>("rvLocalGame")
        val more = page.view<androidx.recyclerview.widget.RecyclerView>("rv_more_game")
        // Only the installed game shows in the local list, while both configs show among the
        // others.
        waitFor("the local game") { local.adapter?.itemCount == 1 }
        // Grid mode picks the first game for the inline purchase card.
        waitFor("the inline card") { page.view<View>("inline_bottom_bar").visibility == View.VISIBLE }
        assertEquals(2, more.adapter?.itemCount)

        // A search for B10 leaves only the second config.
        page.view<EditText>("ed_search").type("B10")
        page.view<View>("tv_search").tap()
        assertEquals(1, more.adapter?.itemCount)
        // Switching the layout leaves the grid and hides the inline bar.
        page.view<View>("ivSwitchLayout").tap()
        assertTrue(more.layoutManager !is androidx.recyclerview.widget.GridLayoutManager)
        assertEquals(View.GONE, page.view<View>("inline_bottom_bar").visibility)
    }

    @Test
    fun regionAndGroupArePickedForTheOrder() {
        logIn()
        val good = stock()
        server.setConfigRegion(config, 11, "华东", 3)
        server.setConfigRegion(config, 12, "华南", 5)
        val page = openMonthly(good)
        page.waitForPrice("¥30.00")
        // The region is picked by name from the sheet.
        page.pickRegion("华南")
        assertEquals("华南", page.view<TextView>("tvRegionAddress").text.toString())

        page.view<View>("ll_group").tap()
        // The group picker is built from the Intent started by the group row.
        val groups = Robolectric.buildActivity(cn.galtator.cloudphone.create.cvm.PurchaseGroupSelectActivity::class.java, page.nextStarted()).setup().get()
        groups.view<View>("tv_new_group").tap()
        // The cast fails if the newest dialog is not the input dialog.
        val input = latestDialog() as com.britenia.baseview.SingleLineInputDialog
        input.editText.setText("游戏组")
        input.view<View>("dialog_confirm").tap()
        // The current group text updates once the new group exists.
        waitFor("the new group") { groups.view<TextView>("tv_current_group").text == "当前：游戏组" }
        groups.view<View>("btn_confirm").tap()
        assertEquals("游戏组", page.view<TextView>("tv_group").text.toString())
    }

    @Test
    fun aCouponNeverTakesThePriceBelowOneYuan() {
        logIn()
        // A ¥50 coupon on a ¥30.00 price.
        server.addCoupon(phone, "立减50元", "50", 1, 1)
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        page.pickCoupon("立减50元")
        // The price stops at ¥1.00 instead of going lower.
        page.waitForPrice("¥1.00")
    }

    @Test
    fun aFirstPurchaseIsLimitedToTheFirstBuyCount() {
        logIn()
        val good = stock()
        // monthlyTime is marked as a first purchase.
        server.setFirstPurchase(monthlyTime)
        val page = openMonthly(good)
        page.waitForPrice("¥30.00")
        waitFor("the first-purchase limit") { page.view<TextView>("tv_max_count").text == "单次最多购买1台" }
        page.view<EditText>("editor_text").type("5")
        // Typed 5 becomes 1, the first-purchase limit.
        assertEquals("1", page.view<EditText>("editor_text").text.toString())
    }

    @Test
    fun aPausedPackageIsNotBought() {
        logIn()
        val good = stock()
        // Buying of monthlyTime is paused.
        server.setPauseBuy(monthlyTime, true)
        val page = openMonthly(good)
        waitFor("the paused button") { !page.view<TextView>("tv_confirm_buy").isEnabled }
        page.buy()
        idle()
        // No order at all reaches the server.
        assertEquals(listOf<String>(), server.orderSummary(phone))
    }

    @Test
    fun anIosGoodIsNoticedBeforePayment() {
        logIn()
        // A good of kind 4 with its own config and monthly duration.
        val good = server.addGood("IOS云机", 4)
        config = server.addConfig(good, "iPhone-12")
        monthlyTime = server.addGoodTime(config, "1个月", 1, 30 * 86400L, 3000)
        val page = openMonthly(good)
        page.waitForPrice("¥30.00")
        page.buy()
        // The notice that iOS phones don't run on PC; going on pays.
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("the payment's end") { latestToast() == "支付失败" }
        assertEquals(listOf("$monthlyTime x 1 = 3000 (0)"), server.orderSummary(phone))
    }

    @Test
    fun aFailedPaymentIsToldOnceAndNotAgainOnTheNextChange() {
        logIn()
        val good = stock()
        // 8000 shows as ¥80.00, in row 1 of the durations.
        server.addGoodTime(config, "3个月", 1, 90 * 86400L, 8000)
        val page = openMonthly(good)
        page.waitForPrice("¥30.00")
        // A tap on a duration's row.
        fun pick(position: Int) = page.view<androidx.recyclerview.widget.RecyclerView>("rvGoodTime").row(position).tap()
        pick(1)
        page.waitForPrice("¥80.00")
        // Counted before buying so only toasts from here on are measured.
        val toasts = ShadowToast.shownToastCount()
        page.buy()
        waitFor("the failure") { latestToast() == "支付失败" }
        pick(0)
        page.waitForPrice("¥30.00")
        // One toast in all, the failure itself; switching back to row 0 shows none.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
    }

    @Test
    fun theCustomTabsInlineCardBuysThePickedDuration() {
        logIn()
        val good = stock()
        server.setConfigGame(config, "com.demo.game")
        val threeMonths = server.addGoodTime(config, "3个月", 1, 90 * 86400L, 8000)
        val page = openFromPurchaseTab(good)
        // Opens the custom tab, where the inline card appears.
        page.view<View>("layout_custom_made").tap()
        fun payable() = page.view<TextView>("inline_tv_payable").text.toString()
        waitFor("the inline card's price") { payable() == "¥30.00" }
        // The inline card starts on the default group.
        assertEquals("默认分组", page.view<TextView>("inline_tv_group").text.toString())
        // Picks the row that contains 3个月.
        page.view<androidx.recyclerview.widget.RecyclerView>("inline_rv_renew").rowWith("3个月").tap()
        // The price moves to ¥80.00 and no coupon is offered.
        waitFor("the picked duration's price") { payable() == "¥80.00" && page.view<TextView>("inline_tv_coupon").text == "暂无可用优惠券" }
        page.view<View>("inline_cb_agreement").tap()
        // The same 3 s wait that buy() takes before its buy tap.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        page.view<View>("inline_btn_confirm").tap()
        // The stand-in Alipay answers unpaid: the order stays unpaid on the server.
        waitFor("the payment's end") { latestToast() == "支付失败" }
        // One unpaid order for the three-month duration, amount 8000.
        assertEquals(listOf("$threeMonths x 1 = 8000 (0)"), server.orderSummary(phone))
    }
}
