package cn.galtator.cloudphone.webview.plugins

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebView
import java.net.URISyntaxException
import cn.galtator.cloudphone.webview.WebViewFragment
import com.galtator.pro.view.Toolbar

/**
 * Starts intent:// links as the browsable intent they describe (no component or selector; a
 * malformed link is dropped); without an app for it, loads the link's browser_fallback_url instead.
 */
class UrlPlugin : WebViewFragment.WebViewPlugin {
    override fun shouldOverrideUrl(toolbar: Toolbar?, webView: WebView, url: String?): Boolean {
        if (url == null || !url.startsWith("intent://")) return false
        val intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: URISyntaxException) {
            return true
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        try {
            webView.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            intent.getStringExtra("browser_fallback_url")?.let { webView.loadUrl(it) }
        }
        return true
    }

    override fun onPageStarted(toolbar: Toolbar?, webView: WebView, url: String?) {}
}
