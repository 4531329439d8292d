/*
 * Runs the mine tab and the screens reached from it end to end against `server`. Each test signs
 * in or registers users, seeds server data such as coupons, messages, phones and activation codes,
 * and opens activities through Robolectric. It then waits until the UI or the server state shows
 * the result of the action. Screens are chained by passing the intent one activity started into
 * open for the next, and tests that change shared server settings restore them in finally blocks.
 */
package cn.galtator.cloudphone

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.home.RenewDeviceActivity
import cn.galtator.cloudphone.mine.AboutUsActivity
import cn.galtator.cloudphone.mine.LoginActivity
import cn.galtator.cloudphone.mine.MultiCodeRenewFragment
import cn.galtator.cloudphone.mine.MyBeansHistoryActivity
import cn.galtator.cloudphone.mine.SettingsActivity
import cn.galtator.cloudphone.mine.UseCodeActivity
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vo.ExchangeActiveCodeRequest
import cn.galtator.cloudphone.update.UpdateDialog
import cn.galtator.cloudphone.webview.WebViewActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galtator.MainApplication
import com.galtator.pro.view.EditorView
import com.galtator.user.UserManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.BillHistoryResponse

/** The mine tab and the screens it leads to, against the stand-in server. */
class MineTabTest : AppTest() {

    /**
     * With no intent given, a plain explicit intent for A is used; otherwise the given one is used
     * so its extras reach the activity.
     */
    private inline fun <reified A : android.app.Activity> open(intent: Intent? = null): A =
        Robolectric.buildActivity(A::class.java, intent ?: Intent(app, A::class.java)).setup().get()

    private fun openMine(): MainActivity {
        VMOSMMKV.Default.isFirstOpen = true
        MainActivity.startMainActivityActivity(app, MainActivity.TAB_MINE)
        // The start helper fires an intent instead of returning an activity, so the intent is
        // taken from the application shadow and built here.
        return open(shadowOf(app).nextStartedActivity)
    }

    /**
     * Reads items from the adapter's data; any list whose adapter is not a BaseQuickAdapter throws
     * ClassCastException here.
     */
    private fun RecyclerView.items() = (adapter as BaseQuickAdapter<*, *>).data

    @Test
    fun theAutoStopSwitchIsKeptOnTheAccount() {
        signIn("13700000040")
        val settings = open<SettingsActivity>()
        settings.view<View>("auto_shutdown_button").tap()
        // Turning auto-stop on asks for confirmation, and the flag is saved only after the
        // dialog's confirm button is tapped.
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("the saved flag") { UserManager.getUserInfo()?.autoStopFlag == "1" }
        // A second SettingsActivity reads the switch from the saved account, so this shows the
        // stored value and not just the first screen's state.
        assertTrue(open<SettingsActivity>().view<CompoundButton>("auto_shutdown_button").isChecked)
        assertEquals(View.GONE, settings.view<View>("change_account").visibility)
    }

    @Test
    fun theMineTabCountsUsableCouponsMarksUnreadMessagesAndOpensCustomerService() {
        val phone = "13700000041"
        val user = signIn(phone)
        server.addCoupon(phone, "新人立减券", "10", 1, 1)
        server.addCoupon(phone, "续费券", "5", 1, 1)
        // The last argument is 1 for two coupons and 2 for the third, and the tab must show 2, so
        // only the coupons with 1 are counted as usable.
        server.addCoupon(phone, "已用券", "5", 1, 2)
        server.addMessage(user.userId!!, 5, "系统维护通知", "今晚 2 点维护")
        val main = openMine()
        waitFor("the coupon count") { main.view<TextView>("tv_coupon").text.toString() == "2" }
        waitFor("the unread badge") { main.view<View>("iv_msg_badge").visibility == View.VISIBLE }

        main.view<View>("iv_customer").tap()
        var page: Intent? = null
        waitFor("customer service") { main.nextStarted()?.also { page = it } != null }
        assertEquals(WebViewActivity::class.java.name, page!!.component?.className)
        // The URL is found by scanning every extra for a value starting with http, so the check
        // does not depend on the extra's key.
        val url = page!!.extras!!.keySet().map { page!!.extras!!.get(it).toString() }.first { it.startsWith("http") }
        // The page must be customer/service.html on the server, with this user's id in its query
        // string.
        assertTrue(url, url.startsWith(server.baseUrl() + "customer/service.html?") && "userId=${user.userId}" in url)
    }

    @Test
    fun aboutUsTellsOfANewerVersionAndOffersIt() {
        // The test expects this version code to be newer than the running app's, so the about
        // screen reports an update for this build's channel.
        server.publishAppVersion(MainApplication.channelName, 99_999_997, "9.9.7", "新版本", false, ByteArray(16))
        try {
            val about = open<AboutUsActivity>()
            waitFor("the update state") { about.view<TextView>("tv_update_state").text.toString() == "发现新版本 9.9.7" }
            about.view<View>("check_update").tap()
            waitFor("the update dialog") { latestDialog() is UpdateDialog }
        } finally {
            // Publishing code 0 with empty data resets the channel so other tests do not see a
            // newer version.
            server.publishAppVersion(MainApplication.channelName, 0, "0", "", false, ByteArray(0))
        }
    }

    @Test
    fun theBeanHistoryListsTheBillsOfTheChosenType() {
        val phone = "13700000042"
        signIn(phone)
        server.setBeans(phone, 100)
        server.addActivationCode("VB50BILL", 2, 50)
        // The balance starts at 100 and the code adds 50 through the API directly, giving a bill
        // of 100 with balance 100 and then one of 50 with balance 150, listed newest first.
        runBlocking { apiService.exchangeActiveCode(ExchangeActiveCodeRequest(activeCode = "VB50BILL")) }
        val screen = open<MyBeansHistoryActivity>()
        val list = screen.view<RecyclerView>("history_list")
        // Each row is rendered as bill name, amount and balance after the bill, so the lists can
        // be compared as strings.
        fun bills() = list.items().map { (it as BillHistoryResponse.DataBean).let { b -> "${b.billName} ${b.billAmount} ${b.balance}" } }
        waitFor("the bills") { bills() == listOf("激活码兑换 50 150", "系统调整 100 100") }

        screen.view<View>("tv_vbean_history_type_filter").tap()
        waitFor("the bill types") { latestDialog() != null }
        val types = latestDialog()!!.view<RecyclerView>("rv_bill_type")
        // Choosing row 1 of the type dialog must leave only the code-exchange bill and change the
        // filter label.
        types.row(1).findViewById<View>(com.galtator.R.id.tv_content).tap()
        waitFor("the top-ups") { bills() == listOf("激活码兑换 50 150") }
        assertEquals("充值", screen.view<TextView>("tv_vbean_history_type_filter").text.toString())
    }

    @Test
    fun phonesChosenForRenewalAreRenewedWithActivationCodes() {
        val user = signIn("13700000043")
        val phoneId = server.addPhone(user.userId!!, "P-renew")
        server.addActivationCode("RENEW30", 1, 1)
        val main = openMine()
        main.view<View>("cl_renew").tap()
        val renew = open<RenewDeviceActivity>(main.nextStarted())
        val list = renew.view<RecyclerView>("renew_list")
        waitFor("the phones") { list.adapter!!.itemCount == 1 }
        // Tapping row 0 selects the only phone, which is why the code page then reports one device
        // chosen.
        list.row(0).tap()
        renew.view<View>("btn_renew_by_code").tap()

        val codes = open<UseCodeActivity>(renew.nextStarted())
        fun page() = codes.supportFragmentManager.fragments.filterIsInstance<MultiCodeRenewFragment>().firstOrNull()?.view
        waitFor("the renew page") { page() != null }
        assertEquals("续费设备 1 台", page()!!.findViewById<TextView>(com.galtator.R.id.tv_choose_num).text.toString())
        page()!!.findViewById<EditText>(com.galtator.R.id.query_code_multi).type("RENEW30")
        page()!!.findViewById<View>(com.galtator.R.id.active_now_multi).tap()
        waitFor("the renewal") { codes.isFinishing }
        // The term must end more than 29 × 86_400_000 ms, that is 29 days, from now, which shows
        // the code extended the phone.
        assertTrue(server.phoneTermEnds(phoneId) > System.currentTimeMillis() + 29L * 86_400_000)
    }

    @Test
    fun aPhoneCodeRenewsThePhoneTickedOnTheSingleCodePage() {
        val phone = "13700000046"
        val user = signIn(phone)
        val phoneId = server.addPhone(user.userId!!, "P-old")
        server.addActivationCode("PHONE30", 1, 1)
        val screen = open<UseCodeActivity>()
        fun page() = screen.supportFragmentManager.fragments.filterIsInstance<cn.galtator.cloudphone.mine.SingleCodeFragment>().firstOrNull()?.view
        waitFor("the single code page") { page() != null }
        page()!!.findViewById<EditorView>(com.galtator.R.id.query_code).editText.type("PHONE30")
        page()!!.findViewById<View>(com.galtator.R.id.query).tap()
        val phones = page()!!.findViewById<RecyclerView>(com.galtator.R.id.rv_renew)
        waitFor("the caller's phones") { phones.items().size == 1 }
        // Ticking the phone's checkbox makes the code renew that phone; phoneCount staying at 1
        // shows no new phone was added.
        phones.row(0).findViewById<View>(com.galtator.R.id.cb_exchange_new).performClick()
        page()!!.findViewById<View>(com.galtator.R.id.active_now).tap()
        waitFor("the renewal") { server.phoneTermEnds(phoneId) > System.currentTimeMillis() + 29L * 86_400_000 }
        assertEquals(1, server.phoneCount(phone))
    }

    @Test
    fun severalCodesAreRedeemedAtOnceOnTheMultiCodePage() {
        val phone = "13700000047"
        signIn(phone)
        server.addActivationCode("MULTI-A", 1, 1)
        server.addActivationCode("MULTI-B", 1, 2)
        val screen = open<UseCodeActivity>()
        screen.view<View>("tab_multi").tap()
        fun page() = screen.supportFragmentManager.fragments.filterIsInstance<cn.galtator.cloudphone.mine.MultiCodeFragment>().firstOrNull()?.view
        waitFor("the multi-code page") { page() != null }
        // Several codes go into one field, one per line, and are redeemed by a single tap.
        page()!!.findViewById<EditText>(com.galtator.R.id.query_code_multi).type("MULTI-A\nMULTI-B")
        page()!!.findViewById<View>(com.galtator.R.id.active_now_multi).tap()
        waitFor("the redemption") { screen.isFinishing }
        // The expected 3 is the sum of the two codes' last arguments, 1 and 2.
        assertEquals(3, server.phoneCount(phone))
    }

    @Test
    fun theInviteCodeOfTheLinkIsExchangedOnceTheUserSignsIn() {
        val inviter = server.addUser("13700000044", "Passw0rd!")
        val phone = "13700000045"
        val userId = server.addUser(phone, "Passw0rd!")
        // A bare host activity is built only to start LoginActivity through startSelf, which
        // receives the inviter as its second argument.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        LoginActivity.startSelf(host, inviter)
        // The login screen is built from the intent the host started, so whatever startSelf put in
        // it reaches the screen.
        val login = open<LoginActivity>(host.nextStarted())
        login.view<TextView>("switch_login_type").tap()
        login.view<EditorView>("phone_number").editText.type(phone)
        login.view<EditorView>("password").editText.type("Passw0rd!")
        login.view<CheckBox>("cb_agree").isChecked = true
        login.view<TextView>("login").tap()
        // The server records the inviter only after login, so the test waits on the server's
        // record instead of the UI.
        waitFor("the exchanged invite code") { server.inviterOf(userId) == inviter }
    }
}
