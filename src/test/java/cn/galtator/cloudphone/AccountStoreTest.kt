/*
 * Tests the account list and timed values in VMOSMMKV and login state in UserManager. The account
 * list is checked by parsing its stored JSON directly.
 */
package cn.galtator.cloudphone

import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import com.blankj.utilcode.util.GsonUtils
import com.galtator.user.UserManager
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountStoreTest : AppTest() {

    private fun user(id: String) = UserInfoResponse.DataBean().apply { userId = id; token = "t$id"; mobilePhone = "1380000$id" }

    private fun storedIds(): List<String?> = GsonUtils.fromJson<List<UserInfoResponse.DataBean>>(
        VMOSMMKV.Default.accountList, object : TypeToken<List<UserInfoResponse.DataBean>>() {}.type
    ).map { it.userId }

    @Test
    fun accountsAreUniqueByUserIdNewestFirst() {
        VMOSMMKV.addAccount(user("1"))
        VMOSMMKV.addAccount(user("2"))
        // Adding an id that is already stored moves it to the front instead of adding a second
        // entry.
        VMOSMMKV.addAccount(user("1"))
        assertEquals(listOf("1", "2"), storedIds())
        assertTrue(VMOSMMKV.removeAccount(user("2")))
        // Removing an account that is not stored returns false and leaves the list unchanged.
        assertFalse(VMOSMMKV.removeAccount(user("2")))
        assertEquals(listOf("1"), storedIds())
    }

    @Test
    fun aValueSavedForAWhileReadsBackAsGivenUntilItRunsOut() {
        VMOSMMKV.saveString("notice", "今晚 2 点维护", 60)
        assertEquals("今晚 2 点维护", VMOSMMKV.getString("notice"))
        // A negative lifetime stores the value as already expired, so reading it gives null.
        VMOSMMKV.saveString("notice", "已过期", -1)
        assertNull(VMOSMMKV.getString("notice"))
    }

    @Test
    fun loginStartsASessionAndLogoutClearsTheUser() {
        UserManager.setCurrentUserInfo(user("7"), true)
        assertEquals("t7", UserManager.getCurrentUserToken())
        assertTrue(VMOSMMKV.Default.popupLoginSessionId.isNotBlank())
        UserManager.setCurrentUserInfo(null)
        assertFalse(UserManager.isLogin())
        // Logging out also deletes the stored profile, not only the user held in memory.
        assertNull(VMOSMMKV.default().decodeString("userProfile"))
    }
}
