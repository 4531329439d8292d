/*
 * Robolectric tests of the in-app browser and its JS bridge, app updates, analytics consent,
 * start-up dialogs, home card status text and push registration. They run against the shared
 * server, signIn and waitFor helpers. Most tests sign in with their own phone number, drive
 * activities through Robolectric, and poll with waitFor until the expected effect appears. Tests
 * that publish a version or a popup undo it in finally, so later tests start from a clean server.
 */
package cn.galtator.cloudphone

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.dialog.ActivityDialog
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.update.UpdateDialog
import cn.galtator.cloudphone.webview.JSInterface
import cn.galtator.cloudphone.webview.WebViewActivity
import com.galtator.MainApplication
import com.galtator.analysis.VMOSAnalysis
import com.lxj.xpopup.core.BasePopupView
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The in-app browser, its JS bridge, app update, analytics and the main screen's start-up dialogs. */
class AppShellTest : AppTest() {

    /**
     * Starts the page through its real entry point, then builds the activity from the intent that
     * was fired, so the extras are exactly what callers pass.
     */
    private fun openPage(title: String, url: String): WebViewActivity {
        WebViewActivity.startWebViewActivity(app, title, url)
        return Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Opens the main screen on the mine tab through its own start method.
     */
    private fun startMain(): MainActivity {
        MainActivity.startMainActivityActivity(app, MainActivity.TAB_MINE)
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Advances the main looper by 200 ms on each poll, so delayed posts such as staggered start-up
     * dialogs get a chance to run.
     */
    private fun settle(what: String, done: () -> Boolean) =
        waitFor(what) { org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); done() }

    /**
     * A popup view inside a dialog window is found by a depth-first search of the window's views
     * for the first BasePopupView.
     */
    private fun Dialog.popup(): BasePopupView? {
        fun find(v: View): BasePopupView? = v as? BasePopupView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(window!!.decorView)
    }

    @Test
    fun aWebPageOpensWithTheUsersCookiesAndItsTitleAndCloses() {
        // signIn returns the user whose id and token the page and the bridge must expose.
        val user = signIn("13600000001")
        val page = openPage("用户协议", "https://h.app.example/agreement/index.html")
        assertEquals("用户协议", page.view<TextView>("tv_title").text.toString())
        val loaded = shadowOf(page.view<WebView>("web_view")).lastLoadedUrl
        // The loaded URL gets a timestamp query appended, so only the prefix is compared.
        assertTrue(loaded, loaded.startsWith("https://h.app.example/agreement/index.html?timestamp="))
        // The signed-in user's token must be present as a cookie on the provider domain.
        assertTrue(CookieManager.getInstance().getCookie(".provider.example").orEmpty().contains("token=${user.token}"))
        page.view<View>("ic_close").tap()
        assertTrue(page.isFinishing)
    }

    @Test
    fun thePagesBridgeGivesTheUserAndCacheSetsTheToolbarNavigatesAndCloses() {
        val user = signIn("13600000002")
        val page = openPage("", "https://h.app.example/activity/index.html")
        val js = shadowOf(page.view<WebView>("web_view")).getJavascriptInterface("JSInterface") as JSInterface
        assertEquals(user.userId, js.getUserId())
        assertEquals(user.token, js.getAppToken())
        js.setWebCache("invite", "step", "2")
        assertEquals("2", js.getWebCache("invite", "step"))
        js.setToolbar("邀请有礼", null, null)
        // The toolbar change is posted to the main thread, so the looper is idled before the title
        // is checked.
        idle()
        assertEquals("邀请有礼", page.view<TextView>("tv_title").text.toString())
        js.naviMyBeans()
        assertEquals(MyBeansActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // A page opens the app's own screens by name with its values, and nothing outside them.
        js.naviAnywhere(MyBeansActivity::class.java.name, """{"from":"page"}""")
        assertEquals("page", shadowOf(app).nextStartedActivity.getStringExtra("from"))
        js.naviAnywhere(com.britenia.baseview.FragmentContainerActivity::class.java.name, null)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        js.finishWebView(false)
        idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aNewerVersionIsOfferedDownloadedAndLogged() {
        signIn("13600000003")
        VMOSMMKV.Default.isFirstOpen = true
        // The very high version code makes the published build newer than the installed one. The
        // byte array is the content that gets downloaded.
        server.publishAppVersion(MainApplication.channelName, 99_999_999, "9.9.9", "修复若干问题", false, ByteArray(4096) { 7 })
        try {
            startMain()
            waitFor("the update dialog") { latestDialog() is UpdateDialog }
            val dialog = latestDialog()!!
            assertTrue(dialog.view<TextView>("new_version_name").text.contains("9.9.9"))
            dialog.view<View>("dialog_confirm").tap()
            waitFor("the upgrade log") { server.upgradeLogs().isNotEmpty() }
            assertEquals("success", server.upgradeLogs().last()["upgradeResult"])
        } finally {
            // Resetting to version 0 keeps the update from appearing in later tests, even after a
            // failed assertion.
            server.publishAppVersion(MainApplication.channelName, 0, "0", "", false, ByteArray(0))
        }
    }

    @Test
    fun aSnoozedUpdateStaysQuietUntilItsWeekIsOver() {
        signIn("13600000004")
        VMOSMMKV.Default.isFirstOpen = true
        server.publishAppVersion(MainApplication.channelName, 99_999_998, "9.9.8", "新功能", false, ByteArray(16))
        try {
            val main = startMain()
            waitFor("the update dialog") { latestDialog() is UpdateDialog }
            val dialog = latestDialog()!!
            // Checking the reminder before closing snoozes this version.
            dialog.view<CheckBox>("update_reminder").isChecked = true
            dialog.view<View>("update_close").tap()
            assertFalse(dialog.isShowing)
            // Checked again: the snoozed version shows nothing.
            val check = main.lifecycleScope.launch { UpdateDialog.showUpdateDialogIfNeed(main) }
            waitFor("the check") { check.isCompleted }
            assertFalse(latestDialog() is UpdateDialog)
        } finally {
            server.publishAppVersion(MainApplication.channelName, 0, "0", "", false, ByteArray(0))
        }
    }

    @Test
    fun eventsReachTheAnalyticsEndpointOnlyAfterConsent() {
        // This event is fired before the privacy dialog is accepted and must never reach the
        // server.
        Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("before-consent"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Confirming the consent dialog finishes the splash screen.
        latestDialog()!!.view<TextView>("dialog_confirm").performClick()
        idle()
        assertTrue(splash.isFinishing)
        Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("after-consent"))
        // Finds the first uploaded event whose params carry the given type.
        fun sent(type: String) = server.analyticsEvents().map { it["params"] as? Map<*, *> }.firstOrNull { it?.get("type") == type }
        waitFor("the upload") {
            // Forces the queued events out on each poll.
            VMOSAnalysis.getInstance().submitDataImmediately()
            sent("after-consent") != null
        }
        assertEquals("1", sent("after-consent")!!["status"])
        assertEquals(null, sent("before-consent"))
    }

    @Test
    fun theMainScreenShowsTheGuideOnceThenTheActivityPopupWithItsAckThenTheVoucher() {
        val user = signIn("13600000005")
        val popupId = server.addPopup("新春活动", "1", "1", 2)
        server.addVoucher("新人券", "5", "满 10 元可用")
        startMain()
        // The first-open guide comes first. Its popup is matched by class simple name.
        settle("the guide") { latestDialog()?.popup()?.javaClass?.simpleName == "FirstOpenFullScreenPopup" }
        latestDialog()!!.popup()!!.dismiss()
        idle()
        assertTrue(VMOSMMKV.Default.isFirstOpen)
        settle("the activity popup") { latestDialog() is ActivityDialog }
        latestDialog()!!.dismiss()
        // Closing the activity popup must send exactly one exposure ack for this user and this
        // popup.
        waitFor("the exposure ack") { server.popupAckCount(user.userId!!, popupId) == 1 }
        settle("the voucher popup") { latestDialog()?.popup()?.javaClass?.simpleName == "VoucherDialog" }
        assertNotNull(latestDialog())
    }

    @Test
    fun aPhoneInAStatusTheServerClosesShowsTheServersWordsOnItsCard() {
        val user = signIn("13600000006")
        val id = server.addPhone(user.userId!!, "维护机")
        server.setCvmStatus(id, 113)
        // The card's tip text comes from the server's config for the phone's status, not from the
        // app.
        server.setCvmStatusConfig(113, false, false, "设备维护中，暂不可用")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val cards = home.view<androidx.recyclerview.widget.RecyclerView>("rv_home")
        // Finds this phone's row by equipmentId among the adapter's data, since other entries can
        // come before it. Gives null until that row exists.
        fun card() = (cards.adapter as? cn.galtator.cloudphone.adapter.HomeCVMAdapter)?.data
            ?.indexOfFirst { it is com.galtator.bean.cvm.CloudVM && it.equipmentId == id }?.takeIf { it >= 0 }?.let { cards.row(it) }
        waitFor("the status tip") {
            card()?.findViewById<TextView>(com.galtator.R.id.tv_status_config_tip)?.let { it.isShown && it.text == "设备维护中，暂不可用" } == true
        }
    }

    @Test
    fun signingInSendsThisInstallsPushRegistrationId() {
        val user = signIn("13600000007")
        val rid = cn.jpush.android.api.JPushInterface.getRegistrationID(app)
        // The server's record and the local flag must both show that the registration id was sent.
        waitFor("the push id") { server.pushRidOf(user.userId!!) == rid && VMOSMMKV.Default.isUpdatedJPushRid }
    }

    @Test
    fun tappingTheStartUpPopupOpensThePageItWasAddedWith() {
        signIn("13600000008")
        server.clearShop()
        // The popup is added with an image URL and target values. Tapping its image must open the
        // beans page.
        server.addPopup("充值送豆", "1", "1", 2, "https://img.app.example/beans.png", "3", null, 1)
        VMOSMMKV.Default.isFirstOpen = true
        try {
            startMain()
            settle("the activity popup") { latestDialog() is ActivityDialog }
            latestDialog()!!.view<View>("activity_img").tap()
            waitFor("the beans page") { shadowOf(app).nextStartedActivity?.component?.className == MyBeansActivity::class.java.name }
        } finally {
            server.clearShop() // popups are shown to every user: later tests start without this one
        }
    }
}
