/*
 * Launch screen that holds the user at a privacy-policy consent step and then routes them to login
 * or to the main screen. setUp records the start time. If consent is not yet stored, it shows the
 * consent dialog. Otherwise it runs the OAID lookup and gotoMain directly, and agreeing in the
 * dialog stores consent, initializes the SDKs and joins that same path. gotoMain passes the launch
 * intent's URI to the U-Link handler, whose onLink callback may fill inviteCode for the login
 * screen. The login route also registers a subscriber for "userLogin"/"userCancel" events, and
 * onDestroy releases it.
 */
package cn.galtator.cloudphone

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.TextView
import cn.galtator.cloudphone.helper.SdkInitializer
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.oaid.DemoHelper
import cn.galtator.cloudphone.mine.LoginActivity
import cn.galtator.cloudphone.webview.WebViewActivity
import com.tencent.mars.xlog.Log
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener
import com.galtator.R
import com.galtator.databinding.ActivitySplashBinding
import com.galtator.user.UserManager
import com.galtator.utils.ClickableSpan
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.ability.utils.ActivityUtils
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.MessageAlertDialog
import pers.pslilysm.sdk_library.util.ScreenUtil

class SplashActivity : BaseCompatActivity<ActivitySplashBinding>(), IEventMessageReceiver, UMLinkListener {
    companion object {
        private const val TAG = "SplashActivity"
        /**
         * onLink treats the literal string "null" in the inviteCode query parameter as absent and
         * ignores it.
         */
        private const val INVALID_INVITE_CODE = "null"
    }

    /**
     * Assigned only on the login route; on every other route it stays null.
     */
    private var mSubscriber: Subscriber? = null
    /**
     * Written only by onLink. If no usable code has arrived by the time gotoLoginPage runs,
     * LoginActivity receives null.
     */
    private var inviteCode: String? = null
    /**
     * Wall-clock start time that gotoMainActivity uses to log how long the splash stayed on
     * screen.
     */
    private var splashStartTime = 0L

    override fun inflateViewBinding(inflater: LayoutInflater): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(inflater)
    }

    override fun finish() {
        super.finish()
        // 禁用退出动画
        overridePendingTransition(0, 0)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        splashStartTime = System.currentTimeMillis()
        Log.d(TAG, "SplashActivity setUp start, time: $splashStartTime")
        setupSystemUi()

        // Consent is a persisted flag, and until it is set no SDK or OAID initialization happens
        // here.
        if (!VMOSMMKV.Default.isAgreePrivacyPolicy) {
            showPrivacyPolicyDialog()
        } else {
            initOaid()
            gotoMain()
        }
    }

    /**
     * 设置系统UI模式
     */
    private fun setupSystemUi() {
        val window = this.window
        ScreenUtil.setSystemUiFlag(window, true, false, true, false)
    }

    /**
     * 显示隐私政策对话框
     */
    private fun showPrivacyPolicyDialog() {
        MessageAlertDialog(this)
            .setMessage { textView -> setupPrivacyPolicyText(textView) }
            .setConfirmClickListener(R.string.agree) { dialog, _ ->
                onPrivacyPolicyAgreed()
                dialog.dismiss()
            }
            .setCancelClickListener(R.string.commons_refuse) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .setDialogTitle(R.string.service_policy_and_privacy_policy)
            .setDialogOutsideCancelable(false)
            .setDialogCancelable(false)
            .showDialog()
    }

    /**
     * 设置隐私政策文本，包括用户协议和隐私政策的链接
     *
     * @param textView 要设置文本的TextView
     */
    private fun setupPrivacyPolicyText(textView: TextView) {
        val userAgreement = getString(R.string.user_agreement_text)
        val privacyPolicy = getString(R.string.privacy_policy_text)
        val fullText = getString(R.string.privacy_policy_message, userAgreement, privacyPolicy)

        val spannableString = SpannableString.valueOf(fullText)

        // 设置用户协议链接
        spannableString.setSpan(
            ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {

                WebViewActivity.startWebViewActivity(
                    this@SplashActivity,
                    userAgreement,
                    "https://h.agreements.example/agreement/index.html?code=USER_AGREEMENT"
                )
            },
            fullText.indexOf(userAgreement),
            fullText.indexOf(userAgreement) + userAgreement.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // 设置隐私政策链接
        spannableString.setSpan(
            ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
                WebViewActivity.startWebViewActivity(
                    this@SplashActivity,
                    privacyPolicy,
                    "https://h.agreements.example/agreement/index.html?code=PRIVACY_POLICY"
                )
            },
            fullText.indexOf(privacyPolicy),
            fullText.indexOf(privacyPolicy) + privacyPolicy.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        textView.apply {
            movementMethod = LinkMovementMethod.getInstance()
            // Caps the message at 45% of the screen height and lets longer text scroll; for
            // example, a 2400 px screen gives 1080 px.
            maxHeight = (resources.displayMetrics.heightPixels * 0.45f).toInt()
            isVerticalScrollBarEnabled = true
            setHintTextColor(ResUtil.getColor(R.color.transparent_color))
            text = spannableString
        }
    }

    /**
     * 用户同意隐私政策后的处理
     */
    private fun onPrivacyPolicyAgreed() {
        if (splashStartTime == 0L) {
            splashStartTime = System.currentTimeMillis()
            Log.d(TAG, "SplashActivity start time recorded after privacy policy agreed, time: $splashStartTime")
        }

        VMOSMMKV.Default.isAgreePrivacyPolicy = true
        initializeSdks()
        initOaid()
        gotoMain()
    }

    /**
     * 初始化各种SDK
     */
    private fun initializeSdks() {
        SdkInitializer.initializeSdks(this, application, false)
    }

    /**
     * 初始化OAID
     */
    private fun initOaid() {
        DemoHelper { oaid -> Log.d(TAG, "initOaid: oaid=$oaid") }.getDeviceIds(this)
    }

    /**
     * 跳转到主界面
     */
    private fun gotoMain() {
        // The activity is its own listener, so the result arrives in onLink, onInstall or onError.
        MobclickLink.handleUMLinkURI(this, this.intent.data, this)
        // With no stored user info the user goes to login; any stored user info goes straight to
        // MainActivity.
        if (UserManager.getCurrentUserInfo() == null) {
            gotoLoginPage()
        } else {
            gotoMainActivity()
        }
    }

    /**
     * 跳转到登录页面
     */
    private fun gotoLoginPage() {
        LoginActivity.Companion.startSelf(this, inviteCode)
        // The subscriber finishes this activity when a login completes or is cancelled.
        registerLoginEventSubscriber()
        finish()
    }

    /**
     * 注册登录事件订阅者
     */
    private fun registerLoginEventSubscriber() {
        mSubscriber = GlobalEventBus.getInstance()
            .getSubscriberAsync(this)
            .addAction("userLogin")
            .addAction("userCancel")
            .register()
    }

    /**
     * 跳转到主Activity
     */
    private fun gotoMainActivity() {
        // Skips navigation once the activity is no longer active.
        if (isActivityActive().not()) return
        // For example, 1500 ms elapsed is logged as "1500ms (1.5s)".
        val duration = System.currentTimeMillis() - splashStartTime
        Log.d(TAG, "SplashActivity -> MainActivity duration: ${duration}ms (${duration / 1000.0}s)")
        ActivityUtils.safeStartActivity(this, Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onEventMessageReceive(eventMessage: EventMessage?) {
        // Any other action, or a null message, is ignored.
        when (eventMessage?.action) {
            "userLogin", "userCancel" -> finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the system UI flags each time the window regains focus, for example after the
        // dialog closes.
        if (hasFocus) {
            setupSystemUi()
        }
    }

    override fun onLink(path: String?, queryParams: java.util.HashMap<String, String>?) {
        Log.d("SplashActivity","U-Link onLink: path=$path, query=$queryParams")

        val inviteCodeValue = queryParams?.get("inviteCode")
        // Blank values and the "null" marker leave any earlier invite code unchanged.
        if (inviteCodeValue.isNullOrBlank() || inviteCodeValue == INVALID_INVITE_CODE) return

        inviteCode = inviteCodeValue
    }

    override fun onInstall(installParams: java.util.HashMap<String, String>?, wakeupurl: android.net.Uri?) {
        Log.d(TAG, "U-Link onInstall: installParams=$installParams, wakeupurl=$wakeupurl")
    }

    override fun onError(error: String?) {
        Log.e(TAG, "U-Link onError: $error")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null when the login route was never taken, in which case nothing is unregistered.
        mSubscriber?.unregister()
    }

}
