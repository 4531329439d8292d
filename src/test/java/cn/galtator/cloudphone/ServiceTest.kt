/*
 * Calls the app's API client against the test server. One test stores a user whose token is
 * "expired", calls getUserInfo, expects answer code 2017, then waits for sign-out and for
 * LoginActivity to start. The other logs in for a real token, refreshes the user info and checks
 * that the phone number and the user id are stored.
 */
package cn.galtator.cloudphone

import cn.galtator.cloudphone.mine.LoginActivity
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import com.galtator.user.UserManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ServiceTest : AppTest() {

    @Test
    fun anExpiredTokenLogsTheUserOutToTheLoginScreen() {
        UserManager.setCurrentUserInfo(UserInfoResponse.DataBean().apply { userId = "1"; token = "expired" }, true)
        val answer = runBlocking { apiService.getUserInfo("", "", "1") }
        assertEquals(2017, answer.code)
        // Sign-out follows the answer asynchronously, so the test polls before it reads the next
        // started activity.
        waitFor("logout") { !UserManager.isLogin() }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun userInfoIsRefreshedFromTheServer() {
        val userId = server.addUser("13800000001", "Passw0rd!")
        val token = runBlocking {
            apiService.login(cn.galtator.cloudphone.service.vo.LoginRequestBean(mobilePhone = "13800000001", password = "Passw0rd!"))
        }.data?.token
        UserManager.setCurrentUserInfo(UserInfoResponse.DataBean().apply { this.userId = userId; this.token = token }, true)
        var refreshed: UserInfoResponse.DataBean? = null
        // updateUserInfo reports through its callback; refreshed stays null until the callback
        // runs, so the test polls for it.
        UserManager.getUserAction().updateUserInfo { refreshed = it }
        waitFor("user info") { refreshed != null }
        assertEquals("13800000001", UserManager.getCurrentUserInfo()?.mobilePhone)
        assertTrue(cn.galtator.cloudphone.helper.VMOSMMKV.Default.accountList.contains(userId))
    }
}
