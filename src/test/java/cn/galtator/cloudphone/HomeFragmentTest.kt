/*
 * Exercises the home tab of MainActivity against phones, groups and settings seeded on the test
 * server for a freshly signed-in user. Most tests sign in through signInWithPhones, build
 * MainActivity, wait until the card adapter holds the expected phones, then tap views found by id
 * name and wait for the server's records or the cards to change. Group tests build
 * GroupManageActivity from the intent the home tab starts and feed its result back by hand. A few
 * tests call CVMGroup filtering, HomeViewModel sorting, DeviceListV2OperationRefresh and the group
 * event applier directly on built objects. Waits cover the screen's reaction to posted events so
 * none is left for the next test.
 */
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
import cn.galtator.cloudphone.adapter.GroupManageAdapter
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.dialog.SortPopup
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.home.HomeFragment
import cn.galtator.cloudphone.home.timingreboot.TimingRebootTaskListActivity
import cn.galtator.cloudphone.home.viewmodel.DeviceListV2OperationRefresh
import cn.galtator.cloudphone.service.vo.DeviceListV2OperationState
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vo.OperateGroupRequest
import cn.galtator.cloudphone.webview.WebViewActivity
import com.britenia.baseview.FragmentContainerActivity
import com.britenia.baseview.SingleLineInputDialog
import com.galtator.R
import com.galtator.model.CVMGroupNode
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import cn.galtator.cloudphone.activity.applyDeviceListV2GroupEvent
import cn.galtator.cloudphone.activity.deviceListV2GroupEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The home tab (HomeFragment, MainActivity's tab 0) on phones the stand-in server holds. */
class HomeFragmentTest : AppTest() {

    /**
     * Set by signInWithPhones; every server query in a test is made for this user.
     */
    private lateinit var userId: String

    private fun signInWithPhones(vararg phones: String): List<Int> {
        // seq lives in the companion, so JUnit's new instance per test does not reset it: the
        // first call signs in as 13900001000 and each later call as the next number, a new user
        // every time.
        val mobile = "1390000" + (1000 + seq++)
        userId = signIn(mobile).userId!!
        // A signed-in user has agreed to the privacy policy, after which the app tracks its screens (SdkInitializer).
        com.britenia.ability.utils.TraversalManager.getInstance().init(app)
        // Returns the equipment ids addPhone assigns, in the order of the names given; no names
        // gives an empty list and no phones.
        return phones.map { server.addPhone(userId, it) }
    }

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The home tab's fragment is found by its tag; the cast fails if tab 0 holds another fragment.
     */
    private val MainActivity.fragment get() = supportFragmentManager.findFragmentByTag("main_tab_0") as HomeFragment

    /**
     * The adapter also holds items that are not phones, so only CloudVM entries count as cards.
     */
    private fun MainActivity.cards(): List<CloudVM> =
        (view<RecyclerView>("rv_home").adapter as HomeCVMAdapter).data.filterIsInstance<CloudVM>()

    /**
     * Returns the same activity so a wait can be chained onto home().
     */
    private fun MainActivity.loaded(count: Int): MainActivity = apply { waitFor("$count phones") { cards().size == count } }

    /**
     * Collects every TextView's text under the view, depth first, for finding rows by label.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Taps the view whose id name is dialog_confirm inside the dialog.
     */
    private fun Dialog.tapConfirm() = view<View>("dialog_confirm").tap()

    /** The card of the phone (the list's order follows the sort last chosen). */
    private fun MainActivity.card(equipmentId: Int): View {
        val list = view<RecyclerView>("rv_home")
        val position = (list.adapter as HomeCVMAdapter).data.indexOfFirst { (it as? CloudVM)?.equipmentId == equipmentId }
        // The phone must be in the adapter's data and its holder bound on screen, or the !!
        // throws.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun MainActivity.openGroupDrawer(): GroupManageActivity {
        view<View>("iv_home_title_icon").tap()
        // Robolectric only records the started intent, so the drawer is built from it here.
        return Robolectric.buildActivity(GroupManageActivity::class.java, nextStarted()).setup().get()
    }

    private fun GroupManageActivity.groupRow(name: String): View {
        val list = view<RecyclerView>("rv_group_manage")
        // The drawer loads its groups after creation, so the row may not exist yet.
        waitFor("the group $name") { (list.adapter as GroupManageAdapter).getGroupNodes().any { it.cvmGroup.groupName == name } }
        // The index comes from data, not getGroupNodes, because data also holds other rows and
        // row() takes the adapter position.
        return list.row((list.adapter as GroupManageAdapter).data.indexOfFirst { (it as? CVMGroupNode)?.cvmGroup?.groupName == name })
    }

    private fun GroupManageActivity.enterGroupName(name: String) =
        (latestDialog() as SingleLineInputDialog).apply { editText.setText(name) }.tapConfirm()

    /**
     * operateType 1 creates a group straight through the API, without going through the UI.
     */
    private fun createGroup(name: String) = runBlocking { apiService.operateUserPadGroup(OperateGroupRequest(operateType = 1, groupName = name)) }

    /** Batch mode with every phone chosen, and its operations sheet. */
    private fun MainActivity.batchSheet(): Dialog {
        // Enters batch mode, selects every card and goes on to the operations sheet, in that
        // order.
        view<View>("cl_batch_operate").tap()
        view<View>("btn_batch_all").tap()
        view<View>("cl_batch_next").tap()
        // Takes Robolectric's latest dialog directly, which the sheet is once opened.
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.tapOperation(name: Int) {
        // Only laid-out rows are searched; the operation must have a visible row whose texts
        // include the string for that resource, or first() throws.
        val list = view<RecyclerView>("batch_operate_list")
        (0 until list.childCount).map { list.getChildAt(it) }.first { context.getString(name) in it.texts() }.tap()
    }

    @Test
    fun listsThePhonesAndFiltersThemBySearch() {
        signInWithPhones("alpha", "beta")
        val activity = home().loaded(2)

        activity.view<EditText>("ed_search").type("alp")
        // Typing "alp" leaves only alpha, and the wait ends when the filtered cards show it.
        waitFor("the filter") { activity.cards().map { it.padName } == listOf("alpha") }
    }

    @Test
    fun sortsByNameLocallyAndUploadsADraggedOrder() {
        val (alpha, beta) = signInWithPhones("alpha", "beta")
        val activity = home().loaded(2)
        // NAME_DESC is applied through the fragment's sort callback, as the popup's choice would
        // be.
        activity.fragment.SortPopupCallback().onSort(SortPopup.SortType.NAME_DESC)
        waitFor("name order") { activity.cards().map { it.padName } == listOf("beta", "alpha") }

        // A drag end with no holder still uploads the order now shown, so the server's default
        // group lists beta first.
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
        // The title icon opens the group screen with drawerMode set in its parameters extra.
        assertTrue((started.getSerializableExtra("EXTRA_PARAM_INFO") as GroupManageParams).drawerMode)
    }

    @Test
    fun showsTheServersReminderOnResume() {
        signInWithPhones("alpha")
        server.addDeviceReminder(userId, "您有云机即将到期")
        home().loaded(1)
        // Moves the looper clock 1.1 s so the timed steps after resume run before the reminder is
        // looked for.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        waitFor("the reminder") { latestDialog()?.window?.decorView?.texts()?.contains("您有云机即将到期") == true }
    }

    @Test
    fun batchRootGoesThroughTheServer() {
        signInWithPhones("alpha", "beta")
        // batchRoot must be on in the common config, refreshed before the screen loads, for the
        // sheet to offer the root operation.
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
        // The root operation asks for confirmation before it calls the server.
        latestDialog()!!.tapConfirm()
        // Every card's padCode must be rooted on the server.
        waitFor("root on both") { activity.cards().all { server.isRooted(it.padCode) } }
    }

    @Test
    fun aTapOnACardOpensItsPlayer() {
        signInWithPhones("alpha")
        val activity = home().loaded(1)
        val list = activity.view<RecyclerView>("rv_home")
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(com.galtator.R.id.iv_item_home_cvm_screenshot).tap()
        var started: android.content.Intent? = null
        // The start comes after an asynchronous step, so the intent is captured the first time it
        // appears.
        waitFor("the player") { activity.nextStarted()?.also { started = it } != null }
        assertEquals(CvmPhoneActivity::class.java.name, started!!.component?.className)
    }

    @Test
    fun withNoPhonesTheEmptyStateCreatesOne() {
        signInWithPhones()
        val activity = home()
        // With no phones the empty state becomes visible, and its create link opens CvmActivity.
        waitFor("the empty state") { activity.view<View>("cl_home_empty_state").visibility == View.VISIBLE }
        activity.view<View>("tv_home_empty_create").tap()
        assertEquals(CvmActivity::class.java.name, activity.nextStarted().component?.className)
    }

    @Test
    fun aCreatedPhoneEventRefreshesTheList() {
        signInWithPhones("alpha")
        val activity = home().loaded(1)
        server.addPhone(userId, "beta")
        // The new phone exists only on the server until the "createCvmSuccess" event makes the
        // home tab reload.
        GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
        activity.loaded(2)
    }

    @Test
    fun searchMatchesANameOrAnIdAndABlankKeywordKeepsAll() {
        fun pad(id: Int, name: String) = CloudVM().apply { equipmentId = id; padName = name }
        val group = CVMGroup(userPads = mutableListOf(pad(5001, "beta"), pad(5002, "alpha"), pad(6003, "other")))
        // "500" matches ids 5001 and 5002 as text, "OTHER" matches "other" regardless of case, and
        // a keyword of only a space keeps all three phones.
        group.filterNameOrId("500")
        assertEquals(listOf(5001, 5002), group.currUserPads.map { it.equipmentId })
        group.filterNameOrId("OTHER")
        assertEquals(listOf(6003), group.currUserPads.map { it.equipmentId })
        group.filterNameOrId(" ")
        assertEquals(3, group.currUserPads.size)
    }

    @Test
    fun theGroupDrawerCreatesRenamesSortsAndDeletesGroups() {
        val (alpha) = signInWithPhones("alpha")
        val activity = home().loaded(1)
        val drawer = activity.openGroupDrawer()
        // The default group is present before any group is added.
        drawer.groupRow("默认分组")
        for (name in listOf("work", "play")) {
            // Each new group must appear as a row before the next one is added.
            drawer.view<View>("group_drawer_add").tap()
            drawer.enterGroupName(name)
            drawer.groupRow(name)
        }
        drawer.groupRow("work").findViewById<View>(R.id.tv_item_group_rename).tap()
        drawer.enterGroupName("office")
        // Renaming work to office keeps its place; the server lists groups in order with the ids
        // of their phones.
        waitFor("the rename") { server.groupSummary(userId) == listOf("默认分组=[$alpha]", "office=[]", "play=[]") }
        drawer.groupRow("office")

        val list = drawer.view<RecyclerView>("rv_group_manage")
        val adapter = list.adapter as GroupManageAdapter
        val (office, play) = listOf("office", "play").map { name -> adapter.data.indexOfFirst { (it as? CVMGroupNode)?.cvmGroup?.groupName == name } }
        // Swapping the adapter's data does what a drag does to the list before its end callback.
        java.util.Collections.swap(adapter.data, office, play)
        // The drag end uploads the new order, so play now comes before office.
        drawer.onItemDragEnd(list.findViewHolderForAdapterPosition(office)!!, office)
        waitFor("the saved order") { server.groupSummary(userId) == listOf("默认分组=[$alpha]", "play=[]", "office=[]") }

        // The group picked in the drawer is shown on the home tab; once deleted, the home tab falls back to all phones.
        drawer.groupRow("office").findViewById<View>(R.id.group_drawer_select_area).tap()
        // Hands the drawer's result back to the home tab, as the platform would when the drawer
        // closes.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, shadowOf(drawer).resultCode, shadowOf(drawer).resultIntent)
        val title = activity.view<TextView>("tv_home_group_title")
        // office holds no phones, so the home tab shows its name with no cards.
        waitFor("office on the home tab") { title.text == "office" && activity.cards().isEmpty() }
        activity.openGroupDrawer().groupRow("office").findViewById<View>(R.id.tv_item_group_delete).tap()
        // Until the drawer has its answer (its toast), the delete's event is still to be posted: the next test's home tab would take it.
        waitFor("the delete") { server.groupSummary(userId) == listOf("默认分组=[$alpha]", "play=[]") && latestToast() == app.getString(R.string.delete_success) }
        // With the shown group deleted, the title falls back to the all-phones label with alpha's
        // card.
        waitFor("all phones on the home tab") { title.text == "所有设备" && activity.cards().map { it.equipmentId } == listOf(alpha) }
    }

    @Test
    fun aDragDuringASearchKeepsTheGroupsTheSearchHides() {
        val (alpha, beta, alps) = signInWithPhones("alpha", "beta", "alps")
        // Each group is created with operateType 1 and then given one phone by operateType 3, a
        // move into the new group's id.
        for ((name, phone) in listOf("one" to alpha, "two" to beta, "three" to alps)) runBlocking {
            val group = apiService.operateUserPadGroup(OperateGroupRequest(operateType = 1, groupName = name)).data
            apiService.operateUserPadGroup(OperateGroupRequest(operateType = 3, newGroupId = group, equipmentList = listOf(phone)))
        }
        val activity = home().loaded(3)
        val drawer = activity.openGroupDrawer()
        drawer.groupRow("two")
        val list = drawer.view<RecyclerView>("rv_group_manage")
        val adapter = list.adapter as GroupManageAdapter
        fun groups() = adapter.getGroupNodes().map { it.cvmGroup.groupName }
        val search = drawer.view<EditText>("et_search")
        search.type("al")
        // "al" matches alpha and alps only, so group two (beta) and the empty default group are
        // hidden while the all-phones row stays.
        assertEquals(listOf("所有设备", "one", "three"), groups())

        val (one, three) = listOf("one", "three").map { name -> adapter.data.indexOfFirst { (it as? CVMGroupNode)?.cvmGroup?.groupName == name } }
        // Swapping the two visible groups must leave hidden group two in place, so the saved order
        // becomes three, two, one.
        java.util.Collections.swap(adapter.data, one, three)
        drawer.onItemDragEnd(list.findViewHolderForAdapterPosition(one)!!, one)
        // The home tab takes the saved order's event (else the next test's home tab would).
        waitFor("the saved order") {
            server.groupSummary(userId) == listOf("默认分组=[]", "three=[$alps]", "two=[$beta]", "one=[$alpha]") &&
                activity.fragment.homeViewModel.mGroupList.value?.map { it.groupName }?.takeLast(3) == listOf("three", "two", "one")
        }
        search.type("")
        // Clearing the search brings the hidden groups back in the saved order.
        assertEquals(listOf("所有设备", "默认分组", "three", "two", "one"), groups())
    }

    @Test
    fun theGroupDrawerMovesTheChosenPhonesToAnotherGroup() {
        val (alpha, beta) = signInWithPhones("alpha", "beta")
        createGroup("work")
        val activity = home().loaded(2)
        val drawer = activity.openGroupDrawer()
        // Selects all the default group's phones, which the move below takes to work.
        drawer.groupRow("默认分组").findViewById<View>(R.id.iv_item_group_select_all).tap()
        drawer.view<View>("group_drawer_move").tap()
        val targets = drawer.view<RecyclerView>("group_drawer_target_list")
        (0 until targets.childCount).map { targets.getChildAt(it) }.first { "work" in it.texts() }.tap()
        drawer.view<View>("group_drawer_move_confirm").tap()
        // Both phones leave the default group for work on the server.
        waitFor("the move") { server.groupSummary(userId) == listOf("默认分组=[]", "work=[$alpha, $beta]") }
        // The home tab's own group list follows, with both pads in work.
        waitFor("the home groups") { activity.fragment.homeViewModel.mGroupList.value?.any { g -> g.groupName == "work" && g.userPads.size == 2 } == true }
    }

    /** The group page's own move: phones chosen on the plain group screen, then MoveGroupFragment picks the group. */
    @Test
    fun theMoveGroupPageMovesThePhonesChosenOnTheGroupScreen() {
        val (alpha, beta) = signInWithPhones("alpha", "beta")
        createGroup("work")
        val activity = home().loaded(2)
        // startGroupManageActivity(false) has no caller in the app; it is the entry to this page.
        HomeFragment::class.java.getDeclaredMethod("startGroupManageActivity", Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(activity.fragment, false)
        // The method starts the group screen for a result; this intent is reused below to deliver
        // its answer.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val manage = Robolectric.buildActivity(GroupManageActivity::class.java, request).setup().get()
        // Ticks the default group's selector, making its phones the choice.
        manage.groupRow("默认分组").findViewById<View>(R.id.iv_item_group_selector).tap()
        // The view with id name "button" confirms the choice and sets the screen's result.
        manage.view<View>("button").tap()
        shadowOf(activity).receiveResult(request, shadowOf(manage).resultCode, shadowOf(manage).resultIntent)

        // The result makes the home tab start the container page that hosts the move.
        val page = Robolectric.buildActivity(FragmentContainerActivity::class.java, activity.nextStarted()).setup().get()
        val groups = page.view<RecyclerView>("group_list")
        // Finds the row whose texts include "work" and taps its item area.
        groups.row((0 until groups.adapter!!.itemCount).first { "work" in groups.row(it).texts() }).findViewById<View>(R.id.cl_move_group_item).tap()
        // The page closes once it has posted the move's event (else the next test's home tab would take it).
        waitFor("the move") { server.groupSummary(userId) == listOf("默认分组=[]", "work=[$alpha, $beta]") && page.isFinishing }
    }

    @Test
    fun theBannerAndTheFloatingBallComeFromTheServer() {
        signInWithPhones("alpha")
        server.addBanner("新建云机", server.baseUrl() + "banner.png", "3", null, 2)
        server.addFloatBall("活动", server.baseUrl() + "ball.png", server.baseUrl() + "ball-closed.png", "https://docs.example/act")
        val activity = home().loaded(1)

        // The ball shows only once the server's float ball data has arrived.
        waitFor("the ball") { activity.view<View>("cl_float_ball").visibility == View.VISIBLE }
        activity.view<View>("iv_float_image").tap()
        val page = activity.nextStarted()
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        // The ball opens WebViewActivity with the server's link in WEB_VIEW_URL.
        assertEquals("https://docs.example/act", page.getStringExtra(WebViewActivity.WEB_VIEW_URL))
        activity.view<View>("iv_float_close").tap()
        // Closing the ball leaves the hide icon shown.
        assertEquals(View.VISIBLE, activity.view<View>("iv_float_hide").visibility)

        // The banner's slides live in the RecyclerView that is the first child of its ViewPager2.
        val slides = activity.view<com.youth.banner.Banner<*, *>>("banner").viewPager2.getChildAt(0) as RecyclerView
        waitFor("the banner") { (slides.adapter?.itemCount ?: 0) > 0 }
        slides.row(0).tap()
        // A tap on the first slide opens CvmActivity.
        assertEquals(CvmActivity::class.java.name, activity.nextStarted().component?.className)
    }

    @Test
    fun batchSelectionTakesOneCardOrAll() {
        val (alpha) = signInWithPhones("alpha", "beta")
        val activity = home().loaded(2)
        val count = activity.view<TextView>("tv_select_vm_count")
        // Compares the count view with the app's selected-count string formatted for n.
        fun selected(n: Int) = assertEquals(activity.getString(R.string.home_selected_vm_count, n.toString()), count.text.toString())
        activity.view<View>("cl_batch_operate").tap()
        // In batch mode a tap on a card's screenshot selects the card instead of opening the
        // player.
        activity.card(alpha).findViewById<View>(R.id.iv_item_home_cvm_screenshot).tap()
        selected(1)
        activity.view<View>("btn_batch_all").tap()
        selected(2)
        // Select-all toggles: a second tap clears every selection, giving 0.
        activity.view<View>("btn_batch_all").tap()
        selected(0)
        activity.view<View>("cl_batch_next").tap()
        // Going on with nothing selected shows a toast instead of the sheet.
        assertEquals("你没有选中任何云机", latestToast())
    }

    @Test
    fun theBatchSheetIsRestoredWithTheScreenAndClosesWithoutASelection() {
        signInWithPhones("alpha", "beta")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().loaded(2).batchSheet()
        // Made again while the sheet shows (a rotation), the screen restores it; finding the
        // selection gone, the restored sheet closes.
        screen.recreate()
        // No child fragment remains, so the restored sheet has closed itself.
        assertTrue(screen.get().fragment.childFragmentManager.fragments.isEmpty())
    }

    @Test
    fun batchRebootThenResetGoThroughTheServer() {
        val (alpha, beta) = signInWithPhones("alpha", "beta")
        val activity = home().loaded(2)
        // Status versions from before the reboot, so each card can be shown to have been refreshed
        // afterwards.
        val versions = activity.cards().map { it.statusVersion }
        activity.batchSheet().tapOperation(R.string.commons_reboot)
        latestDialog()!!.tapConfirm()
        // Each phone records one reboot and status 1, and each card's statusVersion is higher than
        // before.
        waitFor("the reboot") {
            listOf(alpha, beta).all { server.powerOf(it) == "1 [reboot]" } &&
                activity.cards().zip(versions).all { (card, before) -> card.statusVersion > before && card.status == 1 }
        }

        activity.batchSheet().tapOperation(R.string.commons_reset_cvm)
        latestDialog()!!.tapConfirm()
        // The reset is appended to each phone's action list after the reboot.
        waitFor("the reset") { listOf(alpha, beta).all { server.powerOf(it) == "1 [reboot, reset]" } }
    }

    @Test
    fun eachShownPhonesOperationStateIsAskedOnceUntilAnOperationOnItIsAccepted() {
        val (alpha, beta, gamma) = signInWithPhones("alpha", "beta", "gamma")
        val activity = home().loaded(3)
        fun asks() = listOf(alpha, beta, gamma).map { server.operationStateAsks(it) }
        // About half a second of real time with the looper drained at each step, room for any
        // extra request to show up.
        fun settle() = repeat(20) { idle(); Thread.sleep(25) }
        waitFor("each phone's operation state") { asks().all { it > 0 } }
        settle()
        // Each of the three phones was asked exactly once.
        assertEquals(listOf(1, 1, 1), asks())

        // Rebinding every card must not ask again.
        activity.view<RecyclerView>("rv_home").adapter!!.notifyDataSetChanged()
        settle()
        assertEquals(listOf(1, 1, 1), asks())

        activity.view<View>("cl_batch_operate").tap()
        activity.card(alpha).findViewById<View>(R.id.iv_item_home_cvm_screenshot).tap()
        activity.view<View>("cl_batch_next").tap()
        ShadowDialog.getLatestDialog().tapOperation(R.string.commons_reboot)
        latestDialog()!!.tapConfirm()
        // The accepted reboot makes alpha's state due again; beta and gamma stay at one ask each.
        waitFor("the reboot, and alpha's state asked again") { server.powerOf(alpha) == "1 [reboot]" && asks()[0] > 1 }
        settle()
        assertEquals(listOf(1, 1), asks().drop(1))
    }

    @Test
    fun anOperationStateIsAskedAgainWhenOldChangedOrRunningAndAnAcceptedOperationHoldsBackOlderStates() {
        val refresh = DeviceListV2OperationRefresh()
        val vm = CloudVM().apply { equipmentId = 1; deviceListV2 = true; bindingVersion = 1; statusVersion = 1; operationStateUpdatedAt = 100 }
        fun state(updatedAt: Long) = DeviceListV2OperationState(bindingVersion = 1, updatedAt = updatedAt)
        // While a request is in flight no new one is due.
        assertFalse(refresh.shouldRefresh(vm, inFlight = true, now = 0))
        // Loaded at time 0, the state is due again after 30,000 ms: not at 29,999, yes at 30,000.
        refresh.markLoaded(1, 1, 1, now = 0)
        assertFalse(refresh.shouldRefresh(vm, false, now = 29_999))
        assertTrue(refresh.shouldRefresh(vm, false, now = 30_000))
        vm.statusVersion = 2
        // A statusVersion of 2 against the loaded 1 is due at once, even at time 1.
        assertTrue(refresh.shouldRefresh(vm, false, now = 1))

        // Loaded with statusVersion 2 at 5,000 and then marked pending at that time, the state is
        // due right away at 5,001.
        refresh.markLoaded(1, 1, 2, now = 5_000)
        refresh.markPending(vm, 99, now = 5_000)
        assertTrue(refresh.shouldRefresh(vm, false, now = 5_001))
        // While pending, a state updated at 100, no newer than the card's operationStateUpdatedAt
        // of 100, is held back, while one at 101 goes through.
        assertFalse(refresh.mayApply(vm, state(100), now = 6_000))
        assertTrue(refresh.mayApply(vm, state(101), now = 6_000))
        refresh.markPending(vm, 99, now = 5_000)
        // Marked pending again at 5,000, the same old state is applied at 185,000, 180 s later, so
        // the hold has lapsed by then.
        assertTrue(refresh.mayApply(vm, state(100), now = 185_000))
    }

    @Test
    fun batchBootThenShutdownAfterTheSpaceCheck() {
        val (alpha) = signInWithPhones("alpha")
        // The phone starts shut down, shown as status 2 on its card.
        server.switchPhone(alpha, false)
        val activity = home().loaded(1)
        waitFor("a shut down card") { activity.cards().single().status == 2 }
        activity.batchSheet().tapOperation(R.string.commons_boot)
        latestDialog()!!.tapConfirm()
        // powerOf gives the power state followed by the recorded actions; the boot adds none.
        waitFor("the boot") { server.powerOf(alpha) == "1 []" && activity.cards().single().status == 1 }

        activity.batchSheet().tapOperation(R.string.commons_shutdown)
        // Shutdown first shows a space-check popup with a warning checkbox.
        waitFor("the space check") { latestDialog()?.window?.decorView?.findViewById<View>(R.id.cb_warning) != null }
        val popup = latestDialog()!!
        // The warning must be ticked for the confirm to go through.
        popup.view<android.widget.CheckBox>("cb_warning").isChecked = true
        popup.tapConfirm()
        waitFor("the shutdown") { server.powerOf(alpha) == "2 []" }
    }

    @Test
    fun batchTimingRebootOpensTheTaskListAndBatchDeleteRemovesThePhones() {
        val (alpha, beta) = signInWithPhones("alpha", "beta")
        val activity = home().loaded(2)
        activity.batchSheet().tapOperation(R.string.timing_reboot)
        val started = activity.nextStarted()
        assertEquals(TimingRebootTaskListActivity::class.java.name, started.component?.className)
        // Both chosen ids reach the task list as a long array.
        assertEquals(setOf(alpha.toLong(), beta.toLong()), started.getLongArrayExtra("extra_equipment_ids")!!.toSet())

        activity.batchSheet().tapOperation(R.string.home_cvm_delete)
        latestDialog()!!.tapConfirm()
        // Delete removes both phones from the server's default group and from the cards.
        waitFor("the delete") { server.groupSummary(userId) == listOf("默认分组=[]") && activity.cards().isEmpty() }
    }

    @Test
    fun aFailedCardRetriesByRebootAfter104AndByResetAfter105() {
        val (alpha, beta) = signInWithPhones("alpha", "beta")
        server.setCvmStatus(alpha, 104)
        server.setCvmStatus(beta, 105)
        val activity = home().loaded(2)
        // The cards show the server's failure codes 104 and 105 once loaded.
        waitFor("the failed cards") { activity.cards().associate { it.equipmentId to it.cvmStatus } == mapOf(alpha to 104, beta to 105) }
        activity.card(alpha).findViewById<View>(R.id.tv_item_home_cvm_error_retry).tap()
        // Only the 104 retry asks for confirmation here; the 105 retry goes to the server without
        // a dialog.
        latestDialog()!!.tapConfirm()
        activity.card(beta).findViewById<View>(R.id.tv_item_home_cvm_error_retry).tap()
        // 104 is retried with a reboot and 105 with a reset.
        waitFor("the retries") { server.powerOf(alpha) == "1 [reboot]" && server.powerOf(beta) == "1 [reset]" }
    }

    @Test
    fun aFailedCardGetsANewDevice() {
        signInWithPhones()
        val old = server.addPhone(userId, "gamma", "1")
        server.setCvmStatus(old, 104)
        val activity = home().loaded(1)
        waitFor("the failed card") { activity.cards().single().cvmStatus == 104 }
        activity.card(old).findViewById<View>(R.id.tv_item_home_cvm_error_new_device).tap()
        latestDialog()!!.tapConfirm()
        // The card is replaced by one with a new id and cvmStatus 100.
        waitFor("the new device") { activity.cards().singleOrNull()?.let { it.equipmentId != old && it.cvmStatus == 100 } == true }
        // The new device takes the old one's place in the default group.
        assertEquals(listOf("默认分组=[${activity.cards().single().equipmentId}]"), server.groupSummary(userId))
    }

    @Test
    fun bootCancelsTheAppointmentOrOffersTheImageUpdateFirst() {
        val (alpha, beta) = signInWithPhones("alpha", "beta")
        listOf(alpha, beta).forEach { server.switchPhone(it, false) }
        // alpha has a scheduled boot at 08:00 on the server, and the appointment switch is turned
        // on in the common config.
        server.setScheduledStartup(alpha, "08:00")
        server.setCommonConfig("appointmentStartupSwitch", true)
        runBlocking { VmosHelper.refreshCommonConfig() }
        val activity = home().loaded(2)
        waitFor("shut down cards") { activity.cards().all { it.status == 2 } }
        // The V2 list carries no scheduled boot; the card holds it as a detail sheet would have set it.
        activity.cards().first { it.equipmentId == alpha }.startupTime = System.currentTimeMillis() + 3_600_000

        // Booting alpha asks first; confirming cancels its appointment and boots it.
        activity.card(alpha).findViewById<View>(R.id.tv_item_home_cvm_boot).tap()
        latestDialog()!!.tapConfirm()
        // A boot holds CleanedEquipmentBootFlow's app-wide gate until its answer is in: the next boot waits for that.
        waitFor("the cancelled appointment") { server.scheduledStartupOf(alpha) == null && server.powerOf(alpha) == "1 []" && !activity.fragment.homeViewModel.bootRequestWorking }

        // beta has no appointment, so its boot first offers an image update.
        activity.card(beta).findViewById<View>(R.id.tv_item_home_cvm_boot).tap()
        waitFor("the image update prompt") { latestDialog()?.window?.decorView?.texts()?.contains(activity.getString(R.string.image_update_title)) == true }
        // Declining the update still boots the phone.
        latestDialog()!!.view<View>("dialog_cancel").tap()
        waitFor("the boot") { server.powerOf(beta) == "1 []" && !activity.fragment.homeViewModel.bootRequestWorking }
    }

    @Test
    fun groupChangesApplyToTheLoadedGroups() {
        fun pad(id: Int) = CloudVM().apply { equipmentId = id }
        // The list holds the all-phones group (id -4), the default group (id 0) and work (id 7).
        val all = CVMGroup("全部", mutableListOf(pad(1), pad(2)), groupId = -4)
        val work = CVMGroup("work", mutableListOf(pad(2)), groupId = 7)
        val groups = mutableListOf(all, CVMGroup("默认分组", mutableListOf(pad(1)), groupId = 0), work)
        fun apply(event: com.britenia.ability.foundation.message.eventbus.EventMessage) = applyDeviceListV2GroupEvent(groups, event)
        fun summary() = groups.map { g -> "${g.groupName}=${g.userPads.map { it.equipmentId }}/${g.groupPadCount}" }

        // Event type 1 adds group 8 named play; repeating it also returns true.
        assertTrue(apply(deviceListV2GroupEvent(1, 8, "play")))
        assertTrue(apply(deviceListV2GroupEvent(1, 8, "play")))
        // Type 2 renames group 7, including the groupName of its pads.
        assertTrue(apply(deviceListV2GroupEvent(2, 7, "office")))
        assertEquals("office", work.userPads.single().groupName)
        // Type 3 moves phones: target 99 is not in the list and is refused, while 8 moves pad 2
        // from office to play.
        assertFalse(apply(deviceListV2GroupEvent(3, 7, newGroupId = 99, equipmentIds = listOf(2))))
        assertTrue(apply(deviceListV2GroupEvent(3, 7, newGroupId = 8, equipmentIds = listOf(2))))
        // The counts follow the move, and the all-phones group is unchanged.
        assertEquals(listOf("全部=[1, 2]/2", "默认分组=[1]/1", "office=[]/0", "play=[2]/1"), summary())
        // Type 0 removes a group, but the default group 0 is refused.
        assertFalse(apply(deviceListV2GroupEvent(0, 0)))
        // Removing play sends its pad 2 to the default group, giving it two phones.
        assertTrue(apply(deviceListV2GroupEvent(0, 8)))
        assertEquals(listOf("全部=[1, 2]/2", "默认分组=[1, 2]/2", "office=[]/0"), summary())
    }

    @Test
    fun sortOrdersKeepOrReverseTheServersOrSortByTimeOrName() {
        fun pad(name: String, created: String) = CloudVM().apply { padName = name; createTime = created }
        val list = listOf(pad("b", "2026-03"), pad("A", "2026-01"), pad("2", "2026-02"), pad("ab", "2026-04"))
        val model = cn.galtator.cloudphone.home.viewmodel.HomeViewModel()
        fun order(type: SortPopup.SortType) = model.apply { setCurrentSortType(type) }.sortCVMList(list).map { it.padName }
        // DEFAULT keeps the given order and DEFAULT_DESC reverses it.
        assertEquals(listOf("b", "A", "2", "ab"), order(SortPopup.SortType.DEFAULT))
        assertEquals(listOf("ab", "2", "A", "b"), order(SortPopup.SortType.DEFAULT_DESC))
        // CREATE_TIME_ASC orders by the createTime strings, months 01 to 04.
        assertEquals(listOf("A", "2", "b", "ab"), order(SortPopup.SortType.CREATE_TIME_ASC))
        // Digits, then capitals, then small letters, a character at a time; a prefix goes first.
        assertEquals(listOf("2", "A", "ab", "b"), order(SortPopup.SortType.NAME_ASC))
    }

    @Test
    fun eachPullRefreshesTheListAndEnds() {
        signInWithPhones("alpha")
        val activity = home().loaded(1)
        val refresh = activity.view<com.scwang.smart.refresh.layout.SmartRefreshLayout>("refresh_cvm")
        for (count in 2..3) {
            // Each pass adds one phone on the server and then triggers a pull refresh.
            server.addPhone(userId, "phone $count")
            refresh.autoRefresh()
            waitFor("pull ${count - 1}") {
                // The layout's animations run on the looper clock, advanced 100 ms at each check.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                activity.cards().size == count && refresh.state == com.scwang.smart.refresh.layout.constant.RefreshState.None
            }
        }
    }

    @Test
    fun bootingAPhoneWhoseDataWasCleanedAsksFirstThenBootsItReCreated() {
        val (alpha) = signInWithPhones("alpha")
        server.switchPhone(alpha, false)
        // cleanPhoneData marks alpha's data as cleared on the server, which changes the boot path.
        server.cleanPhoneData(alpha)
        val activity = home().loaded(1)
        waitFor("a shut down card") { activity.cards().single().status == 2 }
        activity.card(alpha).findViewById<View>(R.id.tv_item_home_cvm_boot).tap()
        waitFor("the image update prompt") { latestDialog()?.window?.decorView?.texts()?.contains(activity.getString(R.string.image_update_title)) == true }
        latestDialog()!!.view<View>("dialog_cancel").tap()
        // Declining the update leads to a boot notice; the phone stays off until the notice is
        // confirmed.
        waitFor("the boot notice") { latestDialog()?.window?.decorView?.texts()?.contains("开机须知") == true }
        assertEquals("2 []", server.powerOf(alpha))
        latestDialog()!!.tapConfirm()
        waitFor("the re-created phone's boot") {
            // Confirming re-creates the phone and boots it, and the app-wide boot gate is
            // released.
            server.powerOf(alpha) == "1 []" && server.padActions(alpha) == listOf("recreate") && !activity.fragment.homeViewModel.bootRequestWorking
        }
    }

    @Test
    fun batchUploadWithStorageAccessOpensTheUploadScreen() {
        signInWithPhones("alpha")
        // A shared storage to which the app has all-files access.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
        // The upload operation needs shared storage and all-files access, both set before the
        // screen loads.
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val activity = home().loaded(1)
        // Waits until the card can render its stream before offering the upload.
        waitFor("a running card") { activity.cards().single().canRenderStream() }
        activity.batchSheet().tapOperation(R.string.commons_upload)
        assertEquals(cn.galtator.cloudphone.upload.UploadActivity::class.java.name, activity.nextStarted()?.component?.className)
    }

    companion object {
        /**
         * Shared by every test of the class; each signInWithPhones call increments it.
         */
        private var seq = 0
    }
}
