/*
 * Drives the splash screen under Robolectric through its first-run consent dialog and the screen
 * it forwards to. Each test builds the activity with launch, which can attach a deep-link Uri. It
 * then reads the newest dialog or the intent the activity started next. The consent flag stored in
 * VMOSMMKV.Default decides whether the dialog appears, so the last two tests set it before
 * launching.
 */
package cn.galtator.cloudphone

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.log.LogConfiguration
import cn.galtator.cloudphone.mine.LoginActivity
import cn.galtator.cloudphone.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

class SplashActivityTest : AppTest() {

    /**
     * setup() takes the activity through create, start and resume, so the consent dialog or the
     * forwarding start has already happened when the activity is returned.
     */
    private fun launch(data: Uri? = null) =
        Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java).setData(data)).setup().get()

    @Test
    fun refusingTheConsentClosesTheApp() {
        val splash = launch()
        val dialog = latestDialog()!!
        dialog.view<TextView>("dialog_cancel").performClick()
        idle()
        assertTrue(splash.isFinishing)
        assertFalse(VMOSMMKV.Default.isAgreePrivacyPolicy)
    }

    @Test
    fun agreeingStoresTheConsentAndOpensLogin() {
        val splash = launch()
        latestDialog()!!.view<TextView>("dialog_confirm").performClick()
        idle()
        assertTrue(VMOSMMKV.Default.isAgreePrivacyPolicy)
        // The SDKs started: the log goes to its file from then on.
        assertTrue(File(LogConfiguration.getLogPath(), "VMOS_LOG_FILE.log").length() > 0)
        assertEquals(LoginActivity::class.java.name, splash.nextStarted().component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun agreementLinksOpenTheBrowser() {
        val splash = launch()
        val message = latestDialog()!!.view<TextView>("dialog_message")
        val text = message.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The message carries exactly two clickable spans; the first is expected to open the user
        // agreement, which the check below confirms by finding USER_AGREEMENT in the text of any
        // extra.
        assertEquals(2, links.size)
        links[0].onClick(message)
        val started = splash.nextStarted()
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        assertTrue(started.extras!!.keySet().any { started.extras!!.get(it).toString().contains("USER_AGREEMENT") })
    }

    @Test
    fun withConsentStoredALoggedInUserGoesStraightToMain() {
        VMOSMMKV.Default.isAgreePrivacyPolicy = true
        // A user the server knows: signing in sends the push id, and a token the server refuses would log out.
        signIn("13600000090")
        val splash = launch()
        assertNull(latestDialog())
        assertEquals(MainActivity::class.java.name, splash.nextStarted().component?.className)
    }

    @Test
    fun anInviteLinkCarriesItsCodeToLogin() {
        VMOSMMKV.Default.isAgreePrivacyPolicy = true
        // The code is read from the inviteCode query parameter, here AB12, and handed on under
        // LoginActivity.EXTRA_INVITE_CODE; because consent is already stored, no dialog comes
        // before the forward.
        val splash = launch(Uri.parse("https://link.example/invite?inviteCode=AB12"))
        val login = splash.nextStarted()
        assertEquals("AB12", login.getStringExtra(LoginActivity.EXTRA_INVITE_CODE))
    }
}
