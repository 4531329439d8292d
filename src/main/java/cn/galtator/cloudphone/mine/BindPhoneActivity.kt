/*
 * Lets a user who arrived through a third-party sign-in attach a mobile number and finish logging
 * in. The caller passes the provider type and its identifiers as intent extras through start, and
 * the lazy properties read them the first time a request needs them. Getting a code is a chain:
 * the send button opens a slider captcha, the captcha result triggers a bind-status check, and
 * only a passing check sends the SMS and starts the countdown. The next button sends the number,
 * the code and the provider identifiers as one login request. On success the user is stored, a
 * login event is broadcast, the next screen opens and this screen finishes with a result code.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.dialog.PasswordSetActivity
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CheckMobileBindStatusRequest
import cn.galtator.cloudphone.service.vo.LoginRequestBean
import cn.galtator.cloudphone.service.vo.SendSmsRequest
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import cn.galtator.cloudphone.widget.captcha.BlockPuzzleDialog
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.galtator.databinding.ActivityBindPhoneBinding
import com.galtator.user.UserManager
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.baseview.BaseCompatActivity
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BindPhoneActivity : BaseCompatActivity<ActivityBindPhoneBinding>() {

    /**
     * Falls back to an empty string when the extra is absent, and the provider mappings below
     * treat that like any unknown provider.
     */
    private val thirdPartyType: String by lazy {
        intent.getStringExtra(KEY_THIRD_PARTY_TYPE).orEmpty()
    }

    private val openid: String by lazy {
        intent.getStringExtra(KEY_THIRD_PARTY_OPENID).orEmpty()
    }

    private val unionId: String by lazy {
        intent.getStringExtra(KEY_THIRD_PARTY_UNIONID).orEmpty()
    }

    private val accessToken: String by lazy {
        intent.getStringExtra(KEY_THIRD_ACCESS_TOKEN).orEmpty()
    }

    /**
     * Built in setUp before any click listener can show it.
     */
    private var blockPuzzleDialog: BlockPuzzleDialog? = null

    /**
     * Both input fields share this watcher, so editing either one re-evaluates whether the next
     * button is enabled.
     */
    private val phoneNumberWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            checkInputAvailable()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding.inflate(layoutInflater)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.toolbar.setBackClickListener { finish() }
        setupBlockPuzzleDialog()

        mBinding.phoneNumber.editText.addTextChangedListener(phoneNumberWatcher)
        mBinding.verifyCode.editText.addTextChangedListener(phoneNumberWatcher)
        // The send button only opens the captcha here; the SMS itself goes out later from sendSms,
        // once the captcha result and the bind check have both succeeded.
        mBinding.verifyCode.setOnSendSmsClickListener(lifecycleScope) {
            val mobilePhone = mBinding.phoneNumber.editText.text.toString()
            // Only the length is checked, so any 11-character input passes this step.
            if (mobilePhone.length != 11) {
                ToastUtils.showShort("请输入正确的手机号")
                return@setOnSendSmsClickListener
            }
            // The button is disabled before the captcha opens, so repeated taps cannot open it
            // again; this class never sets the button back to enabled itself.
            it.isEnabled = false
            blockPuzzleDialog?.show()
        }

        mBinding.btnNext.setOnClickListener {
            bindPhone()
        }
    }

    private fun setupBlockPuzzleDialog() {
        blockPuzzleDialog = BlockPuzzleDialog(this).apply {
            setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
                // Reads the phone field again when the captcha completes, so a number edited after
                // tapping send is the one that gets checked.
                override fun onResultsClick(captchaRes: String) {
                    val mobilePhone = mBinding.phoneNumber.editText.text.toString()
                    checkMobileBindStatus(mobilePhone, captchaRes)
                }
            })
        }
    }

    /**
     * The loading indicator opened here stays up through sendSms when the check passes; when the
     * number is rejected it is dismissed here and the server message is shown.
     */
    private fun checkMobileBindStatus(mobilePhone: String, captchaRes: String) {
        showCommonLoading()
        lifecycleScope.launch(Dispatchers.Main) {
            // Maps the provider to a numeric login type: "wechat" gives 2, "qq" gives 8, and
            // anything else, including an empty type, also gives 2.
            val loginType = when (thirdPartyType) {
                "wechat" -> 2
                "qq" -> 8
                else -> 2
            }
            val response = vmosHttpRequest<BaseResponse> {
                setApiServer {
                    CheckMobileBindStatusRequest().apply {
                        this.loginType = loginType
                        this.mobilePhone = mobilePhone
                    }.let { ServiceManager.retrofit.checkMobileBindStatus(it) }
                }
                setErrorHandler { dismissLoading() }
            }?: return@launch
            // A passing check carries the captcha token on to the SMS request.
            when {
                response.isOk -> {
                    sendSms(mobilePhone, captchaRes)
                }

                else -> {
                    dismissLoading()
                    ToastUtils.showShort(response.msg)
                }
            }
        }
    }

    /**
     * Runs while the loading indicator from checkMobileBindStatus is still showing, and closes it
     * once a response arrives.
     */
    private fun sendSms(mobilePhone: String, captchaRes: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            val response = vmosHttpRequest<BaseResponseV2<Unit>> {
                setApiServer {
                    SendSmsRequest().apply {
                        this.mobilePhone = mobilePhone
                        this.smsType = 17
                        this.captchaVerification = captchaRes
                    }.let { ServiceManager.retrofit.smsSendWithVerification(it) }
                }
                setErrorHandler { dismissLoading() }
            }?: return@launch
            dismissLoading()
            val msg = response.msg
            // A blank message or the literal "success" is not shown, so only other server text
            // reaches the user.
            if (msg.isNotBlank() && msg != "success") {
                ToastUtils.showShort(response.msg)
            }
            // The countdown starts for any non-null response, whatever its message.
            mBinding.verifyCode.startCountdown()
        }
    }

    /**
     * 绑定手机号登录
     */
    private fun bindPhone() {
        // Field values are captured before the coroutine starts, so edits made during the request
        // do not change what is sent.
        val mobilePhone = mBinding.phoneNumber.editText.text.toString()
        val verifyCode = mBinding.verifyCode.editText.text.toString()
        showCommonLoading()
        lifecycleScope.launch(Dispatchers.Main) {
            val response = vmosHttpRequest<UserInfoResponse> {
                setApiServer {
                    LoginRequestBean().apply {
                        // This is the same provider mapping as in checkMobileBindStatus, so the
                        // bind check and the login send the same type.
                        val loginType = when (thirdPartyType) {
                            "wechat" -> 2
                            "qq" -> 8
                            else -> 2
                        }
                        this.mobilePhone = mobilePhone
                        this.verifyCode = verifyCode
                        this.loginType = loginType
                        // The provider openid travels in the code field of the login request.
                        this.code = openid
                        this.unionId = this@BindPhoneActivity.unionId
                        // The device OAID from the Baidu SDK is sent along with the login.
                        this.oaid = BaiduAction.getOaid()
                        this.accessToken = this@BindPhoneActivity.accessToken
                    }.let { ServiceManager.retrofit.login(it) }
                }
                setErrorHandler { dismissLoading() }
            }?:return@launch
            dismissLoading()
            // Only CODE_OK completes the bind; any other code shows the server message and leaves
            // the screen open for another try.
            when(response.code) {
                BaseResponse.CODE_OK -> {
                    ToastUtils.showShort("绑定成功")
                    // 统计数据
                    val logType: String = when(thirdPartyType) {
                        "wechat" -> "wechatLogin"
                        "qq" -> "qqLogin"
                        else -> "thirdPartyLogin"
                    }
                    // Counts the sign-in under a provider-specific label: "qq" becomes qqLogin,
                    // and an unknown provider becomes thirdPartyLogin.
                    MobclickAgent.onProfileSignIn(logType, response.data?.userId)

                    // This must run before the showModifyPassword check below, because that check
                    // reads the user stored here rather than the response.
                    UserManager.setCurrentUserInfo(response.data, true)
                    GlobalEventBus.getInstance().publisher.post(EventMessage("userLogin"))
                    // A userType of 1 is reported to Baidu as REGISTER, and the setClipboardToCVM
                    // flag is turned on.
                    if (response.data?.userType == 1L) {
                        BaiduAction.logAction("REGISTER")
                        VMOSMMKV.Default.setClipboardToCVM(true)
                    }
                    VMOSMMKV.addAccount(response.data)
                    if (UserManager.currentUserInfo?.showModifyPassword == 1) {
                        PasswordSetActivity.start(this@BindPhoneActivity)
                    } else {
                        MainActivity.startMainActivityActivity(this@BindPhoneActivity, MainActivity.TAB_HOME)
                    }
                    // Only a caller that started this screen for a result sees
                    // RESULT_CODE_BIND_SUCCESS; start launches it with startActivity, so that
                    // caller receives no result.
                    setResult(RESULT_CODE_BIND_SUCCESS)
                    finish()
                }
                else -> {
                    ToastUtils.showShort(response.msg)
                }
            }
        }
    }

    /**
     * Enables next only for an 11-character number and a code of at least 4 characters; for
     * example, an 11-character number with a 3-character code keeps it disabled.
     */
    private fun checkInputAvailable() {
        val phoneOk = mBinding.phoneNumber.editText.text.length == 11
        val codeOk = mBinding.verifyCode.editText.text.length >= 4
        mBinding.btnNext.isEnabled = phoneOk && codeOk
    }

    companion object {

        const val RESULT_CODE_BIND_SUCCESS = 100

        private const val TAG = "BindPhoneActivity"

        private const val KEY_THIRD_PARTY_TYPE = "third_party_type"

        private const val KEY_THIRD_PARTY_OPENID = "third_party_openid"

        private const val KEY_THIRD_PARTY_UNIONID = "third_party_unionId"

        private const val KEY_THIRD_ACCESS_TOKEN = "third_party_accessToken"

        /**
         * Stores each extra under its own key so the lazy properties can read it back, then
         * launches the screen without asking for a result.
         */
        @JvmStatic
        fun start(
            context: Context, thirdPartyType: String, openid: String, unionId: String,
            accessToken: String
        ) {
            val intent = Intent(context, BindPhoneActivity::class.java)
            intent.putExtra(KEY_THIRD_PARTY_TYPE, thirdPartyType)
            intent.putExtra(KEY_THIRD_PARTY_OPENID, openid)
            intent.putExtra(KEY_THIRD_PARTY_UNIONID, unionId)
            intent.putExtra(KEY_THIRD_ACCESS_TOKEN, accessToken)
            context.startActivity(intent)
        }
    }

}
