package cn.galtator.cloudphone.webview.plugins

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ToastUtils
import com.galtator.pro.view.Toolbar

/**
 * Loads http(s) links in the page itself and hands every other scheme (tel:, mailto:, app
 * links) to the app that opens it.
 */
class DefaultWebViewUrlHandler : WebViewActivity.WebViewUrlHandlerPlugin {
    override fun onPageFinished(toolbar: Toolbar?, webView: WebView, url: String?) {}

    override fun shouldInterceptUrl(toolbar: Toolbar?, webView: WebView, url: String?): Boolean {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) return false
        openExternalApp(webView, url, "无法打开该链接")
        return true
    }
}

/** Opens url with the app that handles it, or toasts notFound when none does. */
internal fun openExternalApp(webView: WebView, url: String, notFound: String) {
    try {
        webView.context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    } catch (e: ActivityNotFoundException) {
        ToastUtils.showShort(notFound)
    }
}
