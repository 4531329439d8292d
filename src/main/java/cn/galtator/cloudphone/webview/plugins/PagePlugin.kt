package cn.galtator.cloudphone.webview.plugins

import android.webkit.WebView
import cn.galtator.cloudphone.webview.WebViewFragment
import com.galtator.pro.view.Toolbar

/**
 * Loads http(s) pages in the browser and hands links of any other scheme (alipays:, weixin:,
 * tel:…) to the app that opens them.
 */
class PagePlugin : WebViewFragment.WebViewPlugin {
    override fun shouldOverrideUrl(toolbar: Toolbar?, webView: WebView, url: String?): Boolean {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) return false
        openExternalApp(webView, url, "无法打开该链接")
        return true
    }

    override fun onPageStarted(toolbar: Toolbar?, webView: WebView, url: String?) {}
}
