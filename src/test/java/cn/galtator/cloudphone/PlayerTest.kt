/*
 * Robolectric tests that drive the cloud-phone players the way a user reaches them. Each test
 * signs in a new user through homeWith, lets the server hand out phones and builds MainActivity.
 * It then taps a home card, and tapCard captures the started Intent and builds CvmPhoneActivity or
 * CvmBaiduActivity from it. From there the tests act on the engine, the SDK manager, the float
 * ball's three tabs or the standby controller. They check what reached the server, the engine, the
 * stored settings or the next started activity. Waits poll through waitFor, and fixed ShadowLooper
 * advances appear only where the app counts time on the clock.
 */
package cn.galtator.cloudphone

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galtator.R
import cn.galtator.cloudphone.activity.CvmBaiduActivity
import cn.galtator.cloudphone.activity.CvmPhoneActivity
import cn.galtator.cloudphone.activity.RenderState
import cn.galtator.cloudphone.activity.ball.IBallHolder
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.dialog.StandbyReminderController
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.mine.DefaultQualityActivity
import cn.galtator.cloudphone.widget.NavView
import com.blankj.utilcode.util.ClipboardUtils
import com.galtator.bean.cvm.CloudVM
import com.lzf.easyfloat.EasyFloat
import com.galtator.utils.ExpiredTimerUtils
import com.volcengine.phone.VePhoneEngine
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The Volcano and Baidu players, opened by a tap on a card of the home tab, against the stand-in engines and server. */
class PlayerTest : AppTest() {

    /**
     * A getter, so every access goes to whatever instance VePhoneEngine.getInstance returns at
     * that moment.
     */
    private val engine get() = VePhoneEngine.getInstance()
    /**
     * Set only by homeWith; the second-tab test reads it for the server's system config, so it
     * must open its player through homeWith.
     */
    private lateinit var userId: String

    /** A signed-in user holding phones of this supplier (one per name), on MainActivity's home tab (HomeFragment). */
    private fun homeWith(supplierType: String, vararg names: String): MainActivity {
        // The companion counter keeps phone numbers apart across tests: the first call signs in
        // 13900771000, the next 13900771001.
        userId = signIn("1390077" + (1000 + players++)).userId!!
        // One phone per name, all of the given supplier type, added in argument order.
        names.forEach { server.addPhone(userId, it, supplierType) }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setup() returns before the cards load, so the poll waits until the adapter holds exactly
        // one CloudVM per name.
        waitFor("the home cards") { home.cards().size == names.size }
        return home
    }

    /**
     * The adapter's data can hold items other than phones; filterIsInstance keeps only the CloudVM
     * entries.
     */
    private fun MainActivity.cards(): List<CloudVM> =
        (view<RecyclerView>("rv_home").adapter as HomeCVMAdapter).data.filterIsInstance<CloudVM>()

    /** Taps the card of the phone named [name] (HomeFragment.startRenderActivity) and builds the player it starts. */
    private inline fun <reified T : Activity> MainActivity.tapCard(name: String): ActivityController<T> {
        val list = view<RecyclerView>("rv_home")
        // The first CloudVM with this padName gives the position; indexOfFirst yields -1 when no
        // card matches.
        val position = (list.adapter as HomeCVMAdapter).data.indexOfFirst { it is CloudVM && it.padName == name }
        // The card is tapped on its screenshot view, which is the tap that starts the player.
        list.row(position).findViewById<View>(R.id.iv_item_home_cvm_screenshot).tap()
        var started: Intent? = null
        // The poll only answers whether a start arrived, so the Intent it read is kept in started
        // through also.
        waitFor("the player") { nextStarted()?.also { started = it } != null }
        // The class is checked before building, so a card that opens the other player fails here
        // rather than inside setup().
        assertEquals(T::class.java.name, started!!.component?.className)
        // reified T lets the one helper build either player class from the captured Intent.
        return Robolectric.buildActivity(T::class.java, started).setup()
    }

    /** The first phone's Volcano player, opened from its home card and streaming. */
    private fun openVolcano(vararg names: String = arrayOf("云机"), supplierType: String = "2"): ActivityController<CvmPhoneActivity> {
        // names[0] is the card tapped; the other names only give the player more phones to move
        // between.
        val player = homeWith(supplierType, *names).tapCard<CvmPhoneActivity>(names[0])
        // The player counts as open only once the server reports its pad as streaming.
        waitFor("the stream to start") { server.isStreaming(player.get().cloudVM!!.padCode) }
        return player
    }

    /** A Baidu phone's player (startRenderActivity's "1" branch), opened from its home card and playing. */
    private fun openBaidu(): ActivityController<CvmBaiduActivity> {
        val player = homeWith("1", "云机").tapCard<CvmBaiduActivity>("云机")
        waitFor("the stream to start") { server.isStreaming(player.get().cloudVm().padCode) }
        return player
    }

    /**
     * Both !! throw if the activity was started without the extra or without its pod.
     */
    private fun CvmBaiduActivity.cloudVm(): CloudVM = inExtra!!.currPod!!

    private fun Dialog.texts(): List<String> {
        // Depth-first over the window: each TextView gives its text, and so do Buttons and
        // EditTexts, which are TextView subclasses. A group recurses over its children in order,
        // and any other view gives nothing.
        fun walk(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { walk(v.getChildAt(it)) }
            else -> emptyList()
        }
        return walk(window!!.decorView)
    }

    /** Taps the player's float ball, shows the panel's tab [index] (0–2) and returns that tab's view. */
    private fun FragmentActivity.ballTab(index: Int): View {
        // the ball shows two frames after the first one
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The ball is looked up by its EasyFloat flag; !! fails the test if it is not showing yet.
        EasyFloat.getFloatView(RenderState.FLAG_FLOAT_BALL)!!.findViewById<View>(R.id.float_ball).tap()
        // The panel is searched for in the newest dialog's window, falling back to the activity's
        // own window when no dialog is showing.
        val root = latestDialog()?.window?.decorView ?: window.decorView
        root.find<ViewGroup>("lay_tabs").getChildAt(index).tap()
        // Measured and laid out at a fixed 1080×2400 so the tab's views have a size before they
        // are found and tapped.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
        idle()
        // The fragment name comes from the index, so 0 gives BallTab1Fragment. last takes the
        // newest one when the panel was opened before, and it throws if none is attached.
        return supportFragmentManager.fragments.last { it.javaClass.simpleName == "BallTab${index + 1}Fragment" }.requireView()
    }

    /**
     * Throws when there is no holder; every test here reads it only after ballTab has opened the
     * panel.
     */
    private val ball get() = IBallHolder.instance!!

    /** Two backs within 2 s leave the player; once it is gone the server hears the stream stop. */
    private fun ActivityController<out Activity>.leaveByDoubleBack(padCode: String?) {
        val player = get()
        // the app counts a double back on the uptime clock, which starts near 0 here
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // The first back only arms the exit, so the player is still open.
        player.onBackPressed()
        assertFalse(player.isFinishing)
        // The second back within the window finishes it.
        player.onBackPressed()
        assertTrue(player.isFinishing)
        // Finishing does not move a Robolectric controller through its lifecycle, so pause, stop
        // and destroy are driven here before the stream stop is awaited.
        pause().stop().destroy()
        waitFor("the stream to stop") { !server.isStreaming(padCode) }
    }

    /**
     * Finds views by their resource name through getIdentifier, for ids the test does not reach
     * through R.
     */
    private fun <T : View> View.find(idName: String): T =
        findViewById(resources.getIdentifier(idName, "id", context.packageName))

    // ---- a Volcano phone ----

    @Test
    fun aVolcanoPhoneStreamsUntilDoubleBack() {
        val controller = openVolcano()
        val player = controller.get()
        val vm = player.cloudVM!!
        // The engine was configured with the tapped card's pad.
        assertEquals(vm.padCode, engine.config.podId)
        waitFor("the phone's own navigation bar to go") { server.navigationBar(vm.padCode) == "off" }

        controller.leaveByDoubleBack(vm.padCode)
        // Once the player has left, the engine's status reads 2.
        assertEquals(2, engine.status)
    }

    @Test
    fun aVolcanoEngineErrorShowsTheErrorDialogWhichReconnects() {
        // Supplier type "4" also opens CvmPhoneActivity, which tapCard's class check confirms.
        val player = openVolcano(supplierType = "4").get()
        val firstConfig = engine.config

        engine.fireError(40001, "推流失败")
        idle()
        val dialog = latestDialog()!!
        assertTrue(dialog.texts().any { it.contains("推流失败") })
        dialog.view<View>("dialog_confirm").tap()
        // Compared by identity: only a new config object shows that the engine started again,
        // because the old one left in place would pass a null check.
        waitFor("the engine to start again") { engine.config != null && engine.config !== firstConfig }
        assertEquals(player.cloudVM!!.padCode, engine.config.podId)
    }

    /** Error codes: a blank message reads from the code, and an offline instance may only be left. */
    @Test
    fun anOfflineVolcanoInstanceCanOnlyBeLeft() {
        val player = openVolcano().get()
        // With a blank message, the dialog's text comes from the code alone.
        engine.fireError(40005, "")
        idle()
        val dialog = latestDialog()!!
        assertTrue(dialog.texts().any { it.contains("云机实例已下线") })
        // The confirm button is hidden, so cancel is the only way out and it finishes the player.
        assertEquals(View.GONE, dialog.view<View>("dialog_confirm").visibility)
        dialog.view<View>("dialog_cancel").tap()
        assertTrue(player.isFinishing)
    }

    // ---- a Baidu phone ----

    @Test
    fun aBaiduPhonePlaysAndItsErrorDialogReconnects() {
        val player = openBaidu().get()
        val vm = player.cloudVm()
        val sdk = player.sdkManager!!
        assertTrue(sdk.playing)

        // A disconnect with code 5001 raises the error dialog.
        sdk.disconnect(5001)
        idle()
        val dialog = latestDialog()!!
        val reconnect = dialog.view<TextView>("dialog_confirm")
        assertEquals(app.getString(R.string.commons_reconnect), reconnect.text.toString())
        assertEquals(app.getString(R.string.commons_exit), dialog.view<TextView>("dialog_cancel").text.toString())
        // Reconnecting finishes this player and starts a new CvmBaiduActivity for the same pad,
        // carried in the "_extra_" parcelable.
        reconnect.tap()
        assertTrue(player.isFinishing)
        val again = player.nextStarted()
        assertEquals(CvmBaiduActivity::class.java.name, again.component?.className)
        assertEquals(vm.padCode, again.getParcelableExtra<CvmBaiduActivity.InExtra>("_extra_")!!.currPod?.padCode)
    }

    @Test
    fun aBaiduPhoneExitsOnDoubleBackAndReportsTheStreamStop() {
        val controller = openBaidu()
        val player = controller.get()
        controller.leaveByDoubleBack(player.cloudVm().padCode)
        // Either no manager is left, or the one left reports released.
        assertTrue(player.sdkManager == null || player.sdkManager!!.released)
    }

    // ---- keys, rotation, clipboard, quality, mute ----

    @Test
    fun theBaiduNavigationBarSendsBackHomeAndRecentToThePhone() {
        val player = openBaidu().get()
        // Children 0 to 2 are tapped in order, and the keys arrive in that order.
        val nav = player.view<NavView>("nav_view")
        (0..2).forEach { nav.getChildAt(it).tap() }
        assertEquals(listOf(158, 172, 139), player.sdkManager!!.keys)
    }

    @Test
    fun theVolcanoHomeRecentAndVolumeKeysReachThePhone() {
        val player = openVolcano().get()
        // Cleared first so keys sent while the player opened are not counted.
        engine.sentKeys.clear()
        val nav = player.view<NavView>("nav_view")
        // Child 0 is not tapped here; only children 1 and 2 are.
        nav.getChildAt(1).tap()
        nav.getChildAt(2).tap()
        for (key in listOf(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // Only key-down events are dispatched; the 24 and 25 expected below are the values of
            // KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN.
            player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        }
        assertEquals(listOf(KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_APP_SWITCH, 24, 25), engine.sentKeys)
    }

    @Test
    fun theVolcanoPhoneTurnsAndSharesItsClipboardBothWays() {
        val controller = openVolcano()
        val player = controller.get()

        // A 90-degree turn reported by the phone sets the player to sensor landscape.
        engine.fireRotation(90)
        idle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.requestedOrientation)

        // Text the pod copies lands on the local clipboard and in the stored global history.
        engine.clipBoardServiceManager.podCopied(ClipData.newPlainText("", "从云机复制"))
        idle()
        assertEquals("从云机复制", ClipboardUtils.getText().toString())
        assertTrue(VMOSMMKV.Default.globalClipboard.contains("从云机复制"))

        // back on the player, what was copied on this phone meanwhile goes to the cloud phone
        ClipboardUtils.copyText("本机复制")
        // A full trip to the background and back; the one-second advance lets the resume-time
        // clipboard push run before the first sent item is read.
        controller.pause().stop().restart().start().resume()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("本机复制", engine.clipBoardServiceManager.sent.getItemAt(0).text.toString())
    }

    /** Profile choice: 高清 with nothing stored; a quality picked on the ball is where the next opening starts. */
    @Test
    fun aQualityPickedOnTheBallSwitchesTheStreamAndStartsTheNextOpening() {
        val controller = openVolcano()
        val player = controller.get()
        // 12801 is the profile used when nothing is stored.
        assertEquals(12801, engine.config.videoStreamProfileId)

        val tab1 = player.ballTab(0)
        // Child 0 of the quality row switches the live stream to profile 10801 and sets the ball's
        // current level to 0.
        tab1.find<ViewGroup>("lay_quality_level").getChildAt(0).tap()
        assertEquals(10801, engine.clarityService.currentVideoStreamProfile.id)
        waitFor("the level") { ball.getCurrQuality() == 0 }

        // mute, from the panel's audio button; the panel also leads to the default quality screen
        val tab = player.ballTab(0)
        // The panel is opened again to reach the audio button.
        val audio = tab.find<View>("btn_audio")
        audio.tap()
        // Selected means audio on: the engine is muted exactly when the button is not selected,
        // and the stored flag follows the button.
        assertEquals(!audio.isSelected, engine.isMuted)
        assertEquals(audio.isSelected, VMOSMMKV.Default.podAudioEnable)
        tab.find<View>("default_quality_entry").tap()
        assertEquals(DefaultQualityActivity::class.java.name, player.nextStarted().component?.className)

        controller.leaveByDoubleBack(player.cloudVM!!.padCode)
        // A new MainActivity and a new card tap; the new stream starts on the profile picked
        // earlier, 10801, not on 12801.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the home cards") { again.cards().size == 1 }
        again.tapCard<CvmPhoneActivity>("云机")
        waitFor("the stream to start again") { engine.config != null }
        assertEquals(10801, engine.config.videoStreamProfileId)
    }

    // ---- the float ball ----

    @Test
    fun theBallsFirstTabGoesFullscreenTakesScreenshotsSwitchesPermissionsUploadsAndExits() {
        val player = openVolcano().get()

        // Fullscreen sets render mode 1 and stores podFullScreen.
        player.ballTab(0).find<View>("lay_fullscreen").tap()
        assertEquals(1, engine.videoRenderModeManager.mode)
        assertTrue(VMOSMMKV.Default.podFullScreen)

        // Counted before the tap so only this tap's screenshot is measured.
        val shots = engine.podControlService.screenShots
        player.ballTab(0).find<View>("lay_screenshot").tap()
        assertEquals(shots + 1, engine.podControlService.screenShots)

        // This one tab instance serves both the permission and the upload steps.
        val tab = player.ballTab(0)
        tab.find<View>("lay_permission").tap()
        assertEquals(View.VISIBLE, tab.find<View>("ll_permission").visibility)
        // The gravity sensor switch stores SENSOR_PERMISSION as true in the permission store.
        tab.find<com.kyleduo.switchbutton.SwitchButton>("gravity_sensor_button").performClick()
        assertTrue(VMOSMMKV.permission().getBoolean("SENSOR_PERMISSION", false))

        tab.find<View>("lay_upload").tap()
        assertEquals(CloudSpaceActivity::class.java.name, player.nextStarted().component?.className)

        player.ballTab(0).find<View>("tv_exit").tap()
        assertTrue(player.isFinishing)
    }

    @Test
    fun theBallsClipboardHistoryPastesToThePhone() {
        val player = openVolcano().get()
        // Copied locally before the panel opens, so row 0 of the history holds it.
        ClipboardUtils.copyText("本机内容")
        val tab = player.ballTab(0)
        tab.find<View>("lay_paste").tap()
        assertEquals(View.VISIBLE, tab.find<View>("ll_clipboard").visibility)
        val list = tab.find<RecyclerView>("rv_clip")
        // Row 0's iv_1 sends that text to the phone.
        list.row(0).find<View>("iv_1").tap()
        assertEquals("本机内容", engine.clipBoardServiceManager.sent.getItemAt(0).text.toString())
    }

    /** Previous/next skip a phone whose month ran out; the reboot goes to the server through the home tab. */
    @Test
    fun theBallsRebootReachesTheServerAndNextSkipsAnExpiredPhone() {
        val player = openVolcano("alpha", "beta", "gamma").get()
        val alpha = player.cloudVM!!
        player.ballTab(0).find<View>("tv_reboot").tap()
        // The reboot is confirmed, then the keep-IP choice is taken; the server records it against
        // alpha's equipmentId.
        latestDialog()!!.view<View>("dialog_confirm").tap()
        latestDialog()!!.view<View>("tv_not_change_ip").tap()
        waitFor("the reboot") { server.powerOf(alpha.equipmentId) == "1 [reboot]" }

        // Synced first so the expiry check compares against server time.
        runBlocking { ExpiredTimerUtils.syncServerTime() }
        // Beta's expiry is moved into the past in the ball's own list, which is the list Next
        // walks.
        ball.vmList.first { it.padName == "beta" }.apply {
            signExpirationTime = "2020-01-01 00:00:00"
            signExpirationTimeTamp = 1
        }
        // From alpha, Next skips the expired beta. The started Intent carries gamma's equipmentId,
        // and the -1 default makes a missing extra fail.
        player.ballTab(0).find<View>("lay_next").tap()
        assertTrue(player.isFinishing)
        val gamma = ball.vmList.first { it.padName == "gamma" }
        assertEquals(gamma.equipmentId, player.nextStarted().getIntExtra("EXTRA_CURR_EQUIPMENT_ID", -1))
    }

    @Test
    fun theBallsSecondTabSyncsTheLocalInputAndSwitchesClipboardNavBarAndAudioInjection() {
        val player = openVolcano().get()
        val tab = player.ballTab(1)
        val input = tab.find<com.kyleduo.switchbutton.SwitchButton>("local_input_button")
        // The switch stays disabled until the input-method setting has loaded.
        waitFor("the input method setting") { input.isEnabled }
        // One click writes localInputMethod 1 to the server and sets the engine's keyboard type to
        // 1.
        input.performClick()
        waitFor("the server's setting") { server.systemConfig(userId)["localInputMethod"] == 1 }
        waitFor("the local keyboard") { engine.localInputManager.keyboardType == 1 }

        // Each of these clicks flips one switch. The clipboard-to-real setting becomes false, and
        // the navigation bar is hidden along with portrait_navigation. Audio injection stops.
        tab.find<View>("swc_clipboard_to_real").performClick()
        assertFalse(VMOSMMKV.Default.isClipboardToRealPhone)
        tab.find<View>("swc_navi_bar").performClick()
        assertTrue(VMOSMMKV.Default.isNavBarHide)
        assertEquals(View.GONE, player.view<View>("portrait_navigation").visibility)
        tab.find<View>("sb_audio_inject").performClick()
        assertFalse(engine.audioService.isInjecting)
    }

    @Test
    fun theBallsThirdTabSwitchesToAnotherPhone() {
        val player = openVolcano("alpha", "beta").get()
        val tab = player.ballTab(2)
        val list = tab.find<RecyclerView>("rv")
        val beta = ball.vmList.first { it.padName == "beta" }
        // Rows follow ball.vmList order, so beta's index in the list is its row.
        list.row(ball.vmList.indexOf(beta)).tap()
        assertTrue(player.isFinishing)
        assertEquals(beta.equipmentId, player.nextStarted().getIntExtra("EXTRA_CURR_EQUIPMENT_ID", -1))
    }

    @Test
    fun theBaiduBallShakesThePhone() {
        val player = openBaidu().get()
        // Counted before the shake so only the shake's data is measured.
        val sent = player.sdkManager!!.sensorData.size
        player.ballTab(0).find<View>("lay_shaker").tap()
        // The one-second advance lets the whole timed shake sequence run before counting.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // 14 accelerometer and gyroscope pairs
        assertEquals(sent + 28, player.sdkManager!!.sensorData.size)
    }

    // ---- standby and the oversold replacement ----

    @Test
    fun anIdleVolcanoPhoneRemindsAndItsExitLeaves() {
        val player = openVolcano().get()
        // A pod exit with code 40004 shows the standby reminder, whose confirm reads the restore
        // string.
        engine.firePodExit(40004, "idle")
        idle()
        val reminder = latestDialog()!!
        assertEquals(app.getString(R.string.player_standby_restore), reminder.view<TextView>("tv_dialog_confirm").text.toString())
        // Cancel leaves the player.
        reminder.view<View>("tv_dialog_cancel").tap()
        assertTrue(player.isFinishing)
    }

    /** Standby timing: restore reconnects once the loading screen is drawn; not connected 30 s after the tap, it times out. */
    @Test
    fun aStandbyRestoreThatDoesNotConnectIn30SecondsTimesOut() {
        // A bare FragmentActivity hosts the controller, so no player or engine is involved.
        val screen = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        var restores = 0
        var timeouts = 0
        // onShowRestoreLoading calls its callback at once, as if the loading screen were already
        // drawn, so restore runs on the tap itself.
        val standby = StandbyReminderController(screen, onExit = {}, onRestore = { restores++ }, onShowRestoreLoading = { it() }, onRestoreTimeout = { timeouts++ })
        // Connected first; onStandby then returns true and shows the reminder.
        standby.onConnected()
        assertTrue(standby.onStandby())
        latestDialog()!!.view<View>("tv_dialog_confirm").tap()
        assertEquals(1, restores)
        // The 30-second timeout counts from the tap: after 29 s there is none, and the 30th second
        // gives exactly one.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS)
        assertEquals(0, timeouts)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(1, timeouts)
    }

    @Test
    fun anOversoldPhoneIsReplacedBeforeItRenders() {
        // Signs in directly rather than through homeWith, so userId stays unset in this test.
        val user = signIn("1390077" + (1000 + players++))
        val id = server.addPhone(user.userId, "云机", "2")
        // Status 114 is set on the phone before the home tab loads.
        server.setCvmStatus(id, 114)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the home card") { home.cards().size == 1 }
        val player = home.tapCard<CvmPhoneActivity>("云机").get()
        val vm = player.cloudVM!!
        // vm was read once, so this wait passes only when that same CloudVM object takes the
        // replacement's equipmentId and its pad streams.
        waitFor("the replacement to stream") { vm.equipmentId != id && server.isStreaming(vm.padCode) }
        assertEquals(vm.padCode, engine.config.podId)
        // Only the replacement is left, in the user's default group.
        assertEquals(listOf("默认分组=[${vm.equipmentId}]"), server.groupSummary(user.userId!!))
    }

    /**
     * The counter lives in the companion because JUnit builds a new PlayerTest for each test, and
     * an instance field would restart at 0 every time.
     */
    companion object {
        /** Each test's user gets a phone number of its own. */
        private var players = 0
    }
}
