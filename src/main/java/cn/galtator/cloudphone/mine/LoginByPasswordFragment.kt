/*
 * Password login screen: the user enters a phone number and password, must tick the agreement
 * checkbox, and then the credentials are posted to the login endpoint. One watcher on both fields
 * keeps the login button enabled only while neither field is empty. A second watcher copies the
 * phone number into the activity-scoped LoginViewModel, and onResume writes it back into the
 * field. A successful response stores the account and current user, posts a "userLogin" event,
 * opens the main screen and finishes the hosting activity. Back presses swap this fragment for the
 * SMS login one.
 */
package cn.galtator.cloudphone.mine

import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.LoginRequestBean
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import cn.galtator.cloudphone.webview.WebViewActivity
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.umeng.analytics.MobclickAgent
import com.galtator.R
import com.galtator.databinding.FragmentLoginByPasswordBinding
import com.galtator.user.UserManager
import com.galtator.utils.ClickableSpan
import com.galtator.utils.function.SafeClickListener
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginByPasswordFragment : BaseCompatFragment<FragmentLoginByPasswordBinding>(), SafeClickListener {

    companion object {
        private const val TAG = "LoginByPasswordFragment"
    }

    /**
     * Scoped to the host activity, so the phone number it holds is shared with other fragments of
     * that activity and outlives this fragment's view.
     */
    private val loginViewModel: LoginViewModel by activityViewModels()

    /**
     * Despite its name, this watcher is attached to both the phone and the password fields, so any
     * edit to either one re-evaluates whether login is allowed.
     */
    private val mPhoneNumberWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            checkInputAvailable()
        }
    }

    /**
     * Uses SafeClickListener's default onClick, and this fragment is registered as the login
     * button's listener.
     */
    override fun onClick(view: View?) {
        super<SafeClickListener>.onClick(view)
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLoginByPasswordBinding {
        return FragmentLoginByPasswordBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val userAgreement = getString(R.string.user_agreement_text)
        val privacyPolicy = getString(R.string.privacy_policy_text)
        val prefix = getString(R.string.login_policy_prefix, userAgreement, privacyPolicy)
        // indexOf finds the first occurrence of each text in the formatted sentence. The format
        // resource must contain both texts, because -1 would give setSpan an invalid range and it
        // would throw. Example: for the text "Agree to Terms and Privacy", the Terms span covers
        // [9, 14).
        val userAgreementIndex = prefix.indexOf(userAgreement)
        val privacyPolicyIndex = prefix.indexOf(privacyPolicy)
        val s = SpannableString.valueOf(prefix).apply {
            setSpan(
                ClickableSpan(
                    color = ResUtil.getColor(R.color.b1_color),
                    underline = false
                ) {
                    WebViewActivity.startWebViewActivity(
                        requireContext(),
                        userAgreement,
                        "https://h.agreement-host.example/agreement/index.html?code=USER_AGREEMENT"
                    )
                }, userAgreementIndex, userAgreementIndex + userAgreement.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ClickableSpan(
                    color = ResUtil.getColor(R.color.b1_color),
                    underline = false
                ) {
                    WebViewActivity.startWebViewActivity(
                        requireContext(),
                        privacyPolicy,
                        "https://h.agreement-host.example/agreement/index.html?code=PRIVACY_POLICY"
                    )
                }, privacyPolicyIndex, privacyPolicyIndex + privacyPolicy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        mBinding.apply {
            // LinkMovementMethod is what lets taps reach the ClickableSpans in the checkbox text;
            // without it the spans would not respond.
            cbAgree.movementMethod = LinkMovementMethod.getInstance()
            cbAgree.setHintTextColor(ResUtil.getColor(R.color.transparent_color))
            cbAgree.text = s

            phoneNumber.editText.addTextChangedListener(mPhoneNumberWatcher)
            phoneNumber.editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Blank input such as "   " is posted as an empty string. postValue delivers
                    // asynchronously on the main thread, so the LiveData value can briefly lag the
                    // field.
                    loginViewModel.currInputPhone.postValue(s.toString().ifBlank { "" })
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            password.editText.addTextChangedListener(mPhoneNumberWatcher)
            login.setOnClickListener(this@LoginByPasswordFragment)

            toolbar.setBackClickListener {
                onFragmentBackPressed()
            }

            contactCustomer.paintFlags = contactCustomer.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            contactCustomer.setOnClickListener {
                WebViewActivity.startWebViewActivity(
                    requireContext(), getString(R.string.contact_customer), "http://www.support-host.example/kefu.htm"
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the phone number kept in the shared view model, for example after returning
        // from another screen of the same activity.
        mBinding.phoneNumber.setKeyword(loginViewModel.currInputPhone.value)
    }

    override fun onSafeClick(v: View) {
        when (v.id) {
            R.id.login -> {
                // The button can be enabled by checkInputAvailable, but the request is only sent
                // once the agreement box is ticked; otherwise a toast asks for it.
                if (mBinding.cbAgree.isChecked) {
                    doLogin()
                } else {
                    ToastUtils.showShort(R.string.login_policy_prompt)
                }
            }
        }
    }

    private fun checkInputAvailable() {
        // Runs after every edit of either field. Whitespace counts as content here, unlike the
        // blank check on the phone-number copy.
        mBinding.login.isEnabled =
            mBinding.phoneNumber.editText.text.isNotEmpty() && mBinding.password.editText.text.isNotEmpty()
    }

    private fun doLogin() {
        showCommonLoading()
        // Launched in the view lifecycle scope, so the request is cancelled along with the view.
        // The binding's field text is read only when the request body is built.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val loginResponse = vmosHttpRequest<UserInfoResponse> {
                setApiServer {
                    ServiceManager.retrofit.login(
                        LoginRequestBean().apply {
                            mobilePhone = mBinding.phoneNumber.editText.text.toString()
                            password = mBinding.password.editText.text.toString()
                            oaid = BaiduAction.getOaid()
                        }
                    )
                }
                setErrorHandler {
                    dismissLoading()
                }
            } ?: return@launch

            dismissLoading()
            // A response that arrives with a non-OK code shows the server's message and leaves the
            // user on this screen.
            if (loginResponse.code != BaseResponse.CODE_OK) {
                ToastUtils.showShort(loginResponse.msg)
            } else {
                // On success the steps run in this order: persist the account, record the sign-in,
                // set the current user, report device info, then broadcast "userLogin" before
                // opening the main screen. The data field may be null and is passed on as is.
                VMOSMMKV.addAccount(loginResponse.data)
                MobclickAgent.onProfileSignIn("pwdLogin", loginResponse.data?.userId)
                UserManager.setCurrentUserInfo(loginResponse.data, true)
                VmosHelper.reportDeviceInfo()
                GlobalEventBus.getInstance().getPublisher().post(EventMessage("userLogin"))
                MainActivity.startMainActivityActivity(requireContext(), MainActivity.TAB_HOME)
                // A userType of 1 is treated as a new registration: it is logged as a REGISTER
                // action and the clipboard setting is switched on.
                if (loginResponse.data?.userType == 1L) {
                    BaiduAction.logAction("REGISTER")
                    VMOSMMKV.Default.setClipboardToCVM(true)
                }
                // Closes the hosting activity after the main screen has been started.
                getLifecycleActivity()?.finish()
            }
        }
    }

    /**
     * Shows a dialog that the account is banned, with a link to the appeal page.
     */
    fun showApplyRecoveryWindow(code: Int) {
        val context = context
        // A missing config or appeal URL yields an empty string rather than null.
        val appealCenterH5 = (VmosHelper.commonConfig?.appealCenterH5).orEmpty()
        val spannableString = (getString(R.string.account_has_been_banned, "申诉")).let {
            val spanString = SpannableString.valueOf(it)
            // The link word is looked up in the formatted message, and an underlined clickable
            // span is placed over exactly its characters.
            val start = it.indexOf("申诉")
            spanString.setSpan(
                ClickableSpan(ResUtil.getColor(R.color.b1_color), true) {
                    // The page opens only when the context taken from the click callback's
                    // argument is an Activity. A thrown Error is logged rather than propagated,
                    // while exceptions are not caught here.
                    try {
                        (it.context as? Activity)?.let { activity ->
                            WebViewActivity.startWebViewActivity(
                                activity, "申诉", appealCenterH5
                            )
                        }
                    } catch (e: Error) {
                        Log.d("TAG", "doLogin: 打开${appealCenterH5}页面失败")
                    }
                },
                start,
                start + "申诉".length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
            )
            return@let spanString
        }
        // Shows the message in a confirm box with an empty trailing callback.
        DialogPacks.showConfirmTipsBox(
            requireContext(),
            null,
            spannableString,
            null
        ) {}

    }

    /**
     * Back from this screen replaces it with a new LoginBySmsFragment through
     * FragmentUtils.replace instead of leaving.
     */
    override fun onFragmentBackPressed() {
        FragmentUtils.replace(
            this@LoginByPasswordFragment,
            LoginBySmsFragment()
        )
    }

    /**
     * Always true, marking back presses as handled by this fragment.
     */
    override fun shouldHandleBackPressed(): Boolean {
        return true
    }
}
