/*
 * Collects a password and an SMS verification code in a bottom popup before a transfer, then hands
 * both to the caller's callback and closes. When a recipient summary is given, the title, body and
 * confirm text switch to the recipient wording and a back button appears. Both input watchers feed
 * one check that enables confirm, and the send-SMS handler requests a code for the current user's
 * phone before starting the countdown.
 */
package cn.galtator.cloudphone.mine.granttransfer.transfer

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.lifecycleScope

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.SendSmsRequest

import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.galtator.R
import com.galtator.databinding.PopupPhoneSmsVerifyBinding
import com.galtator.user.UserManager
import com.galtator.utils.text.TextUtil
import com.britenia.baseview.NavigationSafeBottomPopupView

/**
 * 转移时使用的底部确认框，要求输入密码和短信验证码。
 */
class PhoneSmsVerifyPopup(
    context: Context,
    private val recipientSummary: String?,
    private val onConfirmClick: (dialog: PhoneSmsVerifyPopup, pwd: String, code: Int?) -> Unit
) : NavigationSafeBottomPopupView(context) {

    /**
     * Bound in onCreate; reading it earlier, including from updateConfirmButton, throws because it
     * is lateinit.
     */
    lateinit var binding: PopupPhoneSmsVerifyBinding

    override fun getImplLayoutId(): Int = R.layout.popup_phone_sms_verify

    override fun onCreate() {
        super.onCreate()
        binding = PopupPhoneSmsVerifyBinding.bind(popupImplView)
        // The masked number shown comes from the same user record that the SMS request reads.
        binding.tvPhone.text = TextUtil.phoneHide(UserManager.currentUserInfo?.mobilePhone)
        recipientSummary?.let {
            binding.tvTitle.setText(R.string.recipient_transfer_confirm)
            // Puts the summary before the layout's existing body text, separated by a blank line.
            binding.tvContent.text = it + "\n\n" + binding.tvContent.text
            binding.tvBackToEdit.visibility = View.VISIBLE
            binding.tvBackToEdit.click { dismiss() }
            binding.tvConfirm.setText(R.string.recipient_transfer_submit)
        }
        binding.password.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateConfirmButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        binding.verifyCode.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateConfirmButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        binding.verifyCode.setOnSendSmsClickListener(lifecycleScope) { view ->
            // 请求期间禁用发送按钮，失败时恢复
            view.isEnabled = false
            // A null result ends the handler here, so the countdown does not start.
            val response = vmosHttpRequest<BaseResponseV2<Unit>> {
                apiServer = {
                    val ret = SendSmsRequest().apply {
                        this.mobilePhone = UserManager.currentUserInfo?.mobilePhone
                        this.smsType = 7
                    }
                    ServiceManager.retrofit.smsSend(ret)
                }
                errorHandler = {
                    view.isEnabled = true
                    ToastUtils.showShort(it.message)
                }
            } ?: return@setOnSendSmsClickListener
            // A non-blank message other than "success" is only shown as a toast, and the countdown
            // still starts.
            if (response.msg.isBlank().not() && response.msg != "success") {
                ToastUtils.showShort(response.msg)
            }
            binding.verifyCode.startCountdown()
        }
        binding.tvConfirm.click {
            // The password is trimmed, and the code becomes null if it is not a valid Int; for
            // example, "0123" becomes 123.
            onConfirmClick(this, binding.password.getInputText().trim().toString(), binding.verifyCode.getInputText().trim().toString().toIntOrNull())
            dismiss()
        }
    }

    /**
     * 只有密码和验证码都达到最小长度，确认按钮才允许提交。
     */
    private fun updateConfirmButton() {
        // Only the password is trimmed before its length check, so "  abc" fails (3), while spaces
        // in the code count toward its 4.
        binding.tvConfirm.isEnabled = binding.password.getInputText().trim().length >= 4 &&
                binding.verifyCode.getInputText().length >= 4
    }
}
