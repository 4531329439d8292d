/*
 * Runs a screen for renewing one device's authorization. It fills the form from the launch extras,
 * lets the user pick a renewal length in days and hours, and posts an extend request. The picker
 * callback writes selectedDay, selectedHour and selectedDuration. The display update, the
 * confirm-button check and confirmRenewal all read that state. The picker opens only after a
 * server-time sync succeeds. The confirm button is re-checked whenever the timer observer fires,
 * the agreement box toggles or a duration is chosen.
 */
package cn.galtator.cloudphone.home.authorization

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.dialog.DayHourChooseDialog
import cn.galtator.cloudphone.helper.getExtra
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.ExtendAuthorizationRequest
import cn.galtator.cloudphone.util.DesignWidthContext
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.galtator.R
import com.galtator.databinding.ActivityAuthorizationRenewalBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.renewalTimeAvailable
import com.britenia.baseview.BaseCompatActivity
import kotlinx.coroutines.launch

class AuthorizationRenewalActivity : BaseCompatActivity<ActivityAuthorizationRenewalBinding>() {

    /**
     * Read lazily from the launch intent. When it is null, initFormData leaves the fields
     * untouched and confirmRenewal returns without sending anything.
     */
    private val extras by lazy { getExtra<AuthorizationRenewalExtras>() }

    /**
     * Picker state in whole days and hours. Zero for both means nothing has been chosen yet.
     */
    private var selectedDay: Int = 0
    private var selectedHour: Int = 0
    /**
     * The chosen length in milliseconds. It stays null until the picker reports a choice.
     */
    private var selectedDuration: Long? = null

    override fun attachBaseContext(newBase: Context) {
        // Resources are resolved through the wrapped context, so it is installed before the base
        // class gets it.
        super.attachBaseContext(DesignWidthContext.wrap(newBase, 411))
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityAuthorizationRenewalBinding {
        return ActivityAuthorizationRenewalBinding.inflate(inflater)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        initAppBar()
        initFormData()
        initClickListeners()
        // On each emission, both the button state and the remaining-time text are refreshed,
        // because both depend on the current time. Nothing happens here when the extras are
        // missing.
        ExpiredTimerUtils.observe(this) {
            extras?.let {
                updateConfirmButtonState()
                ExpiredTimerUtils.setExpiredDes(
                    it.authorizedExpirationTime,
                    mBinding.tvAuthRemain,
                    getColor(R.color.t1_color),
                    getColor(R.color.t1_color)
                )
            }
        }
    }

    private fun initAppBar() {
        mBinding.appbar.iconBackIcon.click { finish() }
        mBinding.appbar.titleText.text = getString(R.string.renew2)
    }

    private fun initFormData() {
        extras?.let { ext ->
            mBinding.tvDeviceName.text = ext.deviceName ?: "-"

            // Only a recipientType of exactly "USER_ID" gets the ID label. Any other value,
            // including null, gets the phone-number label.
            val phoneLabelRes =
                if (ext.recipientType == "USER_ID") R.string.recipient_authorized_id
                else R.string.auth_phone_number
            mBinding.tvPhoneLabel.setText(phoneLabelRes)
            mBinding.tvPhone.text = ext.authorizedPhone ?: "-"
            mBinding.tvAuthRemain.text = ext.authorizedExpirationTimeStr ?:"-"
            mBinding.tvExpire.text = ext.signExpirationTimeStr?:"-"
        }
    }

    private fun initClickListeners() {
        mBinding.tvRenewalDurationLabel.click { showDurationPicker() }
        mBinding.tvRenewalDuration.click { showDurationPicker() }
        mBinding.ivArrow.click { showDurationPicker() }

        mBinding.tvAgreementLink.click {
            WebViewActivity.startWebViewActivity(
                this,
                getString(R.string.grant_device_protocol),
                "https://docs.example/agreement/index.html?code=DEVICE_AUTHORIZATION"
            )
        }
        // Ticking or unticking the agreement box is one of the three conditions for enabling
        // confirm, so it re-runs the check.
        mBinding.cbAgreement.setOnCheckedChangeListener { _, _ ->
            updateConfirmButtonState()
        }

        mBinding.tvConfirm.click { confirmRenewal() }
    }

    private fun showDurationPicker() {
        lifecycleScope.launch {
            // If the sync yields null, the user sees a toast and the picker never opens.
            if (ExpiredTimerUtils.syncServerTime() == null) {
                ToastUtils.showShort(R.string.server_time_unavailable)
                return@launch
            }
            showSyncedDurationPicker()
        }
    }

    private fun showSyncedDurationPicker() {
        // Returns without a dialog if no current time is available.
        ExpiredTimerUtils.currentTimeMillis() ?: return
        val dialog = DayHourChooseDialog(this)
        XPopup.Builder(this)
            .setPopupCallback(object : SimpleCallback() {
                override fun onCreated(popupView: BasePopupView?) {
                    super.onCreated(popupView)
                    dialog.setTitle(getString(R.string.renewal_duration))
                    // The deadline is passed as a lambda, so the dialog reads the sign expiration
                    // when it needs it.
                    dialog.bindServerDeadline { extras?.signExpirationTimeTamp }
                    // Reopening the picker starts from the previous choice.
                    dialog.setCurrentDate(selectedDay, selectedHour)
                    dialog.setOnChooseListener { day, hour ->
                        selectedDay = day
                        selectedHour = hour
                        // For example, 1 day and 2 hours gives 86,400,000 + 7,200,000 = 93,600,000
                        // ms.
                        selectedDuration = day * 24L * 3600000L + hour * 3600000L
                        updateDurationDisplay()
                        updateConfirmButtonState()
                        false
                    }
                }
            })
            .asCustom(dialog)
            .show()
    }

    fun updateDurationDisplay() {
        // A zero/zero choice shows the not-set text in the secondary colour.
        if (selectedDay == 0 && selectedHour == 0) {
            mBinding.tvRenewalDuration.text = getString(R.string.not_set)
            mBinding.tvRenewalDuration.setTextColor(getColor(R.color.t2_color))
        } else {
            val builder = StringBuilder()
            if (selectedDay > 0) {
                builder.append(selectedDay).append(getString(R.string.commons_day_format))
            }
            if (selectedHour > 0) {
                builder.append(selectedHour).append(getString(R.string.commons_hour_format))
            }
            mBinding.tvRenewalDuration.text = builder.toString()
            mBinding.tvRenewalDuration.setTextColor(getColor(R.color.t1_color))
        }
    }

    private fun confirmRenewal() {
        // The enabled state is recomputed first, so a stale enabled flag cannot let the request
        // through.
        updateConfirmButtonState()
        if (!mBinding.tvConfirm.isEnabled) return
        val ext = extras ?: return
        val equipmentId = ext.equipmentId
        // The length in minutes, which is also the unit sent in the request. For example, 1 day
        // and 2 hours gives 1440 + 120 = 1560.
        val durationTime = selectedDay * 24 * 60 + selectedHour * 60

        if (durationTime <= 0) {
            ToastUtils.showShort(R.string.please_select_renewal_duration)
            return
        }
        // Converts the minutes to milliseconds and adds them to the current authorization expiry.
        // For example, 1560 minutes gives 93,600,000 ms. If the result passes
        // signExpirationTimeTamp, a toast is shown and nothing is sent.
        if (extras?.let { exc ->
                val expiredTime =
                    exc.authorizedExpirationTime + durationTime * 60 * 1000L
                expiredTime > exc.signExpirationTimeTamp
            } == true) {
            ToastUtils.showShort(R.string.renewal_duration_exceeds_limit)
            return
        }

        lifecycleScope.launch {
            val request = ExtendAuthorizationRequest(
                listOf(equipmentId),
                durationTime,
            )
            val successApi = httpCall2 { extendAuthorizationTime(request) }
            // On success the screen closes. Otherwise this method does nothing further and the
            // screen stays open.
            if (successApi.isOk()) {
                ToastUtils.showShort(R.string.renewal_success)
                finish()
            }
        }
    }

    fun updateConfirmButtonState() {
        // A null duration counts as zero, so the button stays disabled until a choice is made.
        val hasDuration = (selectedDuration ?: 0L) > 0L
        val authorizedExpTs = extras?.signExpirationTimeTamp
        val authorizedExpTime = extras?.authorizedExpirationTime
        val now = ExpiredTimerUtils.currentTimeMillis()
        // The helper is given the sign deadline, the authorized expiry, the chosen length and the
        // possibly-null current time.
        val serverTimeValid =
            renewalTimeAvailable(authorizedExpTs, authorizedExpTime, selectedDuration, now)

        // All three conditions must hold for the button to be enabled.
        mBinding.tvConfirm.isEnabled =
            mBinding.cbAgreement.isChecked && hasDuration && serverTimeValid
    }

    companion object {
        @JvmStatic
        fun startSelf(context: Context, extras: AuthorizationRenewalExtras) {
            val intent = Intent(context, AuthorizationRenewalActivity::class.java)
            // The extras are stored under "_extra_" before the activity is launched with the
            // caller's context.
            intent.putExtra("_extra_", extras)
            context.startActivity(intent)
        }
    }
}
