package cn.galtator.cloudphone

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cn.galtator.cloudphone.home.BaseBottomDialog
import cn.galtator.cloudphone.home.HourlyBottomDialog
import cn.galtator.cloudphone.home.MonthlyBottomDialog
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.LoginRequestBean
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import com.galtator.bean.cvm.CloudVM
import com.galtator.user.UserManager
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
    private fun phoneOnTheList(phone: String = "13800000101"): CloudVM {
        userId = server.addUser(phone, "Passw0rd!")
        val equipmentId = server.addPhone(userId, "云手机A")
        val token = runBlocking { ServiceManager.retrofit.login(LoginRequestBean(mobilePhone = phone, password = "Passw0rd!")) }.data?.token
        UserManager.setCurrentUserInfo(UserInfoResponse.DataBean().apply { this.userId = this@SheetsTest.userId; this.token = token; mobilePhone = phone }, true)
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
        val cvm = phoneOnTheList()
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
}
