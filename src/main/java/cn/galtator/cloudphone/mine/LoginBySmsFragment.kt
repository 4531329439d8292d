/*
 * Runs a phone-number and SMS-code login screen, plus WeChat and QQ sign-in, and closes the
 * hosting activity once any path succeeds. For SMS, the phone field feeds the activity-scoped
 * LoginViewModel and enables the login button. The send-code button opens a slider captcha, whose
 * result is sent with the number before a countdown starts, and the login button posts the phone
 * and code. WeChat results arrive as an in-app broadcast carrying an auth code; QQ results arrive
 * through an IUiListener followed by a union id lookup, and both end in a login request. Every
 * request goes through vmosHttpRequest with handleLoginError as its error handler, and success
 * converges on handleLoginResponse or toLoginSuccess, which store the user, pick the next screen
 * and publish "userLogin"; onViewCreated does the setup and onDestroy undoes the event
 * subscription and receiver registration.
 */
package cn.galtator.cloudphone.mine

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.dialog.PasswordSetActivity
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.service.HttpApiResult
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.LoginRequestBean
import cn.galtator.cloudphone.service.vo.SendSmsRequest
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import cn.galtator.cloudphone.webview.WebViewActivity
import cn.galtator.cloudphone.widget.captcha.BlockPuzzleDialog
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.longClick
import com.tencent.connect.UnionInfo
import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.umeng.analytics.MobclickAgent
import com.galtator.R
import com.galtator.databinding.FragmentLoginBySmsBinding
import com.galtator.user.UserManager
import com.galtator.utils.ClickableSpan
import com.galtator.utils.finish
import com.galtator.utils.function.SafeClickListener
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.FragmentContainerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Besides the view binding, the class takes click, back-press and event-bus callbacks;
 * onSafeClick, onHandleBackPressed and onEventMessageReceive are those entry points.
 */
class LoginBySmsFragment : BaseCompatFragment<FragmentLoginBySmsBinding>(), SafeClickListener, FragmentContainerActivity.BackPressedHandler,
    IEventMessageReceiver {

    /**
     * Built in setupBlockPuzzleDialog and null until onViewCreated runs; the string its listener
     * receives is the captcha verification that sendSmsCode sends along with the phone number.
     */
    private var blockPuzzleDialog: BlockPuzzleDialog? = null
    /**
     * Kept so onDestroy can unregister the "userLogin" subscription made in subscribeEvents.
     */
    private var mSubscriber: Subscriber? = null
    /**
     * Activity-scoped, so the typed phone number outlives replacing this fragment with
     * LoginByPasswordFragment and is put back into the field in onResume.
     */
    private val loginViewModel by activityViewModels<LoginViewModel>()
    //微信
    private var wxApi: IWXAPI? = null
    // QQ
    private var mTencent: Tencent? = null

    // 微信登录结果广播接收器
    private val wechatLoginReceiver = object : BroadcastReceiver() {
        // A missing intent or extra yields -1, which matches neither ERR_OK (0) nor
        // ERR_USER_CANCEL (-2) and so falls through to the failure toast.
        override fun onReceive(context: Context?, intent: Intent?) {
            val errCode = intent?.getIntExtra("errCode", -1) ?: -1
            when (errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // 授权成功，获取code
                    val code = intent?.getStringExtra("code")
                    Log.d(TAG, "授权成功")
                    if (!code.isNullOrEmpty()) {
                        // The auth code is not exchanged on the device; getWechatAccessToken sends
                        // it to the login API. An empty or null code counts as a failure.
                        getWechatAccessToken(code)
                    } else {
                        ToastUtils.showShort(R.string.third_login_failed)
                    }
                }
                BaseResp.ErrCode.ERR_USER_CANCEL ->{
                    ToastUtils.showShort(R.string.third_login_cancel)
                }
                else -> {
                    ToastUtils.showShort(R.string.third_login_failed)
                }
            }
        }
    }

    private val phoneNumberWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Whitespace-only input such as "   " is stored as an empty string, while any other
            // text is stored unchanged, spaces included. postValue delivers asynchronously, so the
            // view model may still hold the old value right after this call.
            loginViewModel.currInputPhone.postValue(if (s.toString().isBlank()) "" else s.toString())
            // checkInputAvailable reads the EditText directly rather than the view model, so the
            // button state is current even though postValue has not landed yet.
            checkInputAvailable()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLoginBySmsBinding {
        return FragmentLoginBySmsBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        subscribeEvents()
        // 注册微信登录结果广播接收器
        registerWechatLoginReceiver()

        refreshCommonConfig()
        //用户许可及隐私政策
        setupAgreementText()

        // 初始化验证码弹框
        setupBlockPuzzleDialog()

        setupViews()

        // 初始化第三方登录相关配置，注册第三方 APPID
        initThirdPartyLogin()
    }

    private fun subscribeEvents() {
        // Any publisher posting "userLogin", including toLoginSuccess in this class, reaches
        // onEventMessageReceive and closes this fragment.
        mSubscriber = GlobalEventBus.getInstance().getSubscriberMain(this).addAction("userLogin").register()
    }

    /**
     * 注册微信登录结果广播接收器
     */
    private fun registerWechatLoginReceiver() {
        // The sender of the WeChat result must broadcast exactly this action for onReceive to see
        // it.
        val filter = IntentFilter("cn.galtator.cloudphone.WECHAT_LOGIN_RESULT")
        // From API 33 the receiver is registered with the not-exported flag; older versions take
        // the permission-string overload instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 不导出广播接收器，仅接收应用内广播
            requireContext().registerReceiver(wechatLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            // Before TIRAMISU a signature permission of this app (declared in the manifest) keeps
            // the receiver private, so only this app's broadcasts reach it.
            requireContext().registerReceiver(wechatLoginReceiver, filter, "${requireContext().packageName}.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
        }
    }

    private fun refreshCommonConfig() {
        // Runs in the fragment's lifecycleScope, so it is cancelled if the fragment is destroyed
        // first. showApplyRecoveryWindow later reads the refreshed config through getCommonConfig.
        lifecycleScope.launch {
            VmosHelper.refreshCommonConfig()
        }
    }

    private fun setupAgreementText() {
        val userAgreement = getString(R.string.user_agreement_text)
        val privacyPolicy = getString(R.string.privacy_policy_text)
        val checkAgreement = getString(R.string.login_policy_prefix, userAgreement, privacyPolicy)
        val spannableStr = SpannableString.valueOf(checkAgreement)
        // Each span starts at the first occurrence of its name in the formatted text. This relies
        // on login_policy_prefix inserting both arguments; otherwise indexOf returns -1 and
        // setSpan throws.
        val index1 = checkAgreement.indexOf(userAgreement)
        val index2 = checkAgreement.indexOf(privacyPolicy)
        spannableStr.setSpan(
            ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
                WebViewActivity.startWebViewActivity(
                    requireContext(),
                    userAgreement,
                    "https://h.example/agreement/index.html?code=USER_AGREEMENT"
                )
            },
            index1, index1 + userAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStr.setSpan(
            ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
                WebViewActivity.startWebViewActivity(
                    requireContext(),
                    privacyPolicy,
                    "https://h.example/agreement/index.html?code=PRIVACY_POLICY"
                )
            },
            index2, index2 + privacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.cbAgree.apply {
            // Without LinkMovementMethod the ClickableSpans would not receive taps on the checkbox
            // text.
            movementMethod = LinkMovementMethod.getInstance()
            setHintTextColor(ResUtil.getColor(R.color.transparent_color))
            text = spannableStr
        }
    }

    private fun setupBlockPuzzleDialog() {
        blockPuzzleDialog = BlockPuzzleDialog(requireContext())
        blockPuzzleDialog?.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                // The puzzle result triggers the actual SMS request, so no code is sent without
                // passing the captcha first.
                sendSmsCode(result)
            }
        })
    }

    private fun setupViews() {
        // Only the phone field is watched, so the login button's enabled state never depends on
        // the verification code field.
        mBinding.phoneNumber.editText.addTextChangedListener(phoneNumberWatcher)

        mBinding.verifyCode
            .setOnSendSmsClickListener(viewLifecycleOwner.lifecycleScope) {
                // The send button is disabled at once so repeated taps cannot open several
                // captchas; startCountdown only runs after a successful send in sendSmsCode.
                it.isEnabled = false
                blockPuzzleDialog?.show()
            }

        // Both views route through this listener, and onSafeClick matches their ids.
        mBinding.login.setOnClickListener(this)
        mBinding.switchLoginType.setOnClickListener(this)

        mBinding.registerTips.longClick {
            AboutUsActivity.startAboutUsActivity(requireContext())
            // Returning true consumes the long press so no ordinary click follows.
            true
        }
        mBinding.contactCustomer.apply {
            // OR-ing in the underline flag keeps whatever paint flags the view already had.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                VmosHelper.startCustomerActivity(requireActivity())
            }
        }
    }

    private fun sendSmsCode(captchaVerification: String) {
        lifecycleScope.launch {
            val response = vmosHttpRequest<BaseResponseV2<Unit>> {
                apiServer {
                    val smsRequest = SendSmsRequest()
                    // The number is read when the request is built, not when the captcha was
                    // opened, so edits made during the puzzle are what get sent.
                    smsRequest.mobilePhone = mBinding.phoneNumber.editText.text.toString()
                    smsRequest.captchaVerification = captchaVerification
                    ServiceManager.retrofit.smsSendWithVerification(smsRequest)
                }
                // On failure vmosHttpRequest yields null, the elvis return ends the coroutine
                // after handleLoginError has already shown the message, and no countdown starts.
                errorHandler { handleLoginError(it) }
            } ?: return@launch

            dismissLoading()
            // Blank messages and the literal "success" are not shown; any other message is shown
            // as a toast, and the countdown still starts after it.
            if (response.msg.isNotBlank() && response.msg != "success") {
                ToastUtils.showShort(response.msg)
            }
            this@LoginBySmsFragment.mBinding.verifyCode.startCountdown()
        }
    }

    /**
     * 初始化第三方登录SDK
     */
    private fun initThirdPartyLogin() {
        // 初始化微信SDK
        wxApi = WXAPIFactory.createWXAPI(requireContext(), "YOUR_WECHAT_APP_ID", true)
        // Registration with the WeChat app must happen before loginByWechat calls sendReq.
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        // 初始化QQSDK
        mTencent = Tencent.createInstance(
            "YOUR_QQ_APP_ID",
            requireContext().applicationContext
        )
        
        // 微信登录点击
        mBinding.ivWechatLogin.setOnClickListener {
            // Both third-party buttons use the same agreement-checkbox gate as SMS login in
            // onSafeClick.
            if (mBinding.cbAgree.isChecked) {
                loginByWechat()
            } else {
                ToastUtils.showShort(R.string.login_policy_prompt)
            }
        }
        // QQ登录点击
        mBinding.ivQqLogin.setOnClickListener {
            if (mBinding.cbAgree.isChecked) {
                loginByQQ()
            } else {
                ToastUtils.showShort(R.string.login_policy_prompt)
            }
        }
    }

    /**
     * 微信登录
     */
    private fun loginByWechat() {
        // Covers both an SDK that was never created and a device without WeChat installed.
        if (wxApi == null || wxApi?.isWXAppInstalled == false) {
            ToastUtils.showShort(R.string.wechat_not_installed)
            return
        }
        
        val req = SendAuth.Req()
        // The reply does not come back here: it arrives later as the broadcast handled by
        // wechatLoginReceiver.
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_vmos"
        wxApi?.sendReq(req)
    }

    /**
     * QQ登录
     */
    private fun loginByQQ() {
        if (mTencent == null || mTencent?.isQQInstalled(requireContext()) == false) {
            ToastUtils.showShort(R.string.qq_not_installed)
            return
        }
        
        // The QQ result returns through onActivityResult, which forwards it to the same
        // qqLoginResultListener.
        mTencent?.login(requireActivity(), "all", qqLoginResultListener)
    }

    /**
     * QQ登录结果监听器
     */
    private val qqLoginResultListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            // 登录成功
            Log.d(TAG, "QQ登录成功")
            try {
                // A response that is not a JSONObject becomes null, which leaves openId and
                // accessToken null and leads to the failure toast instead of an exception.
                val jsonResponse = response as? org.json.JSONObject
                val openId = jsonResponse?.optString("openid")
                val accessToken = jsonResponse?.optString("access_token")
                val expiresIn = jsonResponse?.optString("expires_in")
                
                if (!accessToken.isNullOrEmpty() && !openId.isNullOrEmpty()) {
                    // 设置token到SDK
                    mTencent?.setAccessToken(accessToken, expiresIn)
                    mTencent?.openId = openId

                    // 获取 unionid
                    getUnionId(accessToken)
                } else {
                    ToastUtils.showShort(R.string.third_login_failed)
                }
            } catch (e: Exception) {
                Log.e(TAG, "QQ登录数据解析失败", e)
                ToastUtils.showShort(R.string.third_login_failed)
            }
        }

        override fun onError(uiError: com.tencent.tauth.UiError?) {
            Log.e(TAG, "QQ登录失败: ${uiError?.errorMessage}")
            ToastUtils.showShort(R.string.third_login_failed)
        }

        override fun onCancel() {
            Log.d(TAG, "用户取消QQ登录")
            ToastUtils.showShort(R.string.third_login_cancel)
        }

        override fun onWarning(code: Int) {
            Log.w(TAG, "QQ登录警告: $code")
        }
    }

    private fun getUnionId(accessToken: String) {
        // Copied into a local val so the null check smart-casts for the rest of the method.
        val tencent = mTencent
        if (tencent == null) {
            ToastUtils.showShort("un init tencent")
            return
        }
        Log.w(TAG,"getUnionId mTencent: ${tencent.toString()}" + "  isSessionValid:${tencent.isSessionValid()}")
        if (!tencent.isSessionValid()) {
            ToastUtils.showShort("please login frist!")
            return
        }

        // The union id request is made with the QQ token stored in onComplete; the result is again
        // expected as a JSONObject.
        UnionInfo(requireContext(), tencent.qqToken).getUnionId(object : IUiListener {

            override fun onError(error: UiError?) {
                ToastUtils.showShort("onError")
            }

            override fun onComplete(response: Any?) {
                if (response != null) {
                    var jo: JSONObject
                    try {
                        jo = response as JSONObject
                        // getString throws when "unionid" is absent, which the catch turns into
                        // the "no unionid" toast.
                        val unionid = jo.getString("unionid")
                        // The QQ access token from the first step is passed through unchanged to
                        // the login request.
                        doThirdPartyLogin("qq", unionid, accessToken)
                    } catch (e: Exception) {
                        ToastUtils.showShort("no unionid")
                        return
                    }
                } else {
                    ToastUtils.showShort("no unionid")
                }
            }

            override fun onCancel() {
                ToastUtils.showShort("onCancel")
            }

            override fun onWarning(code: Int) {
                ToastUtils.showShort("onWarning")
            }
        })
    }

    /**
     * 第三方登录
     * @param type 登录类型：wechat, qq
     * @param unionid 第三方 unionid
     * @param accessToken 第三方 access_token
     */
    private fun doThirdPartyLogin(type: String, unionid: String, accessToken: String) {
        // The loading shown here is dismissed by handleLoginError on failure or by the
        // dismissLoading call after a response.
        showCommonLoading()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val response = vmosHttpRequest<UserInfoResponse> {
                apiServer {
                    val loginBean = LoginRequestBean()
                    // 根据登录类型设置 loginType
                    loginBean.loginType = if (type == THIRD_PARTY_TYPE_WECHAT) 2 else 8
                    // 设置第三方登录来源
                    loginBean.thirdLoginSource = THIRD_LOGIN_SOURCE_QQ
                    // 设置第三方 unionId 和 accessToken
                    loginBean.unionId = unionid
                    loginBean.accessToken = accessToken
                    loginBean.oaid = BaiduAction.getOaid()
                    ServiceManager.retrofit.login(loginBean)
                }
                errorHandler { handleLoginError(it) }
            } ?: return@launch

            dismissLoading()
            handleLoginResponse(response, type, unionid, accessToken)
        }
    }

    override fun onResume() {
        super.onResume()
        // Puts the phone number back after returning from the password fragment, which shares the
        // same view model.
        mBinding.phoneNumber.setKeyword(loginViewModel.currInputPhone.value)
    }

    override fun onSafeClick(v: View) {
        when (v.id) {
            R.id.close_page -> {
                // The cancel event is posted before finishing, so subscribers see it while this
                // screen is still closing.
                postLoginCancelEvent()
                finish()
            }
            R.id.login -> {
                if (mBinding.cbAgree.isChecked) {
                    doLogin()
                } else {
                    ToastUtils.showShort(R.string.login_policy_prompt)
                }
            }
            R.id.switch_login_type -> {
                // The replacement keeps the typed number through the activity-scoped view model.
                FragmentUtils.replace(this, LoginByPasswordFragment())
            }
        }
    }

    override fun onHandleBackPressed(): Boolean {
        postLoginCancelEvent()
        // Returning false leaves normal back handling in place; this handler only adds the cancel
        // event.
        return false
    }

    override fun onEventMessageReceive(eventMessage: EventMessage?) {
        if (eventMessage?.action == "userLogin") {
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ 登录的请求码
        if (requestCode == 11101) {
            // The QQ SDK only delivers its login result if the activity result is forwarded with
            // this listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginResultListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        mSubscriber?.unregister()
        // 注销微信登录结果广播接收器
        try {
            // Wrapped because unregisterReceiver throws for a receiver that was never registered,
            // and requireContext throws once the fragment is detached.
            requireContext().unregisterReceiver(wechatLoginReceiver)
        } catch (e: Exception) {
            Log.d(TAG, "注销微信登录广播接收器失败", e)
        }
    }

    private fun checkInputAvailable() {
        // Any non-empty text enables login; the number's format is not checked here.
        mBinding.login.isEnabled = mBinding.phoneNumber.editText.text.isNotEmpty()
    }

    private fun postLoginCancelEvent() {
        GlobalEventBus.getInstance().publisher.post(EventMessage("userCancel"))
    }

    private fun doLogin() {
        showCommonLoading()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val response = vmosHttpRequest<UserInfoResponse> {
                apiServer {
                    val loginBean = LoginRequestBean()
                    loginBean.mobilePhone = mBinding.phoneNumber.editText.text.toString()
                    // loginType 0 with phone and verifyCode is the SMS login request; the
                    // third-party paths use 2 and 8 instead.
                    loginBean.loginType = 0
                    loginBean.verifyCode = mBinding.verifyCode.editText.text.toString()
                    loginBean.oaid = BaiduAction.getOaid()
                    ServiceManager.retrofit.login(loginBean)
                }
                errorHandler { handleLoginError(it) }
            } ?: return@launch

            dismissLoading()
            // Only CODE_OK leads to toLoginSuccess and the device report; any other code shows the
            // server message as a toast.
            if (response.code == BaseResponse.CODE_OK) {
                toLoginSuccess("smsLogin", response)
                VmosHelper.reportDeviceInfo()
            } else {
                ToastUtils.showShort(response.msg)
            }
        }
    }

    /**
     * 账号异常需申诉的提示弹框
     */
    private fun showApplyRecoveryWindow(code: Int) {
        // Falls back to an empty URL if the common config has not been loaded yet.
        val appealCenterH5 = VmosHelper.getCommonConfig()?.appealCenterH5 ?: ""
        val msg = getString(R.string.account_has_been_banned, "申诉")
        val spannableStr = SpannableString.valueOf(msg)
        // The clickable range is the first occurrence of the inserted word in the formatted
        // message.
        val index1 = msg.indexOf("申诉")
            spannableStr.setSpan(
                ClickableSpan(ResUtil.getColor(R.color.b1_color), true) { widget ->
                    val activity = widget.context as? Activity
                    if (activity != null) {
                        try {
                            WebViewActivity.startWebViewActivity(activity, "申诉", appealCenterH5)
                        } catch (error: Error) {
                            Log.e(TAG, "打开申诉页面失败: $appealCenterH5", error)
                        }
                    }
                },
                index1, index1 + "申诉".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        DialogPacks.showConfirmTipsBox(
            requireContext(),
            null,
            spannableStr,
            null
        ) { }
    }

    /**
     * 微信登录 - 通过授权码登录
     * @param code 微信授权码
     */
    private fun getWechatAccessToken(code: String) {
        showCommonLoading()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            try {
                val response = vmosHttpRequest<UserInfoResponse> {
                    apiServer {
                        val loginBean = LoginRequestBean()
                        // Only the WeChat auth code and source are sent; the server resolves the
                        // user from them.
                        loginBean.loginType = 2
                        // 设置第三方登录来源
                        loginBean.thirdLoginSource = THIRD_LOGIN_SOURCE_WECHAT
                        // 设置第三方登录code
                        loginBean.code = code
                        loginBean.oaid = BaiduAction.getOaid()
                        ServiceManager.retrofit.login(loginBean)
                    }
                    errorHandler { handleLoginError(it) }
                } ?: return@launch




                dismissLoading()
                if (response.code == BaseResponse.CODE_OK) {
                    // A successful response without a unionId is treated as a failure and shows
                    // the server message.
                    if (response.data?.unionId == null) {
                        ToastUtils.showShort(response.msg)
                        return@launch
                    }
                    // The auth code is passed in the openid slot with an empty access token, and
                    // both are forwarded to BindPhoneActivity if needed.
                    handleLoginResponse(response, THIRD_PARTY_TYPE_WECHAT, code, "")
                } else {
                    ToastUtils.showShort(response.msg)
                }
            } catch (e: Exception) {
                // Handles exceptions that escape vmosHttpRequest so the loading indicator is not
                // left on screen.
                dismissLoading()
                Log.e(TAG, "微信登录失败", e)
                ToastUtils.showShort(R.string.third_login_failed)
            }
        }
    }


    /**
     * Used as the errorHandler of every request in this class. API error code 1057 opens the
     * appeal dialog instead of a toast; every other failure shows its message for a long duration.
     */
    fun handleLoginError(error: HttpApiResult.Failure) {
        dismissLoading()

        
        // 提取错误码和错误消息
        if (error is HttpApiResult.Failure.ApiRespFailure) {
            val errorCode = error.errorCode
            if (errorCode == 1057) {
                showApplyRecoveryWindow(errorCode)
                return
            }
            ToastUtils.showLong(error.message)
        } else {
            // 其他类型错误显示原始错误信息
            ToastUtils.showLong(error.message)
        }
    }


    /**
     * 处理登录响应
     */
    private fun handleLoginResponse(response: UserInfoResponse, type: String, openid: String, accessToken: String) {
        // A null data object does not equal 0, so it goes to toLoginSuccess rather than phone
        // binding.
        if (response.data?.bindPhoneFlag == 0) {
            // 未绑定手机号，跳转到绑定手机号界面
            BindPhoneActivity.start(requireContext(), type, openid, response.data?.unionId?:"", accessToken)

        } else {
            // 已绑定手机号，直接登录
            toLoginSuccess("${type}Login", response)
        }
    }

    private fun toLoginSuccess(loginType: String, response: UserInfoResponse) {
        MobclickAgent.onProfileSignIn(loginType, response.data?.userId)
        // This must run before the showModifyPassword check below, because that check reads
        // UserManager.currentUserInfo rather than the response.
        UserManager.setCurrentUserInfo(response.data, true)
        // Example: userType 1 additionally logs "REGISTER" and enables the clipboard setting; any
        // other value skips both.
        if (response.data?.userType == 1L) {
            BaiduAction.logAction("REGISTER")
            VMOSMMKV.Default.setClipboardToCVM(true)
        }
        VMOSMMKV.addAccount(response.data)
        // 是否显示修改密码
        if (UserManager.currentUserInfo?.showModifyPassword == 1) {
            PasswordSetActivity.start(requireActivity())
        } else {
            MainActivity.startMainActivityActivity(requireContext(), MainActivity.TAB_HOME)
        }
        // Posted after navigation starts; this fragment's own subscriber also receives it and
        // calls finish().
        GlobalEventBus.getInstance().publisher.post(EventMessage("userLogin"))
        lifecycleActivity?.finish()
    }

    companion object {
        /**
         * The string constants below are compared by doThirdPartyLogin and used as login source
         * values in the requests.
         */
        private const val TAG = "LoginBySmsFragment"
        // 第三方登录常量
        private const val THIRD_PARTY_TYPE_WECHAT = "wechat"
        private const val THIRD_PARTY_TYPE_QQ = "qq"
        private const val THIRD_LOGIN_SOURCE_WECHAT = "wechat-app"
        private const val THIRD_LOGIN_SOURCE_QQ = "qq-app"
    }
}
