package cn.galtator.cloudphone

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.home.authorization.AuthorizationRenewalActivity
import cn.galtator.cloudphone.home.changeconfig.ChangeConfigActivity
import cn.galtator.cloudphone.home.changezone.ChangeDcZoneActivity
import cn.galtator.cloudphone.home.changezone.ChooseZoneActivity
import cn.galtator.cloudphone.home.hangup.HangupDetectActivity
import cn.galtator.cloudphone.home.loadReplacementInfo
import cn.galtator.cloudphone.home.repalcedevice.ReplaceDeviceActivity
import cn.galtator.cloudphone.home.replacementRequestKey
import cn.galtator.cloudphone.home.rom.ImageUpdateActivity
import cn.galtator.cloudphone.home.timingreboot.TimingRebootSettingActivity
import cn.galtator.cloudphone.home.timingreboot.TimingRebootTaskListActivity
import com.galtator.R
import com.galtator.utils.ExpiredTimerUtils
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cn.galtator.cloudphone.home.BaseBottomDialog
import cn.galtator.cloudphone.home.HourlyBottomDialog
import cn.galtator.cloudphone.home.MonthlyBottomDialog
import cn.galtator.cloudphone.home.RenewDeviceActivity
import cn.galtator.cloudphone.home.RenewParameters
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.UpdateRomRequest
import com.galtator.bean.cvm.CloudVM
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** A phone's detail sheet, opened from the home list's host as HomeFragment.showDetailMenu does. */
class SheetsTest : AppTest() {

    /** Stands for HomeFragment: the sheets share its HomeViewModel. */
    class Host : Fragment()

    private lateinit var userId: String
    private lateinit var host: Host
    private val viewModel get() = ViewModelProvider(host)[HomeViewModel::class.java]

    /** A signed-in user with one phone; the host's view model has loaded the home list. */
    private fun phoneOnTheList(phone: String, booted: Boolean = true): CloudVM {
        userId = signIn(phone).userId!!
        val equipmentId = server.addPhone(userId, "云手机A")
        if (!booted) server.switchPhone(equipmentId, false)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host = Host()
        activity.supportFragmentManager.beginTransaction().add(host, "home").commitNow()
        viewModel.fetchCVMGroupData()
        waitFor("home list") { viewModel.mPadCodeCVMMap.value.orEmpty().values.any { it.equipmentId == equipmentId } }
        return viewModel.mPadCodeCVMMap.value!!.values.first { it.equipmentId == equipmentId }
    }

    private fun <T : BaseBottomDialog> open(cvm: CloudVM, sheet: T): T {
        viewModel.mCurShowCVM.value = cvm
        sheet.show(host.childFragmentManager, "HomeBottomDialog")
        idle()
        return sheet
    }

    private fun BaseBottomDialog.find(idName: String): View =
        requireView().findViewById(resources.getIdentifier(idName, "id", requireContext().packageName))

    @Test
    fun theHourlySheetShowsThePhoneAndRenamesIt() {
        val cvm = phoneOnTheList("13800000101")
        val sheet = open(cvm, HourlyBottomDialog())
        assertEquals("云手机A", (sheet.find("tv_dialog_home_cvm_name") as TextView).text.toString())

        sheet.find("rename_icon").tap()
        val dialog = latestDialog()!!
        val input = findEditText(dialog.window!!.decorView)
        input.setText("")
        dialog.view<View>("dialog_confirm").tap()
        assertEquals("云手机A", server.padNameOf(cvm.equipmentId))

        input.setText("办公机")
        dialog.view<View>("dialog_confirm").tap()
        waitFor("renamed") { server.padNameOf(cvm.equipmentId) == "办公机" }
    }

    private fun findEditText(v: View): EditText = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOf { runCatching { findEditText(v.getChildAt(it)) }.getOrNull() }
        else -> throw NoSuchElementException()
    }

    private fun Activity.rows(idName: String): RecyclerView = view<RecyclerView>(idName).also {
        it.measure(0, 0)
        it.layout(0, 0, 1080, 1920)
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString().startsWith(text) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun timingRebootTasksAreCreatedShownOnTheSheetToggledAndDeleted() {
        val cvm = phoneOnTheList("13800000102")
        open(cvm, HourlyBottomDialog()).find("cl_vm_timing_reboot").tap()
        val listIntent = host.requireActivity().nextStarted()
        val list = Robolectric.buildActivity(TimingRebootTaskListActivity::class.java, listIntent).setup().get()
        list.view<View>("btn_add_task").tap()
        val setting = Robolectric.buildActivity(TimingRebootSettingActivity::class.java, list.nextStarted()).setup().get()
        setting.rows("rv_hour").getChildAt(4).tap()
        setting.rows("rv_minute").getChildAt(3).tap()
        setting.view<View>("btn_complete").tap()
        waitFor("task saved") { setting.view<TextView>("tv_next_fire_time").text.contains("04:03:00") }
        assertTrue(server.rebootTaskSummary(userId).single().contains(" 04:03 [1, 2, 3, 4, 5, 6, 7] 1 [${cvm.equipmentId}]"))

        val sheet = open(cvm, HourlyBottomDialog())
        waitFor("next fire on the sheet") { (sheet.find("tv_next_fire_time") as TextView).text.contains("04:03:00") }

        val again = Robolectric.buildActivity(TimingRebootTaskListActivity::class.java, listIntent).setup().get()
        waitFor("task row") { again.rows("recycler_view").getChildAt(0)?.findViewById<View>(R.id.tv_task_summary) != null }
        val row = again.rows("recycler_view").getChildAt(0)
        assertEquals("1台设备 · 每天", row.findViewById<TextView>(R.id.tv_task_summary).text.toString())
        row.findViewById<View>(R.id.switch_task_enabled).performClick()
        waitFor("task off") { server.rebootTaskSummary(userId).single().contains("] 0 [") }
        row.findViewById<View>(R.id.btn_delete_task).tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("task deleted") { server.rebootTaskSummary(userId).isEmpty() }
    }

    @Test
    fun hangUpDetectionIsEnabledOnItsScreenAndClosedFromTheSheet() {
        val cvm = phoneOnTheList("13800000103")
        val first = open(cvm, HourlyBottomDialog())
        waitFor("status") { (first.find("tv_hangup_detect_status") as TextView).text.toString() == "挂机检测：未开启" }
        first.find("cl_vm_hangup_detect").tap()
        val screen = Robolectric.buildActivity(HangupDetectActivity::class.java, host.requireActivity().nextStarted()).setup().get()
        val root = screen.window.decorView
        waitFor("games") { root.withText("天天挂机") != null }
        root.withText("开启挂机检测")!!.tap()
        waitFor("detection on") { server.hangupDetectionOn(cvm.equipmentId) }

        val sheet = open(cvm, HourlyBottomDialog())
        waitFor("status on") { (sheet.find("tv_hangup_detect_status") as TextView).text.toString() == "挂机检测：检测中" }
        sheet.find("tv_hangup_detect_close").tap()
        waitFor("detection off") { !server.hangupDetectionOn(cvm.equipmentId) }
    }

    @Test
    fun theZoneOfAShutDownPhoneIsChangedToAZoneWithStock() {
        val cvm = phoneOnTheList("13800000104", booted = false)
        val sheet = open(cvm, HourlyBottomDialog())
        var zoneIntent: Intent? = null
        waitFor("zone entry") {
            sheet.find("tv_server_room").tap()
            zoneIntent = host.requireActivity().nextStarted()
            zoneIntent != null
        }
        val zone = Robolectric.buildActivity(ChangeDcZoneActivity::class.java, zoneIntent).setup().get()
        waitFor("current zone") { zone.view<TextView>("tv_zone").text.toString() == "广州" }
        zone.view<View>("cl_target").tap()
        val forResult = shadowOf(zone).nextStartedActivityForResult
        val choose = Robolectric.buildActivity(ChooseZoneActivity::class.java, forResult.intent).setup().get()
        val root = choose.window.decorView
        waitFor("zones") { root.withText("北京") != null }
        assertFalse(root.withText("北京")!!.isEnabled)
        root.withText("上海")!!.tap()
        shadowOf(zone).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(choose).resultIntent)
        zone.view<View>("tv_confirm").tap()
        latestDialog()!!.view<View>("tv_confirm").tap()
        waitFor("zone changed") { server.zoneOf(cvm.equipmentId) == "sh" }
    }

    @Test
    fun theDeviceIsReplacedByAnotherConfigFromItsList() {
        val cvm = phoneOnTheList("13800000105")
        val sheet = open(cvm, HourlyBottomDialog())
        waitFor("replace entry") { sheet.find("cl_vm_replace_device").visibility == View.VISIBLE }
        sheet.find("cl_vm_replace_device").tap()
        val screen = Robolectric.buildActivity(ReplaceDeviceActivity::class.java, host.requireActivity().nextStarted()).setup().get()
        val root = screen.window.decorView
        waitFor("configs") { root.withText("高配版") != null }
        (root.withText("高配版")!!.parent.parent.parent as View).tap()
        root.withText("确定")!!.tap()
        waitFor("replaced") { server.configNameOf(cvm.equipmentId) == "高配版" }
    }

    /** A monthly phone the user has granted to another user for two days. */
    private fun grantedMonthlyPhone(phone: String): CloudVM {
        val cvm = phoneOnTheList(phone)
        val other = server.addUser(phone.dropLast(1) + "9", "Passw0rd!")
        val now = System.currentTimeMillis()
        server.grantPhone(cvm.equipmentId, other, now + 2 * DAY, now + 30 * DAY)
        runBlocking { ExpiredTimerUtils.syncServerTime() }
        return cvm.apply {
            signExpirationTime = "30天"
            signExpirationTimeTamp = now + 30 * DAY
            authorizedUserId = other
            setAuthorizedExpirationTimeTamp(now + 2 * DAY)
        }
    }

    @Test
    fun theMonthlySheetShowsTheGrantAndSavesNewPermissions() {
        val cvm = grantedMonthlyPhone("13800000106")
        val sheet = open(cvm, MonthlyBottomDialog())
        waitFor("summary") { (sheet.find("edit_grant_summary") as TextView).text.startsWith("可操控 · 已选5项") }
        sheet.find("edit_grant_permissions").tap()
        waitFor("drawer") { latestDialog()?.window?.decorView?.findViewById<View>(R.id.rb_view_only) != null }
        val drawer = latestDialog()!!
        drawer.view<RadioButton>("rb_view_only").isChecked = true
        drawer.view<View>("tv_permission_confirm").tap()
        waitFor("saved") { latestToast() == "权限已修改" }
    }

    @Test
    fun aGrantIsRenewedOnItsScreenOrCancelledFromTheMonthlySheet() {
        val cvm = grantedMonthlyPhone("13800000107")
        open(cvm, MonthlyBottomDialog()).find("tv_renew_grant").tap()
        waitFor("renewal screen") { shadowOf(host.requireActivity()).peekNextStartedActivity() != null }
        val renewal = Robolectric.buildActivity(AuthorizationRenewalActivity::class.java, host.requireActivity().nextStarted()).setup().get()
        assertEquals("云手机A", renewal.view<TextView>("tv_device_name").text.toString())
        assertEquals("13800000109", renewal.view<TextView>("tv_phone").text.toString())

        open(cvm, MonthlyBottomDialog()).find("tv_cancel_grant").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("grant ended") { server.grantEndsOf(cvm.equipmentId) == 0L }
    }

    @Test
    fun operationsOnAnExpiredMonthlyPhoneAreRefused() {
        runBlocking { ExpiredTimerUtils.syncServerTime() }
        val cvm = phoneOnTheList("13800000111").apply {
            signExpirationTime = "0天"
            signExpirationTimeTamp = System.currentTimeMillis() - DAY
        }
        val sheet = open(cvm, MonthlyBottomDialog())
        assertFalse(sheet.checkOperationTime(cvm))
        assertEquals("已到期", latestToast())
    }

    @Test
    fun replacementInfoIsNotLoadedForAnotherUsersKey() {
        val cvm = phoneOnTheList("13800000112")
        val key = replacementRequestKey(cvm)!!
        assertTrue(runBlocking { loadReplacementInfo(key) } != null)
        assertEquals(null, runBlocking { loadReplacementInfo(key.copy(userId = "0")) })
    }

    @Test
    fun theSystemImageIsUpgradedToTheNewestVersion() {
        val cvm = phoneOnTheList("13800000113")
        open(cvm, HourlyBottomDialog()).find("cl_update_image").tap()
        val screen = Robolectric.buildActivity(ImageUpdateActivity::class.java, host.requireActivity().nextStarted()).setup().get()
        waitFor("versions") { screen.view<TextView>("tv_curr_version").text.toString() == "Android 12 (2.0)" }
        screen.view<View>("tv_update_now").tap()
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("upgraded") { server.imageOf(cvm.equipmentId) == "img-2" }
    }

    @Test
    fun aConfigChangeOpensOnThePhonesCurrentConfig() {
        val cvm = phoneOnTheList("13800000114")
        runBlocking { ServiceManager.retrofit.upgradePodImg(UpdateRomRequest(cvm.padCode, "img-2")) }
        val sheet = open(cvm, HourlyBottomDialog())
        waitFor("config entry") { sheet.find("cl_vm_upOrDownConfig").visibility == View.VISIBLE }
        sheet.find("cl_vm_upOrDownConfig").tap()
        val screen = Robolectric.buildActivity(ChangeConfigActivity::class.java, host.requireActivity().nextStarted()).setup().get()
        waitFor("current config") { screen.view<TextView>("tv_curr_config").text.toString() == "标准版" }
        assertEquals("1.50", screen.view<TextView>("tv_avg_price").text.toString())
    }

    @Test
    fun theMonthlySheetRenewsThePhoneOnTheRenewScreen() {
        val cvm = phoneOnTheList("13800000115").apply {
            signExpirationTime = "30天"
            signExpirationTimeTamp = System.currentTimeMillis() + 30 * DAY
        }
        open(cvm, MonthlyBottomDialog()).find("renew_btn").tap()
        val intent = host.requireActivity().nextStarted()
        assertEquals(RenewDeviceActivity::class.java.name, intent.component?.className)
        val parameters = intent.getParcelableExtra<RenewParameters>(RenewDeviceActivity.EXTRA_PARAMETERS)!!
        assertEquals(cvm.equipmentId.toString(), parameters.equipmentIdStr)
        assertEquals(cvm.equipmentId, parameters.vm?.equipmentId)
    }

    private companion object {
        const val DAY = 24 * 3600_000L
    }
}
