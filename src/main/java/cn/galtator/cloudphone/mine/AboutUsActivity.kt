/*
 * Fills the about page from AppUtils (app name and version) and opens three agreement pages
 * through WebViewActivity, each with a title string and a page address. setUp runs checkUpdate
 * once without offering, so the state line can show whether a newer build exists. The check button
 * runs it again with offer set, which either toasts the up-to-date message or builds an
 * UpdateDialog from the result. Both runs write the shared update field and the state text, so the
 * most recent successful answer is what the screen shows.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.CheckUpdateResp
import cn.galtator.cloudphone.update.UpdateDialog
import cn.galtator.cloudphone.update.requestUpdate
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.BaseCompatActivity
import com.galtator.MainApplication
import com.galtator.R
import com.galtator.databinding.ActivityAboutUsBinding
import kotlinx.coroutines.launch

/**
 * About page: app name and version, whether a newer version is out (its update dialog on a tap),
 * and the user agreement, privacy policy and exemption statement pages.
 */
class AboutUsActivity : BaseCompatActivity<ActivityAboutUsBinding>() {

    companion object {
        fun startAboutUsActivity(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    /** The newer version the server offers; null when there is none or it is not known yet. */
    private var update: CheckUpdateResp? = null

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
        mBinding.clExempt.setOnClickListener {
            WebViewActivity.startWebViewActivity(
                this, getString(R.string.settings_exempt), "https://h.cloudapp.example/agreement/index.html?code=EXEMPT_STATEMENT"
            )
        }
        mBinding.checkUpdate.setOnClickListener { checkUpdate(true) }
        // This first check only fills tvUpdateState; it never toasts or opens the dialog.
        checkUpdate(false)
    }

    /** Asks the server for a newer version and shows the state; on a tap, offers it in the update dialog. */
    private fun checkUpdate(offer: Boolean) {
        // Launched on lifecycleScope, so a reply that comes after the activity is destroyed is not
        // applied.
        lifecycleScope.launch {
            val result = httpCall2(offer) { requestUpdate(MainApplication.channelName) }
            // A failed call keeps the earlier update and state text and shows nothing more, even
            // after a tap.
            if (!result.isOk) return@launch
            // Only a strictly higher versionCode counts: server 106 against installed 105 keeps
            // the response, while 105 against 105 gives null. Null data also gives null, which is
            // shown as the latest version.
            update = result.data?.takeIf { it.versionCode > AppUtils.getAppVersionCode() }
            // Copied into a local val because Kotlin cannot smart cast the mutable field to
            // non-null in the branches below.
            val newer = update
            mBinding.tvUpdateState.text =
                if (newer == null) getString(R.string.about_latest_version) else getString(R.string.find_new_version, newer.versionName)
            if (!offer) return@launch
            if (newer == null) {
                ToastUtils.showShort(R.string.about_latest_version)
                return@launch
            }
            // forceUpdate is passed on as the server sent it, and the next button is always
            // hidden. The download info carries the background url, version name, version code and
            // download url.
            UpdateDialog(this@AboutUsActivity)
                .setVersionName(newer.versionName)
                .setVersionSize(newer.versionSize)
                .setUpdateContent(newer.updateContent)
                .setForceUpdate(newer.forceUpdate)
                .showNextBtn(false)
                .setDownloadInfo(newer.backgroundUrl, newer.versionName, newer.versionCode, newer.downloadUrl)
                .showDialog()
        }
    }
}
