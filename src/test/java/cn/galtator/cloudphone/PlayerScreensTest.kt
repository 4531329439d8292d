package cn.galtator.cloudphone

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.activity.CvmGalnoLixActivity
import cn.galtator.cloudphone.activity.CvmLingYiActivity
import cn.galtator.cloudphone.activity.CvmTencentActivity
import cn.galtator.cloudphone.activity.ball.BallTencentImpl
import cn.galtator.cloudphone.activity.lingyi.LingYiEngine
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.ios.CvmIosActivity
import com.belbelio.armcloudsdk.GalnoLixEngine
import com.belbelio.armcloudsdk.bean.SystemKeyStrokeEnum
import com.belbelio.armcloudsdk.def.BackendType
import com.blankj.utilcode.util.ClipboardUtils
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ex.PodsCache
import com.vc.videosdk.VcSurfaceView
import com.vc.videosdk.enums.KeyType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The players of issue 6, each opened the way a home card opens it, against the stand-in engines and server. */
class PlayerScreensTest : AppTest() {

    @Test
    fun aGalnoLixPhoneAsksConsentThenStreamsOnItsStsTokenTakesKeysAndExits() {
        val vm = signedInWithPhone("7")
        val activity = open<CvmGalnoLixActivity>(startedFrom { CvmGalnoLixActivity.start(it, vm) })
        assertEquals(0, GalnoLixEngine.getStatus())

        latestDialog()!!.view<View>("dialog_confirm").performClick()
        waitWithClock("the stream") { GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING }
        val config = GalnoLixEngine.getConfig()
        assertEquals(vm.padCode, config.padCode)
        assertEquals("sts:" + config.token, server.issuedTokens(vm.equipmentId).last())

        activity.view<ViewGroup>("nav_view").getChildAt(0).tap()
        assertEquals(SystemKeyStrokeEnum.BACK, GalnoLixEngine.getSentKeys().last())

        activity.onBackPressed()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPaas3PhoneStreamsOnItsPlexTokenAndItsIdleDisconnectBecomesStandby() {
        val vm = streamingGalnoLixPhone("9")
        val config = GalnoLixEngine.getConfig()
        assertEquals(BackendType.PLEX_V2, config.backendType)
        assertEquals("paas3:" + config.plexAccessToken, server.issuedTokens(vm.equipmentId).last())
        assertEquals(vm.padCode, config.plexInstanceId)

        GalnoLixEngine.fireError(10007, "idle")
        idle()
        latestDialog()!!.view<View>("tv_dialog_confirm").tap()
        waitWithClock("the restored stream") {
            GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING && server.issuedTokens(vm.equipmentId).size == 2
        }
    }

    @Test
    fun aGalnoLixStreamErrorOffersAReconnectOnAFreshToken() {
        val vm = streamingGalnoLixPhone("7")
        GalnoLixEngine.fireError(5001, "link lost")
        idle()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitWithClock("the reconnected stream") {
            GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING && server.issuedTokens(vm.equipmentId).count { it.startsWith("sts:") } == 2
        }
        assertEquals("sts:" + GalnoLixEngine.getConfig().token, server.issuedTokens(vm.equipmentId).last())
    }

    @Test
    fun aLingYiPhoneStartsOnItsAccessKeyAndIsAssignedAgainWhenItsConnectionFails() {
        val vm = signedInWithPhone("5")
        val activity = open<CvmLingYiActivity>(Intent(app, CvmLingYiActivity::class.java).putExtra("_extra_", CvmLingYiActivity.InExtra(vm)))
        waitWithClock("the LingYi start") { LingYiEngine.getInstance().getSdk()?.calls?.any { it.startsWith("startPhone") } == true }
        val sdk = LingYiEngine.getInstance().getSdk()!!
        assertEquals("startPhone " + server.issuedTokens(vm.equipmentId).last().removePrefix("lingyi:"), sdk.calls.last { it.startsWith("startPhone") })

        sdk.sdkCallback.onConnectFail(60103002, "instance not assigned")
        waitWithClock("the reconnect") { server.padActions(vm.equipmentId) == listOf("assign") && server.issuedTokens(vm.equipmentId).size == 2 &&
            LingYiEngine.getInstance().getSdk()?.calls?.any { it.startsWith("startPhone") } == true }
        val restarted = LingYiEngine.getInstance().getSdk()!!
        assertEquals("startPhone " + server.issuedTokens(vm.equipmentId).last().removePrefix("lingyi:"), restarted.calls.last { it.startsWith("startPhone") })

        activity.view<ViewGroup>("nav_view").getChildAt(0).tap()
        assertTrue(restarted.calls.contains("back"))

        // Any other connect failure is no reassignment: the error dialog offers a reconnect.
        restarted.sdkCallback.onConnectFail(60103001, "network")
        idle()
        assertEquals("network (60103001)", latestDialog()!!.view<TextView>("dialog_message").text.toString())
        assertEquals(listOf("assign"), server.padActions(vm.equipmentId))
    }

    @Test
    fun aTencentPhoneConnectsOnItsStreamAndControlTokensAndSendsKeys() {
        val vm = signedInWithPhone("6")
        // The float ball's device switch dispatches on the supplier as the home card does.
        val ball = BallTencentImpl(arrayListOf(vm), null, null, null, null, null, null)
        val activity = open<CvmTencentActivity>(startedFrom { ball.toggleVmCommon(it, vm) })
        waitWithClock("the Tencent stream") { VcSurfaceView.last?.connected == true && VcSurfaceView.last?.instanceId == vm.padCode }
        val stream = VcSurfaceView.last!!
        val tokens = server.issuedTokens(vm.equipmentId)
        assertTrue(tokens.contains("tencent-stream:" + stream.streamToken))
        assertTrue(tokens.contains("tencent-control:" + stream.controlToken))

        activity.view<ViewGroup>("nav_view").getChildAt(1).tap()
        assertEquals(KeyType.HOME, stream.keys.last())

        activity.finish()
        assertTrue(!stream.connected)
    }

    @Test
    fun anIosPhoneTakesHomeClipboardMemoryCleanAndRebootFromItsPopup() {
        val vm = signedInWithPhone("3")
        val activity = open<CvmIosActivity>(Intent(app, CvmIosActivity::class.java).putExtra("_extra_", CvmIosActivity.Extras(vm)))
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        waitFor("the signalling join") { server.kyySignals(vm.padCode) == listOf("join") }

        content.getChildAt(1).tap()
        latestDialog()!!.view<View>("cl_vm_home").tap()
        ClipboardUtils.copyText("copied here")
        content.getChildAt(1).tap()
        latestDialog()!!.view<View>("cl_vm_clip").tap()
        waitFor("home and clipboard") { server.kyySignals(vm.padCode) == listOf("join", "key:home", "clipboard:copied here") }

        content.getChildAt(1).tap()

        latestDialog()!!.view<View>("cl_vm_clear").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("the memory clean") { server.padActions(vm.equipmentId) == listOf("clean") }

        content.getChildAt(1).tap()
        latestDialog()!!.view<View>("cl_vm_reboot").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("the reboot") { server.padActions(vm.equipmentId) == listOf("clean", "restart") && activity.isFinishing }
    }

    @Test
    fun aPenetrateCardStreamsItsPhoneWhileOnScreen() {
        VMOSMMKV.Default.galnoLixPrivacyVersion = 1
        val vm = signedInWithPhone("7")
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = HomeCVMAdapter(object : HomeCVMAdapter.HomeCVMAdapterInterface {
            override fun onItemClick(data: Any, vh: RecyclerView.ViewHolder, pos: Int, v: View) {}
        }, home)
        adapter.viewSlotType = HomeCVMAdapter.ViewSlotType.PENETRATE
        val list = RecyclerView(home).apply {
            layoutManager = LinearLayoutManager(home)
            this.adapter = adapter
        }
        home.setContentView(list)
        adapter.setList(listOf(vm))
        waitWithClock("the card's stream") { GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING }
        assertEquals("sts:" + GalnoLixEngine.getConfig().token, server.issuedTokens(vm.equipmentId).last())

        list.adapter = null
        idle()
        assertEquals(0, GalnoLixEngine.getStatus())
    }

    /** A signed-in user holding one phone of this supplier, cached as the home list caches it. */
    private fun signedInWithPhone(supplierType: String): CloudVM {
        val mobile = "139" + (10_000_000 + (Math.random() * 89_999_999).toLong())
        val userId = signIn(mobile).userId!!
        VMOSMMKV.Default.isAgreePrivacyPolicy = true
        val equipmentId = server.addPhone(userId, "phone $supplierType", supplierType)
        val vm = CloudVM().apply {
            this.equipmentId = equipmentId
            padCode = "AC$equipmentId"
            padName = "phone $supplierType"
            this.supplierType = supplierType
        }
        PodsCache.cloudVMList = arrayListOf(vm)
        return vm
    }

    /** A GalnoLix-engine phone (consent given before) opened and streaming. */
    private fun streamingGalnoLixPhone(supplierType: String): CloudVM {
        VMOSMMKV.Default.galnoLixPrivacyVersion = 1
        val vm = signedInWithPhone(supplierType)
        open<CvmGalnoLixActivity>(startedFrom { CvmGalnoLixActivity.start(it, vm) })
        waitWithClock("the stream") { GalnoLixEngine.getStatus() == GalnoLixEngine.STATUS_STREAMING }
        return vm
    }

    /** The intent a home screen's [start] call sends. */
    private fun startedFrom(start: (Activity) -> Unit): Intent {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(home)
        return shadowOf(home).nextStartedActivity
    }

    private inline fun <reified T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** Like waitFor, with the main looper's clock moving on, for the players' delays. */
    private fun waitWithClock(what: String, done: () -> Boolean) = waitFor(what) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        done()
    }
}
