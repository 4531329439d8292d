package cn.galtator.cloudphone.webview

import android.app.Activity
import android.webkit.JavascriptInterface
import com.galtator.databinding.ActivityWebViewBinding

/**
 * The "WebViewJavascriptBridge" object of the in-app browser: lets a page set the title bar text
 * and close the browser.
 */
class WebViewJavascriptInterface(
    private val activity: Activity,
    private val binding: ActivityWebViewBinding,
) {
    @JavascriptInterface
    fun setTitle(title: String?) {
        binding.root.post { binding.tvTitle.text = title }
    }

    @JavascriptInterface
    fun close() {
        binding.root.post { activity.finish() }
    }
}
