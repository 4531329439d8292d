/*
 * Lets the user set a password after sign-up. Both fields are checked on the device, then the
 * password is sent with firstUpdateUserPassword in lifecycleScope. Success, skip and close all
 * lead to toMain, which opens MainActivity on its home tab and finishes this screen, so back does
 * not return here.
 */
package cn.galtator.cloudphone.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.ResetPwdRequest
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import com.galtator.databinding.ActivitySetPasswordBinding
import kotlinx.coroutines.launch

/**
 * After an SMS sign-up the user may set a login password, or skip to the main screen.
 */
class PasswordSetActivity : BaseCompatActivity<ActivitySetPasswordBinding>() {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, PasswordSetActivity::class.java))
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivitySetPasswordBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.tvSkip.setOnClickListener { toMain() }
        mBinding.ivClose.setOnClickListener { toMain() }
        mBinding.tvConfirm.setOnClickListener { submit() }
    }

    private fun submit() {
        val password = mBinding.evPwd.getInputText().toString()
        val confirm = mBinding.evPwdConfirm.getInputText().toString()
        when {
            // The length range is inclusive: 7 characters are rejected and 20 are accepted. Length
            // is checked before the match, so a matching pair that is too short gets the rule
            // message.
            password.length !in 8..20 -> ToastUtils.showShort(R.string.set_password_rule)
            password != confirm -> ToastUtils.showShort(R.string.set_password_not_match)
            else -> lifecycleScope.launch {
                // runCatching turns a request that throws into a null response, which falls
                // through to the generic network message below.
                val response = runCatching {
                    ServiceManager.retrofit.firstUpdateUserPassword(ResetPwdRequest(password = password))
                }.getOrNull()
                if (response?.isOk == true) {
                    ToastUtils.showShort(R.string.set_password_success)
                    toMain()
                } else {
                    // A response that is not OK shows the server's msg. When there is no response,
                    // or its msg is null, commons_net_err is shown and the user stays on the
                    // screen.
                    ToastUtils.showShort(response?.msg ?: getString(R.string.commons_net_err))
                }
            }
        }
    }

    private fun toMain() {
        MainActivity.startMainActivityActivity(this, MainActivity.TAB_HOME)
        finish()
    }
}
