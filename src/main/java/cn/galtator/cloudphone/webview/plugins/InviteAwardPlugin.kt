package cn.galtator.cloudphone.webview.plugins

import android.webkit.WebView
import cn.galtator.cloudphone.mine.InviteFriendActivity
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ActivityUtils
import com.galtator.pro.view.Toolbar

/**
 * Opens the native invite-friends screen when a page links to the invite award page
 * (…/invite/award) instead of loading it in the browser.
 */
class InviteAwardPlugin : WebViewActivity.WebViewUrlHandlerPlugin {
    override fun onPageFinished(toolbar: Toolbar?, webView: WebView, url: String?) {}

    override fun shouldInterceptUrl(toolbar: Toolbar?, webView: WebView, url: String?): Boolean {
        if (url == null || !url.substringBefore('?').endsWith("/invite/award")) return false
        InviteFriendActivity.startInviteFriendActivity(ActivityUtils.getTopActivity())
        return true
    }
}
