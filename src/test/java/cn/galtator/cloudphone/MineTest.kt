/*
 * Drives the account screens of the app under Robolectric and checks both what they show and what
 * the server has recorded. Each test signs a user in and seeds the server through `server`. It
 * then builds real activities with `open`, types and taps on views found by resource name, and
 * asserts on toasts, started intents and server state. The helpers at the top build activities,
 * resolve fragment views by id name, run the main looper forward while polling, and read a
 * quick-adapter's backing list. Some tests change static state: the payment result, the installed
 * QQ account and a preference. The first two are put back in `finally` blocks.
 */
package cn.galtator.cloudphone

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.mine.BindPhoneActivity
import cn.galtator.cloudphone.mine.DefaultQualityActivity
import cn.galtator.cloudphone.mine.LoginActivity
import cn.galtator.cloudphone.mine.ResetPasswordFragment
import cn.galtator.cloudphone.mine.SettingsActivity
import cn.galtator.cloudphone.mine.coupon.CouponActivity
import cn.galtator.cloudphone.mine.granttransfer.GrantTransferActivity
import cn.galtator.cloudphone.mine.granttransfer.grant.DeviceGrantFragment
import cn.galtator.cloudphone.mine.msgcenter.MsgCenterActivity
import cn.galtator.cloudphone.mine.msgcenter.MsgDetailActivity
import cn.galtator.cloudphone.mine.order.OrderManageActivity
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vo.LoginRequestBean
import com.britenia.baseview.FragmentContainerActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galtator.bean.cvm.CloudVM
import com.galtator.pro.view.EditorView
import com.galtator.user.UserManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The mine tab: its page and the screens it opens, against the stand-in server. */
class MineTest : AppTest() {

    /**
     * Runs the activity through Robolectric's full `setup()` lifecycle, up to resumed and visible.
     * It uses the given intent, or a plain explicit intent for `A` when none is passed, so screens
     * that need extras must be given the intent their caller started.
     */
    private inline fun <reified A : android.app.Activity> open(intent: Intent? = null): A =
        Robolectric.buildActivity(A::class.java, intent ?: Intent(app, A::class.java)).setup().get()

    /**
     * Looks up the id by name at runtime in the fragment's own package. `requireView()` throws
     * while the fragment has no view, which is why callers first wait for `view != null`.
     */
    private fun <T : View> Fragment.find(idName: String): T =
        requireView().findViewById(resources.getIdentifier(idName, "id", requireContext().packageName))

    /** Waits with the clock running, for what takes frames or timers (pages, the server clock). */
    private fun settle(what: String, done: () -> Boolean) =
        waitFor(what) { org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); done() }

    /**
     * Returns the model list behind the rows rather than the views, so checks see items that are
     * not yet laid out. Any adapter that is not a `BaseQuickAdapter` fails the cast.
     */
    private fun RecyclerView.items() = (adapter as BaseQuickAdapter<*, *>).data

    @Test
    fun theMineTabShowsTheUserAndOpensItsScreens() {
        val user = signIn("13700000001")
        // The balance is seeded before the main screen opens, so the user info it fetches already
        // carries 1200.
        server.setBeans("13700000001", 1200)
        VMOSMMKV.Default.isFirstOpen = true
        // This only records a started intent on the application. The next line takes that intent
        // and builds `MainActivity` from it, so the tab extra set here is what opens the mine tab.
        MainActivity.startMainActivityActivity(app, MainActivity.TAB_MINE)
        val main = open<MainActivity>(shadowOf(app).nextStartedActivity)
        // The balance comes from the server's fresh user info.
        waitFor("the balance") { main.view<TextView>("tv_bean_num").text.toString() == "1200" }
        // The label is `userId` with an "ID: " prefix and is shown without any wait, unlike the
        // balance above.
        assertEquals("ID: ${user.userId}", main.view<TextView>("cumulative_time").text.toString())
        assertEquals(user.nickName, main.view<TextView>("user_name").text.toString())
        main.view<View>("cl_order_manager").tap()
        // Only the target class of the started intent is checked, not its extras.
        assertEquals(OrderManageActivity::class.java.name, main.nextStarted().component?.className)
        main.view<View>("tv_settings").tap()
        assertEquals(SettingsActivity::class.java.name, main.nextStarted().component?.className)
    }

    @Test
    fun thePasswordIsChangedWithAnSmsCode() {
        val phone = "13700000002"
        val me = signIn(phone)
        FragmentContainerActivity.startContainer(app, ResetPasswordFragment::class.java)
        val screen = open<FragmentContainerActivity>(shadowOf(app).nextStartedActivity)
        // Both password fields get the same value, so the only thing missing at the first save is
        // the SMS code.
        screen.view<EditorView>("new_password").editText.type("N3w-Passw0rd")
        screen.view<EditorView>("confirm_password").editText.type("N3w-Passw0rd")
        screen.view<TextView>("verify_code_time").tap()
        waitFor("the SMS code") { server.lastSmsCode(phone) != null }
        // Saving before the code is typed asks for it and sends nothing.
        screen.view<View>("save_btn").tap()
        assertEquals("请输入短信验证码", latestToast())
        assertFalse(screen.isFinishing)
        // A wrong code is refused: the spinner goes and the screen stays.
        val code = server.lastSmsCode(phone)!!
        // This picks a code that always differs from the real one. If the server sent "000000",
        // "111111" is typed; otherwise "000000" is.
        screen.view<EditorView>("verify_code").editText.type(if (code == "000000") "111111" else "000000")
        screen.view<View>("save_btn").tap()
        // Both conditions must hold at once: the refusal toast is the latest, and no dialog is
        // left showing.
        waitFor("the refusal, without the spinner") { latestToast() == "验证码错误" && latestDialog() == null }
        assertFalse(screen.isFinishing)
        screen.view<EditorView>("verify_code").editText.type(code)
        screen.view<View>("save_btn").tap()
        waitFor("the screen to close") { screen.isFinishing }
        // Signs in straight through the API with the new password. A matching `userId` shows the
        // change landed on this account.
        val login = runBlocking { apiService.login(LoginRequestBean(mobilePhone = phone, password = "N3w-Passw0rd")) }
        assertEquals(me.userId, login.data?.userId)
    }

    @Test
    fun theBoundPhoneIsChangedWithCodesToTheOldAndTheNewNumber() {
        val old = "13700000019"
        val new = "13700000020"
        val me = signIn(old)
        // Opens with the default explicit intent; the old number is typed in, not passed in.
        val first = open<cn.galtator.cloudphone.mine.ChangePhoneActivity>()
        first.view<EditorView>("ev_phone").editText.type(old)
        first.view<TextView>("verify_code_time").tap()
        waitFor("the code to the old number") { server.lastSmsCode(old) != null }
        first.view<EditorView>("sv_code").editText.type(server.lastSmsCode(old)!!)
        first.view<View>("tv_next").tap()
        // The confirm step is built from the very intent the first step started, so whatever
        // extras it carries reach it.
        val confirm = open<cn.galtator.cloudphone.mine.ChangePhoneConfirmActivity>(first.nextStarted())
        confirm.view<EditorView>("ev_phone").editText.type(new)
        confirm.view<TextView>("verify_code_time").tap()
        waitFor("the code to the new number") { server.lastSmsCode(new) != null }
        confirm.view<EditorView>("sv_code").editText.type(server.lastSmsCode(new)!!)
        confirm.view<View>("tv_confirm").tap()
        // The user signs in again, with the new number.
        waitFor("the sign-in screen") { confirm.isFinishing }
        assertEquals(LoginActivity::class.java.name, confirm.nextStarted().component?.className)
        // The password is the one from sign-in. Only the number changed, and the same account
        // answers to it.
        val login = runBlocking { apiService.login(LoginRequestBean(mobilePhone = new, password = "Passw0rd!")) }
        assertEquals(me.userId, login.data?.userId)
    }

    @Test
    fun theBoundPhoneChangesAtMostOnceIn30Days() {
        val user = signIn("13700000023")
        val info = open<cn.galtator.cloudphone.mine.PersonalInformationActivity>()
        // With no earlier change recorded, the row offers a change and opens the first step.
        assertEquals("修改号码", info.view<TextView>("tv_change_phone_info").text.toString())
        info.view<View>("cl_change_phone").tap()
        assertEquals(cn.galtator.cloudphone.mine.ChangePhoneActivity::class.java.name, info.nextStarted().component?.className)

        // Sets the last change to 10 days before the user's `ts`, that is 10 × 86,400,000 =
        // 864,000,000 ms earlier. Of the 30-day window, 20 days are left, which both the label and
        // the toast state.
        UserManager.setCurrentUserInfo(user.apply { userMobileChangeLogTime = ts!! - 10L * 86_400_000 })
        val recent = open<cn.galtator.cloudphone.mine.PersonalInformationActivity>()
        assertEquals("20天后可修改", recent.view<TextView>("tv_change_phone_info").text.toString())
        recent.view<View>("cl_change_phone").tap()
        assertEquals("每30天内仅可修改一次，请20天后再修改", latestToast())
        // A refused tap starts nothing, so `nextStarted()` yields null.
        assertEquals(null, recent.nextStarted())
    }

    @Test
    fun logoutFromTheSettingsLeadsToLogin() {
        signIn("13700000003")
        val settings = open<SettingsActivity>()
        settings.view<View>("logout").tap()
        // The check on the started activity comes only after the local session is gone.
        waitFor("logout") { !UserManager.isLogin() }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun switchingToAKeptAccountMakesItTheCurrentUser() {
        // Both accounts are kept on the device; the second sign-in leaves 16 as the current user,
        // so switching targets the first one.
        val first = signIn("13700000015").also { VMOSMMKV.addAccount(it) }
        signIn("13700000016").also { VMOSMMKV.addAccount(it) }
        val screen = open<cn.galtator.cloudphone.mine.SwitchAccountActivity>()
        val list = screen.view<RecyclerView>("rv_account")
        // The row is found by `userId`, since the list order of kept accounts is not fixed here.
        val position = list.items().indexOfFirst { (it as cn.galtator.cloudphone.service.vo.UserInfoResponse.DataBean).userId == first.userId }
        list.row(position).tap()
        waitFor("the switch") { UserManager.getCurrentUserInfo()?.userId == first.userId }
        assertEquals(MainActivity::class.java.name, screen.nextStarted().component?.className)
    }

    @Test
    fun couponsAreListedByStateAndAValidOneLeadsToPurchase() {
        val phone = "13700000004"
        signIn(phone)
        // The last argument differs between the two coupons: 1 for the one on the default list, 2
        // for the one that shows only under the used tab.
        server.addCoupon(phone, "新人立减券", "10", 1, 1)
        server.addCoupon(phone, "已用券", "5", 1, 2)
        val coupons = open<CouponActivity>()
        val list = coupons.view<RecyclerView>("rv_coupons")
        // Of the two coupons, only one is on the default list.
        waitFor("the valid coupon") { list.items().size == 1 }
        val row = list.row(0)
        assertEquals("新人立减券", row.findViewById<TextView>(com.galtator.R.id.tv_name).text.toString())
        row.findViewById<View>(com.galtator.R.id.tv_action).tap()
        assertEquals(CvmActivity::class.java.name, coupons.nextStarted().component?.className)

        // The used tab reloads the same RecyclerView, so `list` is read again, not looked up anew.
        coupons.view<View>("tv_used").tap()
        waitFor("the used coupon") { list.items().singleOrNull()?.let { (it as cn.galtator.cloudphone.service.vo.CouponItem).couponName } == "已用券" }
    }

    @Test
    fun myBeansShowTheBalanceAndTheBeanPacksOnSale() {
        val phone = "13700000017"
        signIn(phone)
        server.setBeans(phone, 350)
        server.addBeanGood("100 云豆", 1000)
        val beans = open<cn.galtator.cloudphone.mine.MyBeansActivity>()
        waitFor("the balance") { beans.view<TextView>("beans_count").text.toString() == "350" }
        val list = beans.view<RecyclerView>("beans_list")
        // `as?` skips any rows of other item types mixed into the adapter's data.
        settle("the bean packs") { list.items().any { (it as? cn.galtator.cloudphone.service.vo.BeanGoodListResponse.DataBean)?.goodName == "100 云豆" } }
    }

    @Test
    fun aBeanActivationCodeIsLookedUpAndRedeemedOnce() {
        val phone = "13700000018"
        signIn(phone)
        server.setBeans(phone, 100)
        server.addActivationCode("VB500CODE", 2, 500)
        val screen = open<cn.galtator.cloudphone.mine.UseCodeActivity>()
        // This is a function, not a value, because the code page fragment may not exist until the
        // looper has run.
        fun page() = screen.supportFragmentManager.fragments.filterIsInstance<cn.galtator.cloudphone.mine.SingleCodeFragment>().firstOrNull()
        settle("the single code page") { page()?.view != null }
        val single = page()!!
        single.find<EditorView>("query_code").editText.type("VB500CODE")
        single.find<View>("query").tap()
        waitFor("the code's goods") { single.find<TextView>("tv_vbean_content").text.toString() == "500 云豆" }
        single.find<View>("active_now").tap()
        // Signs in again to re-read the balance from the server: 100 seeded plus 500 from the code
        // gives 600.
        waitFor("the redemption") { signIn(phone).accountBalance == 600L }
        // Looking the code up a second time returns the used-code message, so one code redeems
        // only once.
        assertEquals("激活码已被使用", runBlocking { apiService.getGoodInfoByActiveCode("VB500CODE") }.msg)
    }

    @Test
    fun aPendingOrderIsListedAndCancelled() {
        val user = signIn("13700000005")
        // Status 0 with a time 30 × 60,000 = 1,800,000 ms ahead gives an order that is still
        // pending when the list loads.
        val orderId = server.addOrder(user.userId, "BUY", 0, "1", "29.90", System.currentTimeMillis() + 30 * 60_000)
        val orders = open<OrderManageActivity>()
        val list = orders.view<RecyclerView>("rv_order_manage")
        waitFor("the order") { list.items().size == 1 }
        list.row(0).findViewById<View>(com.galtator.R.id.btn_order_cancel).tap()
        latestDialog()!!.view<View>("order_cancel_confirm").tap()
        // A confirmed cancel moves the server's status from 0 to 4.
        waitFor("the cancel") { server.orderStatus(user.userId!!, orderId) == 4 }
    }

    /**
     * Builds a `CloudVM` backed by a phone registered on the server. Its `padCode` is "AC" plus
     * that id, and its expiry is 30 × 86,400,000 = 2,592,000,000 ms from now, which leaves room
     * for a 7-day grant.
     */
    private fun deviceOf(owner: String, name: String) = CloudVM().apply {
        equipmentId = server.addPhone(owner, name)
        padCode = "AC$equipmentId"
        signExpirationTimeTamp = System.currentTimeMillis() + 30L * 86_400_000
    }

    /** The grant and transfer screen, opened for one device as a phone's detail sheet opens it. */
    private fun openGrantTransfer(device: CloudVM): GrantTransferActivity {
        // A bare host activity gives `startSelf` an Activity context whose started intent can then
        // be read back and opened.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        GrantTransferActivity.startSelf(host, device)
        return open(host.nextStarted())
    }

    @Test
    fun aDeviceIsGrantedToAnotherUserForSevenDays() {
        val owner = signIn("13700000006")
        val friend = server.addUser("13700000007", "Passw0rd!")
        val device = deviceOf(owner.userId!!, "P-grant")
        val screen = openGrantTransfer(device)
        // ViewPager2's `FragmentStateAdapter` tags its pages "f" plus the item id, so "f0" is the
        // first page and "f1" the second.
        settle("the grant page") { screen.supportFragmentManager.findFragmentByTag("f0")?.view != null }
        val grant = screen.supportFragmentManager.findFragmentByTag("f0")!!
        grant.find<EditorView>("account").editText.type("13700000007")
        grant.find<View>("tv_duration_7").tap()
        grant.find<CheckBox>("cb_agree").isChecked = true
        val confirm = grant.find<TextView>("btn_confirm")
        settle("the server time and a valid form") { confirm.isEnabled }
        confirm.tap()
        // The confirm button opens a confirmation dialog; the grant is sent only from that
        // dialog's button.
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("the grant") { server.grantsBy(owner.userId!!).isNotEmpty() }
        // The server records the pad code, the recipient's user id and the duration text; 7 days
        // shows as "7天0小时".
        assertEquals(listOf("${device.padCode} to $friend for 7天0小时"), server.grantsBy(owner.userId!!))
        // The grant records list it, with the recipient's phone and the duration.
        val records = open<cn.galtator.cloudphone.mine.granttransfer.AuthorizationRecordActivity>()
        // This queries again on each call, since the records page and its list appear only after
        // the looper runs.
        fun granted() = records.supportFragmentManager.findFragmentByTag("f0")?.view
            ?.findViewById<RecyclerView>(com.galtator.R.id.rv)?.items()?.map { it as cn.galtator.cloudphone.mine.granttransfer.record.AuthorizationRecordItem }
        settle("the grant record") { granted()?.isNotEmpty() == true }
        assertEquals(listOf("${device.equipmentId} 13700000007 7天0小时"), granted()!!.map { "${it.equipmentId} ${it.authorizedUserPhone} ${it.authorizationDuration}" })
        // The grant page also opens on its own.
        DeviceGrantFragment.startSelf(app)
        // `startSelf(app)` hosts the fragment in `FragmentContainerActivity`, which is checked to
        // hold exactly that one fragment.
        val alone = open<FragmentContainerActivity>(shadowOf(app).nextStartedActivity)
        assertTrue(alone.supportFragmentManager.fragments.single() is DeviceGrantFragment)
    }

    @Test
    fun aGrantLongerThanTheDevicesRemainingTimeIsRefused() {
        val owner = signIn("13700000012")
        server.addUser("13700000013", "Passw0rd!")
        // The device has 3 × 86,400,000 = 259,200,000 ms left, so a 7-day grant exceeds it while 1
        // day fits.
        val device = deviceOf(owner.userId!!, "P-short").apply { signExpirationTimeTamp = System.currentTimeMillis() + 3L * 86_400_000 }
        val screen = openGrantTransfer(device)
        settle("the grant page") { screen.supportFragmentManager.findFragmentByTag("f0")?.view != null }
        val grant = screen.supportFragmentManager.findFragmentByTag("f0")!!
        grant.find<EditorView>("account").editText.type("13700000013")
        grant.find<CheckBox>("cb_agree").isChecked = true
        grant.find<View>("tv_duration_7").tap()
        val error = grant.find<TextView>("tv_duration_error")
        settle("the duration check") { error.visibility == View.VISIBLE }
        assertEquals(screen.getString(com.galtator.R.string.grant_duration_exceeds_remaining), error.text.toString())
        // With the error shown, confirm stays disabled even though the account and agreement are
        // filled in.
        assertFalse(grant.find<TextView>("btn_confirm").isEnabled)
        grant.find<View>("tv_duration_1").tap()
        // Picking 1 day clears the error and enables confirm again.
        settle("a valid duration") { grant.find<TextView>("btn_confirm").isEnabled }
    }

    @Test
    fun aDeviceIsTransferredWithThePasswordAndAnSmsCode() {
        val phone = "13700000008"
        val owner = signIn(phone)
        val friend = server.addUser("13700000009", "Passw0rd!")
        val device = deviceOf(owner.userId!!, "P-move")
        // The user once ticked "don't remind again" on the transfer notice.
        VMOSMMKV.default().putBoolean("device_transfer_popup_no_remind", true)
        // With the no-remind flag set beforehand, the dialog read after confirm is expected to be
        // the password-and-code popup.
        val screen = openGrantTransfer(device)
        // Moving the pager to page 1 is what makes it create the "f1" fragment.
        screen.view<ViewPager2>("view_pager").currentItem = 1
        settle("the transfer page") { screen.supportFragmentManager.findFragmentByTag("f1")?.view != null }
        val transfer = screen.supportFragmentManager.findFragmentByTag("f1")!!
        transfer.find<EditorView>("account").editText.type("13700000009")
        transfer.find<CheckBox>("cb_agree").isChecked = true
        val confirm = transfer.find<TextView>("btn_confirm")
        settle("a valid form") { confirm.isEnabled }
        confirm.tap()

        // A wrong password is refused with the server's reason, and the form can be sent again.
        var popup = latestDialog()!!
        popup.view<EditorView>("password").editText.type("Wr0ng-pass")
        // One code is requested here; the second attempt below reuses it without asking again.
        popup.view<TextView>("verify_code_time").tap()
        waitFor("the SMS code") { server.lastSmsCode(phone) != null }
        popup.view<EditorView>("verify_code").editText.type(server.lastSmsCode(phone)!!)
        popup.view<View>("tv_confirm").tap()
        waitFor("the refusal") { latestToast() == "密码错误" }
        // After the refusal the form can be sent again, so confirm is re-enabled.
        settle("the form again") { confirm.isEnabled }
        confirm.tap()
        popup = latestDialog()!!
        popup.view<EditorView>("password").editText.type("Passw0rd!")
        popup.view<EditorView>("verify_code").editText.type(server.lastSmsCode(phone)!!)
        popup.view<View>("tv_confirm").tap()
        // `groupSummary` lists a user's groups as strings; the device's id has to move from the
        // owner's list to the friend's.
        waitFor("the transfer") { server.groupSummary(friend).any { "${device.equipmentId}" in it } }
        assertFalse(server.groupSummary(owner.userId!!).any { "${device.equipmentId}" in it })
    }

    @Test
    fun theMessageCentreListsUnreadMessagesAndTheDetailShowsThem() {
        val user = signIn("13700000010")
        server.addMessage(user.userId!!, 5, "系统维护通知", "今晚 2 点维护")
        val centre = open<MsgCenterActivity>()
        val list = centre.view<RecyclerView>("rv")
        // A single row is expected for the one seeded message.
        settle("the unread group") { list.items().size == 1 }
        list.row(0).tap()
        // The detail is built from the intent the row tap started.
        val detail = open<MsgDetailActivity>(centre.nextStarted())
        settle("the message") { detail.shownTexts().any { "系统维护通知" in it } }
    }

    @Test
    fun theDefaultQualityIsSavedToTheAccount() {
        val user = signIn("13700000014")
        val screen = open<DefaultQualityActivity>()
        val group = screen.view<android.widget.RadioGroup>("quality_choices")
        // Finds the choice by its label, not by position in the group.
        val hd = (0 until group.childCount).map { group.getChildAt(it) as android.widget.RadioButton }.first { it.text == "高清" }
        // The choices open once the account's level is read.
        waitFor("the account's level") { hd.isEnabled }
        hd.tap()
        // Picking that choice stores 3 as the account's `defaultEntryQuality` on the server.
        waitFor("the save") { server.systemConfig(user.userId!!)["defaultEntryQuality"] == 3 }
        // After saving, the choice is enabled again and stays checked.
        waitFor("the choice") { hd.isEnabled && hd.isChecked }
    }

    @Test
    fun thePermissionManagerKeepsTheLocalKeyboardSettingOnTheAccount() {
        val user = signIn("13700000021")
        val screen = open<cn.galtator.cloudphone.mine.PermissionManagerActivity>()
        val localInput = screen.view<android.widget.CompoundButton>("local_input_button")
        // The switch stays disabled until the account's setting has been read.
        waitFor("the account's setting") { localInput.isEnabled }
        // Setting `isChecked` in code fires the button's change listener just as a user toggle
        // would.
        localInput.isChecked = true
        // The switch is disabled while the update runs; once it is enabled again,
        // `localInputMethod` must be 1 on the server.
        waitFor("the update") { server.systemConfig(user.userId!!)["localInputMethod"] == 1 && localInput.isEnabled }
        assertTrue(localInput.isChecked)
    }

    @Test
    fun theInvitePageCopiesTheUsersInviteCodeAndAboutUsOpensTheAgreement() {
        val user = signIn("13700000022")
        val invite = open<cn.galtator.cloudphone.mine.InviteFriendActivity>()
        // The invite code shown is the user's id.
        assertEquals(user.userId, invite.view<TextView>("tv_invite_code").text.toString())
        invite.view<View>("tv_copy_code").tap()
        val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals(user.userId, clipboard.primaryClip?.getItemAt(0)?.text?.toString())

        val about = open<cn.galtator.cloudphone.mine.AboutUsActivity>()
        about.view<View>("user_agreement").tap()
        val page = about.nextStarted()
        assertEquals(cn.galtator.cloudphone.webview.WebViewActivity::class.java.name, page.component?.className)
        // No key is fixed: any extra whose string form contains USER_AGREEMENT passes.
        assertTrue(page.extras!!.keySet().any { "USER_AGREEMENT" in page.extras!!.get(it).toString() })
    }

    @Test
    fun aWechatLoginBindsAPhoneAndSignsIn() {
        val phone = "13700000011"
        val login = open<LoginActivity>()
        // What WeChat hands back through WXEntryActivity once the user agrees.
        app.sendBroadcast(Intent("cn.galtator.cloudphone.WECHAT_LOGIN_RESULT").setPackage(app.packageName)
            .putExtra("errCode", 0).putExtra("code", "wx-auth-1"))
        // `setPackage` limits the broadcast to this app's receivers; idling the looper delivers it
        // before the wait.
        idle()
        var bind: Intent? = null
        // The intent that matched is kept in `bind` from that same call, so it is not fetched a
        // second time.
        waitFor("the bind screen") { login.nextStarted()?.also { bind = it }?.component?.className == BindPhoneActivity::class.java.name }
        val screen = open<BindPhoneActivity>(bind)
        screen.view<EditorView>("phone_number").editText.type(phone)
        screen.requestCodeThroughThePuzzle()
        waitFor("the SMS code") { server.lastSmsCode(phone) != null }
        screen.view<EditorView>("verify_code").editText.type(server.lastSmsCode(phone)!!)
        screen.view<View>("btn_next").tap()
        waitFor("login") { UserManager.isLogin() }
        assertEquals(phone, UserManager.getCurrentUserInfo()?.mobilePhone)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aQqLoginOfAnUnboundAccountAsksForAPhone() {
        com.tencent.tauth.Tencent.setInstalledAccount("QQOPEN1", "qq-token-1")
        // The `finally` block clears the account so later tests start with none installed.
        try {
            val login = open<LoginActivity>()
            // The agreement box is ticked before the QQ button is clicked.
            login.view<CheckBox>("cb_agree").isChecked = true
            login.view<View>("iv_qq_login").performClick()
            var bind: Intent? = null
            waitFor("the bind screen") { login.nextStarted()?.also { bind = it }?.component?.className == BindPhoneActivity::class.java.name }
            assertEquals("qq", bind!!.getStringExtra("third_party_type"))
            // The union id passed on is "qq-" followed by the QQ open id.
            assertEquals("qq-QQOPEN1", bind!!.getStringExtra("third_party_unionId"))
        } finally {
            com.tencent.tauth.Tencent.setInstalledAccount(null, null)
        }
    }

    @Test
    fun theMineTabShowsTheCloudSpaceUsedOfWhatWasBought() {
        val user = signIn("13700000030")
        server.giveStorage(user.userId!!, 10, 30)
        MainActivity.startMainActivityActivity(app, MainActivity.TAB_MINE)
        val main = open<MainActivity>(shadowOf(app).nextStartedActivity)
        // The label shows used over bought space: nothing used of the 10 GB given.
        waitFor("the space") { main.view<TextView>("tv_space_show").text.toString() == "0B/10GB" }
    }

    @Test
    fun theOrderListKeepsToTheQuickRangeChosen() {
        val user = signIn("13700000031")
        val old = server.addOrder(user.userId!!, "BUY", 1, "1", "29.90", 0)
        // The old order's time is set far back, so a 30-day quick range leaves only the recent
        // one.
        server.setOrderTime(user.userId!!, old, "2020-01-01 10:00:00")
        val recent = server.addOrder(user.userId!!, "RENEW", 1, "1", "19.90", 0)
        val orders = open<OrderManageActivity>()
        val list = orders.view<RecyclerView>("rv_order_manage")
        waitFor("both orders") { list.items().size == 2 }
        // The filter sheet opens from `layout_filter`; the quick 30-day range takes effect only
        // after `tv_filter_confirm` is tapped.
        orders.view<View>("layout_filter").tap()
        latestDialog()!!.view<View>("tv_quick_30").tap()
        latestDialog()!!.view<View>("tv_filter_confirm").tap()
        // Compares order ids, so the check needs exactly one row, and that row must be the recent
        // order.
        waitFor("the recent order") { list.items().map { (it as cn.galtator.cloudphone.service.vo.OrderManageItem).orderId } == listOf(recent) }
    }

    @Test
    fun aRepaidOrderThePaymentReportsPaidIsListedPaid() {
        val user = signIn("13700000032")
        val orderId = server.addOrder(user.userId!!, "BUY", 0, "1", "29.90", System.currentTimeMillis() + 30 * 60_000)
        val orders = open<OrderManageActivity>()
        val list = orders.view<RecyclerView>("rv_order_manage")
        waitFor("the order") { list.items().size == 1 }
        // Two switches must both say paid: the SDK's reported status and the server's provider
        // flag.
        com.alipay.sdk.app.PayTask.resultStatus = "9000"
        server.setProviderPaid(true)
        try {
            list.row(0).findViewById<View>(com.galtator.R.id.btn_order_repay).tap()
            // The list refreshes the row to status 1, which must match the server.
            waitFor("the paid order") { (list.items().singleOrNull() as? cn.galtator.cloudphone.service.vo.OrderManageItem)?.orderStatus == 1 }
            assertEquals(1, server.orderStatus(user.userId!!, orderId))
        } finally {
            // Puts back "6001", the unpaid status used elsewhere, together with the provider flag,
            // so later tests start unpaid.
            com.alipay.sdk.app.PayTask.resultStatus = "6001"
            server.setProviderPaid(false)
        }
    }
}
