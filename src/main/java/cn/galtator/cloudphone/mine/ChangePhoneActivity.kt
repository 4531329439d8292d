/*
 * Runs the first step of changing the bound phone number. The user must retype the current bound
 * number and enter an SMS code sent to it before Next is enabled. Each edit in either field calls
 * enableNextButton to re-check both conditions. The send-code handler checks the typed number,
 * requests a CHANGE_MOBILEPHONE SMS, and starts the countdown on success. Next passes the typed
 * number and code to ChangePhoneConfirmActivity.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.SendSmsRequest
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.galtator.databinding.ActivityChangePhoneBinding
import com.galtator.user.UserManager
import com.britenia.baseview.BaseCompatActivity

class ChangePhoneActivity : BaseCompatActivity<ActivityChangePhoneBinding>() {
    companion object {
        @JvmStatic
        fun startSelf(context: Context) {
            context.startActivity(Intent(context, ChangePhoneActivity::class.java))
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater) =
        ActivityChangePhoneBinding.inflate(LayoutInflater.from(this))

    override fun setUp(savedInstanceState: Bundle?) {

        mBinding.toolbar.setBackClickListener {
            finish()
        }

        // Mask the middle digits of the bound phone number
        mBinding.tvCurrPhone.text =
            UserManager.userInfo?.mobilePhone?.replaceRange(3, 7, "****")

        mBinding.evPhone.editText.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                enableNextButton()
            }
        })

        mBinding.svCode.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                enableNextButton()
            }
        })

        mBinding.svCode.setOnSendSmsClickListener(lifecycleScope) { view ->
            val phone = mBinding.evPhone.inputText.toString()
            // The code is only sent to the number already bound, so the typed value must match it
            // exactly; otherwise a toast is shown and no request is made.
            if (phone != UserManager.currentUserInfo?.mobilePhone) {
                ToastUtils.showShort("请正确输入当前绑定的手机号码")
                return@setOnSendSmsClickListener
            }

            // Disabled before the request so repeated taps cannot send again while it is in
            // flight.
            view.isEnabled = false
            val response = httpCall2 {
                smsSend(
                    SendSmsRequest().apply {
                        mobilePhone = phone
                        smsType = MsgServiceType.CHANGE_MOBILEPHONE
                    }
                )
            }

            if (response.isOk) {
                mBinding.svCode.startCountdown()
            }
            // The server message is toasted on success or failure, except when it is blank or the
            // literal "success".
            if (response.msg.isNotBlank() && response.msg != "success") {
                ToastUtils.showShort(response.msg)
            }
        }

        // There is no validation here; this relies on enableNextButton having enabled tvNext only
        // for valid input.
        mBinding.tvNext.click {
            ChangePhoneConfirmActivity.startSelf(
                this,
                mBinding.evPhone.inputText.toString(),
                mBinding.svCode.inputText.toString()
            )
        }
    }

    /**
     * Enabled only when the typed number equals the current bound number and the code has at least
     * 4 characters, so a code of "123" keeps the button disabled.
     */
    private fun enableNextButton() {
        mBinding.tvNext.isEnabled = mBinding.evPhone.inputText.toString() == UserManager.currentUserInfo?.mobilePhone
                && mBinding.svCode.editText.length() >= 4
    }
}
