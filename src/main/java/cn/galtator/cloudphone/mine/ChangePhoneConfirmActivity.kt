/*
 * Second step of changing the bound phone number: it takes the old number and its code as intent
 * extras, and the user types a new number and requests a code for it here. Both text fields feed
 * one check that enables the confirm button. The send-code button calls the SMS endpoint for the
 * new number. Confirm sends old and new credentials together; on success the app goes to login and
 * closes the other screens.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater

import androidx.lifecycle.lifecycleScope

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.ChangeBindingMobileReq
import cn.galtator.cloudphone.service.vo.SendSmsRequest

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.galtator.databinding.ActivityChangePhoneConfirmBinding
import com.britenia.baseview.BaseCompatActivity

import kotlinx.coroutines.launch

class ChangePhoneConfirmActivity : BaseCompatActivity<ActivityChangePhoneConfirmBinding>() {

    companion object {
        const val KEY_OLD_MOBILE_PHONE = "oldMobilePhone"
        const val KEY_OLD_VERIFY_CODE = "oldVerifyCode"

        /**
         * This is the shown way to fill the two extras that confirmRequest reads; an Intent built
         * without them makes getStringExtra return null there.
         */
        @JvmStatic
        fun startSelf(context: Context, oldMobilePhone: String, oldVerifyCode: String) {
            val intent = Intent(context, ChangePhoneConfirmActivity::class.java)
                .putExtra(KEY_OLD_MOBILE_PHONE, oldMobilePhone)
                .putExtra(KEY_OLD_VERIFY_CODE, oldVerifyCode)
            context.startActivity(intent)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityChangePhoneConfirmBinding = ActivityChangePhoneConfirmBinding.inflate(LayoutInflater.from(this))

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.toolbar.setBackClickListener {
            finish()
        }

        // Both fields run the same check, because a change to either one can turn the confirm
        // button on or off.
        mBinding.evPhone.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                enableConfirmButton()
            }
        })

        mBinding.svCode.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                enableConfirmButton()
            }
        })

        mBinding.svCode.setOnSendSmsClickListener(lifecycleScope) {
            // The send button is turned off before the request goes out, and the countdown starts
            // only when the reply is ok.
            it.isEnabled = false
            val sendSmsResponse = httpCall2 { sendSmsRequest() }
            if (sendSmsResponse.isOk) {
                mBinding.svCode.startCountdown()
            }
            // A server message is shown unless it is blank or exactly "success", so an ok reply
            // with any other message both starts the countdown and shows a toast.
            if (sendSmsResponse.msg.isNotBlank() && sendSmsResponse.msg != "success") {
                ToastUtils.showShort(sendSmsResponse.msg)
            }
        }

        mBinding.tvConfirm.click {
            lifecycleScope.launch {
                val response = httpCall2 { confirmRequest() }
                // On a reply that isn't ok, nothing here changes and the screen stays open with
                // its inputs kept.
                if (response.isOk) {
                    // Login is started before this screen finishes and before every activity
                    // except the newest is closed.
                    LoginActivity.startSelf(this@ChangePhoneConfirmActivity)
                    finish()
                    ActivityUtils.finishAllActivitiesExceptNewest()
                }
            }
        }
    }

    private fun enableConfirmButton() {
        // isMobileSimple accepts 11 digits that start with 1, so "13800138000" with code "123"
        // keeps the button off, and with "1234" turns it on.
        mBinding.tvConfirm.isEnabled = RegexUtils.isMobileSimple(mBinding.evPhone.getInputText()) && mBinding.svCode.editText.length() >= 4
    }

    /** Sends the code to the new number typed here. */
    private suspend fun ApiService.sendSmsRequest() = smsSend(
        SendSmsRequest(mBinding.evPhone.getInputText().toString(), MsgServiceType.CHANGE_MOBILEPHONE)
    )

    /** Moves the account to the new number: the old number and its code from step 1, the new ones typed here. */
    private suspend fun ApiService.confirmRequest() = changeBindingMobile(
        ChangeBindingMobileReq(
            intent.getStringExtra(KEY_OLD_MOBILE_PHONE),
            intent.getStringExtra(KEY_OLD_VERIFY_CODE),
            mBinding.evPhone.getInputText().toString(),
            mBinding.svCode.getInputText().toString()
        )
    )
}
