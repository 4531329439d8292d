package cn.galtator.cloudphone.webview.plugins

import android.webkit.WebView
import cn.galtator.cloudphone.webview.WebViewFragment
import com.galtator.pro.view.Toolbar

/**
 * Keeps a toolbar's title on the title of the page being shown.
 */
class ToolbarPlugin : WebViewFragment.WebViewPlugin {
    override fun shouldOverrideUrl(toolbar: Toolbar?, webView: WebView, url: String?): Boolean = false

    override fun onPageStarted(toolbar: Toolbar?, webView: WebView, url: String?) {
        toolbar?.setTitle(webView.title)
    }
}
