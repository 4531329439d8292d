/*
 * Lets the signed-in user set a new password once an SMS code confirms the request. The send-code
 * handler checks both password fields (but not the code) through buttonEnable, asks the server to
 * text the user's stored mobile number, and starts the countdown only on an OK reply. The save
 * button runs the full buttonEnable check, which also needs a typed code. It then shows a loading
 * state, sends the new password with the code, and closes the screen on an OK reply. Both requests
 * pass their errors to Receiver.goLogin.
 */
package cn.galtator.cloudphone.mine

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import cn.galtator.cloudphone.service.Receiver
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.ResetPwdRequest
import cn.galtator.cloudphone.service.vo.SendSmsRequest

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.galtator.databinding.FragmentResetPasswordBinding
import com.galtator.user.UserManager
import com.galtator.utils.finish
import com.galtator.utils.text.TextUtil
import com.britenia.ability.base.SafeClickListener
import com.britenia.baseview.BaseCompatFragment

import kotlinx.coroutines.launch

class ResetPasswordFragment : BaseCompatFragment<FragmentResetPasswordBinding>() {


    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentResetPasswordBinding {
        return FragmentResetPasswordBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.toolbar.setBackClickListener {
            finish()
        }

        // The prompt shows the current user's mobile number passed through TextUtil.phoneHide; if
        // there is no current user, null is passed in.
        mBinding.changePwdPrompt.text =
            getString(
                com.galtator.R.string.change_pwd_prompt,
                TextUtil.phoneHide(UserManager.currentUserInfo?.mobilePhone)
            )

        mBinding.verifyCode.setOnSendSmsClickListener(
            viewLifecycleOwner.lifecycleScope
        ) {
            // buttonEnable runs the password checks (no code is typed yet) and shows a toast for the
            // first one that fails, so tapping send with a bad form explains why nothing happened.
            if (!buttonEnable(checkCode = false)) return@setOnSendSmsClickListener
            val response = vmosHttpRequest<BaseResponseV2<Unit>> {
                apiServer = { apiService.smsSend(SendSmsRequest(UserManager.currentUserInfo?.mobilePhone, MsgServiceType.UPDATE_PASSWORD)) }
                errorHandler = { Receiver.goLogin(it) }
            }
            // A null response ends the handler with no countdown and no toast.
            if (response == null) return@setOnSendSmsClickListener
            // Any code other than CODE_OK leaves the button able to send again at once, and the
            // reply's message is still shown below.
            if (response.code == BaseResponse.CODE_OK) {
                mBinding.verifyCode.startCountdown()
            }
            // The server message is shown on success and failure alike, unless it is blank or
            // exactly "success". For example, a failure with a reason text is toasted, while an OK
            // reply with msg "success" shows nothing.
            if (response.msg.isNotBlank() && response.msg != "success") {
                ToastUtils.showShort(response.msg)
            }
        }

        mBinding.saveBtn.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                // The full check runs here, so an empty SMS code blocks saving as well.
                if (!buttonEnable()) {
                    return
                }
                // Loading is shown before the request and dismissed after it returns, whatever the
                // result; a null or non-OK response leaves the user on this screen with no extra
                // message from this code.
                showCommonLoading()
                viewLifecycleOwner.lifecycleScope.launch {
                    val response = vmosHttpRequest<BaseResponse> {
                        // Only the new password and the typed code are sent; the phone number is
                        // not part of this request, unlike the SMS request.
                        apiServer = { apiService.resetPwd(ResetPwdRequest(mBinding.newPassword.inputContent, mBinding.verifyCode.getInputText().toString())) }
                        errorHandler = { Receiver.goLogin(it) }
                    }
                    dismissLoading()
                    // The safe call makes a null response fail this comparison, so only CODE_OK
                    // closes the screen.
                    if (response?.code == BaseResponse.CODE_OK) {
                        finish()
                    }
                }
            }
        })
    }

    /**
     * 1.两次输入新密码一致
     * 2.密码不可为空才可点击发送验证码
     * 3.验证码输入不为空
     */
    private fun buttonEnable(checkCode: Boolean = true): Boolean {
        // Checks run in a fixed order and stop at the first failure, each showing one long toast:
        // an empty field, then a mismatch, then the strength rule, then (only when checkCode is
        // true) an empty SMS code.
        val confirmPwdContent = mBinding.confirmPassword.inputContent
        val newPwdContent = mBinding.newPassword.inputContent
        val msgCode = mBinding.verifyCode.getInputText().toString()
        if (confirmPwdContent.isEmpty() || newPwdContent.isEmpty()) {
            ToastUtils.showLong(getString(com.galtator.R.string.password_cannot_empty))
            return false
        } else {
            if (!StringUtils.equals(confirmPwdContent, newPwdContent)) {
                ToastUtils.showLong(getString(com.galtator.R.string.password_not_match))
                return false
            } else {
                if (!isPassword(newPwdContent) || !isPassword(confirmPwdContent)) {
                    ToastUtils.showLong(getString(com.galtator.R.string.password_error))
                    return false
                }

                // The send-code path passes checkCode = false, because the code cannot exist
                // before it is sent.
                if (checkCode && TextUtils.isEmpty(msgCode)) {
                    ToastUtils.showLong(getString(com.galtator.R.string.place_input_sms_verify_code))
                    return false
                }
                return true
            }
        }
    }

    /**
     * 8-20 位，需同时包含大写字母、小写字母、数字和特殊字符
     */
    private fun isPassword(password: String): Boolean {
        // For example, "Abcdef1!" passes: it has 8 characters, upper-case A, lower-case letters,
        // the digit 1 and the special character !. "Abcdefg1" fails because it has no special
        // character.
        val lengthValid = password.length in 8..20
        val hasUpper = password.any { it.isUpperCase() }
        val hasLower = password.any { it.isLowerCase() }
        val hasDigit = password.any { it.isDigit() }
        // Any character that is neither a letter nor a digit counts as special, including a space.
        val hasSpecial = password.any { !it.isLetterOrDigit() }
        return lengthValid && hasUpper && hasLower && hasDigit && hasSpecial
    }
}
