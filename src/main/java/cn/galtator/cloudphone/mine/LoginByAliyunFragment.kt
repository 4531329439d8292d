/*
 * Runs a one-key phone-number login through PhoneNumberAuthHelper and, once a token arrives,
 * exchanges it with the backend for a user session. onViewCreated installs a TokenResultListener,
 * styles the auth page and starts an environment check. The listener's success path first requests
 * a login token and then hands that token to loginByToken, while failures tear the auth page down.
 * numberAuthHelper and tokenResultListener are shared state: closeLoginAndPopup shuts the page and
 * nulls both, after which every helper call is a no-op and a back press finishes the screen. A
 * successful login stores the user, posts a userLogin event, opens MainActivity and finishes the
 * host activity.
 */
package cn.galtator.cloudphone.mine

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.constant.UMengResultCode
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.LoginRequestBean
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.umeng.analytics.MobclickAgent
import com.galtator.R
import com.galtator.databinding.FragmentOneKeyLoginBinding
import com.galtator.user.UserManager
import com.galtator.utils.finish
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.FragmentContainerActivity
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginByAliyunFragment : BaseCompatFragment<FragmentOneKeyLoginBinding>(),
    FragmentContainerActivity.BackPressedHandler {


    /**
     * This is null before onViewCreated and after closeLoginAndPopup, and onFragmentBackPressed
     * reads that null to choose between finishing and closing the page.
     */
    var numberAuthHelper: PhoneNumberAuthHelper? = null
    private var tokenResultListener: TokenResultListener? = null

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentOneKeyLoginBinding {
        return FragmentOneKeyLoginBinding.inflate(layoutInflater)
    }

    val TAG = "LoginByAliyunFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.i("AliyunLoginDiag", "fragment_created")
        // The environment check and the token request both report through this one listener, so
        // onTokenSuccess branches on the result code.
        tokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(ret: String?) {
                logAuthResult("success", ret)
                try {
                    val retData = GsonUtils.fromJson(ret, TokenRet::class.java)
                    val code = retData.code
                    // A supported-environment code leads to the real token request, whose result
                    // comes back into this same method with the token-success code; any other code
                    // is ignored.
                    if (code == UMengResultCode.AUTH_SUPPORTED.code) {
                        Log.i("AliyunLoginDiag", "getLoginToken timeoutMs=2000")
                        // The 2000 ms value is the timeout for the token request.
                        numberAuthHelper?.getLoginToken(requireContext(), 2000)
                    } else if (code == UMengResultCode.TOKEN_SUCCESS.code) {
                        loginByToken(retData.token)
                    }
                } catch (e: Exception) {
                    Log.e("AliyunLoginDiag", "success_exception=${e.javaClass.simpleName}")
                    e.printStackTrace()
                    closeLoginAndPopup()
                }
            }

            override fun onTokenFailed(ret: String?) {
                logAuthResult("failed", ret)
                try {
                    val failData = GsonUtils.fromJson(ret, TokenRet::class.java)
                    // Only the close-login code also finishes the fragment; every other failure
                    // just closes the auth page and leaves the screen open.
                    val closeLogin =
                        (failData.code == UMengResultCode.CLOSE_LOGIN.code)
                    try {
                        if (closeLogin) {
                            closeLoginAndPopup()
                            this@LoginByAliyunFragment.finish()
                        } else {
                            //关闭并弹窗
                            closeLoginAndPopup()
                        }
                    } catch (e: Exception) {
                        // If finish throws after the page was already closed, the repeated
                        // closeLoginAndPopup does nothing, because both fields are null by then.
                        e.printStackTrace()
                        //关闭并弹窗
                        closeLoginAndPopup()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    //关闭并弹窗
                    closeLoginAndPopup()
                }

            }
        }
        // The same listener is given to getInstance and again to setAuthListener.
        numberAuthHelper = PhoneNumberAuthHelper.getInstance(requireContext(), tokenResultListener)
        numberAuthHelper?.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET")
        numberAuthHelper?.setAuthListener(tokenResultListener)
        Log.i("AliyunLoginDiag", "sdk_initialized helperPresent=${numberAuthHelper != null}")

        val configBuilder = AuthUIConfig.Builder()

        val navColor = requireContext().getColor(R.color.white)
        val numberColor = ColorUtils.getColor(R.color.text_color_secondary)
        // The vertical offsets increase down the page: logo 64, slogan 260, number 295, login
        // button 360, switch 430, so changing one can make elements overlap.
        configBuilder
            .setNavColor(navColor)
            .setNumberColor(numberColor)
            .setLogoWidth(190)
            .setLogoHeight(163)
            .setLogoOffsetY(64)
            .setSloganOffsetY(260)
            .setNumFieldOffsetY(295)
            .setNumberSize(33)
            .setLogBtnOffsetY(360)
            .setSwitchOffsetY(430)
            .setLogBtnText(getString(R.string.one_key_login))
            .setNavReturnImgDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.sic_close
                )
            )
            .setLogoImgDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.login_logo
                )
            )
        val uiConfig = configBuilder.create()
        numberAuthHelper?.setAuthUIConfig(uiConfig)
        Log.i("AliyunLoginDiag", "checkEnvAvailable begin")
        // The outcome is handled in tokenResultListener; the log lines around the call only mark
        // when it runs.
        numberAuthHelper?.checkEnvAvailable(2)
        Log.i("AliyunLoginDiag", "checkEnvAvailable returned")
    }

    // Logs only purely numeric result codes, anything else is reported as "missing"
    private fun logAuthResult(stage: String, ret: String?) {
        try {
            // The code is read twice, once from the raw JSON and once from Gson's TokenRet, and
            // both are logged. A null ret becomes "{}", whose empty code logs as missing, as do
            // non-digits or more than 8 digits.
            val rawCode = JSONObject(ret ?: "{}").optString("code")
                .takeIf { it.matches(Regex("[0-9]{1,8}")) } ?: "missing"
            val parsedRet = GsonUtils.fromJson(ret, TokenRet::class.java)
            val parsedCode = parsedRet?.code
                ?.takeIf { it.matches(Regex("[0-9]{1,8}")) } ?: "missing"
            Log.i("AliyunLoginDiag", "$stage rawCode=$rawCode parsedCode=$parsedCode")
        } catch (e: Exception) {
            // A parse failure logs only the exception class and is never rethrown, so this logging
            // cannot break the callback that calls it.
            Log.i("AliyunLoginDiag", "$stage parseException=${e.javaClass.simpleName}")
        }
    }

    private fun loginByToken(token: String) {
        lifecycleScope.launch {
            // A null result ends the coroutine; errorHandler hides the SDK loading indicator and
            // shows the error message.
            val uif = vmosHttpRequest<UserInfoResponse> {
                apiServer = {
                    ServiceManager.retrofit.login(LoginRequestBean().apply {
                        loginType = 5
                        aliToken = token
                        oaid = BaiduAction.getOaid()
                    })
                }
                errorHandler = {
                    numberAuthHelper?.hideLoginLoading()
                    ToastUtils.showShort(it.message)
                }
            } ?: return@launch
            // The user info is stored and the account saved before the userLogin event is posted,
            // so the event follows the stored session.
            MobclickAgent.onProfileSignIn("aliyunLogin", uif.data?.userId)
            UserManager.setCurrentUserInfo(uif.data, true)
            VmosHelper.reportDeviceInfo()
            VMOSMMKV.addAccount(uif.data)
            GlobalEventBus.getInstance().publisher.post(EventMessage("userLogin"))
            // The auth page is closed before MainActivity starts, and the host activity is
            // finished last.
            closeLoginAndPopup()
            MainActivity.startMainActivityActivity(requireContext(), MainActivity.TAB_HOME)
            // Only a userType of 1 also logs a REGISTER action and sets the clipboard-to-CVM flag.
            if (uif.data?.userType == 1L) {
                BaiduAction.logAction("REGISTER")
                VMOSMMKV.Default.setClipboardToCVM(true)
            }
            lifecycleActivity?.finish()
        }
    }

    override fun onFragmentBackPressed() {
        // The first back press closes the auth page and nulls the helper, so the next one finishes
        // the screen.
        if (numberAuthHelper == null) {
            this.finish()
        } else {
            closeLoginAndPopup()
        }
    }

    /**
     * Returning true claims every back press. onFragmentBackPressed then closes the auth page, or
     * the screen once that page is already closed, instead of the default back handling.
     */
    override fun onHandleBackPressed(): Boolean {
        return true
    }

    private fun closeLoginAndPopup() {
        // The listener is detached before quitLoginPage, so results raised afterwards no longer
        // reach this fragment's callbacks.
        numberAuthHelper?.clearPreInfo()
        numberAuthHelper?.setAuthListener(null)
        numberAuthHelper?.hideLoginLoading()
        numberAuthHelper?.quitLoginPage()
        // Nulling both fields makes any repeated call here a no-op.
        tokenResultListener = null
        numberAuthHelper = null
    }

}
