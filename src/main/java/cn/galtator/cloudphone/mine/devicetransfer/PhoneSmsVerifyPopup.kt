/*
 * Bottom popup that asks the signed-in user for an SMS code before a confirm action. onCreate
 * binds the view, shows the user's formatted phone, and enables confirm once four or more
 * characters are typed. The send button requests an SMS of type 7 to that same phone and then
 * starts the countdown. Confirm passes the trimmed input, parsed as Int or null, to onConfirmClick
 * and then dismisses the popup.
 */
package cn.galtator.cloudphone.mine.devicetransfer

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.service.ApiProvider
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.SendSmsRequest
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.C
import com.lxj.xpopup.core.BottomPopupView
import com.galtator.databinding.PopupPhoneSmsVerifyBinding
import com.galtator.user.UserManager
import com.galtator.utils.text.formatPhone

/**
 * The lint check is suppressed because this view has only a Context-plus-callback constructor.
 */
@SuppressLint("ViewConstructor")
class PhoneSmsVerifyPopup(context: Context, private val onConfirmClick: (pop: PhoneSmsVerifyPopup, verifyCode: Int?) -> Unit) : BottomPopupView(context) {

    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PopupPhoneSmsVerifyBinding

    override fun getImplLayoutId(): Int = R.layout.popup_phone_sms_verify

    override fun onCreate() {
        super.onCreate()
        binding = PopupPhoneSmsVerifyBinding.bind(popupImplView)

        binding.tvPhone.text = UserManager.getUserInfo()?.mobilePhone.formatPhone()

        binding.smsCodeInput.getEditText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only the length is checked. For example, "12ab" enables confirm, but toIntOrNull
                // later turns it into null.
                binding.tvConfirm.isEnabled = s != null && s.length >= 4
            }

        })

        // The button is disabled before the request so it cannot be pressed twice, and onError
        // enables it again.
        binding.smsCodeInput.setOnSendSmsClickListener(lifecycleScope) { sendSmsButton ->
            sendSmsButton.isEnabled = false
            vmosHttpRequest<BaseResponse> {
                request {
                    ApiProvider.getApiService().sendSms(SendSmsRequest().apply {
                        mobilePhone = UserManager.getUserInfo()?.mobilePhone
                        smsType = 7
                    })
                }
                onError {
                    sendSmsButton.isEnabled = true
                    ToastUtils.W(it.message)
                }
            } ?: return@setOnSendSmsClickListener

            binding.smsCodeInput.startCountDown()
        }

        binding.tvConfirm.C {
            // For input " 0428 " this passes 428. Input containing non-digits passes null.
            onConfirmClick(this@PhoneSmsVerifyPopup, binding.smsCodeInput.getInputText().trim().toString().toIntOrNull())
            // Dismissal happens after the callback whatever code was passed.
            dismiss()
        }
    }
}
