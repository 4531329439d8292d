package cn.galtator.cloudphone

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.cloudspace.BuyStorageActivity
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
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer
import java.io.File
import java.util.concurrent.TimeUnit

class CloudSpaceTest : AppTest() {

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun View.texts() = all().filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun storageBoughtWithBeansShowsInTheCloudSpaceUsage() {
        val phone = "13800000201"
        server.addUser(phone, "pass12345")
        server.setBeans(phone, 100)
        val userId = signIn(phone).userId!!
        server.addStorageGood("50G", "cluster-a", 30, 50)

        val buy = Robolectric.buildActivity(BuyStorageActivity::class.java).setup().get()
        val list = buy.view<RecyclerView>("storage_list")
        waitFor("the goods") { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(buy.resources.getIdentifier("tv_buy", "id", buy.packageName)).tap()
        latestDialog()!!.view<View>("btn_recharge").tap()
        waitFor("the purchase") { buy.isFinishing }
        assertEquals(50, server.storageGb(userId))

        val space = Robolectric.buildActivity(CloudSpaceActivity::class.java).setup().get()
        waitFor("the usage") { space.window.decorView.texts().any { it.startsWith("已用") && it.endsWith("50G") } }
    }

    @Test
    fun anUploadGoesInSlicesPausesResumesAndReachesThePhoneAndTheFileList() {
        val userId = signIn("13800000202").userId!!
        val bytes = ByteArray(20 * StandInServer.UPLOAD_SLICE + 7) { (it % 251).toByte() }
        val file = File(app.cacheDir, "notes.txt").apply { writeBytes(bytes) }
        val phone = CloudVM().apply { padCode = "AC1" }
        val task = FileUploadTask("notes.txt", MutableLiveData(4), MutableLiveData(false), arrayListOf(phone)).apply {
            filePath = file.path
            fileSize = file.length()
            fileType.value = 4
        }
        UploadViewModel.uploadTasks.value!!.add(task)
        EventBus.getInstance().publisher().post(BusEvent("SEND_NEED_UPLOAD_LIST"))
        idle()
        // The slices go on another thread; the upload is paused once the server holds one.
        while (server.cloudFilesOf(userId).firstOrNull()?.slices?.let { it > 0 } != true) Thread.sleep(1)

        UploadViewModel.pause(task)
        Thread.sleep(200)
        val held = server.cloudFilesOf(userId).single().slices
        assertEquals(FileUploadTask.STATUS_PAUSED, task.status)
        assertTrue(held < 21)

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
}
