package cn.galtator.cloudphone

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galtator.R
import cn.galtator.cloudphone.activity.CvmBaiduActivity
import cn.galtator.cloudphone.activity.CvmPhoneActivity
import cn.galtator.cloudphone.service.DeviceListV2Mapper
import cn.galtator.cloudphone.widget.NavView
import cn.galtator.cloudphone.service.apiService
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ex.PodsCache
import com.volcengine.phone.VePhoneEngine
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The Volcano and Baidu players, opened as a home card opens them, against the stand-in engines and server. */
class PlayerTest : AppTest() {

    /** A signed-in user holding one phone of this supplier; returns it as the home list shows it. */
    private fun phoneOf(supplierType: String): CloudVM {
        val mobile = "1390077" + (1000 + players++)
        val user = signIn(mobile)
        server.addPhone(user.userId, "云机", supplierType)
        val groups = runBlocking { apiService.userCVMGroupListV2(supplierType) }.data
        return DeviceListV2Mapper.mapBaseGroups(groups).flatMap { it.userPads }.single()
    }

    /** What HomeFragment.startRenderActivity does on a tap: the playback list, then the player's intent. */
    private fun tapCard(vm: CloudVM, start: (Activity) -> Unit): Intent {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        PodsCache.selectPlaybackDevice(listOf(vm), vm)
        start(home)
        return home.nextStarted()
    }

    @Test
    fun aVolcanoPhoneStreamsUntilDoubleBack() {
        val vm = phoneOf("2")
        val intent = tapCard(vm) { CvmPhoneActivity.start(it, vm) }
        val controller = Robolectric.buildActivity(CvmPhoneActivity::class.java, intent).setup()
        waitFor("the stream to start") { server.isStreaming(vm.padCode) }
        assertEquals(vm.padCode, VePhoneEngine.getInstance().config.podId)
        waitFor("the phone's own navigation bar to go") { server.navigationBar(vm.padCode) == "off" }

        val player = controller.get()
        // the app counts a double back on the uptime clock, which starts near 0 here
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        player.onBackPressed()
        assertFalse(player.isFinishing)
        player.onBackPressed()
        assertTrue(player.isFinishing)
        controller.pause().stop().destroy()
        waitFor("the stream to stop") { !server.isStreaming(vm.padCode) }
        assertEquals(2, VePhoneEngine.getInstance().status)
    }

    /** A Baidu phone's card tapped (startRenderActivity's "1" branch), playing. */
    private fun openBaidu(vm: CloudVM): CvmBaiduActivity {
        val intent = tapCard(vm) { home ->
            home.startActivity(Intent(home, CvmBaiduActivity::class.java).putExtra("_extra_", CvmBaiduActivity.InExtra(vm)))
        }
        val player = Robolectric.buildActivity(CvmBaiduActivity::class.java, intent).setup().get()
        waitFor("the stream to start") { server.isStreaming(vm.padCode) }
        return player
    }

    private fun Dialog.texts(): List<String> {
        fun walk(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { walk(v.getChildAt(it)) }
            else -> emptyList()
        }
        return walk(window!!.decorView)
    }

    @Test
    fun aVolcanoEngineErrorShowsTheErrorDialogWhichReconnects() {
        val vm = phoneOf("4")
        val intent = tapCard(vm) { CvmPhoneActivity.start(it, vm) }
        Robolectric.buildActivity(CvmPhoneActivity::class.java, intent).setup()
        waitFor("the stream to start") { server.isStreaming(vm.padCode) }
        val engine = VePhoneEngine.getInstance()
        val firstConfig = engine.config

        engine.fireError(40001, "推流失败")
        idle()
        val dialog = latestDialog()!!
        assertTrue(dialog.texts().any { it.contains("推流失败") })
        dialog.view<View>("dialog_confirm").tap()
        waitFor("the engine to start again") { engine.config != null && engine.config !== firstConfig }
        assertEquals(vm.padCode, engine.config.podId)
    }

    @Test
    fun aBaiduPhonePlaysAndItsErrorDialogReconnectsOrExits() {
        val vm = phoneOf("1")
        val player = openBaidu(vm)
        val sdk = player.sdkManager!!
        assertTrue(sdk.playing)

        sdk.disconnect(5001)
        idle()
        val dialog = latestDialog()!!
        val reconnect = dialog.view<TextView>("dialog_confirm")
        assertEquals(app.getString(R.string.commons_reconnect), reconnect.text.toString())
        assertEquals(app.getString(R.string.commons_exit), dialog.view<TextView>("dialog_cancel").text.toString())
        reconnect.tap()
        assertTrue(player.isFinishing)
        val again = player.nextStarted()
        assertEquals(CvmBaiduActivity::class.java.name, again.component?.className)
        assertEquals(vm.padCode, again.getParcelableExtra<CvmBaiduActivity.InExtra>("_extra_")!!.currPod?.padCode)
    }

    @Test
    fun theBaiduNavigationBarSendsBackHomeAndRecentToThePhone() {
        val vm = phoneOf("1")
        val player = openBaidu(vm)
        val nav = player.view<NavView>("nav_view")
        (0..2).forEach { nav.getChildAt(it).tap() }
        assertEquals(listOf(158, 172, 139), player.sdkManager!!.keys)
    }

    companion object {
        /** Each test's user gets a phone number of its own. */
        private var players = 0
    }
}
