/*
 * Tests the change-config flow of a phone against TestServer. changeConfigScreen signs a user in
 * and gives them a phone. It gives a bare Host fragment a loaded HomeViewModel so the hourly sheet
 * has a current phone, then follows the sheet's config entry into ChangeConfigActivity. quote and
 * payForUpgrade walk the confirm popup and the payment screen, and each test checks both what the
 * screens show and the server's orders. equipmentId is written by changeConfigScreen and read by
 * later assertions, so every test builds the screen first. PayTask.resultStatus is static and is
 * reset after each test.
 */
package cn.galtator.cloudphone

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.home.HourlyBottomDialog
import cn.galtator.cloudphone.home.changeconfig.ChangeConfigActivity
import cn.galtator.cloudphone.home.changeconfig.ChangeConfigPayActivity
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.AddReplacementEquipmentTaskReq
import cn.galtator.cloudphone.service.vo.UpdateRomRequest
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Changing a phone's config from its detail sheet: the quote, a free downgrade, an upgrade paid through PayManager. */
class ChangeConfigPayTest : AppTest() {

    /** Stands for HomeFragment: the sheet shares its HomeViewModel. */
    class Host : Fragment()

    /**
     * Set by changeConfigScreen; the server checks of each test read it.
     */
    private var equipmentId = 0

    @After
    fun unpaidAgain() {
        // The paid test sets "9000" on this static field; resetting it keeps the unpaid test,
        // which sets nothing, on the unpaid answer.
        PayTask.resultStatus = "6001"
    }

    /** The change-config screen of a signed-in user's phone on [configId], opened from the hourly sheet's config entry. */
    private fun changeConfigScreen(phone: String, configId: Int = 1): ChangeConfigActivity {
        val userId = signIn(phone).userId!!
        equipmentId = server.addPhone(userId, "云手机A")
        runBlocking {
            // Newest image, so the entry goes straight to the screen.
            ServiceManager.retrofit.upgradePodImg(UpdateRomRequest("AC$equipmentId", "img-2"))
            // With the default configId of 1, the phone keeps the config the unpaid test reads
            // back as 标准版. Other ids move it there first, through a replacement task.
            if (configId != 1) ServiceManager.retrofit.addReplacementEquipmentTask(AddReplacementEquipmentTaskReq("$equipmentId", configId))
        }
        val host = Host()
        // commitNow attaches the host at once, so ViewModelProvider(host) and its
        // childFragmentManager work on the next lines.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(host, "home").commitNow()
        val viewModel = ViewModelProvider(host)[HomeViewModel::class.java]
        viewModel.fetchCVMGroupData()
        // fetchCVMGroupData answers off the main thread, so poll until the new phone is in the map
        // before making it the current phone.
        waitFor("home list") { viewModel.mPadCodeCVMMap.value.orEmpty().values.any { it.equipmentId == equipmentId } }
        viewModel.mCurShowCVM.value = viewModel.mPadCodeCVMMap.value!!.values.first { it.equipmentId == equipmentId }
        val sheet = HourlyBottomDialog()
        sheet.show(host.childFragmentManager, "HomeBottomDialog")
        idle()
        val entry = sheet.requireView().findViewById<View>(sheet.resources.getIdentifier("cl_vm_upOrDownConfig", "id", app.packageName))
        // The entry turns visible only after the sheet's own data arrives, so tapping earlier
        // would do nothing.
        waitFor("config entry") { entry.visibility == View.VISIBLE }
        entry.tap()
        // Robolectric does not open started activities, so the screen is built from the intent the
        // host activity recorded.
        val screen = Robolectric.buildActivity(ChangeConfigActivity::class.java, host.requireActivity().nextStarted()).setup().get()
        // Two rows means the configs have loaded; the tests address rows 0 and 1.
        waitFor("configs") { screen.configs().adapter?.itemCount == 2 }
        return screen
    }

    /**
     * The list is reached as the first child of scroll_content rather than by its own id.
     */
    private fun ChangeConfigActivity.configs() = view<android.view.ViewGroup>("scroll_content").getChildAt(0) as RecyclerView

    /** Chooses the config of [row] and opens its quote; the confirm popup once quoted. */
    private fun ChangeConfigActivity.quote(row: Int, confirmText: String): Dialog {
        // row() lays the list out at 1080×2400 first, so the row's holder exists to be tapped.
        configs().row(row).tap()
        view<View>("tv_confirm").tap()
        val popup = latestDialog()!!
        // The popup opens before its quote answers; its confirm text turns to 确认升级 or 确认降级 once
        // quoted.
        waitFor("the quote") { popup.view<TextView>("tv_confirm").text.toString() == confirmText }
        return popup
    }

    /** Upgrades to 高配版 (row 0), confirms it and opens the payment screen. */
    private fun ChangeConfigActivity.payForUpgrade(): Pair<ChangeConfigPayActivity, android.content.Intent> {
        val popup = quote(0, "确认升级")
        assertEquals("¥45.0", popup.view<TextView>("tv_upgrade_price2").text.toString())
        popup.view<View>("tv_confirm").tap()
        // The second dialog confirms the order, which leads to the payment screen.
        latestDialog()!!.view<View>("dialog_confirm").tap()
        var forResult: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // The payment screen may start only after a server reply, so poll; forResult keeps the
        // intent for building the screen and for handing its result back.
        waitFor("the payment screen") {
            forResult = shadowOf(this).nextStartedActivityForResult
            forResult?.intent?.component?.className == ChangeConfigPayActivity::class.java.name
        }
        val pay = Robolectric.buildActivity(ChangeConfigPayActivity::class.java, forResult!!.intent).setup().get()
        // The amount due must match the quoted ¥45.0.
        assertTrue(pay.shownTexts().contains("应付金额：¥45.0"))
        // The outcome of this tap follows PayTask.resultStatus set by the test.
        pay.withText("支付宝支付").tap()
        return pay to forResult!!.intent
    }

    private fun Activity.withText(text: String): TextView {
        // Depth-first search returning the first TextView whose text matches exactly; the !! below
        // fails the test when none does.
        fun find(v: View): TextView? = when (v) {
            is TextView -> v.takeIf { it.text.toString() == text }
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(window.decorView)!!
    }

    @Test
    fun anUnpaidUpgradeShowsTheFailureAndKeepsTheConfig() {
        val screen = changeConfigScreen("13800000301")
        val (pay, _) = screen.payForUpgrade()
        waitFor("the failure") { latestToast() == "支付失败" }
        // The order asks the quote in fen; the stand-in Alipay answers cancelled.
        assertEquals(listOf("高配版 4500 (unpaid)"), server.upOrDownOrderSummary(equipmentId))
        // A failed payment leaves the payment screen open.
        assertFalse(pay.isFinishing)
        assertEquals("标准版", server.configNameOf(equipmentId))
    }

    @Test
    fun aPaidUpgradeChangesThePhonesConfig() {
        val screen = changeConfigScreen("13800000302")
        // The pay SDK's answer and the server's provider state must both say paid for the order to
        // complete.
        PayTask.resultStatus = "9000"
        server.setProviderPaid(true)
        val (pay, intent) = screen.payForUpgrade()
        waitFor("paid") { pay.isFinishing }
        // Robolectric does not pass results between activities, so the payment screen's result
        // goes back to the config screen by hand; the screen then reloads the current config.
        shadowOf(screen).receiveResult(intent, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        waitFor("the new config") { screen.view<TextView>("tv_curr_config").text.toString() == "高配版" }
        assertEquals("高配版", server.configNameOf(equipmentId))
        // 4500 is ¥45.0 in fen.
        assertEquals(listOf("高配版 4500 (paid)"), server.upOrDownOrderSummary(equipmentId))
    }

    @Test
    fun aDowngradeKeepingTheDataShowsItsRuleAndNeedsNoPayment() {
        val screen = changeConfigScreen("13800000303", configId = 3)
        val popup = screen.quote(0, "确认降级")
        // Without keeping the data: 135.00 / 1.50 = 90 days at the new daily price.
        assertEquals("90天", popup.view<TextView>("tv_upgrade_price2").text.toString())
        // Keeping the data adds its storage cost to the new daily price: 135.00 / (1.50 + 0.50).
        popup.view<CompoundButton>("sb").tap()
        // 135.00 / 2.00 = 67.5, shown as 67天, so a part day is dropped.
        waitFor("the new quote") { popup.view<TextView>("tv_upgrade_price2").text.toString() == "67天" }
        popup.view<View>("tv_rule").tap()
        val info = latestDialog()!!
        assertEquals("67天", info.view<TextView>("tv_new_device_duration_amount").text.toString())
        assertEquals("135.0 / (1.5 + 0.50)", info.view<TextView>("tv_calculation_result").text.toString())
        info.dismiss()
        popup.view<View>("tv_confirm").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("the new config") { screen.view<TextView>("tv_curr_config").text.toString() == "标准版" }
        assertEquals("标准版", server.configNameOf(equipmentId))
        // A downgrade creates no order on the server.
        assertEquals(listOf<String>(), server.upOrDownOrderSummary(equipmentId))
    }

    @Test
    fun theRowsAndTheQuoteTellAnUpgradeFromADowngradeByTheDailyPrice() {
        val screen = changeConfigScreen("13800000304", configId = 2)
        val badges = (0..1).map { screen.configs().row(it).findViewById<TextView>(screen.resources.getIdentifier("tv_badge", "id", app.packageName)).text.toString() }
        assertEquals(listOf("降级", "升级"), badges)
        val down = screen.quote(0, "确认降级")
        // 3.00 a day × 30 days left = 90.00, over 1.50 a day = 60 days.
        assertEquals("60天", down.view<TextView>("tv_upgrade_price2").text.toString())
        down.dismiss()
        // (4.50 - 3.00) a day over the 30 days left.
        val up = screen.quote(1, "确认升级")
        assertEquals("¥45.0", up.view<TextView>("tv_upgrade_price2").text.toString())
    }
}
