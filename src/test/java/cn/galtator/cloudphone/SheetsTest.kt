/*
 * Drives each phone's bottom sheet on the home tab under Robolectric and checks the effect on the
 * test server or on the screens the sheet opens. phonesOnTheList must run first: it signs in,
 * seeds phones on the server, builds MainActivity and waits for the cards, and it sets userId and
 * home, which openSheet, homeFragment and cards read. openSheet taps a card's menu and returns the
 * newly attached sheet fragment. Screens that a sheet starts are captured as Intents through
 * started and then built by hand with Robolectric.buildActivity. Popups and dialogs are found
 * through latestDialog, popup and text or id searches over the view tree.
 */
package cn.galtator.cloudphone

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.dialog.DayHourChooseDialog
import cn.galtator.cloudphone.home.BaseBottomDialog
import cn.galtator.cloudphone.home.HomeFragment
import cn.galtator.cloudphone.home.HourlyBottomDialog
import cn.galtator.cloudphone.home.MonthlyBottomDialog
import cn.galtator.cloudphone.home.RenewDeviceActivity
import cn.galtator.cloudphone.home.authorization.AuthorizationRenewalActivity
import cn.galtator.cloudphone.home.changeconfig.ChangeConfigActivity
import cn.galtator.cloudphone.home.changezone.ChangeDcZoneActivity
import cn.galtator.cloudphone.home.changezone.ChooseZoneActivity
import cn.galtator.cloudphone.home.checkOperationTime
import cn.galtator.cloudphone.home.h2m.H2mActivity
import cn.galtator.cloudphone.home.hangup.HangupDetectActivity
import cn.galtator.cloudphone.home.loadReplacementInfo
import cn.galtator.cloudphone.home.repalcedevice.ReplaceDeviceActivity
import cn.galtator.cloudphone.home.replacementRequestKey
import cn.galtator.cloudphone.home.rom.ImageUpdateActivity
import cn.galtator.cloudphone.home.timingreboot.TimingRebootSettingActivity
import cn.galtator.cloudphone.home.timingreboot.TimingRebootTaskListActivity
import cn.galtator.cloudphone.home.timingreboot.TimingRebootTaskTargetsActivity
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.TimingRebootCreateRequest
import cn.galtator.cloudphone.service.vo.TimingRebootScheduleRule
import cn.galtator.cloudphone.service.vo.UpdateRomRequest
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ExpiredTimerUtils
import com.lxj.xpopup.core.BasePopupView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A phone's detail sheet, opened from the home tab's card menu (HomeFragment.showDetailMenu). */
class SheetsTest : AppTest() {

    /**
     * Both are lateinit and are set only in phonesOnTheList, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userId: String
    private lateinit var home: MainActivity
    /**
     * Looked up by tag on each read, so it sees the fragment manager as it is now; the cast fails
     * if that tab is not a HomeFragment.
     */
    private val homeFragment get() = home.supportFragmentManager.findFragmentByTag("main_tab_0") as HomeFragment
    /**
     * The adapter's list may hold items that are not CloudVM, which is why every lookup filters
     * with `is CloudVM`.
     */
    private val cards get() = (home.view<RecyclerView>("rv_home").adapter as HomeCVMAdapter).data

    /** A signed-in user with phones of these suppliers; [setUp] shapes them on the server before the home tab lists them. */
    private fun phonesOnTheList(phone: String, suppliers: List<String>, booted: Boolean = true, setUp: (List<Int>) -> Unit = {}): List<CloudVM> {
        userId = signIn(phone).userId!!
        // Each phone is named by its index: the first supplier's phone gets suffix "A", the second
        // "B". Only four letters exist, so a fifth supplier would index past the string.
        val ids = suppliers.mapIndexed { i, supplier -> server.addPhone(userId, "云手机" + "ABCD"[i], supplier) }
        // setUp runs before the activity is built, so the first listing already shows what it
        // changed on the server.
        setUp(ids)
        // Phones are switched off before MainActivity exists, so the cards load in the shut-down
        // state.
        if (!booted) ids.forEach { server.switchPhone(it, false) }
        home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun card(id: Int) = cards.firstOrNull { it is CloudVM && it.equipmentId == id } as CloudVM?
        waitFor("the cards") { ids.all { card(it)?.stale == false } }
        // Returns the CloudVM objects held in the adapter's list at this moment, so later changes
        // to them (as aFailedRestoreIsRetriedFromTheSheet does) act on those listed cards.
        return ids.map { card(it)!! }
    }

    private fun phoneOnTheList(phone: String, supplier: String = "2", booted: Boolean = true, setUp: (Int) -> Unit = {}) =
        phonesOnTheList(phone, listOf(supplier), booted) { setUp(it.single()) }.single()

    /** Taps the menu on the phone's card; the home tab opens its hourly or monthly sheet. */
    private inline fun <reified T : BaseBottomDialog> openSheet(cvm: CloudVM): T {
        val list = home.view<RecyclerView>("rv_home")
        // The snapshot of the child fragments before the tap makes sure a sheet left over from an
        // earlier openSheet in the same test is never returned again.
        val before = homeFragment.childFragmentManager.fragments.toSet()
        list.row(cards.indexOfFirst { it is CloudVM && it.equipmentId == cvm.equipmentId })
            .findViewById<View>(R.id.iv_item_home_cvm_menu).tap()
        var sheet: T? = null
        waitFor("the sheet") {
            // A match must be of type T, must not be in the snapshot and must have its view
            // created, because find calls requireView.
            sheet = homeFragment.childFragmentManager.fragments.firstOrNull { it is T && it !in before && it.view != null } as T?
            sheet != null
        }
        return sheet!!
    }

    /**
     * The id is resolved from its name at run time, so a misspelled name fails only when the test
     * runs.
     */
    private fun BaseBottomDialog.find(idName: String): View =
        requireView().findViewById(resources.getIdentifier(idName, "id", requireContext().packageName))

    /** The screen the sheet started, once it is started. */
    private fun started(): Intent {
        var intent: Intent? = null
        // Polls until home reports a started Intent.
        waitFor("a started screen") { home.nextStarted()?.also { intent = it } != null }
        return intent!!
    }

    /** The phone already runs the newest image, so no operation offers the update first. */
    private fun newestImage(equipmentId: Int) = runBlocking { ServiceManager.retrofit.upgradePodImg(UpdateRomRequest("AC$equipmentId", "img-2")) }

    /** The popup XPopup shows in the latest dialog. */
    private inline fun <reified T : BasePopupView> popup(): T {
        var found: T? = null
        // Searches every view under the latest dialog's decor view and returns the first one of
        // type T.
        waitFor("the popup") { latestDialog()?.window?.decorView?.let { viewsIn(it) }?.firstNotNullOfOrNull { it as? T }?.also { found = it } != null }
        return found!!
    }

    /**
     * Flattens the tree in pre-order: the view itself first, then each child's subtree
     * depth-first.
     */
    private fun viewsIn(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { viewsIn(g.getChildAt(it)) } } ?: emptyList())

    private fun View.viewById(idName: String): View = findViewById(resources.getIdentifier(idName, "id", context.packageName))

    /**
     * Depth-first search for the first EditText. runCatching turns a child's
     * NoSuchElementException into null so the next child is tried; if no child yields one,
     * firstNotNullOf throws NoSuchElementException.
     */
    private fun findEditText(v: View): EditText = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOf { runCatching { findEditText(v.getChildAt(it)) }.getOrNull() }
        else -> throw NoSuchElementException()
    }

    private fun Activity.rows(idName: String): RecyclerView = view<RecyclerView>(idName).also {
        // Measures with spec 0 (UNSPECIFIED) and lays out at 1080x1920 so the RecyclerView creates
        // and places its rows; getChildAt sees only rows placed by a layout pass.
        it.measure(0, 0)
        it.layout(0, 0, 1080, 1920)
    }

    /**
     * Matches by prefix and returns the first TextView in depth-first order, so a search for
     * "08:00" would also match a text that starts with "08:00" and goes on.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString().startsWith(text) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun theHourlySheetShowsThePhoneAndRenamesIt() {
        val cvm = phoneOnTheList("13800000101")
        val sheet = openSheet<HourlyBottomDialog>(cvm)
        assertEquals("云手机A", (sheet.find("tv_dialog_home_cvm_name") as TextView).text.toString())

        sheet.find("rename_icon").tap()
        val dialog = latestDialog()!!
        val input = findEditText(dialog.window!!.decorView)
        // The empty name is confirmed first, and the server name is checked right away to still be
        // the old one.
        input.setText("")
        dialog.view<View>("dialog_confirm").tap()
        assertEquals("云手机A", server.padNameOf(cvm.equipmentId))

        // The same dialog and input are reused for the second attempt, and the test waits because
        // the rename reaches the server asynchronously.
        input.setText("办公机")
        dialog.view<View>("dialog_confirm").tap()
        waitFor("renamed") { server.padNameOf(cvm.equipmentId) == "办公机" }
    }

    @Test
    fun runningPhonesAreRebootedResetShutDownAndClearedFromTheirSheets() {
        // Four phones: the first three from supplier "2", the last from supplier "3" for the
        // memory clear. Each is set to the newest image before listing.
        val (reboot, reset, shutdown, kyy) = phonesOnTheList("13800000116", listOf("2", "2", "2", "3")) { ids -> ids.forEach(::newestImage) }

        val first = openSheet<HourlyBottomDialog>(reboot)
        first.find("copy_id").tap()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy action puts the card's getSubCode() into the clipboard's first item.
        assertEquals(reboot.getSubCode(), clipboard.primaryClip!!.getItemAt(0).text.toString())
        first.find("cl_vm_reboot").tap()
        popup<BasePopupView>().viewById("tv_not_change_ip").tap()
        // Comparing with a one-element list also checks that the server recorded no other action
        // for this phone.
        waitFor("rebooted") { server.padActions(reboot.equipmentId) == listOf("reboot") }
        // Only this sheet is dismissed; the sheets left open are kept from being found again by
        // openSheet's before-snapshot.
        first.dismiss()

        openSheet<HourlyBottomDialog>(reset).find("cl_vm_reset").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("reset") { server.padActions(reset.equipmentId) == listOf("reset") }

        openSheet<HourlyBottomDialog>(shutdown).find("shutdown").tap()
        val backupNotice = popup<BasePopupView>()
        (backupNotice.viewById("cb_warning") as CheckBox).isChecked = true
        backupNotice.viewById("dialog_confirm").tap()
        waitFor("shut down") { !server.isBooted(shutdown.equipmentId) }

        openSheet<HourlyBottomDialog>(kyy).find("cl_vm_clear").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("memory cleared") { server.padActions(kyy.equipmentId) == listOf("clean") }
    }

    @Test
    fun aShutDownPhoneBootsFromItsSheetAndAnotherIsDeleted() {
        val (boot, delete) = phonesOnTheList("13800000117", listOf("2", "2"), booted = false) { ids -> ids.forEach(::newestImage) }

        // On a shut-down phone this action view boots it.
        openSheet<HourlyBottomDialog>(boot).find("tv_dialog_home_cvm_action_third").tap()
        // Also waits for bootRequestWorking to clear, so the boot request has finished before the
        // next sheet is opened.
        waitFor("booted") { server.isBooted(boot.equipmentId) && !homeFragment.homeViewModel.bootRequestWorking }

        openSheet<HourlyBottomDialog>(delete).find("iv_delete").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        // With the second phone deleted, only the first phone's id is left in the group summary.
        waitFor("deleted") { server.groupSummary(userId) == listOf("默认分组=[${boot.equipmentId}]") }
    }

    @Test
    fun timingRebootTasksAreCreatedShownOnTheSheetToggledAndDeleted() {
        val cvm = phoneOnTheList("13800000102")
        openSheet<HourlyBottomDialog>(cvm).find("cl_vm_timing_reboot").tap()
        val listIntent = started()
        val list = Robolectric.buildActivity(TimingRebootTaskListActivity::class.java, listIntent).setup().get()
        list.view<View>("btn_add_task").tap()
        val setting = Robolectric.buildActivity(TimingRebootSettingActivity::class.java, list.nextStarted()).setup().get()
        // Row 4 of the hours and row 3 of the minutes give the time asserted next, 04:03:00, so
        // row index and value match.
        setting.rows("rv_hour").getChildAt(4).tap()
        setting.rows("rv_minute").getChildAt(3).tap()
        setting.view<View>("btn_complete").tap()
        waitFor("task saved") { setting.view<TextView>("tv_next_fire_time").text.contains("04:03:00") }
        // The summary holds the time, all seven days, an enabled flag of 1 and the target ids.
        assertTrue(server.rebootTaskSummary(userId).single().contains(" 04:03 [1, 2, 3, 4, 5, 6, 7] 1 [${cvm.equipmentId}]"))

        val sheet = openSheet<HourlyBottomDialog>(cvm)
        waitFor("next fire on the sheet") { (sheet.find("tv_next_fire_time") as TextView).text.contains("04:03:00") }
        sheet.dismiss()

        // A new list screen is built from the same Intent, so it loads the saved task from the
        // server.
        val again = Robolectric.buildActivity(TimingRebootTaskListActivity::class.java, listIntent).setup().get()
        waitFor("task row") { again.rows("recycler_view").getChildAt(0)?.findViewById<View>(R.id.tv_task_summary) != null }
        val row = again.rows("recycler_view").getChildAt(0)
        assertEquals("1台设备 · 每天", row.findViewById<TextView>(R.id.tv_task_summary).text.toString())
        row.findViewById<View>(R.id.switch_task_enabled).performClick()
        // After the switch, the flag in the server summary drops from 1 to 0.
        waitFor("task off") { server.rebootTaskSummary(userId).single().contains("] 0 [") }
        // The row bound again (as when scrolled back into view) keeps the switch off.
        val rows = again.view<RecyclerView>("recycler_view")
        waitFor("the switch off once the row is bound again") {
            // Each poll forces the row to bind again, so the switch must stay unchecked after
            // rebinding and not only right after the click.
            rows.adapter!!.notifyItemChanged(0)
            !rows.row(0).findViewById<CompoundButton>(R.id.switch_task_enabled).isChecked
        }
        rows.row(0).findViewById<View>(R.id.btn_delete_task).tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("task deleted") { server.rebootTaskSummary(userId).isEmpty() }
    }

    @Test
    fun aWeekdayTaskIsSummedUpAndOneOfItsTargetsRemoved() {
        val (first, second) = phonesOnTheList("13800000118", listOf("2", "2"))
        runBlocking {
            // The task is created through the API with days [3, 1]; the list shows them in
            // ascending order, 1 then 3.
            ServiceManager.retrofit.createTimingRebootTask(
                TimingRebootCreateRequest(
                    com.google.gson.Gson().toJson(TimingRebootScheduleRule("03:30", listOf(3, 1))),
                    listOf(first.equipmentId.toLong(), second.equipmentId.toLong()),
                ),
            )
        }
        openSheet<HourlyBottomDialog>(first).find("cl_vm_timing_reboot").tap()
        val list = Robolectric.buildActivity(TimingRebootTaskListActivity::class.java, started()).setup().get()
        waitFor("task row") { list.rows("recycler_view").getChildAt(0)?.findViewById<View>(R.id.tv_task_summary) != null }
        assertEquals("2台设备 · 周一、周三", list.rows("recycler_view").getChildAt(0).findViewById<TextView>(R.id.tv_task_summary).text.toString())
        // Clicking the row opens the task's targets screen.
        list.rows("recycler_view").getChildAt(0).performClick()
        val targets = Robolectric.buildActivity(TimingRebootTaskTargetsActivity::class.java, list.nextStarted()).setup().get()
        waitFor("targets") { targets.rows("recycler_view").childCount == 2 }
        // Removes the second target, which is the second phone; after that the server summary ends
        // with the first phone's id only.
        targets.rows("recycler_view").getChildAt(1).findViewById<View>(R.id.btn_remove_target).tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("target removed") { server.rebootTaskSummary(userId).single().endsWith("[${first.equipmentId}]") }
        waitFor("one target left") { targets.rows("recycler_view").childCount == 1 }
    }

    @Test
    fun hangUpDetectionIsEnabledOnItsScreenAndClosedFromTheSheet() {
        val cvm = phoneOnTheList("13800000103")
        val first = openSheet<HourlyBottomDialog>(cvm)
        waitFor("status") { (first.find("tv_hangup_detect_status") as TextView).text.toString() == "挂机检测：未开启" }
        first.find("cl_vm_hangup_detect").tap()
        val screen = Robolectric.buildActivity(HangupDetectActivity::class.java, started()).setup().get()
        val root = screen.window.decorView
        // The game list loads asynchronously; the enable switch is tapped only after a game is
        // shown.
        waitFor("games") { root.withText("天天挂机") != null }
        root.withText("开启挂机检测")!!.tap()
        waitFor("detection on") { server.hangupDetectionOn(cvm.equipmentId) }

        val sheet = openSheet<HourlyBottomDialog>(cvm)
        waitFor("status on") { (sheet.find("tv_hangup_detect_status") as TextView).text.toString() == "挂机检测：检测中" }
        sheet.find("tv_hangup_detect_close").tap()
        waitFor("detection off") { !server.hangupDetectionOn(cvm.equipmentId) }
    }

    @Test
    fun theZoneOfAShutDownPhoneIsChangedToAZoneWithStock() {
        val cvm = phoneOnTheList("13800000104", booted = false)
        val sheet = openSheet<HourlyBottomDialog>(cvm)
        var zoneIntent: Intent? = null
        // The tap is repeated on each poll until home reports a started screen.
        waitFor("zone entry") {
            sheet.find("tv_server_room").tap()
            zoneIntent = home.nextStarted()
            zoneIntent != null
        }
        val zone = Robolectric.buildActivity(ChangeDcZoneActivity::class.java, zoneIntent).setup().get()
        waitFor("current zone") { zone.view<TextView>("tv_zone").text.toString() == "广州" }
        zone.view<View>("cl_target").tap()
        // ChangeDcZoneActivity starts ChooseZoneActivity for a result; the test builds it from
        // that Intent.
        val forResult = shadowOf(zone).nextStartedActivityForResult
        val choose = Robolectric.buildActivity(ChooseZoneActivity::class.java, forResult.intent).setup().get()
        val root = choose.window.decorView
        waitFor("zones") { root.withText("北京") != null }
        // The zone with the text "北京" is listed but disabled.
        assertFalse(root.withText("北京")!!.isEnabled)
        root.withText("上海")!!.tap()
        // Robolectric does not return results between hand-built activities, so the chooser's
        // result Intent is delivered to the zone screen here.
        shadowOf(zone).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(choose).resultIntent)
        zone.view<View>("tv_confirm").tap()
        latestDialog()!!.view<View>("tv_confirm").tap()
        // The server stores the chosen zone as "sh".
        waitFor("zone changed") { server.zoneOf(cvm.equipmentId) == "sh" }
    }

    @Test
    fun theDeviceIsReplacedByAnotherConfigFromItsList() {
        val cvm = phoneOnTheList("13800000105")
        val sheet = openSheet<HourlyBottomDialog>(cvm)
        waitFor("replace entry") { sheet.find("cl_vm_replace_device").visibility == View.VISIBLE }
        sheet.find("cl_vm_replace_device").tap()
        val screen = Robolectric.buildActivity(ReplaceDeviceActivity::class.java, started()).setup().get()
        val root = screen.window.decorView
        waitFor("configs") { root.withText("高配版") != null }
        (root.withText("高配版")!!.parent.parent.parent as View).tap()
        root.withText("确定")!!.tap()
        waitFor("replaced") { server.configNameOf(cvm.equipmentId) == "高配版" }
    }

    /** A monthly phone (30 days left) the user has granted to another user for two days. */
    private fun grantedMonthlyPhone(phone: String): CloudVM {
        // The grantee's phone number is the owner's with its last digit replaced by 9:
        // "13800000107" becomes "13800000109", the number the renewal screen shows.
        val other = server.addUser(phone.dropLast(1) + "9", "Passw0rd!")
        val now = System.currentTimeMillis()
        // The server time is synced before the phone is listed. The grant ends at now + 2 days and
        // the phone's term at now + 30 days.
        runBlocking { ExpiredTimerUtils.syncServerTime() }
        return phoneOnTheList(phone) { server.grantPhone(it, other, now + 2 * DAY, now + 30 * DAY) }
    }

    @Test
    fun theMonthlySheetShowsTheGrantAndSavesNewPermissions() {
        val cvm = grantedMonthlyPhone("13800000106")
        val sheet = openSheet<MonthlyBottomDialog>(cvm)
        // The summary is matched by prefix only.
        waitFor("summary") { (sheet.find("edit_grant_summary") as TextView).text.startsWith("可操控 · 已选5项") }
        sheet.find("edit_grant_permissions").tap()
        waitFor("drawer") { latestDialog()?.window?.decorView?.findViewById<View>(R.id.rb_view_only) != null }
        val drawer = latestDialog()!!
        drawer.view<RadioButton>("rb_view_only").isChecked = true
        drawer.view<View>("tv_permission_confirm").tap()
        waitFor("saved") { latestToast() == "权限已修改" }
    }

    @Test
    fun aGrantIsRenewedOnItsScreenAndCancelledFromTheMonthlySheet() {
        val cvm = grantedMonthlyPhone("13800000107")
        // The grant end is read before the renewal so the new end can be compared with it.
        val grantEnds = server.grantEndsOf(cvm.equipmentId)
        openSheet<MonthlyBottomDialog>(cvm).find("tv_renew_grant").tap()
        val renewal = Robolectric.buildActivity(AuthorizationRenewalActivity::class.java, started()).setup().get()
        assertEquals("云手机A", renewal.view<TextView>("tv_device_name").text.toString())
        assertEquals("13800000109", renewal.view<TextView>("tv_phone").text.toString())
        renewal.view<CheckBox>("cb_agreement").isChecked = true
        renewal.view<View>("tv_renewal_duration").tap()
        val picker = popup<DayHourChooseDialog>()
        // The picker is set to 1 and 0 before confirming, and the assertion below expects the
        // grant to end exactly one DAY later.
        picker.setCurrentDate(1, 0)
        picker.viewById("tv_confirm").tap()
        renewal.view<View>("tv_confirm").tap()
        waitFor("grant renewed") { server.grantEndsOf(cvm.equipmentId) == grantEnds + DAY }

        openSheet<MonthlyBottomDialog>(cvm).find("tv_cancel_grant").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        // After cancelling, the server reports 0 as the grant end.
        waitFor("grant ended") { server.grantEndsOf(cvm.equipmentId) == 0L }
    }

    @Test
    fun operationsAreRefusedOnceTheMonthlyTermOrTheGrantToMeHasEnded() {
        runBlocking { ExpiredTimerUtils.syncServerTime() }
        val now = System.currentTimeMillis()
        // The phone's monthly term ended one DAY ago.
        val (cvm, _) = soldPhone("13800000111", now - DAY)
        openSheet<MonthlyBottomDialog>(cvm).find("cl_vm_reboot").tap()
        // The reboot is refused on the client with a toast, and the server records no action.
        assertEquals("已到期", latestToast())
        assertEquals(listOf<String>(), server.padActions(cvm.equipmentId))

        // A phone granted to me counts by the grant's end, whatever the phone's own term; an hourly phone has no end.
        val grantedToMe = CloudVM().apply {
            // The phone's own term is 30 days ahead, but the grant to this user ended a day ago,
            // so checkOperationTime returns false.
            signExpirationTime = "30天"
            signExpirationTimeTamp = now + 30 * DAY
            authorizedUserId = userId
            setAuthorizedExpirationTimeTamp(now - DAY)
        }
        assertFalse(grantedToMe.checkOperationTime())
        // A phone with no signExpirationTime but a past end time is still allowed.
        assertTrue(CloudVM().apply { signExpirationTimeTamp = now - DAY }.checkOperationTime())
    }

    @Test
    fun replacementInfoIsNotLoadedForAnotherUsersKey() {
        val cvm = phoneOnTheList("13800000112")
        val key = replacementRequestKey(cvm)!!
        assertTrue(runBlocking { loadReplacementInfo(key) } != null)
        // The same key with userId "0" loads nothing.
        assertEquals(null, runBlocking { loadReplacementInfo(key.copy(userId = "0")) })
    }

    @Test
    fun theSystemImageIsUpgradedToTheNewestVersion() {
        val cvm = phoneOnTheList("13800000113")
        openSheet<HourlyBottomDialog>(cvm).find("cl_update_image").tap()
        val screen = Robolectric.buildActivity(ImageUpdateActivity::class.java, started()).setup().get()
        waitFor("versions") { screen.view<TextView>("tv_curr_version").text.toString() == "Android 12 (2.0)" }
        screen.view<View>("tv_update_now").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("upgraded") { server.imageOf(cvm.equipmentId) == "img-2" }
    }

    @Test
    fun aConfigChangeOpensOnThePhonesCurrentConfig() {
        // The phone is set to the newest image before listing.
        val cvm = phoneOnTheList("13800000114", setUp = ::newestImage)
        val sheet = openSheet<HourlyBottomDialog>(cvm)
        waitFor("config entry") { sheet.find("cl_vm_upOrDownConfig").visibility == View.VISIBLE }
        sheet.find("cl_vm_upOrDownConfig").tap()
        val screen = Robolectric.buildActivity(ChangeConfigActivity::class.java, started()).setup().get()
        waitFor("current config") { screen.view<TextView>("tv_curr_config").text.toString() == "标准版" }
        // The config rows (in scroll_content, above the header's texts) hold views of the same id.
        val header = screen.view<TextView>("tv_curr_config").parent as ViewGroup
        // Only the header's direct children are searched, and the first TextView with tv_avg_price
        // is read.
        assertEquals("1.50", (0 until header.childCount).map { header.getChildAt(it) }.filterIsInstance<TextView>().first { it.id == R.id.tv_avg_price }.text.toString())
    }

    /** A phone of a good whose config sells 30 days for 30.00; monthly until [signEnds], hourly when 0. */
    private fun soldPhone(phone: String, signEnds: Long): Pair<CloudVM, Int> {
        // The shop is cleared so only this good, config and time exist. The time is 30 × 86,400 =
        // 2,592,000 seconds at 3000, shown as 30.00.
        server.clearShop()
        val good = server.addGood("畅玩版", 1)
        val config = server.addConfig(good, "标准版")
        val time = server.addGoodTime(config, "30天", 1, 30 * 86_400L, 3000)
        // Returns the card together with the time id that the order summaries refer to.
        return phoneOnTheList(phone) { server.sellPhone(it, good, config, signEnds) } to time
    }

    /** Pays the renewal dialog's first plan with Alipay, which the stand-in answers unpaid. */
    private fun payTheFirstPlan() {
        val dialog = popup<cn.galtator.cloudphone.home.renew.RenewPayDialog>()
        // Waits until the plan list holds exactly one plan before the agreement is checked and the
        // pay button tapped.
        waitFor("plans") { (dialog.viewById("rv_renew") as RecyclerView).adapter?.itemCount == 1 }
        (dialog.viewById("cb_agreement") as CheckBox).isChecked = true
        dialog.viewById("btn_confirm").tap()
    }

    @Test
    fun theMonthlySheetRenewsThePhoneThroughItsPaymentDialog() {
        val (cvm, time) = soldPhone("13800000115", System.currentTimeMillis() + 30 * DAY)
        openSheet<MonthlyBottomDialog>(cvm).find("renew_btn").tap()
        val renew = Robolectric.buildActivity(RenewDeviceActivity::class.java, started()).setup().get()
        waitFor("the phone chosen") { renew.view<View>("btn_renew").isEnabled && renew.view<TextView>("tv_device_count").text.toString() == "1" }
        renew.view<View>("btn_renew").tap()
        payTheFirstPlan()
        // One order for the time id: one phone for 3000.
        waitFor("the order") { server.orderSummary("13800000115") == listOf("$time x 1 = 3000 (0)") }
    }

    @Test
    fun anHourlyPhoneTurnsMonthlyThroughThePaymentDialog() {
        // signEnds 0 makes the phone hourly, which shows the entry that turns it monthly.
        val (cvm, time) = soldPhone("13800000119", 0)
        val sheet = openSheet<HourlyBottomDialog>(cvm)
        assertEquals(View.VISIBLE, sheet.find("tv_hourly_to_monthly").visibility)
        sheet.find("cl_vm_renew").tap()
        val h2m = Robolectric.buildActivity(H2mActivity::class.java, started()).setup().get()
        h2m.window.decorView.withText(h2m.getString(R.string.h2m_confirm))!!.tap()
        payTheFirstPlan()
        waitFor("the order") { server.orderSummary("13800000119") == listOf("$time x 1 = 3000 (0)") }
    }

    @Test
    fun aBaiduPhoneIsBackedUpFromItsSheet() {
        val cvm = phoneOnTheList("13800000120", supplier = "1")
        val sheet = openSheet<HourlyBottomDialog>(cvm)
        assertEquals(View.VISIBLE, sheet.find("cl_vm_backup").visibility)
        sheet.find("cl_vm_backup").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("backed up") { server.padActions(cvm.equipmentId) == listOf("backup") }
        // The backup is listed in the cloud space with its type and model.
        val space = Robolectric.buildActivity(cn.galtator.cloudphone.cloudspace.CloudSpaceActivity::class.java,
            Intent(app, cn.galtator.cloudphone.cloudspace.CloudSpaceActivity::class.java).putExtra(cn.galtator.cloudphone.cloudspace.CloudSpaceActivity.EXTRA_INDEX, 4)).setup().get()
        // The cloud space opens on index 4 and must show the backup's type and its config name as
        // model.
        waitFor("the listed backup") { space.shownTexts().containsAll(listOf("备份", "机型：" + server.configNameOf(cvm.equipmentId))) }
    }

    @Test
    fun aBaiduPhoneGetsItsBootTimeFromItsSheet() {
        server.setCommonConfig("appointmentStartupSwitch", true)
        // The common config is refreshed after the switch is set and before the home tab loads, so
        // the sheet offers the boot time.
        runBlocking { cn.galtator.cloudphone.helper.VmosHelper.refreshCommonConfig() }
        val cvm = phoneOnTheList("13800000121", supplier = "1")
        val sheet = openSheet<HourlyBottomDialog>(cvm)
        sheet.find("set_timing_container").tap()
        waitFor("the boot hours") { latestDialog()?.window?.decorView?.withText("08:00") != null }
        latestDialog()!!.window!!.decorView.withText("08:00")!!.tap()
        waitFor("the boot time") { server.scheduledStartupOf(cvm.equipmentId) == "08:00" }
        waitFor("the notice") { latestDialog()?.window?.decorView?.withText(app.getString(R.string.set_startup_time_success)) != null }
    }

    @Test
    fun aFailedRestoreIsRetriedFromTheSheet() {
        lateinit var fileId: String
        // fileId is assigned in setUp, which runs inside phonesOnTheList before it returns; the
        // restore of that backup fails on the server.
        val cvm = phoneOnTheList("13800000122", supplier = "1") { id ->
            fileId = server.addBackup(userId, id)
            server.failRestore(userId, fileId, id)
        }
        // The V2 list carries no task type; the card holds the restore's as the task set it.
        cvm.taskType = 3
        // The listed card must reach taskStatus 3 before the sheet's action retries the restore.
        waitFor("the failed restore") { cvm.taskStatus == 3 }
        val sheet = openSheet<HourlyBottomDialog>(cvm)
        sheet.find("tv_dialog_home_cvm_action_third").tap()
        waitFor("the retried restore") { server.restoresOf(fileId) == listOf(cvm.equipmentId) }
    }

    @Test
    fun twoPhonesRenewedTogetherArePricedPerPhoneAndRunOnOncePaid() {
        server.clearShop()
        val good = server.addGood("畅玩版", 1)
        val config = server.addConfig(good, "标准版")
        server.addGoodTime(config, "30天", 1, 30 * 86_400L, 3000)
        // Both phones' terms end 10 days from now.
        val ends = System.currentTimeMillis() + 10 * DAY
        val (a, b) = phonesOnTheList("13800000131", listOf("2", "2")) { ids -> ids.forEach { server.sellPhone(it, good, config, ends) } }
        openSheet<MonthlyBottomDialog>(a).find("renew_btn").tap()
        val renew = Robolectric.buildActivity(RenewDeviceActivity::class.java, started()).setup().get()
        waitFor("both phones") { renew.view<TextView>("tv_device_count").text.toString() == "2" }
        // Switching the mode and tapping all selects both phones for one renewal.
        renew.view<View>("tv_switch_mode").tap()
        renew.view<View>("tv_all").tap()
        renew.view<View>("btn_renew").tap()
        val dialog = popup<cn.galtator.cloudphone.home.renew.RenewPayDialog>()
        // The server's price is per phone; the dialog counts the phones.
        waitFor("the price") { (dialog.viewById("tv_payable") as TextView).text.toString() == "¥60.00" }
        // PayTask.resultStatus is static, so it is set to "6001" again in finally, and the
        // provider is set back to unpaid, even when the test fails.
        com.alipay.sdk.app.PayTask.resultStatus = "9000"
        server.setProviderPaid(true)
        try {
            (dialog.viewById("cb_agreement") as CheckBox).isChecked = true
            dialog.viewById("btn_confirm").tap()
            // Each phone's term must end exactly 30 DAY after its old end.
            waitFor("the renewed terms") { listOf(a, b).all { server.phoneTermEnds(it.equipmentId) == ends + 30 * DAY } }
        } finally {
            com.alipay.sdk.app.PayTask.resultStatus = "6001"
            server.setProviderPaid(false)
        }
    }

    @Test
    fun aPhoneGrantedFromItsSheetOffersToCancelTheGrant() {
        // The user who receives the grant must exist before the form is filled.
        server.addUser("13800000133", "Passw0rd!")
        val (cvm, _) = soldPhone("13800000132", System.currentTimeMillis() + 30 * DAY)
        openSheet<MonthlyBottomDialog>(cvm).find("cl_vm_replace").tap()
        val screen = Robolectric.buildActivity(cn.galtator.cloudphone.mine.granttransfer.GrantTransferActivity::class.java, started()).setup().get()
        lateinit var grant: androidx.fragment.app.Fragment
        // The grant page is the fragment tagged "f0", used once its view exists.
        waitFor("the grant page") { screen.supportFragmentManager.findFragmentByTag("f0")?.takeIf { it.view != null }?.also { grant = it } != null }
        fun field(idName: String): View = grant.requireView().viewById(idName)
        findEditText(field("account")).setText("13800000133")
        field("tv_duration_1").tap()
        (field("cb_agree") as CheckBox).isChecked = true
        // Each poll idles the main looper for 200 ms so delayed form updates run before
        // btn_confirm is checked.
        waitFor("a valid form") { org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); field("btn_confirm").isEnabled }
        field("btn_confirm").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        // Waits for the card to come back with isGrantedToOther() true; its sheet should then
        // offer to cancel the grant.
        waitFor("the granted card") { cards.any { it is CloudVM && it.equipmentId == cvm.equipmentId && it.isGrantedToOther() } }
        val granted = cards.first { it is CloudVM && it.equipmentId == cvm.equipmentId } as CloudVM
        assertEquals(View.VISIBLE, openSheet<MonthlyBottomDialog>(granted).find("tv_cancel_grant").visibility)
    }

    @Test
    fun aCouponIsPickedForTheRenewalFromItsPopup() {
        val (cvm, _) = soldPhone("13800000141", System.currentTimeMillis() + 30 * DAY)
        // Adds a coupon for this user with face value "5".
        server.addCoupon("13800000141", "立减5元", "5", 1, 1)
        openSheet<MonthlyBottomDialog>(cvm).find("renew_btn").tap()
        val renew = Robolectric.buildActivity(RenewDeviceActivity::class.java, started()).setup().get()
        waitFor("the phone chosen") { renew.view<View>("btn_renew").isEnabled && renew.view<TextView>("tv_device_count").text.toString() == "1" }
        renew.view<View>("btn_renew").tap()
        val dialog = popup<cn.galtator.cloudphone.home.renew.RenewPayDialog>()
        waitFor("the coupons") { (dialog.viewById("tv_coupon") as TextView).text.toString() == "有可用优惠券" }
        dialog.viewById("ll_coupon").tap()
        val picker = popup<cn.galtator.cloudphone.create.UsableCouponPopup>()
        waitFor("the usable coupon") { (picker.viewById("rv_coupons") as RecyclerView).adapter?.itemCount == 1 }
        (picker.viewById("rv_coupons") as RecyclerView).row(0).tap()
        picker.viewById("btn_confirm_coupon").tap()
        // The 30.00 price minus the 5 coupon gives ¥25.00.
        waitFor("the discounted price") { (dialog.viewById("tv_payable") as TextView).text.toString() == "¥25.00" }
    }

    private companion object {
        /**
         * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
         */
        const val DAY = 24 * 3600_000L
    }
}
