package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.AppUtils
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import com.galtator.databinding.ActivityAboutUsBinding

/**
 * About page: app name and version, and the user agreement and privacy policy pages.
 */
class AboutUsActivity : BaseCompatActivity<ActivityAboutUsBinding>() {

    companion object {
        fun startAboutUsActivity(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityAboutUsBinding {
        return ActivityAboutUsBinding.inflate(inflater)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.aboutUs.titleText.setText(R.string.about_us)
        mBinding.aboutUs.iconBackIcon.setOnClickListener { finish() }
        mBinding.appName.text = AppUtils.getAppName()
        mBinding.versionName.text = getString(R.string.about_version, AppUtils.getAppVersionName())
        mBinding.userAgreement.setOnClickListener {
            WebViewActivity.startWebViewActivity(
                this, getString(R.string.user_agreement_text), "https://h.example/agreement/index.html?code=USER_AGREEMENT"
            )
        }
        mBinding.privacyPolicy.setOnClickListener {
            WebViewActivity.startWebViewActivity(
                this, getString(R.string.privacy_policy_text), "https://h.example/agreement/index.html?code=PRIVACY_POLICY"
            )
        }
    }
}
