/*
 * Runs each cloud-phone player activity end to end under Robolectric. A signed-in user is given
 * one phone of a supplier type, the first home card is tapped, and the intent it starts is used to
 * build the player. The tests then assert the engine or SDK state, the tokens the server issued,
 * the pad actions and the signals. The helpers chain in a fixed order: signedInWithPhone seeds the
 * server and PodsCache, tapHomeCard builds MainActivity and captures the launched intent, open
 * builds the player from it, and waitWithClock advances the main looper until the expected state
 * is reached. Float-ball tests go through ballTab, and an @After hook clears the shared server
 * idle time.
 */
package cn.galtator.cloudphone

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.activity.CvmBaiduActivity
import cn.galtator.cloudphone.activity.CvmGalnoLixActivity
import cn.galtator.cloudphone.activity.CvmPhoneActivity
import cn.galtator.cloudphone.activity.CvmLingYiActivity
import cn.galtator.cloudphone.activity.CvmTencentActivity
import cn.galtator.cloudphone.activity.RenderState
import cn.galtator.cloudphone.activity.ball.BallTencentImpl
import cn.galtator.cloudphone.activity.ball.IBallHolder
import com.kyleduo.switchbutton.SwitchButton
import com.smart.play.api.SdkView
import com.lzf.easyfloat.EasyFloat
import cn.galtator.cloudphone.activity.lingyi.LingYiEngine
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.helper.report.Reporter
import com.galtator.analysis.VMOSAnalysis
import kotlinx.coroutines.runBlocking
import cn.galtator.cloudphone.ios.CvmIosActivity
import com.belbelio.armcloudsdk.GalnoLixEngine
import com.belbelio.armcloudsdk.bean.SystemKeyStrokeEnum
import com.belbelio.armcloudsdk.def.BackendType
import com.blankj.utilcode.util.ClipboardUtils
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ex.PodsCache
import com.vc.videosdk.TopicManager
import com.vc.videosdk.VcSurfaceView
import com.vc.videosdk.enums.KeyType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The players, each opened the way a home card opens it, against the stand-in engines and server. */
class PlayerScreensTest : AppTest() {

    // ---- GalnoLix (7) and PaaS3 (9) ----

    @Test
    fun aGalnoLixPhoneAsksConsentThenStreamsOnItsStsTokenTakesKeysAndExits() {
        // Supplier type 7 opens CvmGalnoLixActivity. galnoLixPrivacyVersion is not set here,
        // unlike in streamingGalnoLixPhone, so the player waits for the consent dialog below.
        val vm = signedInWithPhone("7")
        // Analytics runs, as the app starts it once consent is given.
        Reporter.initialize()
        // The clipboard is filled before the player opens, so there is a value to push on the
        // first frame; it is checked as cloudClipboard further down.
        ClipboardUtils.copyText("copied here")
        val activity = open<CvmGalnoLixActivity>(tapHomeCard())
        // The status is read before the dialog is confirmed, so the start awaited below can only
        // come from that confirm.
        assertEquals(0, GalnoLixEngine.getStatus())

        // Confirming consent starts the stream, and waitWithClock then moves the clock in 100 ms
        // steps until the engine reports STATUS_STREAMING.
        latestDialog()!!.view<View>("dialog_confirm").performClick()
        waitWithClock("the stream") { GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING }
        val config = GalnoLixEngine.getConfig()
        assertEquals(vm.padCode, config.padCode)
        // The server records every token it issues per equipment, prefixed by its kind. The
        // engine's token must be the latest "sts:" one, which shows a fresh token was fetched for
        // this phone.
        assertEquals("sts:" + config.token, server.issuedTokens(vm.equipmentId).last())
        // With app_idle_time cleared by the @After hook, the config carries 300. The PaaS3 tests
        // set 600 and 900 and see those values instead.
        assertEquals(300, config.autoRecycleTime)
        // This phone's clipboard reaches the cloud phone once the first frame shows.
        assertEquals("copied here", GalnoLixEngine.getClipBoardServiceManager().cloudClipboard)
        // Its entry is reported once, under this player's own name.
        fun entries() = server.analyticsEvents().mapNotNull { it["params"] as? Map<*, *> }
            .filter { it["podCode"] == vm.padCode && "fromType" in it }
        // Analytics events are batched, so each poll forces submitDataImmediately before reading
        // what the server received. entries() keeps only events with this pad's podCode and a
        // fromType.
        waitFor("the entry report") { VMOSAnalysis.getInstance().submitDataImmediately(); entries().isNotEmpty() }
        // Further flushes after the first entry give any duplicate report time to arrive. The
        // single-element assertion below therefore proves the entry is reported only once.
        repeat(10) { VMOSAnalysis.getInstance().submitDataImmediately(); Thread.sleep(20) }
        assertEquals(listOf("elf"), entries().map { it["fromType"] })
        // Streaming, the 20 s connect timeout raises nothing.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS)
        assertEquals(null, latestDialog())

        // The first child of nav_view is the back key. The engine records each key it is sent, so
        // the last one must be BACK.
        activity.view<ViewGroup>("nav_view").getChildAt(0).tap()
        assertEquals(SystemKeyStrokeEnum.BACK, GalnoLixEngine.getSentKeys().last())

        // The player finishes after two back presses. Nothing is asserted between the two presses.
        activity.onBackPressed()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aGalnoLixStreamThatNeverComesUpTimesOutAfter20SecondsAndReconnects() {
        // A privacy version of 1 counts as consent already given, so the player starts without the
        // dialog.
        VMOSMMKV.Default.galnoLixPrivacyVersion = 1
        val vm = signedInWithPhone("7")
        // The engine's next start hangs before streaming, so only the connect timeout can end the
        // wait.
        GalnoLixEngine.stallNextStart()
        open<CvmGalnoLixActivity>(tapHomeCard())
        // The wait ends once the engine holds this pad's config and reports status 2, the state
        // the stalled start leaves it in.
        waitWithClock("the start") { GalnoLixEngine.getConfig()?.padCode == vm.padCode && GalnoLixEngine.getStatus() == 2 }
        // Exactly 20 s of main-looper time fires the connect timeout. The dialog's message must
        // contain the reconnect_overtime string.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        val dialog = latestDialog()!!
        assertTrue(dialog.view<TextView>("dialog_message").text.contains(app.getString(com.galtator.R.string.reconnect_overtime)))
        // The stall applied only to the next start, so the reconnect started by this confirm
        // reaches streaming.
        dialog.view<View>("dialog_confirm").tap()
        waitWithClock("the reconnected stream") { GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING }
    }

    @Test
    fun aGalnoLixBallSwitchesQualityAndLocalKeyboardTakesAScreenshotAndExits() {
        // The phone is already streaming when the ball is used, so the float ball and its panel
        // exist.
        val (activity, _) = streamingGalnoLixPhone("7")
        // The first child of tab 0's quality row selects quality 0, which is read back through
        // IBallHolder.instance.
        ballTab(activity, 0).find<ViewGroup>("lay_quality_level").getChildAt(0).tap()
        waitFor("the quality") { IBallHolder.instance!!.getCurrQuality() == 0 }

        // The earlier screenshot count is kept so that only this tap's shots are compared: exactly
        // one entry, of value 1.
        val shots = GalnoLixEngine.getScreenShots().size
        ballTab(activity, 0).find<View>("lay_screenshot").tap()
        assertEquals(listOf(1), GalnoLixEngine.getScreenShots().drop(shots))

        // The local input switch in tab 1 stays disabled until the input-method setting loads, so
        // the click waits for isEnabled.
        val input = ballTab(activity, 1).find<SwitchButton>("local_input_button")
        waitFor("the input method setting") { input.isEnabled }
        // The current state is read first and the test waits for it to flip, so it passes
        // whichever way the keyboard starts.
        val enabled = GalnoLixEngine.isLocalKeyboardEnabled()
        input.performClick()
        waitFor("the local keyboard") { GalnoLixEngine.isLocalKeyboardEnabled() != enabled }

        // Exit in tab 0 finishes the player directly, without any back presses.
        ballTab(activity, 0).find<View>("tv_exit").tap()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aGalnoLixPhoneIdleForItsAutoRecycleTimeStandsByAndStops() {
        val (activity, _) = streamingGalnoLixPhone("7")
        // After the auto-recycle fires, the engine is back at status 0 and a standby dialog with
        // tv_dialog_confirm is shown.
        GalnoLixEngine.fireAutoRecycle()
        idle()
        assertEquals(0, GalnoLixEngine.getStatus())
        // Passing the activity also runs its frames' pre-draw passes while the restored stream is
        // awaited.
        latestDialog()!!.view<View>("tv_dialog_confirm").tap()
        waitWithClock("the restored stream", activity) { GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING }
    }

    @Test
    fun aPaas3PhoneStreamsOnItsPlexTokenAndItsIdleDisconnectBecomesStandby() {
        // The local and server idle times are both 600, so autoRecycleTime can be checked against
        // that value.
        VMOSMMKV.Default.vmNoOpWaitTimeSecond = 600
        server.setSystemSetting("app_idle_time", "600")
        // Supplier type 9 also opens CvmGalnoLixActivity, but on the PLEX_V2 backend. It carries a
        // "paas3:" token and uses the pad code as plexInstanceId.
        val (activity, vm) = streamingGalnoLixPhone("9")
        val config = GalnoLixEngine.getConfig()
        assertEquals(BackendType.PLEX_V2, config.backendType)
        assertEquals("paas3:" + config.plexAccessToken, server.issuedTokens(vm.equipmentId).last())
        assertEquals(vm.padCode, config.plexInstanceId)
        assertEquals(600, config.autoRecycleTime)

        // Error 10007 is handled like an auto-recycle: a standby dialog whose confirm brings the
        // stream back.
        GalnoLixEngine.fireError(10007, "idle")
        idle()
        latestDialog()!!.view<View>("tv_dialog_confirm").tap()
        // Restoring the stream fetches a second token, so the wait also requires exactly two
        // issued tokens.
        waitWithClock("the restored stream", activity) {
            GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING && server.issuedTokens(vm.equipmentId).size == 2
        }
    }

    @Test
    fun aGalnoLixStreamErrorOffersAReconnectOnAFreshToken() {
        val (_, vm) = streamingGalnoLixPhone("7")
        // Any other error, here 5001, shows the error dialog with dialog_confirm rather than the
        // standby one.
        GalnoLixEngine.fireError(5001, "link lost")
        idle()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        // Two "sts:" tokens show the reconnect fetched a new token instead of reusing the first.
        // The last one issued must be the engine's.
        waitWithClock("the reconnected stream") {
            GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING && server.issuedTokens(vm.equipmentId).count { it.startsWith("sts:") } == 2
        }
        assertEquals("sts:" + GalnoLixEngine.getConfig().token, server.issuedTokens(vm.equipmentId).last())
    }

    // ---- LingYi (5) ----

    @Test
    fun aLingYiPhoneStartsOnItsAccessKeyAndIsAssignedAgainWhenItsConnectionFails() {
        // Supplier type 5 opens CvmLingYiActivity. Its SDK records each call as a string such as
        // "startPhone <key>".
        val vm = signedInWithPhone("5")
        val activity = open<CvmLingYiActivity>(tapHomeCard())
        waitWithClock("the LingYi start") { LingYiEngine.getInstance().getSdk()?.calls?.any { it.startsWith("startPhone") } == true }
        val sdk = LingYiEngine.getInstance().getSdk()!!
        // The key passed to startPhone is the latest issued token with its "lingyi:" prefix
        // removed.
        assertEquals("startPhone " + server.issuedTokens(vm.equipmentId).last().removePrefix("lingyi:"), sdk.calls.last { it.startsWith("startPhone") })

        // For failure 60103002 the player asks the server to assign the pad, fetches a new token
        // and starts again.
        sdk.sdkCallback.onConnectFail(60103002, "instance not assigned")
        // The wait covers all three effects: exactly one "assign", two tokens, and a startPhone on
        // whatever SDK getSdk returns now.
        waitWithClock("the reconnect") { server.padActions(vm.equipmentId) == listOf("assign") && server.issuedTokens(vm.equipmentId).size == 2 &&
            LingYiEngine.getInstance().getSdk()?.calls?.any { it.startsWith("startPhone") } == true }
        // The SDK is read again after the reconnect instead of reusing the earlier reference.
        val restarted = LingYiEngine.getInstance().getSdk()!!
        assertEquals("startPhone " + server.issuedTokens(vm.equipmentId).last().removePrefix("lingyi:"), restarted.calls.last { it.startsWith("startPhone") })

        // Here too the first child of nav_view is back, recorded by the SDK as the call "back".
        activity.view<ViewGroup>("nav_view").getChildAt(0).tap()
        assertTrue(restarted.calls.contains("back"))

        // Any other connect failure is no reassignment: the error dialog offers a reconnect.
        restarted.sdkCallback.onConnectFail(60103001, "network")
        idle()
        // The message shows the text followed by the code in parentheses, and no second "assign"
        // is requested.
        assertEquals("network (60103001)", latestDialog()!!.view<TextView>("dialog_message").text.toString())
        assertEquals(listOf("assign"), server.padActions(vm.equipmentId))
    }

    @Test
    fun aLingYiPhoneGetsThisPhonesLocationAndAShakeAndExitsFromItsBall() {
        signedInWithPhone("5")
        // The app's saved permission flag, the platform grant and an enabled GPS provider are all
        // set before the player opens.
        VMOSMMKV.permission().putBoolean("LOCATION_PERMISSION", true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = open<CvmLingYiActivity>(tapHomeCard())
        waitWithClock("the LingYi start") { LingYiEngine.getInstance().getSdk()?.calls?.any { it.startsWith("startPhone") } == true }
        // One second on the clock lets any delayed location setup run before a fix is simulated.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val sdk = LingYiEngine.getInstance().getSdk()!!

        // The fix is forwarded as "sendGps longitude,latitude", with longitude first.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { longitude = 113.25; latitude = 23.5 })
        idle()
        assertTrue(sdk.calls.contains("sendGps 113.25,23.5"))

        ballTab(activity, 0).find<View>("lay_shaker").tap()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // A single shake, given one second of clock, sends only sensor types 1 and 4, 28 calls in
        // all.
        assertEquals(listOf(1, 4), sdk.calls.filter { it.startsWith("sendSensor") }.map { it.removePrefix("sendSensor ").toInt() }.distinct())
        assertEquals(28, sdk.calls.count { it.startsWith("sendSensor") })

        ballTab(activity, 0).find<View>("tv_exit").tap()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLingYiPhoneTakesTheKeyboardsActionKeyAndStaysOpen() {
        signedInWithPhone("5")
        val activity = open<CvmLingYiActivity>(tapHomeCard())
        waitWithClock("the LingYi start") { LingYiEngine.getInstance().getSdk()?.calls?.any { it.startsWith("startPhone") } == true }
        // An IME_ACTION_DONE is fed through the input connection of the SdkView's inputView, the
        // same path a keyboard's action key takes.
        val input = activity.view<SdkView>("sdk_view").inputView
        input.onCreateInputConnection(EditorInfo())!!.performEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        // The action key must leave the player open.
        assertFalse(activity.isFinishing)
    }

    // ---- Tencent (6) ----

    @Test
    fun aTencentPhoneConnectsOnItsStreamAndControlTokensTakesKeysAndTheClipboardAndExits() {
        // Supplier type 6 opens CvmTencentActivity. The test waits until VcSurfaceView.last is
        // connected to this pad.
        val vm = signedInWithPhone("6")
        ClipboardUtils.copyText("copied here")
        val activity = open<CvmTencentActivity>(tapHomeCard())
        waitWithClock("the Tencent stream") { VcSurfaceView.last?.connected == true && VcSurfaceView.last?.instanceId == vm.padCode }
        val stream = VcSurfaceView.last!!
        // This player takes two tokens, one for the stream and one for control, each recorded by
        // kind.
        val tokens = server.issuedTokens(vm.equipmentId)
        assertTrue(tokens.contains("tencent-stream:" + stream.streamToken))
        assertTrue(tokens.contains("tencent-control:" + stream.controlToken))
        // The text copied before opening reaches TopicManager once the stream connects.
        waitWithClock("the clipboard") { TopicManager.getInstance().clipboard == "copied here" }

        // In this player the second child of nav_view is home, recorded as KeyType.HOME.
        activity.view<ViewGroup>("nav_view").getChildAt(1).tap()
        assertEquals(KeyType.HOME, stream.keys.last())

        // Three seconds pass before the two back presses that finish the player.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        activity.onBackPressed()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    // ---- iOS (3) ----

    @Test
    fun anIosPhoneTakesHomeTaskBallClipboardMemoryCleanRebootAndExitFromItsPopup() {
        // Supplier type 3 opens CvmIosActivity. Its controls travel as signals the server records
        // per pad, starting with "join".
        val vm = signedInWithPhone("3")
        val card = tapHomeCard()
        // The card's intent is kept so a second player can be opened after the reboot finishes
        // this one.
        val activity = open<CvmIosActivity>(card)
        // The second child of the content root is the button that opens the action popup.
        // popupAction taps it and then one row of the dialog.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        waitFor("the signalling join") { server.kyySignals(vm.padCode) == listOf("join") }
        fun popupAction(id: String) {
            content.getChildAt(1).tap()
            latestDialog()!!.view<View>(id).tap()
        }

        popupAction("cl_vm_home")
        popupAction("cl_vm_task")
        popupAction("cl_vm_ball")
        ClipboardUtils.copyText("copied here")
        popupAction("cl_vm_clip")
        // The signals arrive in tap order: three "key:home", then "assistiveTouch", then the
        // clipboard text after "clipboard:".
        waitFor("the keys and the clipboard") {
            server.kyySignals(vm.padCode) == listOf("join", "key:home", "key:home", "key:home", "assistiveTouch", "clipboard:copied here")
        }

        // Memory clean and reboot each need a confirmation. The pad actions accumulate, "clean"
        // and then "restart".
        popupAction("cl_vm_clear")
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("the memory clean") { server.padActions(vm.equipmentId) == listOf("clean") }

        popupAction("cl_vm_reboot")
        latestDialog()!!.view<View>("dialog_confirm").tap()
        // The reboot also finishes the player, which is why it is checked in the same wait.
        waitFor("the reboot") { server.padActions(vm.equipmentId) == listOf("clean", "restart") && activity.isFinishing }

        // A new player built from the same intent is used for the exit row, which finishes it at
        // once.
        val again = open<CvmIosActivity>(card)
        (again.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(1).tap()
        latestDialog()!!.view<View>("cl_vm_exit").tap()
        assertTrue(again.isFinishing)
    }

    // ---- the live preview of penetrate mode ----

    @Test
    fun aPenetrateCardOnTheHomeTabStreamsItsPhoneTakesKeysAndStopsWhenTheModeIsLeft() {
        // Consent is pre-given and penetrate mode is enabled in the common config. The config is
        // refreshed synchronously with runBlocking before MainActivity is built.
        VMOSMMKV.Default.galnoLixPrivacyVersion = 1
        val vm = signedInWithPhone("7")
        server.setCommonConfig("enablePenetrateMode", true)
        runBlocking { VmosHelper.refreshCommonConfig() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.view<RecyclerView>("rv_home")
        waitFor("the card") { (list.adapter as HomeCVMAdapter).data.any { it is CloudVM } }
        // The viewing menu's penetrate row turns the first card into a live preview on the same
        // engine, with an "sts:" token.
        main.view<View>("iv_home_viewing").tap()
        ShadowDialog.getShownDialogs().last { it.isShowing }.view<View>("ll_viewing_penetrate").tap()
        val card = list.row(0)
        waitWithClock("the card's stream") { GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING }
        assertEquals("sts:" + GalnoLixEngine.getConfig().token, server.issuedTokens(vm.equipmentId).last())

        // fl_home on the card sends HOME to the engine.
        card.find<View>("fl_home").tap()
        assertEquals(SystemKeyStrokeEnum.HOME, GalnoLixEngine.getSentKeys().last())

        // Leaving penetrate mode returns the engine to status 0.
        main.view<View>("btn_penetrate_cancel").tap()
        assertEquals(0, GalnoLixEngine.getStatus())
    }

    // ---- rules ----

    /** The float ball's device switch dispatches on supplierType as the home card does; an unknown type opens nothing. */
    @Test
    fun theDeviceSwitchOpensThePlayerOfEachSupplier() {
        // Each supplierType maps to its expected player; "8" maps to null, so no activity may
        // start for it.
        val players = mapOf(
            "1" to CvmBaiduActivity::class.java, "2" to CvmPhoneActivity::class.java, "3" to CvmIosActivity::class.java,
            "4" to CvmPhoneActivity::class.java, "5" to CvmLingYiActivity::class.java, "6" to CvmTencentActivity::class.java,
            "7" to CvmGalnoLixActivity::class.java, "9" to CvmGalnoLixActivity::class.java, "8" to null,
        )
        // Only vmList is set on the ball; every other constructor argument is null.
        val ball = BallTencentImpl(arrayListOf(), null, null, null, null, null, null)
        players.forEach { (supplierType, player) ->
            val vm = CloudVM().apply { equipmentId = 7000 + supplierType.toInt(); padCode = "AC$equipmentId"; this.supplierType = supplierType }
            ball.vmList = arrayListOf(vm)
            // A fresh Activity for each type means nextStartedActivity only sees this toggle's
            // launch.
            val home = Robolectric.buildActivity(Activity::class.java).setup().get()
            ball.toggleVmCommon(home, vm)
            // The supplier type serves as the failure message. An unstarted player makes both
            // sides null.
            assertEquals(supplierType, player?.name, shadowOf(home).nextStartedActivity?.component?.className)
        }
    }

    /** A signed-in user holding one phone of this supplier, cached as the home list caches it. */
    private fun signedInWithPhone(supplierType: String): CloudVM {
        // Adding up to 89,999,999 to 10,000,000 always leaves eight digits, so the mobile number
        // has eleven digits and each test signs in a new user.
        val mobile = "139" + (10_000_000 + (Math.random() * 89_999_999).toLong())
        val userId = signIn(mobile).userId!!
        VMOSMMKV.Default.isAgreePrivacyPolicy = true
        val equipmentId = server.addPhone(userId, "phone $supplierType", supplierType)
        val vm = CloudVM().apply {
            this.equipmentId = equipmentId
            // The pad code is "AC" followed by the equipment id the server allocated.
            padCode = "AC$equipmentId"
            padName = "phone $supplierType"
            this.supplierType = supplierType
        }
        // PodsCache is replaced as a whole, so the home list holds only this phone.
        PodsCache.cloudVMList = arrayListOf(vm)
        return vm
    }

    /** MainActivity's home tab with the user's phones; a tap on the first card's screen starts its player, whose intent is returned. */
    private fun tapHomeCard(): Intent {
        // The wait covers the card list, which fills only once the adapter data holds a CloudVM.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.view<RecyclerView>("rv_home")
        waitFor("the card") { (list.adapter as HomeCVMAdapter).data.any { it is CloudVM } }
        // The tap goes on the card's screenshot image, not on the row.
        list.row(0).findViewById<View>(com.galtator.R.id.iv_item_home_cvm_screenshot).tap()
        var started: Intent? = null
        // The launched intent is captured inside also while nextStarted is polled.
        waitFor("the player") { main.nextStarted()?.also { started = it } != null }
        return started!!
    }

    /** A GalnoLix-engine phone (consent given before) opened from its home card and streaming. */
    private fun streamingGalnoLixPhone(supplierType: String): Pair<CvmGalnoLixActivity, CloudVM> {
        // With the privacy version set, the player starts without a consent dialog.
        VMOSMMKV.Default.galnoLixPrivacyVersion = 1
        val vm = signedInWithPhone(supplierType)
        val activity = open<CvmGalnoLixActivity>(tapHomeCard())
        waitWithClock("the stream") { GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING }
        return activity to vm
    }

    /** Opens the float-ball panel from the player's float ball, shows its tab [index] (0–2) and returns that tab's view. */
    private fun ballTab(player: AppCompatActivity, index: Int): View {
        // The float ball is the EasyFloat view under FLAG_FLOAT_BALL; tapping it opens the panel
        // dialog that latestDialog returns.
        EasyFloat.getFloatView(RenderState.FLAG_FLOAT_BALL)!!.findViewById<View>(com.galtator.R.id.float_ball).tap()
        val panel = latestDialog()!!
        panel.view<ViewGroup>("lay_tabs").getChildAt(index).tap()
        val root = panel.window!!.decorView
        // The panel's window is measured and laid out at a fixed 1080 by 2400 before idling, so
        // the tab's views are sized when returned.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
        idle()
        // Tab index 0 to 2 maps to BallTab1Fragment to BallTab3Fragment on the player's fragment
        // manager. last picks the newest if a tab was opened before.
        return player.supportFragmentManager.fragments.last { it.javaClass.simpleName == "BallTab${index + 1}Fragment" }.requireView()
    }

    /**
     * Views are looked up by id name through getIdentifier in the app's package.
     */
    private fun <T : View> View.find(idName: String): T = findViewById(resources.getIdentifier(idName, "id", context.packageName))

    /**
     * setup takes the activity through create, start and resume with the given intent.
     */
    private inline fun <reified T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /**
     * Like waitFor, with the main looper's clock moving on, for the players' delays; with [drawing], that screen
     * also gets the pre-draw passes of its frames (Robolectric runs none again once a listener has held a frame back).
     */
    private fun waitWithClock(what: String, drawing: Activity? = null, done: () -> Boolean) = waitFor(what) {
        // Each poll moves the main looper's clock on by 100 ms before the check.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The pre-draw listeners are run by hand, as the KDoc above explains.
        drawing?.window?.decorView?.viewTreeObserver?.dispatchOnPreDraw()
        done()
    }

    @Test
    fun aPaas3PlayerDisconnectsAfterTheServersIdleTime() {
        // 900 is set only on the server. Loading the home card copies it into
        // vmNoOpWaitTimeSecond, and the player then uses it as autoRecycleTime.
        server.setSystemSetting("app_idle_time", "900")
        VMOSMMKV.Default.galnoLixPrivacyVersion = 1
        signedInWithPhone("9")
        val card = tapHomeCard()
        // The player opens only after the idle time is stored, so its config can carry 900.
        waitFor("the idle time") { VMOSMMKV.Default.vmNoOpWaitTimeSecond == 900 }
        open<CvmGalnoLixActivity>(card)
        waitWithClock("the stream") { GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING }
        assertEquals(900, GalnoLixEngine.getConfig().autoRecycleTime)
    }

    @Test
    fun aLingYiBallSavesAScreenshotInThePhonesAlbum() {
        val vm = signedInWithPhone("5")
        val activity = open<CvmLingYiActivity>(tapHomeCard())
        waitWithClock("the LingYi start") { LingYiEngine.getInstance().getSdk()?.calls?.any { it.startsWith("startPhone") } == true }
        ballTab(activity, 0).find<View>("lay_screenshot").tap()
        // The screenshot is both a server pad action "album screenshot" and a toast with the fixed
        // text shown.
        waitFor("the album screenshot") { server.padActions(vm.equipmentId) == listOf("album screenshot") && latestToast() == "截图已保存在云机相册中" }
    }

    /** The server's idle time is shared by the tests' users: each test starts from none. */
    @org.junit.After
    fun noServerIdleTime() = server.setSystemSetting("app_idle_time", null)
}
