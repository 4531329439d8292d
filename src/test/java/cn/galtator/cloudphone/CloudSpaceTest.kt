/*
 * Tests the cloud-space screens against TestServer: buying and expanding storage with beans,
 * renewing it, sliced uploads that pause, fail and retry, picking pictures to upload, and listing,
 * restoring, renaming and deleting backups. Each test seeds the server, builds the real activities
 * with Robolectric, and waits on server state or shown text, because replies arrive on other
 * threads. Uploads pass through UploadViewModel.uploadTasks, a queue shared across tests, so each
 * upload test waits for it to empty before ending. all() and texts() flatten view trees, so
 * lookups reach into dialogs and fragment pages alike.
 */
package cn.galtator.cloudphone

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import android.os.Environment
import cn.galtator.cloudphone.activity.GroupManageActivity
import cn.galtator.cloudphone.cloudspace.BuyStorageActivity
import cn.galtator.cloudphone.cloudspace.CloudSpaceExpandDialog
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.upload.UploadActivity
import cn.galtator.cloudphone.upload.UploadFragment
import cn.galtator.cloudphone.upload.sub.PicUploadFragment
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.upload.FileUploadTask
import cn.galtator.cloudphone.upload.UploadViewModel
import com.britenia.ability.foundation.message.eventbus.BusEvent
import com.britenia.ability.foundation.message.eventbus.EventBus
import com.galtator.bean.cvm.CloudVM
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer
import java.io.File
import java.util.concurrent.TimeUnit

class CloudSpaceTest : AppTest() {

    /**
     * Pre-order list of this view and every descendant, hidden ones included.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Texts of every TextView in the tree, empty and hidden ones included.
     */
    private fun View.texts() = all().filterIsInstance<TextView>().map { it.text.toString() }

    /** The buy-storage screen, its first good's buy button tapped. */
    private fun buyFirstGood(): BuyStorageActivity {
        val buy = Robolectric.buildActivity(BuyStorageActivity::class.java).setup().get()
        val list = buy.view<RecyclerView>("storage_list")
        // Each poll also moves the looper clock 20 ms on; row 0's holder exists only once the
        // goods arrived and the list was laid out.
        waitFor("the goods") { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); list.findViewHolderForAdapterPosition(0) != null }
        // The buy button opens the purchase popup that callers then read through latestDialog.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(buy.resources.getIdentifier("tv_buy", "id", buy.packageName)).tap()
        return buy
    }

    @Test
    fun storageBoughtWithBeansShowsInTheCloudSpaceUsage() {
        val phone = "13800000201"
        server.addUser(phone, "pass12345")
        server.setBeans(phone, 100)
        val userId = signIn(phone).userId!!
        server.addStorageGood("50G", "cluster-a", 30, 50)

        val buy = buyFirstGood()
        // The good lasts 30 days from now.
        val runsOut = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date(System.currentTimeMillis() + 30L * 86_400_000))
        waitFor("the good's term") { latestDialog()!!.view<TextView>("tv_failure_time").text.startsWith(runsOut) }
        // On the purchase popup this button confirms the purchase; a successful one finishes the
        // buy screen.
        latestDialog()!!.view<View>("btn_recharge").tap()
        waitFor("the purchase") { buy.isFinishing }
        assertEquals(50, server.storageGb(userId))

        val space = Robolectric.buildActivity(CloudSpaceActivity::class.java).setup().get()
        // The usage line starts with 已用 and ends with the bought 50G.
        waitFor("the usage") { space.window.decorView.texts().any { it.startsWith("已用") && it.endsWith("50G") } }
    }

    @Test
    fun anUploadGoesInSlicesPausesResumesAndReachesThePhoneAndTheFileList() {
        val userId = signIn("13800000202").userId!!
        // 20 full slices plus 7 bytes make 21 slices, the last one short. Values cycle through
        // 0..250, so a lost, repeated or misplaced slice changes the bytes compared below.
        val bytes = ByteArray(20 * StandInServer.UPLOAD_SLICE + 7) { (it % 251).toByte() }
        val file = File(app.cacheDir, "notes.txt").apply { writeBytes(bytes) }
        val phone = CloudVM().apply { padCode = "AC1" }
        val task = FileUploadTask("notes.txt", MutableLiveData(4), MutableLiveData(false), arrayListOf(phone)).apply {
            filePath = file.path
            fileSize = file.length()
            fileType.value = 4
        }
        // The task joins the shared queue, and the bus event starts it, where the failed-upload
        // test calls start() directly.
        UploadViewModel.uploadTasks.value!!.add(task)
        EventBus.getInstance().publisher().post(BusEvent("SEND_NEED_UPLOAD_LIST"))
        idle()
        // The slices go on another thread; the upload is paused once the server holds one.
        val deadline = System.currentTimeMillis() + 5_000
        // Busy-waits up to 5 s until the server holds at least one slice, so the pause lands
        // mid-upload.
        while (server.cloudFilesOf(userId).firstOrNull()?.slices?.let { it > 0 } != true && System.currentTimeMillis() < deadline) Thread.sleep(1)

        UploadViewModel.pause(task)
        // Lets a slice already on its way land before the held count is read.
        Thread.sleep(200)
        val held = server.cloudFilesOf(userId).single().slices
        assertEquals(FileUploadTask.STATUS_PAUSED, task.status)
        // Fewer than all 21 slices, so the pause stopped the sending before the end.
        assertTrue(held < 21)

        // Retrying resumes the paused task, and the stored file must still equal the source byte
        // for byte.
        UploadViewModel.retry(task)
        waitFor("the upload") { server.cloudFilesOf(userId).single().stored }
        val stored = server.cloudFilesOf(userId).single()
        assertArrayEquals(bytes, stored.bytes.toByteArray())
        assertEquals(listOf("AC1"), stored.deliveredTo)
        waitFor("the queue") { UploadViewModel.uploadTasks.value!!.isEmpty() }

        val space = Robolectric.buildActivity(CloudSpaceActivity::class.java,
            android.content.Intent(app, CloudSpaceActivity::class.java).putExtra(CloudSpaceActivity.EXTRA_INDEX, 3)).setup().get()
        waitFor("the file list") { space.window.decorView.texts().contains("notes.txt") }
    }

    @Test
    fun aFailedUploadIsMarkedFailedAndARetrySendsIt() {
        val userId = signIn("13800000203").userId!!
        // Deleted so the first attempt fails for want of the file; the bytes are written only
        // before the retry.
        val file = File(app.cacheDir, "late.apk").apply { delete() }
        val task = FileUploadTask("late.apk", MutableLiveData(2), MutableLiveData(true), null).apply {
            filePath = file.path
            // Set by hand to 10, the size the retry's file will have.
            fileSize = 10
            fileType.value = 2
        }
        UploadViewModel.uploadTasks.value!!.add(task)
        UploadViewModel.start()
        waitFor("the failure") { task.status == FileUploadTask.STATUS_FAILED }
        file.writeBytes(ByteArray(10) { it.toByte() })
        UploadViewModel.retry(task)
        waitFor("the upload") { server.cloudFilesOf(userId).any { it.stored } }
        waitFor("the queue") { UploadViewModel.uploadTasks.value!!.isEmpty() }
    }

    @Test
    fun theExpandSheetAddsSpaceUntilTheCurrentExpiryForBeans() {
        val phone = "13800000204"
        val userId = server.addUser(phone, "Passw0rd!")
        server.setBeans(phone, 1_000)
        signIn(phone)
        server.giveStorage(userId, 10, 30)
        val space = Robolectric.buildActivity(CloudSpaceActivity::class.java).setup().get()
        waitFor("the storage") { space.window.decorView.texts().any { it.contains("10G") } }
        space.view<View>("tv_cloud_space_explanation").tap()
        val sheet = space.supportFragmentManager.findFragmentByTag(CloudSpaceExpandDialog.TAG) as CloudSpaceExpandDialog
        waitFor("the sheet") { sheet.dialog?.window?.decorView?.findViewById<View>(space.resources.getIdentifier("btn_recharge", "id", space.packageName))?.isShown == true }
        // One plus step adds 1G, which the order dialog shows as 扩容1G and which takes the storage
        // from 10 to 11.
        sheet.dialog!!.view<View>("editor_plus").tap()
        sheet.dialog!!.view<View>("btn_recharge").tap()
        waitFor("the order") { latestDialog()?.window?.decorView?.texts()?.any { it.contains("扩容1G") } == true }
        latestDialog()!!.view<View>("dialog_confirm").tap()
        waitFor("the expansion") { server.storageGb(userId) == 11 }
    }

    @Test
    fun tooFewBeansForStorageLeadToTheBeanRecharge() {
        val phone = "13800000205"
        signIn(phone)
        server.addStorageGood("50G", "cluster-a", 30, 50)
        val buy = buyFirstGood()
        // No beans were set, so confirming starts MyBeansActivity within the tap's idle, with no
        // wait needed.
        latestDialog()!!.view<View>("dialog_confirm").tap()
        assertEquals(MyBeansActivity::class.java.name, buy.nextStarted().component?.className)
    }

    @Test
    fun beansSpentBeforeThePurchaseLeaveNoSpinnerAndOfferARecharge() {
        val phone = "13800000210"
        server.addUser(phone, "pass12345")
        server.setBeans(phone, 100)
        signIn(phone)
        server.addStorageGood("50G", "cluster-a", 30, 50)
        val buy = buyFirstGood()
        waitFor("the good's term") { latestDialog()!!.view<TextView>("tv_failure_time").text.isNotEmpty() }
        // The beans go elsewhere while the popup is open: the server refuses the purchase (50001).
        server.setBeans(phone, 0)
        latestDialog()!!.view<View>("btn_recharge").tap()
        waitFor("the recharge offer") { latestDialog()?.window?.decorView?.texts()?.contains("账户余额不足") == true }
        // No shown dialog may still read 加载中…: the loading spinner must close on the refusal.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().none { it.isShowing && it.window!!.decorView.texts().contains("加载中…") })
        assertTrue(!buy.isFinishing)
    }

    @Test
    fun aBackupIsListedAndRestoredOntoThePhonesPickedForIt() {
        val userId = signIn("13800000206").userId!!
        val id = server.addPhone(userId, "Game", "1")
        val fileId = server.addBackup(userId, id)
        val space = Robolectric.buildActivity(CloudSpaceActivity::class.java,
            android.content.Intent(app, CloudSpaceActivity::class.java).putExtra(CloudSpaceActivity.EXTRA_INDEX, 4)).setup().get()
        // isShown needs every ancestor visible, so this waits until a backup row is really on
        // screen.
        waitFor("the backups") { space.window.decorView.all().any { it.id == com.galtator.R.id.more_option && it.isShown } }
        space.window.decorView.all().first { it.id == com.galtator.R.id.more_option }.tap()
        latestDialog()!!.window!!.decorView.all().filterIsInstance<TextView>().first { it.text.toString() == "恢复数据" }.tap()
        // The restore menu starts the phone picker for a result.
        val forResult = shadowOf(space).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(GroupManageActivity::class.java, forResult.intent).setup().get()
        waitFor("the phones") { picker.window.decorView.all().any { it.id == com.galtator.R.id.iv_item_group_selector && it.isShown } }
        picker.window.decorView.all().first { it.id == com.galtator.R.id.iv_item_group_selector }.tap()
        picker.view<View>("button").tap()
        // The picker's result is handed back by hand, as Robolectric does not deliver it.
        shadowOf(space).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        idle()
        // Answering the dialog that follows with cancel still lets the restore reach the server,
        // as the wait below checks.
        latestDialog()!!.view<View>("dialog_cancel").tap()
        // The restore ends with the phone's boot (its loading closes then); a boot still going would hold the boots' app-wide gate.
        waitFor("the restore") { server.restoresOf(fileId) == listOf(id) && latestDialog() == null }
    }

    @Test
    fun aPictureIsPickedFromItsTabAndUploadedToTheCloudSpace() {
        val userId = signIn("13800000207").userId!!
        // Three files of different types in Robolectric's external storage; only the .jpg may show
        // on the picture tab.
        val storage = Environment.getExternalStorageDirectory().apply { mkdirs() }
        File(storage, "tool.apk").writeBytes(ByteArray(5))
        File(storage, "notes.txt").writeBytes(ByteArray(6))
        File(storage, "shot.jpg").writeBytes(ByteArray(7) { it.toByte() })
        val upload = Robolectric.buildActivity(UploadActivity::class.java).setup().get()
        val screen = upload.supportFragmentManager.findFragmentByTag(UploadFragment.TAG)!!
        upload.view<View>("tv_cvm_upload_tab_pic").tap()
        lateinit var pictures: PicUploadFragment
        waitFor("the pictures") {
            // The tab's fragment may not exist yet; returning false keeps the poll going.
            pictures = screen.childFragmentManager.fragments.filterIsInstance<PicUploadFragment>().firstOrNull() ?: return@waitFor false
            pictures.view?.texts()?.contains("shot.jpg") == true
        }
        assertEquals(listOf("shot.jpg"), pictures.view!!.texts().filter { it.contains('.') })
        val list = pictures.view!!.findViewById<RecyclerView>(com.galtator.R.id.cvm_upload_list)
        // Back with a row picked only drops the pick; the screen stays.
        list.row(0).tap()
        assertTrue(upload.view<View>("cl_selected").isShown)
        @Suppress("DEPRECATION") upload.onBackPressed()
        idle()
        assertTrue(!upload.isFinishing && !upload.view<View>("cl_selected").isShown)
        list.row(0).tap()
        pictures.view!!.findViewById<View>(com.galtator.R.id.cvm_upload_button).tap()
        // No space bought: the low-space notice lets the upload go on.
        latestDialog()!!.window!!.decorView.all().filterIsInstance<TextView>().first { it.text.toString() == "继续上传" }.tap()
        waitFor("the upload") { server.cloudFilesOf(userId).any { it.stored } }
        val stored = server.cloudFilesOf(userId).single()
        // Picked from the upload screen with no phone chosen, so nothing is delivered, unlike the
        // first upload test.
        assertEquals(emptyList<String>(), stored.deliveredTo)
        // The type the picture tab sets, unlike the 4 and 2 set by hand in the tasks above.
        assertEquals(3, stored.fileType)
        waitFor("the queue") { UploadViewModel.uploadTasks.value!!.isEmpty() }
    }

    @Test
    fun theRenewalSheetRenewsTheWholeSpaceForBeans() {
        val phone = "13800000208"
        val userId = server.addUser(phone, "Passw0rd!")
        server.setBeans(phone, 1_000)
        signIn(phone)
        server.giveStorage(userId, 10, 5)
        val ends = server.storageEndsOf(userId)
        val space = Robolectric.buildActivity(CloudSpaceActivity::class.java).setup().get()
        waitFor("the storage") { space.window.decorView.texts().any { it.contains("10G") } }
        space.view<View>("tv_cloud_space_renewal").tap()
        val sheet = space.supportFragmentManager.findFragmentByTag(CloudSpaceExpandDialog.TAG) as CloudSpaceExpandDialog
        fun page() = sheet.childFragmentManager.fragments.filterIsInstance<cn.galtator.cloudphone.cloudspace.CloudSpaceRenewalFragment>().firstOrNull()?.view
        waitFor("the renewal page") { page()?.findViewById<View>(com.galtator.R.id.btn_recharge)?.isShown == true }
        // The plus step raises the term to a month: 10G × 30 days × 1 bean = 300 beans.
        page()!!.findViewById<View>(com.galtator.R.id.editor_plus).tap()
        // A month of 10G at 1 bean per G and day.
        assertEquals("300 云豆", page()!!.findViewById<TextView>(com.galtator.R.id.tv_yun_dou).text.toString())
        page()!!.findViewById<View>(com.galtator.R.id.btn_recharge).tap()
        // The end date moves by exactly 30 × 86,400,000 ms from the earlier end.
        waitFor("the renewal") { server.storageEndsOf(userId) == ends + 30 * 86_400_000L }
        // Signing in again reads the account as the server now has it: 1,000 - 300 = 700 beans.
        assertEquals(700L, signIn(phone).accountBalance)
    }

    /**
     * Opens cloud space on the backups page, as the restore test does inline.
     */
    private fun backupsPage() = Robolectric.buildActivity(CloudSpaceActivity::class.java,
        android.content.Intent(app, CloudSpaceActivity::class.java).putExtra(CloudSpaceActivity.EXTRA_INDEX, 4)).setup().get()

    @Test
    fun theHistoryPageListsTheBackupAndRestoreTasks() {
        val userId = signIn("13800000218").userId!!
        val id = server.addPhone(userId, "Game", "1")
        val fileId = server.addBackup(userId, id)
        // A restore task is added through the API directly, so the history holds one restore and
        // one backup.
        kotlinx.coroutines.runBlocking { cn.galtator.cloudphone.service.apiService.batchAddRecoveryTask(cn.galtator.cloudphone.service.vo.RecoveryRequest(fileId, listOf(id))) }
        val space = backupsPage()
        space.view<View>("history_list").tap()
        // The history opens in FragmentContainerActivity, built from the intent the backups page
        // started.
        val history = Robolectric.buildActivity(com.britenia.baseview.FragmentContainerActivity::class.java, space.nextStarted()).setup().get()
        val types = { history.window.decorView.all().filter { it.id == com.galtator.R.id.cloud_data_type }.map { (it as TextView).text.toString() } }
        // The restore row must come before the backup row.
        waitFor("the tasks") { types() == listOf("恢复", "备份") }
    }

    @Test
    fun aBackupIsRenamedThenDeletedFromItsMenu() {
        val userId = signIn("13800000209").userId!!
        server.addBackup(userId, server.addPhone(userId, "Game", "1"))
        val space = backupsPage()
        fun menu(item: String) {
            waitFor("the backup") { space.window.decorView.all().any { it.id == com.galtator.R.id.more_option && it.isShown } }
            space.window.decorView.all().first { it.id == com.galtator.R.id.more_option }.tap()
            latestDialog()!!.window!!.decorView.all().filterIsInstance<TextView>().first { it.text.toString() == item }.tap()
        }
        menu("重命名")
        (latestDialog() as com.britenia.baseview.SingleLineInputDialog).apply { editText.setText("存档一") }.view<View>("dialog_confirm").tap()
        // Both the server's names and the shown row must carry the new name.
        waitFor("the new name") { server.backupNames(userId) == listOf("存档一") && space.window.decorView.texts().any { it.startsWith("存档一") } }
        menu("删除数据")
        latestDialog()!!.view<View>("dialog_confirm").tap()
        // After the delete the server holds no backups and no row's menu button shows.
        waitFor("the delete") { server.backupNames(userId).isEmpty() && space.window.decorView.all().none { it.id == com.galtator.R.id.more_option && it.isShown } }
    }
}
