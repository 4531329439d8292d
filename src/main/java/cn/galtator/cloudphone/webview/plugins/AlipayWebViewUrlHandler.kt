package cn.galtator.cloudphone.webview.plugins

import android.webkit.WebView
import cn.galtator.cloudphone.webview.WebViewActivity
import com.galtator.pro.view.Toolbar

/**
 * Hands Alipay links (alipays:// and alipay://) from a payment page to the Alipay app.
 */
class AlipayWebViewUrlHandler : WebViewActivity.WebViewUrlHandlerPlugin {
    override fun onPageFinished(toolbar: Toolbar?, webView: WebView, url: String?) {}

    override fun shouldInterceptUrl(toolbar: Toolbar?, webView: WebView, url: String?): Boolean {
        if (url == null || !(url.startsWith("alipays://") || url.startsWith("alipay://"))) return false
        openExternalApp(webView, url, "未安装支付宝")
        return true
    }
}
