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
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.LoginRequestBean
import com.alipay.sdk.app.PayTask
import com.galtator.user.UserManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lxj.xpopup.core.BasePopupView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The purchase page as the main screen's purchase tab opens it, a logged-in user and a good on the stand-in server. */
abstract class PurchasePageTest : AppTest() {
    /** Each test buys as a user of its own. */
    protected val phone = "1380000" + (nextUser++).toString().padStart(4, '0')
    protected var config = 0
    protected var monthlyTime = 0
    protected var hourlyTime = 0

    companion object {
        private var nextUser = 7000
    }

    @Before
    fun emptyShop() = server.clearShop()

    protected fun logIn(beans: Long = 0) {
        server.addUser(phone, "Passw0rd!")
        server.setBeans(phone, beans)
        UserManager.setCurrentUserInfo(runBlocking { apiService.login(LoginRequestBean(mobilePhone = phone, password = "Passw0rd!")) }.data)
    }

    /** A good with one config that has a 30.00 monthly and a 50-bean hourly duration; returns the goodId. */
    protected fun stock(): Int {
        val good = server.addGood("畅享型", 1)
        config = server.addConfig(good, "A12-4G")
        monthlyTime = server.addGoodTime(config, "1个月", 1, 30 * 86400L, 3000)
        hourlyTime = server.addGoodTime(config, "1小时", 3, 3600L, 50)
        return good
    }

    /** The purchase page as the main screen's purchase tab opens it for a good other screens send. */
    protected fun openFromPurchaseTab(good: Int): CvmActivity {
        val send = Intent(AddCloudPhoneFragment.ACTION_ADD_CLOUD_PHONE).putExtra(AddCloudPhoneFragment.EXTRA_CLOUD_GOOD, CloudGood(goodId = good))
        MainActivity.startMainActivityActivity(app, MainActivity.TAB_CREATE, send)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        return Robolectric.buildActivity(CvmActivity::class.java, main.nextStarted()).setup().get()
    }

    protected fun openMonthly(good: Int) = openFromPurchaseTab(good).apply { view<View>("layoutMonthly").tap() }

    protected fun CvmActivity.payable() = view<TextView>("tv_payable").text.toString()

    protected fun CvmActivity.waitForPrice(price: String) = waitFor("price $price") { payable() == price }

    /** Buy with the agreement ticked: the buy button, then the order sheet's confirm. */
    protected fun CvmActivity.buy() {
        view<CheckBox>("cb_agreement").isChecked = true
        // The buy button takes one tap in 3 s.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        view<View>("tv_confirm_buy").tap()
        (latestDialog() as BottomSheetDialog).view<View>("tv_confirm_order").tap()
    }
}

/** The purchase page (issue 7): reached from the main screen's purchase tab, against the stand-in server. */
class PurchaseTest : PurchasePageTest() {

    @Test
    fun thePageOpensOnTheLastTab() {
        logIn()
        val page = openFromPurchaseTab(stock())
        page.view<View>("tv_timed").tap()
        assertEquals(2, VMOSMMKV.Default.lastCreateChargeType)
        page.finish()
        val again = Robolectric.buildActivity(CvmActivity::class.java, Intent(app, CvmActivity::class.java)).setup().get()
        assertTrue(again.view<View>("tv_timed").isSelected)
    }

    @Test
    fun aMonthlyPackageIsPricedByCountAndCoupon() {
        logIn()
        server.addCoupon(phone, "立减5元", "5", 1, 1)
        server.setSystemConfig("buy_cloud_goods_times", "3")
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        // Above the server's per-order limit the count stops at the limit.
        page.view<EditText>("editor_text").type("25")
        page.waitForPrice("¥90.00")
        assertEquals("3", page.view<EditText>("editor_text").text.toString())

        // The coupon row's text (config rows carry a tv_coupon too).
        val form = page.view<View>("ll_coupon").parent as android.view.ViewGroup
        val couponRow = (0 until form.childCount).map { form.getChildAt(it) }.first { it.id == page.resources.getIdentifier("tv_coupon", "id", page.packageName) } as TextView
        waitFor("the coupons") { couponRow.text == "有可用优惠券" }
        page.view<View>("ll_coupon").tap()
        val picker = Robolectric.buildActivity(PurchaseCouponSelectActivity::class.java, page.nextStarted()).setup().get()
        val list = picker.view<androidx.recyclerview.widget.RecyclerView>("rv_coupons")
        waitFor("the coupons") { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        list.getChildAt(0).tap()
        picker.view<View>("btn_confirm").tap()
        page.waitForPrice("¥85.00")
    }

    @Test
    fun confirmingABuyGoesThroughTheOrderSheetAndAgreementToPayment() {
        logIn()
        val page = openMonthly(stock())
        page.waitForPrice("¥30.00")
        page.view<View>("tv_confirm_buy").tap()
        val sheet = latestDialog() as BottomSheetDialog
        sheet.view<View>("tv_confirm_order").tap()
        // Without the agreement ticked, the agreement dialog asks first.
        latestDialog()!!.view<View>("btn_agree").tap()
        // The stand-in Alipay answers unpaid: the order stays unpaid on the server.
        waitFor("the failure") { latestToast() == "支付失败" }
        assertEquals(listOf("$monthlyTime x 1 = 3000 (0)"), server.orderSummary(phone))
    }

    @Test
    fun hourlyBuyWithBeansChecksTheBalance() {
        logIn(beans = 30)
        val page = openFromPurchaseTab(stock())
        page.view<View>("tv_timed").tap()
        page.waitForPrice("50豆")
        page.view<View>("tv_confirm_buy").tap()
        latestDialog()!!.view<View>("btn_agree").tap()
        // 30 beans are short of 50: the recharge dialog leads to the beans page.
        latestDialog()!!.view<View>("dialog_confirm").tap()
        assertEquals(MyBeansActivity::class.java.name, page.nextStarted().component?.className)

        logIn(beans = 80)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        page.view<View>("tv_confirm_buy").tap()
        waitFor("the new phone") { server.phoneCount(phone) == 1 }
    }

    /** The popup view a dialog shows (XPopup shows each in a dialog of its own). */
    private fun popupIn(v: View): BasePopupView? = v as? BasePopupView
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { popupIn(g.getChildAt(it)) } }

    @Test
    fun startUpPopupsComeOneAfterAnother() {
        logIn()
        server.addVoucher("新人券", "10", "满30可用")
        server.setCouponExpiringSoon(server.addCoupon(phone, "立减5元", "5", 1, 1))
        val notice = server.addPopup("上新公告", "2", "2,3,5", 1)
        openFromPurchaseTab(stock())
        val shown = mutableListOf<String>()
        var last: android.app.Dialog? = null
        repeat(3) {
            waitFor("popup ${it + 1}") { latestDialog().let { d -> d != null && d !== last } }
            last = latestDialog()!!
            val popup = popupIn(last!!.window!!.decorView)
            shown += (popup ?: last!!).javaClass.simpleName
            popup?.dismiss() ?: last!!.dismiss()
        }
        assertEquals(listOf("VoucherDialog", "ExpiringSoonCouponDialog", "ActivityDialog"), shown)
        waitFor("the notice's acknowledgement") { server.popupAckCount(UserManager.getCurrentUserInfo()!!.userId, notice) == 1 }
    }

    @Test
    fun backWithUnusedCouponsAsksToStay() {
        logIn()
        server.addCoupon(phone, "立减5元", "5", 1, 1)
        server.setCommonConfig("userBuyPageBackFlag", 1)
        val page = openFromPurchaseTab(stock())
        waitFor("the retain info") { cn.galtator.cloudphone.helper.VmosHelper.getCommonConfig()?.userBuyPageBackFlag == 1 }
        idle()
        page.onBackPressed()
        val retain = latestDialog()!!
        assertTrue(!page.isFinishing)
        retain.view<View>("dialog_cancel").tap()
        assertTrue(page.isFinishing)
    }
}
