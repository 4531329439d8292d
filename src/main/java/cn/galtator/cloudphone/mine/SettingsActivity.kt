/*
 * Settings screen that sends each settings row to its own screen or web page, and keeps several
 * switches in step with stored values. The auto-shutdown switch is sent to the server through
 * toggleButton, which reads the switch's checked state when it runs, so every click path settles
 * the switch before calling it. The save-group and old-drawer switches are stored locally in
 * VMOSMMKV. The default quality label is filled from the stored value on every resume, then filled
 * again after the config reloads.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.lifecycleScope

import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.quality.DefaultQuality
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.webview.WebViewActivity

import com.lxj.androidktx.core.click
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.ActivitySettingsBinding
import com.galtator.user.UserManager
import com.britenia.ability.base.SafeClickListener
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.MessageAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsActivity : BaseCompatActivity<ActivitySettingsBinding>() {

    companion object {
        private const val TAG: String = "SettingsActivity"

        /**
         * Callers open the settings screen through this instead of building the Intent themselves.
         */
        fun startSettingsActivity(context: Context) {
            Log.d(TAG, "startSettingsActivity")
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }

    /**
     * One listener is shared by six rows and picks its action from the clicked view's id; any
     * other id does nothing.
     */
    private val safeOnclick: SafeClickListener = object : SafeClickListener() {
        override fun onSafeClick(v: View?) {
            when (v?.id) {
                R.id.personal_information -> {
                    Log.d(
                        TAG,
                        "onSafeClick: navigate to PersonalInformationActivity"
                    )
                    PersonalInformationActivity.startPersonalInformationActivity(this@SettingsActivity)
                }

                R.id.about_us -> {
                    Log.d(TAG, "onSafeClick: navigate to AboutUsActivity")
                    AboutUsActivity.startAboutUsActivity(this@SettingsActivity)
                }

                R.id.permission_manager -> {
                    Log.d(
                        TAG,
                        "onSafeClick: navigate to PermissionManagerActivity"
                    )
                    PermissionManagerActivity.startPermissionManagerActivity(this@SettingsActivity)
                }

                R.id.privacy_policy -> {
                    WebViewActivity.startWebViewActivity(
                        this@SettingsActivity,
                        getString(R.string.privacy_policy),
                        "https://h.cloudapp.example/agreement/index.html?code=PRIVACY_POLICY"
                    )
                }

                R.id.user_agreement -> {
                    WebViewActivity.startWebViewActivity(
                        this@SettingsActivity,
                        getString(R.string.user_agreement),
                        "https://h.cloudapp.example/agreement/index.html?code=USER_AGREEMENT"
                    )
                }

                R.id.logout -> {
                    Log.i(TAG, "onSafeClick: logout requested")
                    // Logout is a suspend call, so it runs in lifecycleScope and is cancelled if
                    // the activity is destroyed first.
                    this@SettingsActivity.lifecycleScope.launch {
                        UserManager.getUserAction().logout()
                    }
                }

                else -> {}
            }
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivitySettingsBinding =
        ActivitySettingsBinding.inflate(LayoutInflater.from(this))

    override fun setUp(savedInstanceState: Bundle?) {
        Log.i(TAG, "setUp: initializing SettingsActivity")
        // When the watched callback fires for the current account, the label is set using -1 and
        // the screen closes.
        DefaultQuality.watch(this, DefaultQuality.store.account()) {
            mBinding.tvDefaultQuality.text = DefaultQuality.label(-1)
            finish()
        }
        mBinding.personalInformation.setOnClickListener(this.safeOnclick)
        mBinding.aboutUs.setOnClickListener(this.safeOnclick)
        mBinding.permissionManager.setOnClickListener(this.safeOnclick)
        mBinding.privacyPolicy.setOnClickListener(this.safeOnclick)
        mBinding.userAgreement.setOnClickListener(this.safeOnclick)
        mBinding.logout.setOnClickListener(this.safeOnclick)
        mBinding.settingTitle.titleText.text = getString(R.string.settings)
        mBinding.settingTitle.iconBackIcon.setOnClickListener {
            finish()
        }
        val switchButton = mBinding.autoShutdownButton
        // The switch starts checked only when autoStopFlag is exactly "1"; a missing user info or
        // any other value leaves it unchecked.
        switchButton.setChecked(UserManager.getUserInfo()?.autoStopFlag == "1")
        switchButton.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                // An unchecked switch is sent straight to the server; only the checked state asks
                // for confirmation first.
                if (mBinding.autoShutdownButton.isChecked.not()) {
                    toggleButton()
                    return
                }
                // The dialog cannot be dismissed by tapping outside it, so the switch is only left
                // alone after confirm or put back by cancel.
                MessageAlertDialog(this@SettingsActivity)
                    .setMessage(getString(R.string.toggle_flag_tips))
                    .setDialogTitle(getString(R.string.back_up_auto_shutdown))
                    .setCancelClickListener(R.string.commons_cancel) { alertDialog, view ->
                        mBinding.autoShutdownButton.setChecked(
                            !mBinding.autoShutdownButton.isChecked
                        )
                        alertDialog.dismissDialog()
                    }
                    .setConfirmClickListener(R.string.commons_confirm) { alertDialog, view ->
                        toggleButton()
                        alertDialog.dismissDialog()
                    }.setDialogCancelable(false)
                    .showDialog()
            }
        })
        val booleanState =
            VMOSMMKV.config().getBoolean("save_group", true)
        mBinding.saveGroupButton.setChecked(booleanState)
        mBinding.saveGroupButton.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                // The value written is the switch's checked state at click time, with no server
                // call and no confirmation.
                VMOSMMKV.config()
                    .putBoolean(
                        "save_group",
                        mBinding.saveGroupButton.isChecked()
                    )
            }
        })

        // Setting the state without an event keeps this first sync from reaching the listener
        // below and writing the same value back.
        mBinding.sbOldDrawer.setCheckedNoEvent(VMOSMMKV.Default.useOldDrawer)
        mBinding.sbOldDrawer.setOnCheckedChangeListener { buttonView, isChecked ->
            VMOSMMKV.Default.useOldDrawer = isChecked
        }
        mBinding.clExempt.click {
            WebViewActivity.startWebViewActivity(
                this@SettingsActivity,
                url = "https://h.cloudapp.example/agreement/index.html?code=EXEMPT_STATEMENT"
            )
        }
        mBinding.clLoginHistory.click {
            LoginHistoryActivity.startSelf(this@SettingsActivity)
        }
        mBinding.clFloatBallSetting.click {
            FloatBallSettingActivity.startSelf(this@SettingsActivity)
        }
        // The label is not updated here; onResume reloads it when this screen comes back.
        mBinding.clDefaultQuality.setOnClickListener {
            DefaultQualityActivity.start(this@SettingsActivity)
        }
    }

    fun toggleButton() {
        // Running on the main dispatcher keeps reads and writes of the switch on the UI thread.
        this.lifecycleScope.launch(Dispatchers.Main) {
            vmosHttpRequest {
                // For example, a checked switch sends "1" and an unchecked one sends "0".
                val autoStopFlag = if (mBinding.autoShutdownButton.isChecked) "1" else "0"
                setApiServer {
                    UserManager.updateAutoStopFlag(autoStopFlag)
                }
                // Inverting the checked state puts the switch back to how it was before the click,
                // so it matches the server again.
                setErrorHandler {
                    // Request failed: put the switch back to its previous state
                    mBinding.autoShutdownButton.setChecked(
                        !mBinding.autoShutdownButton.isChecked
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The account is read once, so the stored value and the later check both refer to the same
        // account.
        val account = DefaultQuality.store.account()
        // The stored value is shown at once, so the label is filled before the reload ends.
        mBinding.tvDefaultQuality.text = DefaultQuality.label(DefaultQuality.store.load(account))
        // Reload the config, then refresh the label if the account is still the current one.
        this@SettingsActivity.lifecycleScope.launch {
            DefaultQuality.config.load(account)
            // If the current account changed during the load, the label is left as it is and does
            // not show another account's quality.
            if (DefaultQuality.store.isCurrent(account)) {
                mBinding.tvDefaultQuality.text = DefaultQuality.label(
                    DefaultQuality.store.load(account)
                )
            }
        }
    }

}
