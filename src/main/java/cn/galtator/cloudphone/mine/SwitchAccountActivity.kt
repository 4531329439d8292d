/*
 * Lists the accounts saved on this device and lets the user switch to one, delete one or start a
 * fresh login. Accounts come from a JSON list kept in VMOSMMKV. Entries with a blank user id are
 * dropped and the list is written back before the adapter shows it. Deleting goes through a
 * confirm dialog. Tapping a row other than the current user runs switchAccount, which stores the
 * account, makes it current, posts userLogin and reopens MainActivity on the home tab.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.adapter.AccountAdapter
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import cn.galtator.cloudphone.webview.JSInterface
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import com.lxj.androidktx.core.click
import com.umeng.analytics.MobclickAgent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galtator.R
import com.galtator.databinding.ActivitySwitchAccountBinding
import com.galtator.user.UserManager
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.baseview.BaseCompatActivity
import kotlinx.coroutines.launch

class SwitchAccountActivity : BaseCompatActivity<ActivitySwitchAccountBinding>() {


    override fun inflateViewBinding(inflater: LayoutInflater): ActivitySwitchAccountBinding =
        ActivitySwitchAccountBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {


        val accountAdapter = AccountAdapter()


        mBinding.title.setBackClickListener { finish() }


        mBinding.rvAccount.adapter = accountAdapter


        accountAdapter.setItemListener { _, userinfo ->
            DialogPacks.showConfirm(
                context = this,
                content = "确定删除该账号的登录信息吗？\n删除后，该账户的登录信息将从当前设备内清除掉！",
                options = { popup ->
                    popup.binding.dialogConfirm.click {
                        popup.dismiss()
                        // The row leaves the list only when VMOSMMKV reports the removal, keeping
                        // the screen and storage in step.
                        if (VMOSMMKV.removeAccount(userinfo)) {
                            accountAdapter.remove(userinfo)
                        }
                    }
                }
            )
        }


        Log.e(TAG, "setUp: stored account data length ${VMOSMMKV.Default.accountList.length}")


        // An empty stored string, or JSON that parses to null, both give an empty mutable list, so
        // the filter below never sees null.
        val savedAccounts = if (VMOSMMKV.Default.accountList.isNotEmpty()) {
            GsonUtils.fromJson<MutableList<UserInfoResponse.DataBean>?>(
                VMOSMMKV.Default.accountList,
                object : TypeToken<MutableList<UserInfoResponse.DataBean>>() {}.type
            ) ?: mutableListOf()
        } else {
            mutableListOf()
        }
        // Example: three stored entries, one with a null or blank userId, leave two; the size
        // check below then rewrites storage with those two.
        val accountListFromDataStore = savedAccounts.filter { !it.userId.isNullOrBlank() }.toMutableList()


        // Drop stored accounts without a user id
        if (accountListFromDataStore.size != savedAccounts.size) {
            VMOSMMKV.Default.accountList = GsonUtils.toJson(accountListFromDataStore)
        }


        Log.e(TAG, "setUp: ${accountListFromDataStore.size} accounts")


        // The suspend handler runs in lifecycleScope, so it is tied to this activity's lifecycle.
        accountAdapter.setOnItemClickListener { adapter, _, position ->
            lifecycleScope.launch {
                handleAccountClick(
                    adapter, position, accountAdapter, this@SwitchAccountActivity
                )
            }
        }


        // Adding an account logs the current one out. The saved profile is cleared, listeners get
        // userLogout and analytics signs off. LoginActivity is then started while MainActivity and
        // the other activities are finished.
        mBinding.clAddAccount.click {
            VMOSMMKV.default().remove("userProfile")
            JSInterface.clearLogoutFrequencyWebCache()
            GlobalEventBus.getInstance().publisher.post(EventMessage("userLogout"))
            MobclickAgent.onProfileSignOff()
            ActivityUtils.finishActivity(MainActivity::class.java, false)
            ActivityUtils.startActivity(Intent(Utils.getApp(), LoginActivity::class.java))
            ActivityUtils.finishAllActivitiesExceptNewest()
        }


        // The adapter gets the filtered list, the same one that was written back to storage.
        accountAdapter.setNewInstance(accountListFromDataStore)
    }

    /** A row's click: the account in use stays as it is, any other becomes the current user. */
    @Suppress("RedundantSuspendModifier")
    private suspend fun handleAccountClick(
        adapter: BaseQuickAdapter<*, *>,
        position: Int,
        accountAdapter: AccountAdapter,
        activity: SwitchAccountActivity
    ) {
        val userinfo = accountAdapter.getItem(position)
        // Compared by userId. With no current user the left side is a non-blank id and the right
        // is null, so the switch goes ahead.
        if (userinfo.userId == UserManager.currentUserInfo?.userId) {
            ToastUtils.showShort(R.string.account_switch_current)
            return
        }
        // The stored token goes with it; MainActivity's user-info refresh sends an expired one back to login.
        activity.switchAccount(userinfo)
    }

    fun switchAccount(userinfo: UserInfoResponse.DataBean) {
        // A null id ends the switch before any state or analytics change.
        val userId = userinfo.userId ?: return

        JSInterface.clearLogoutFrequencyWebCache()

        VMOSMMKV.addAccount(userinfo)

        MobclickAgent.onProfileSignIn("pwdLogin", userId)

        // Made current before userLogin is posted, so subscribers that read UserManager see the
        // new user.
        UserManager.setCurrentUserInfo(userinfo, true)

        GlobalEventBus.getInstance().publisher.post(EventMessage("userLogin"))

        // The old MainActivity is finished and a new one started on the home tab; other activities
        // are then finished so only the newest remains.
        ActivityUtils.finishActivity(MainActivity::class.java, false)

        MainActivity.startMainActivityActivity(this, MainActivity.TAB_HOME)

        ActivityUtils.finishAllActivitiesExceptNewest()

        // Only userType 1 logs a REGISTER action and turns the clipboard setting on.
        if(userinfo.userType == 1L){
            BaiduAction.logAction("REGISTER")
            VMOSMMKV.Default.setClipboardToCVM(true)
        }

        finish()
    }

    companion object {
        private const val TAG = "SwitchAccountActivity"

        /**
         * Starts this screen with a plain explicit intent and no extras.
         */
        fun startSwitchAccountActivity(context: Context) {
            context.startActivity(Intent(context, SwitchAccountActivity::class.java))
        }
    }
}
