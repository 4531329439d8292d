package cn.galtator.cloudphone.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewFragment's client: runs the plugin chain on each page start and link, and shows the
 * page's own title when the screen was opened without one.
 */
class WebViewClientImpl(
    private val title: String?,
    private val activity: WebViewFragment,
    private val pluginChain: WebViewFragment.PluginChain,
) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pluginChain.onPageStarted(null, view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return pluginChain.shouldOverrideUrl(null, view, request.url?.toString())
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (title.isNullOrBlank()) {
            activity.mBinding.tvTitle.text = view.title
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        handler?.cancel()
    }
}
