package cn.galtator.cloudphone

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import cn.galtator.cloudphone.helper.VMOSMMKV
import com.galtator.MainApplication
import com.galtator.user.UserManager
import com.galtator.utils.function.SafeClickListener
import org.junit.Assert.fail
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
        idle()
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

    /** Signs in the user of this phone (registered if new) through the server's password login; returns the user's id. */
    protected fun signIn(phone: String): String {
        val userId = server.addUser(phone, "pass12345")
        val info = kotlinx.coroutines.runBlocking {
            cn.galtator.cloudphone.service.ServiceManager.retrofit.login(cn.galtator.cloudphone.service.vo.LoginRequestBean(mobilePhone = phone, password = "pass12345"))
        }
        UserManager.setCurrentUserInfo(info.data, true)
        return userId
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

    protected fun TextView.type(text: String) {
        setText(text)
        idle()
    }
}
