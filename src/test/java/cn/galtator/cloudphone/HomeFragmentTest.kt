package cn.galtator.cloudphone

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.activity.CvmPhoneActivity
import cn.galtator.cloudphone.activity.GroupManageActivity
import cn.galtator.cloudphone.activity.GroupManageParams
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.dialog.SortPopup
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.home.HomeFragment
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The home tab (HomeFragment, MainActivity's tab 0) on phones the stand-in server holds. */
class HomeFragmentTest : AppTest() {

    private lateinit var userId: String

    private fun signInWithPhones(vararg phones: String): List<Int> {
        val mobile = "1390000" + (1000 + seq++)
        userId = signIn(mobile).userId!!
        return phones.map { server.addPhone(userId, it) }
    }

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private val MainActivity.fragment get() = supportFragmentManager.findFragmentByTag("main_tab_0") as HomeFragment

    private fun MainActivity.cards(): List<CloudVM> =
        (view<RecyclerView>("rv_home").adapter as HomeCVMAdapter).data.filterIsInstance<CloudVM>()

    private fun MainActivity.loaded(count: Int): MainActivity = apply { waitFor("$count phones") { cards().size == count } }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun Dialog.tapConfirm() = view<View>("dialog_confirm").tap()

    @Test
    fun listsThePhonesAndFiltersThemBySearch() {
        signInWithPhones("alpha", "beta")
        val activity = home().loaded(2)

        activity.view<EditText>("ed_search").type("alp")
        waitFor("the filter") { activity.cards().map { it.padName } == listOf("alpha") }
    }

    @Test
    fun sortsByNameLocallyAndUploadsADraggedOrder() {
        val (alpha, beta) = signInWithPhones("alpha", "beta")
        val activity = home().loaded(2)
        activity.fragment.SortPopupCallback().onSort(SortPopup.SortType.NAME_DESC)
        waitFor("name order") { activity.cards().map { it.padName } == listOf("beta", "alpha") }

        activity.fragment.onItemDragEnd(null, 0)
        waitFor("the saved order") { server.groupSummary(userId) == listOf("默认分组=[$beta, $alpha]") }
    }

    @Test
    fun theGroupTitleOpensTheGroupDrawer() {
        signInWithPhones("alpha")
        val activity = home().loaded(1)
        activity.view<View>("iv_home_title_icon").tap()
        val started = activity.nextStarted()
        assertEquals(GroupManageActivity::class.java.name, started.component?.className)
        assertTrue((started.getSerializableExtra("EXTRA_PARAM_INFO") as GroupManageParams).drawerMode)
    }

    @Test
    fun showsTheServersReminderOnResume() {
        signInWithPhones("alpha")
        server.addDeviceReminder(userId, "您有云机即将到期")
        home().loaded(1)
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        waitFor("the reminder") { latestDialog()?.window?.decorView?.texts()?.contains("您有云机即将到期") == true }
    }

    @Test
    fun batchRootGoesThroughTheServer() {
        signInWithPhones("alpha", "beta")
        server.setCommonConfig("batchRoot", true)
        runBlocking { VmosHelper.refreshCommonConfig() }
        val activity = home().loaded(2)
        activity.view<View>("cl_batch_operate").tap()
        activity.view<View>("btn_batch_all").tap()
        activity.view<View>("cl_batch_next").tap()

        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.view<RecyclerView>("batch_operate_list")
        val rootItem = (0 until list.childCount).map { list.getChildAt(it) }.first { "开启Root" in it.texts() }
        rootItem.tap()
        latestDialog()!!.tapConfirm()
        waitFor("root on both") { activity.cards().all { server.isRooted(it.padCode) } }
    }

    @Test
    fun aTapOnACardOpensItsPlayer() {
        signInWithPhones("alpha")
        val activity = home().loaded(1)
        val list = activity.view<RecyclerView>("rv_home")
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(com.galtator.R.id.iv_item_home_cvm_screenshot).tap()
        var started: android.content.Intent? = null
        waitFor("the player") { activity.nextStarted()?.also { started = it } != null }
        assertEquals(CvmPhoneActivity::class.java.name, started!!.component?.className)
    }

    @Test
    fun withNoPhonesTheEmptyStateCreatesOne() {
        signInWithPhones()
        val activity = home()
        waitFor("the empty state") { activity.view<View>("cl_home_empty_state").visibility == View.VISIBLE }
        activity.view<View>("tv_home_empty_create").tap()
        assertEquals(CvmActivity::class.java.name, activity.nextStarted().component?.className)
    }

    @Test
    fun aCreatedPhoneEventRefreshesTheList() {
        signInWithPhones("alpha")
        val activity = home().loaded(1)
        server.addPhone(userId, "beta")
        GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
        activity.loaded(2)
    }

    @Test
    fun searchMatchesANameOrAnIdAndABlankKeywordKeepsAll() {
        fun pad(id: Int, name: String) = CloudVM().apply { equipmentId = id; padName = name }
        val group = CVMGroup(userPads = mutableListOf(pad(5001, "beta"), pad(5002, "alpha"), pad(6003, "other")))
        group.filterNameOrId("500")
        assertEquals(listOf(5001, 5002), group.currUserPads.map { it.equipmentId })
        group.filterNameOrId("OTHER")
        assertEquals(listOf(6003), group.currUserPads.map { it.equipmentId })
        group.filterNameOrId(" ")
        assertEquals(3, group.currUserPads.size)
    }

    companion object {
        private var seq = 0
    }
}
