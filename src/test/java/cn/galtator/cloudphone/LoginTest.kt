/*
 * Drives the login screen through Robolectric against `server`. Each test builds a fresh
 * LoginActivity, fills its fields by id name, taps login, and then checks the signed-in user, the
 * toast or the next activity started. The SMS test reads the code the server issued for the
 * number, so the code has to be requested before it can be typed. The one-tap test sets a server
 * config flag before the screen is built and clears it again in a finally block.
 */
package cn.galtator.cloudphone

import android.widget.CheckBox
import android.widget.TextView
import cn.galtator.cloudphone.dialog.PasswordSetActivity
import cn.galtator.cloudphone.mine.LoginActivity
import cn.galtator.cloudphone.mine.LoginByAliyunFragment
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.galtator.pro.view.EditorView
import com.galtator.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class LoginTest : AppTest() {

    /**
     * One number is reused by every test. The password test registers it with addUser first, while
     * the SMS test expects a new user, whose login leads to the password-setting screen.
     */
    private val phone = "13912345678"

    /**
     * setup() takes the activity through create, start and resume, so its views exist and respond
     * to clicks when the test touches them.
     */
    private fun loginScreen() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * EditorView wraps an input, and text must go to its inner editText, which this extension
     * returns for an id name.
     */
    private fun LoginActivity.editor(idName: String) = view<EditorView>(idName).editText

    @Test
    fun smsCodeLoginSignsANewUserUpAndAsksForAPassword() {
        val login = loginScreen()
        val events = mutableListOf<String?>()
        // Registered before any input so the userLogin event posted during login is captured; only
        // each message's action is kept, and it may be null.
        val subscriber = GlobalEventBus.getInstance().getSubscriberMain { events += it?.action }.addAction("userLogin").register()
        login.editor("phone_number").type(phone)
        // The code is sent only after the slider puzzle is solved.
        login.requestCodeThroughThePuzzle()
        // The code is never read from the screen; the test polls the server for the last code it
        // issued to this number.
        waitFor("the SMS code") { server.lastSmsCode(phone) != null }

        login.editor("verify_code").type(server.lastSmsCode(phone)!!)
        // Without the ticked agreement the tap only brings up the policy prompt, as
        // withoutTheAgreementNoRequestIsSent checks.
        login.view<CheckBox>("cb_agree").isChecked = true
        login.view<TextView>("login").tap()
        waitFor("login") { UserManager.isLogin() }
        // Unregistered before the asserts so later posts on the global bus cannot grow the list.
        subscriber.unregister()

        assertEquals(phone, UserManager.getCurrentUserInfo()?.mobilePhone)
        assertEquals(PasswordSetActivity::class.java.name, login.nextStarted().component?.className)
        // Exactly one userLogin event is expected; a second post of the same action would make the
        // list longer and fail here.
        assertEquals(listOf("userLogin"), events)
    }

    @Test
    fun noCodeIsSentWithoutAPhoneNumber() {
        val login = loginScreen()
        // With the phone field empty, the puzzle path ends in a toast instead of an SMS request,
        // and the login button stays disabled.
        login.requestCodeThroughThePuzzle()
        waitFor("the answer") { latestToast() != null }
        assertEquals("请输入手机号", latestToast())
        assertFalse(login.view<TextView>("login").isEnabled)
    }

    @Test
    fun aWrongCodeIsRefused() {
        val login = loginScreen()
        login.editor("phone_number").type(phone)
        // A code the server never issued, so login is refused and no user is signed in.
        login.editor("verify_code").type("000000")
        login.view<CheckBox>("cb_agree").isChecked = true
        login.view<TextView>("login").tap()
        waitFor("the answer") { latestToast() != null }
        assertEquals("验证码错误", latestToast())
        assertFalse(UserManager.isLogin())
    }

    @Test
    fun passwordLoginOpensTheMainScreen() {
        val userId = server.addUser(phone, "Passw0rd!")
        val login = loginScreen()
        // Switches from the SMS-code form to the password form so that the password field is used.
        login.view<TextView>("switch_login_type").tap()
        login.editor("phone_number").type(phone)
        login.view<EditorView>("password").editText.type("Passw0rd!")
        login.view<CheckBox>("cb_agree").isChecked = true
        login.view<TextView>("login").tap()
        waitFor("login") { UserManager.isLogin() }
        assertEquals(userId, UserManager.getCurrentUserInfo()?.userId)
        assertEquals(MainActivity::class.java.name, login.nextStarted().component?.className)
        // Unlike the new-user case, an existing user goes straight to MainActivity and the login
        // screen finishes.
        assertTrue(login.isFinishing)
    }

    @Test
    fun withoutTheAgreementNoRequestIsSent() {
        val login = loginScreen()
        login.editor("phone_number").type(phone)
        login.editor("verify_code").type("123456")
        login.view<TextView>("login").tap()
        // Checked right after the tap with no wait: the test expects the agreement check to stop
        // the request before any code is issued.
        assertNull(server.lastSmsCode(phone))
        assertFalse(UserManager.isLogin())
        waitFor("the prompt") { latestToast() != null }
        assertEquals(login.getString(com.galtator.R.string.login_policy_prompt), latestToast())
    }

    @Test
    fun oneTapLoginOpensWhenTheServerOffersIt() {
        // Set before the screen is built so the activity sees the switch when it starts.
        server.setCommonConfig("oneClickLoginSwitch", true)
        try {
            val login = loginScreen()
            waitFor("the one-tap page") {
                // The one-tap flow shows as LoginByAliyunFragment placed in fragment_container.
                login.supportFragmentManager.findFragmentById(com.galtator.R.id.fragment_container) is LoginByAliyunFragment
            }
        } finally {
            // Cleared even when the wait fails, so the switch is not left on for other tests using
            // the same server.
            server.setCommonConfig("oneClickLoginSwitch", false)
        }
    }
}
