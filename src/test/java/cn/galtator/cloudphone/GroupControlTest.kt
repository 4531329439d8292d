package cn.galtator.cloudphone

import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.widget.SwitchCompat
import cn.galtator.cloudphone.groupcontrol.MobileGroupHeartbeatHealth
import cn.galtator.cloudphone.groupcontrol.MobileGroupApiException
import cn.galtator.cloudphone.groupcontrol.MobileGroupMember
import cn.galtator.cloudphone.groupcontrol.MobileGroupNativeActivity
import cn.galtator.cloudphone.groupcontrol.MobileGroupSelectActivity
import cn.galtator.cloudphone.groupcontrol.nativecontrol.BaiduNativeController
import cn.galtator.cloudphone.groupcontrol.nativecontrol.LingyiNativeController
import cn.galtator.cloudphone.groupcontrol.nativecontrol.WebGroupController
import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupControllers
import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupListener
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class GroupControlTest : AppTest() {

    /** Runs the main looper with its clock moving, so the screen's delays pass. */
    private fun waitRunning(what: String, done: () -> Boolean) = waitFor(what) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        done()
    }

    private fun android.view.View.all(): List<android.view.View> =
        listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun MobileGroupNativeActivity.button(description: String) =
        window.decorView.all().filterIsInstance<ImageButton>().first { it.contentDescription == description }

    /** Two phones of [supplier] picked and started as a session; the session screen it opens. */
    private fun openSession(userId: String, supplier: String): Pair<MobileGroupNativeActivity, Int> {
        server.setSystemSetting("pad_group_control_limit", "5")
        val a = server.addPhone(userId, "A", supplier)
        val b = server.addPhone(userId, "B", supplier)
        val picker = Robolectric.buildActivity(MobileGroupSelectActivity::class.java).setup().get()
        waitFor("the phones") { picker.groups.isNotEmpty() }
        picker.selection.toggle(a.toLong())
        picker.selection.toggle(b.toLong())
        picker.startSelected()
        waitFor("the session") { picker.session != null }
        val intent = picker.nextStarted()
        assertEquals(MobileGroupNativeActivity::class.java.name, intent.component?.className)

        return Robolectric.buildActivity(MobileGroupNativeActivity::class.java, intent).setup().get() to b
    }

    @Test
    fun aBaiduSessionStartsFromThePickerSyncsInputAndClosesOnLeaving() {
        val userId = signIn("13800000101").userId!!
        val (screen, b) = openSession(userId, "1")
        // The master's supplier "1" takes the Baidu route; once master and member are up the session runs.
        waitRunning("the members") { screen.runtime?.paused == false }
        val control = screen.masterControl as BaiduNativeController
        val sdk = control.multi!!
        assertEquals(true, sdk.getInstanceConfig(b.toString())!!["commandEnabled"])

        val pause = screen.window.decorView.all().filterIsInstance<Button>().first { it.text == "暂停同步" }
        pause.performClick()
        waitRunning("the pause") { sdk.getInstanceConfig(b.toString())!!["commandEnabled"] == false }
        assertTrue(screen.runtime!!.paused)
        pause.performClick()
        waitRunning("the resume") { sdk.getInstanceConfig(b.toString())!!["commandEnabled"] == true }

        screen.button("发送文本").performClick()
        val dialog = latestDialog()!!
        dialog.window!!.decorView.all().filterIsInstance<EditText>().single().setText("你好")
        dialog.window!!.decorView.all().filterIsInstance<Button>().first { it.text == "确认发送" }.performClick()
        waitRunning("the text") { sdk.texts == listOf("你好") }

        screen.button("清晰度").performClick()
        latestDialog()!!.window!!.decorView.all().filterIsInstance<TextView>().first { it.text == "高清" }.performClick()
        waitRunning("the quality") { screen.quality == 2 }
        assertEquals(1080, sdk.mainCtrller.width)

        screen.window.decorView.all().filterIsInstance<SwitchCompat>().single().performClick()
        waitRunning("the keyboard") { screen.localKeyboard }
        assertFalse(sdk.mainCtrller.remoteKeyboardActive)

        // The heartbeat keeps the session; leaving releases the stream and closes it on the server.
        ShadowLooper.idleMainLooper(10_100, TimeUnit.MILLISECONDS)
        assertEquals(1, server.openGroupSessions(userId).size)
        screen.onBackPressed()
        waitRunning("the close") { server.openGroupSessions(userId).isEmpty() }
        assertTrue(sdk.released)
    }

    @Test
    fun aLingYiSessionSyncsItsFollowersWithTheGroupKeys() {
        val userId = signIn("13800000102").userId!!
        val (screen, b) = openSession(userId, "5")
        waitRunning("the members") { screen.runtime?.paused == false }
        val control = screen.masterControl as LingyiNativeController
        val sdk = control.group!!
        assertTrue(sdk.calls.contains("CloudPhoneControl start AC${b - 1}"))
        runBlocking { control.submitText("hi") }
        assertTrue(sdk.calls.contains("sendStringTo [AC$b] hi"))
        screen.onBackPressed()
        waitRunning("the close") { server.openGroupSessions(userId).isEmpty() }
        assertTrue(sdk.calls.contains("stop"))
    }

    @Test
    fun aVolcanoSessionGoesThroughTheH5PageOfTheSession() {
        val userId = signIn("13800000103").userId!!
        val (screen, _) = openSession(userId, "2")
        waitRunning("the page") { screen.masterControl is WebGroupController }
        val page = shadowOf(screen.screen.video.getChildAt(0) as WebView).lastLoadedUrl
        assertTrue(page, page.contains("sessionId=${server.openGroupSessions(userId).single()}"))
    }

    @Test
    fun theMastersSupplierPicksTheRouteAndMixedSessionsAreRefused() {
        val listener = object : NativeGroupListener {
            override fun onReady() = Unit
            override fun onMemberState(equipmentId: Long, connected: Boolean, reason: String?) = Unit
            override fun onRoomFailure(reason: String) = Unit
        }
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        fun member(id: Long, supplier: String) = MobileGroupMember(id, "AC$id", null, supplier, "cloud", null, true)
        fun create(master: MobileGroupMember, members: List<MobileGroupMember>) = runCatching {
            runBlocking { NativeGroupControllers.create(activity, android.widget.FrameLayout(activity), master, members, listener) }
        }.exceptionOrNull()?.message
        val web = listOf(member(1, "2"), member(2, "4"))
        assertEquals("该设备使用 H5 群控连接", create(web[0], web))
        assertEquals("主控不在本次会话中", create(member(3, "1"), web))
        assertEquals("该设备无法与已选设备一起同步", create(member(1, "1"), listOf(member(1, "1"), member(2, "5"))))
    }

    @Test
    fun theHeartbeatBacksOffThenStopsOnAnEndedSessionOrAfterAMinute() {
        var now = 0L
        val health = MobileGroupHeartbeatHealth { now }
        val network = RuntimeException("timeout")
        assertEquals(listOf(3_000L, 5_000L, 10_000L, 15_000L, 15_000L), List(5) { health.failed(network).retryMs })
        assertFalse(health.failed(network).stop)
        now = 60_000L
        assertTrue(health.failed(network).stop)
        health.succeeded()
        assertEquals(MobileGroupHeartbeatHealth.Failure(false, 3_000L), health.failed(network))
        assertTrue(health.failed(MobileGroupApiException(410, "群控会话已结束")).stop)
    }

    /** Stands for the screenshot host: records each URL asked for and answers a small PNG. */
    private class ScreenshotHost : ModelLoader<GlideUrl, InputStream>, ModelLoaderFactory<GlideUrl, InputStream> {
        val asked = java.util.concurrent.CopyOnWriteArrayList<String>()
        override fun build(factory: MultiModelLoaderFactory) = this
        override fun teardown() = Unit
        override fun handles(model: GlideUrl) = true
        override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
            ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
                override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
                    asked += model.toStringUrl()
                    val png = java.io.ByteArrayOutputStream()
                    javax.imageio.ImageIO.write(java.awt.image.BufferedImage(36, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png)
                    callback.onDataReady(png.toByteArray().inputStream())
                }
                override fun cleanup() = Unit
                override fun cancel() = Unit
                override fun getDataClass() = InputStream::class.java
                override fun getDataSource() = DataSource.REMOTE
            })
    }

    @Test
    fun eachChosenPhonesPreviewShowsItsScreenshot() {
        val host = ScreenshotHost()
        Glide.get(app).registry.replace(GlideUrl::class.java, InputStream::class.java, host)
        try {
            val userId = signIn("13800000104").userId!!
            val (screen, b) = openSession(userId, "1")
            waitRunning("the members") { screen.runtime?.paused == false }
            val images = screen.window.decorView.all().filterIsInstance<ImageView>().filter { it !is ImageButton }
            assertEquals(2, images.size)
            waitRunning("the previews") { images.all { shadowOf(it.drawable).createdFromResId != com.galtator.R.mipmap.android_q_bg } }
            assertTrue(host.asked.toString(), listOf("AC${b - 1}/", "AC$b/").all { code -> host.asked.any { code in it } })
        } finally {
            Glide.tearDown()
        }
    }
}
