package cn.galtator.cloudphone

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vo.LoginRequestBean
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import kotlinx.coroutines.runBlocking
import com.galtator.MainApplication
import com.galtator.user.UserManager
import com.galtator.utils.function.SafeClickListener
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Base of the tests: a fresh store, no user, the app pointed at the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNetworkUtils::class], instrumentedPackages = ["com.blankj.utilcode.util"])
abstract class AppTest {
    protected val server get() = TestServer.get()
    protected val app: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun resetState() {
        server
        VMOSMMKV.default().clearAll()
        UserManager.setCurrentUserInfo(null)
        // The app-wide double-tap guard outlives a test while the clock starts again.
        SafeClickListener.Companion::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }
            .setLong(SafeClickListener.Companion, -SafeClickListener.MIN_CLICK_INTERVAL)
        app.registerActivityLifecycleCallbacks(object : android.app.Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: android.os.Bundle?) { screens += activity }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: android.os.Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        idle()
    }

    private val screens = mutableListOf<Activity>()

    /** Robolectric never destroys a test's screens: their view models' requests would answer into the next test. */
    @After
    fun clearScreens() {
        // Calls still in flight answer this test's screens now, not the next test's start (a dropped answer would
        // also leave what waits for it, such as the boot flow's app-wide gate, waiting for good).
        val calls = java.lang.reflect.Proxy.getInvocationHandler(ServiceManager.retrofit).let { handler ->
            val retrofit = handler.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(handler) as retrofit2.Retrofit
            (retrofit.callFactory() as okhttp3.OkHttpClient).dispatcher
        }
        for (round in 0 until 200) {
            idle()
            if (calls.runningCallsCount() == 0) { Thread.sleep(20); idle(); if (calls.runningCallsCount() == 0) break }
            Thread.sleep(10)
        }
        for (screen in screens) if (screen is androidx.fragment.app.FragmentActivity) {
            screen.supportFragmentManager.fragments.forEach { runCatching { it.viewModelStore.clear() } }
            screen.viewModelStore.clear()
        }
    }

    /** A tap, a moment after the last one (the app drops double taps). */
    protected fun View.tap() {
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
        performClick()
        idle()
    }

    /** Runs the main looper until [done] holds; network calls finish on other threads meanwhile. */
    protected fun waitFor(what: String, done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    protected fun idle() = ShadowLooper.idleMainLooper()

    /** A user of the stand-in server with a password, signed in as a password login leaves it. */
    protected fun signIn(phone: String, password: String = "Passw0rd!"): UserInfoResponse.DataBean {
        server.addUser(phone, password)
        val user = runBlocking { apiService.login(LoginRequestBean(mobilePhone = phone, password = password)) }.data!!
        UserManager.setCurrentUserInfo(user, true)
        return user
    }

    /** The text of the last toast, which the app shows through a custom view. */
    protected fun latestToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        fun find(v: View?): TextView? = when (v) {
            is TextView -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(toast.view)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    protected fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    protected fun <T : View> Activity.view(idName: String): T =
        window.decorView.findViewById(resources.getIdentifier(idName, "id", packageName))

    protected fun <T : View> Dialog.view(idName: String): T =
        window!!.decorView.findViewById(context.resources.getIdentifier(idName, "id", context.packageName))

    protected fun Activity.nextStarted() = shadowOf(this).nextStartedActivity

    /** Taps "send code" and solves the slider puzzle that guards the SMS. */
    protected fun Activity.requestCodeThroughThePuzzle() {
        view<TextView>("verify_code_time").tap()
        val puzzle = latestDialog() as cn.galtator.cloudphone.widget.captcha.BlockPuzzleDialog
        val slider = puzzle.view<android.widget.SeekBar>("sb_puzzle")
        waitFor("the puzzle") { slider.isEnabled }
        val token = puzzle.javaClass.getDeclaredField("token").apply { isAccessible = true }.get(puzzle) as String
        slider.progress = server.puzzleAnswer(token)!!
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
    }

    /** The view of a list row, once the list is laid out at a phone's size. */
    protected fun androidx.recyclerview.widget.RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2400)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The texts the screen shows. */
    protected fun Activity.shownTexts(): List<String> {
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        return texts(window.decorView)
    }

    protected fun TextView.type(text: String) {
        setText(text)
        idle()
    }
}
