package cn.galtator.cloudphone.webview.plugins

import android.webkit.WebView
import cn.galtator.cloudphone.webview.WebViewActivity
import com.galtator.pro.view.Toolbar

/**
 * Hands WeChat Pay links (weixin://) from a payment page to the WeChat app.
 */
class WeixinPayWebViewUrlHandler : WebViewActivity.WebViewUrlHandlerPlugin {
    override fun onPageFinished(toolbar: Toolbar?, webView: WebView, url: String?) {}

    override fun shouldInterceptUrl(toolbar: Toolbar?, webView: WebView, url: String?): Boolean {
        if (url == null || !url.startsWith("weixin://")) return false
        openExternalApp(webView, url, "未安装微信")
        return true
    }
}
