/*
 * Hosts a single web page in a WebView inside an activity, started through the companion helper.
 * The helper packs URL, title, flags and plugin class names into the intent. setUp reads them
 * back, resets WebView cache, cookies and storage, writes session cookies and loads the URL. Page
 * events then flow through the chrome and view clients: file picks go out through the result
 * launcher, and URL navigations go first to the chained URL-handler plugins. Leaving the activity
 * always goes through finish, which broadcasts a refresh event.
 */
package cn.galtator.cloudphone.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.service.vo.WebItemInfo
import cn.galtator.cloudphone.upload.UploadExtras
import cn.galtator.cloudphone.webview.plugins.AlipayWebViewUrlHandler
import cn.galtator.cloudphone.webview.plugins.DefaultWebViewUrlHandler
import cn.galtator.cloudphone.webview.plugins.InviteAwardPlugin
import cn.galtator.cloudphone.webview.plugins.WeixinPayWebViewUrlHandler
import com.blankj.utilcode.util.GsonUtils
import com.lxj.androidktx.core.click
import com.tencent.mars.xlog.Log
import com.umeng.socialize.UMShareAPI
import com.galtator.MainApplication
import com.galtator.databinding.ActivityWebViewBinding
import com.galtator.pro.view.Toolbar
import com.galtator.user.UserManager
import com.galtator.utils.CookieUtils
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.pool.ObjectCachePool
import com.britenia.baseview.BaseCompatActivity
import java.io.File
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The activity's state is limited to the file-picker launcher, the WebView callback waiting for a
 * pick, and the toolbar mode flag read in setUp.
 */
class WebViewActivity : BaseCompatActivity<ActivityWebViewBinding>() {
    private lateinit var openFileLauncher: ActivityResultLauncher<UploadExtras>
    /**
     * Stored by onShowFileChooser and answered by the launcher's result; it stays null until the
     * page asks for a file.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var showCloseOnlyToolbar = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AndroidX requires result launchers to be registered before the activity reaches STARTED,
        // so this happens in onCreate rather than lazily in onShowFileChooser.
        openFileLauncher = registerForActivityResult(
            WebItemInfoContract()
        ) { webItemInfo: WebItemInfo? ->
            mBinding.webView.evaluateJavascript(
                "onCallback(\"onAndroidFileInfo\", ${GsonUtils.toJson(webItemInfo)})"
            ) { s: String? ->
                Log.d(TAG, "onCallback: $s")
            }

            filePathCallback?.onReceiveValue(
                webItemInfo?.filePath?.let {
                    arrayOf(Uri.fromFile(File(it)))
                })
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityWebViewBinding {
        return ActivityWebViewBinding.inflate(inflater)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        val webViewUrl = intent?.getStringExtra(WEB_VIEW_URL)
        val webViewTitle = intent?.getStringExtra(WEB_VIEW_TITLE)
        // Nullable because intent may be null; it is turned into false at the injectUrlParams
        // call.
        val needGetParams = intent?.getBooleanExtra(WEB_NEED_GET_PARAMS, false)
        // The comparison with true turns a null intent into false.
        showCloseOnlyToolbar = intent?.getBooleanExtra(WEB_SHOW_CLOSE_ONLY_TOOLBAR, false) == true
        val enableZoom = isForceZoomUrl(webViewUrl)
        Log.i(TAG, "setUp: url=$webViewUrl, title=$webViewTitle, enableZoom=$enableZoom")
        mBinding.apply {
            icClose.click { finish() }
            tvTitle.text = webViewTitle
            applyToolbarMode()
            // A null or empty URL skips all WebView setup and closes the activity at once, which
            // still posts the refresh event from finish.
            if (!webViewUrl.isNullOrEmpty()) {
                icBack.click {
                    if (webView.canGoBack()) webView.goBack()
                    else finish()
                }
                // Query parameters are added before any setup, so a URL that OkHttp cannot parse
                // fails here, before the WebView is touched.
                val finalUrl = injectUrlParams(webViewUrl, needGetParams ?: false)
                // Clearing cache, history and form data and using LOAD_NO_CACHE below makes every
                // launch fetch the page fresh from the network.
                webView.clearCache(true)
                webView.clearHistory()
                webView.clearFormData()
                webView.settings.apply {
                    javaScriptEnabled = true
                    useWideViewPort = true
                    // Compatibility mode lets an HTTPS page load some insecure subresources
                    // instead of blocking all of them.
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    loadWithOverviewMode = true
                    mediaPlaybackRequiresUserGesture = false
                    saveFormData = true
                    domStorageEnabled = true
                    // Zoom is enabled only for pages matched by isForceZoomUrl, and the on-screen
                    // zoom buttons stay hidden even then.
                    this.setSupportZoom(enableZoom)
                    builtInZoomControls = enableZoom
                    displayZoomControls = false
                    javaScriptCanOpenWindowsAutomatically = false
                    loadsImagesAutomatically = true
                    defaultTextEncodingName = "UTF-8"
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    allowFileAccess = true
                    databaseEnabled = true
                    allowContentAccess = true
                }
                // Cookies and web storage are wiped first, so values from an earlier session or
                // user cannot mix with those written next. All of this must finish before loadUrl
                // so the first request carries the new cookies.
                CookieManager.getInstance().apply {
                    removeAllCookies(null)
                    flush()
                    // Used only for the logging check at the end of this block.
                    val domain = ".provider.example"
                    WebStorage.getInstance().deleteAllData()
                    CookieUtils.setCookie(
                        this,
                        "userId",
                        UserManager.currentUserInfo?.userId
                    )
                    CookieUtils.setCookie(
                        this,
                        "token",
                        UserManager.currentUserInfo?.token
                    )
                    CookieUtils.setCookie(
                        this,
                        "times",
                        System.currentTimeMillis().toString()
                    )
                    CookieUtils.setCookie(
                        this,
                        "runtime",
                        "appWebView"
                    )
                    CookieUtils.setCookie(
                        this,
                        "channel",
                        MainApplication.channelName
                    )
                    // The second flush persists the newly written cookies. The first one, right
                    // after removeAllCookies, persists the wipe.
                    flush()
                    // 只记录是否已写入 Cookie，不输出其中的 token 等值
                    Log.d(TAG, "cookies set: ${!getCookie(domain).isNullOrEmpty()}")
                }
                // Downloads are not handled in the WebView. The URL is handed to whichever app
                // handles ACTION_VIEW, and if no app can, the download is only logged and dropped.
                webView.setDownloadListener { url, _, _, _, _ ->
                    val uri = Uri.parse(url)
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    } catch (e: ActivityNotFoundException) {
                        Log.w(TAG, "no activity to handle download: $e")
                    }
                }
                webView.webChromeClient = object : WebChromeClient() {
                    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                        // The return value of the base class is kept, so console messages are
                        // logged here without changing WebView's own handling.
                        val result = super.onConsoleMessage(consoleMessage)
                        consoleMessage?.message()?.let { message ->
                            Log.d(TAG, message)
                        }
                        return result
                    }

                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        super.onReceivedTitle(view, title)
                    }

                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        mBinding.pbProgress.progress = newProgress
                        if (newProgress == 100) {
                            mBinding.pbProgress.visibility = View.GONE
                        }
                    }

                    override fun onPermissionRequest(request: PermissionRequest) {
                        val resources = request.resources

                        // Any request that includes audio capture is passed whole to
                        // grantAudioPermission inside a coroutine tied to the activity lifecycle.
                        // Requests without audio, such as camera only, are denied.
                        if (resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                            lifecycleScope.launch {
                                grantAudioPermission(this@WebViewActivity, request)
                            }
                        } else {
                            request.deny()
                        }
                    }

                    override fun onShowFileChooser(
                        webView: WebView?,
                        filePathCallback: ValueCallback<Array<Uri>>?,
                        fileChooserParams: FileChooserParams?
                    ): Boolean {
                        // Returning true below tells WebView that this activity will answer
                        // through the stored callback. Here it is answered only from the
                        // launcher's result in onCreate.
                        this@WebViewActivity.filePathCallback = filePathCallback
                        openFileLauncher.launch(
                            UploadExtras(
                                galleryType = true
                            )
                        )
                        return true
                    }
                }
                // Only plugins that handle URLs and do not also implement WebViewJavascriptPlugin
                // are kept. Names whose instance comes back null are dropped by mapNotNull.
                val urlHandlerPlugins: MutableList<WebViewUrlHandlerPlugin> = ArrayList()
                intent?.getStringArrayListExtra(WEB_VIEW_PLUGIN)?.mapNotNull {
                    getInstanceByClassName(it)
                }?.forEach {
                    if (it !is WebViewJavascriptPlugin && it is WebViewUrlHandlerPlugin) {
                        urlHandlerPlugins.add(it)
                    }
                }
                val urlHandler = UrlHandlerPlugin()
                urlHandler.addPlugins(urlHandlerPlugins)

                // Both bridges are added before loadUrl so they are visible to scripts on the
                // first page, under the names given as the second argument.
                webView.addJavascriptInterface(
                    WebViewJavascriptInterface(this@WebViewActivity, this),
                    "WebViewJavascriptBridge"
                )
                webView.addJavascriptInterface(
                    JSInterface(this@WebViewActivity, this, showCloseOnlyToolbar),
                    "JSInterface"
                )
                webView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        // An explicit title from the intent always wins. Otherwise each finished
                        // page's own document title is shown.
                        if (webViewTitle.isNullOrBlank()) {
                            tvTitle.text = view.title
                        }
                        // The activity passes a null toolbar to every plugin call.
                        urlHandler.onPageFinished(null, webView, url)
                        webView.isVisible = true
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        val url = request?.url?.toString()
                        // Returning false for a missing URL lets WebView load it by itself.
                        if (url.isNullOrEmpty()) {
                            return false
                        }
                        // Plugins are asked in list order and the first that returns true stops
                        // the chain. Otherwise the URL is loaded in this same WebView and true is
                        // returned, so the page never leaves the activity.
                        if (urlHandler.shouldInterceptUrl(null, webView, url)) {
                            return true
                        }
                        view?.loadUrl(url)
                        return true
                    }

                    override fun onReceivedSslError(
                        view: WebView?,
                        handler: SslErrorHandler?,
                        error: SslError?
                    ) {
                        // Cancelling aborts the load of any page with a certificate error. No
                        // prompt is shown.
                        handler?.cancel()
                    }
                }

                pbProgress.visibility = View.VISIBLE
                webView.loadUrl(finalUrl)
            } else {
                finish()
            }
        }
    }

    /**
     * Written as a binding extension so it can reach the views directly. When the flag is false it
     * leaves the layout's default toolbar untouched.
     */
    private fun ActivityWebViewBinding.applyToolbarMode() {
        if (!showCloseOnlyToolbar) return

        toolbar.isVisible = true
        icBack.isGone = true
        icClose.isVisible = true
        tvTitle.isGone = true
        tvRight.isGone = true
        // Clearing the listener also disables any click action on the hidden right-side text.
        tvRight.setOnClickListener(null)
    }

    private fun isForceZoomUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val normalizedUrl = url.substringBefore('?').substringBefore('#').trim()
        val forceZoomUrlPrefixes = listOf(
            "https://h.providerpro.example/agreement/index.html?code=USER_AGREEMENT",
            "https://h.providerpro.example/agreement/index.html?code=EXEMPT_STATEMENT",
            "https://h.providerpro.example/agreement/index.html?code=DEDUCTION_INSTRUCTIONS",
            "https://h.providerpro.example/agreement/index.html?code=VIP_PURCHASE_AGREEMENT",
            "https://vcapi.provider.example/agreement/preorder_purchase_agreement.html",
            "https://h.providerpro.example/agreement/index.html?code=PRIVACY_POLICY",
            "https://h.providerpro.example/agreement/index.html?code=BEAN_PURCHASE_AGREEMENT",
            "https://vcapi.provider.example/invite/inviteRule",
            "https://h.providerpro.example/agreement/index.html?code=DEVICE_AUTHORIZATION",
            "https://h.providerpro.example/agreement/index.html?code=DEVICE_TRANSFER",
            "https://h.providerpro.example/agreement/index.html?code=CLOUD_SPACE_AGREEMENT",
            "http://www.provider.example/kefu.htm",
            "https://h.providerpro.example/agreement/index.html?code=CLOUD_SPACE_INSTRUCTIONS",
            "https://support.qq.com/products/425223",
            "https://support.qq.com/products/425223/faqs-more/"
        )
        return forceZoomUrlPrefixes.any { prefix ->
            normalizedUrl.startsWith(prefix.substringBefore('?').substringBefore('#').trim())
        }
    }

    /**
     * Mirrors the back icon: the page history is stepped back first, and the activity closes only
     * when nothing is left to go back to.
     */
    override fun onBackPressed() {
        if (mBinding.webView.canGoBack()) {
            mBinding.webView.goBack()
        } else {
            finish()
        }
    }

    /**
     * toHttpUrl throws IllegalArgumentException for anything that is not a well-formed http or
     * https URL. addQueryParameter appends rather than replaces, so a URL that already has a
     * timestamp ends up with two.
     */
    private fun injectUrlParams(url: String, needGetParams: Boolean): String {
        val httpUrlBuilder: HttpUrl.Builder = url.toHttpUrl().newBuilder()
        httpUrlBuilder.addQueryParameter("timestamp", System.currentTimeMillis().toString())
        // When set, the same session values written as cookies in setUp are also sent as query
        // parameters. times is read from the clock separately from timestamp.
        if (needGetParams) {
            httpUrlBuilder.addQueryParameter("userId", UserManager.currentUserInfo?.userId)
            httpUrlBuilder.addQueryParameter("token", UserManager.currentUserInfo?.token)
            httpUrlBuilder.addQueryParameter("times", System.currentTimeMillis().toString())
            httpUrlBuilder.addQueryParameter("runtime", "appWebView")
            httpUrlBuilder.addQueryParameter("channel", MainApplication.channelName)
        }
        val builtUrl = httpUrlBuilder.build()
        return builtUrl.toString()
    }

    /**
     * 开启用户缩放功能
     * 通过注入 JavaScript 代码动态修改 viewport meta 标签
     */
    private fun enableZoom(webView: WebView) {
        // The viewport is changed only in the currently loaded document, so this must run after a
        // page has loaded, and a new navigation brings back the page's own viewport.
        val js = """
            (function() {
                var meta = document.querySelector('meta[name="viewport"]');
                if (meta) {
                    var content = meta.getAttribute('content');
                    if (content) {
                        // 移除 user-scalable=no，添加 user-scalable=yes
                        content = content.replace(/user-scalable\s*=\s*no/gi, '');
                        content = content.replace(/user-scalable\s*=\s*yes/gi, '');
                        if (content.indexOf('user-scalable') === -1) {
                            content += ', user-scalable=yes';
                        } else {
                            content = content.replace(/user-scalable\s*=\s*[^,]+/gi, 'user-scalable=yes');
                        }
                        meta.setAttribute('content', content);
                    } else {
                        meta.setAttribute('content', 'width=device-width, initial-scale=1.0, maximum-scale=5.0, user-scalable=yes');
                    }
                } else {
                    // 如果没有 viewport meta 标签，创建一个
                    meta = document.createElement('meta');
                    meta.setAttribute('name', 'viewport');
                    meta.setAttribute('content', 'width=device-width, initial-scale=1.0, maximum-scale=5.0, user-scalable=yes');
                    document.getElementsByTagName('head')[0].appendChild(meta);
                }
            })();
        """.trimIndent()
        // A null callback means the script's result is ignored.
        webView.evaluateJavascript(js, null)
    }

    /**
     * 关闭用户缩放功能
     * 通过注入 JavaScript 代码动态修改 viewport meta 标签
     */
    private fun disableZoom(webView: WebView) {
        // Same steps as enableZoom, but it writes user-scalable=no and caps maximum-scale at 1.0.
        val js = """
            (function() {
                var meta = document.querySelector('meta[name="viewport"]');
                if (meta) {
                    var content = meta.getAttribute('content');
                    if (content) {
                        // 移除 user-scalable=yes，添加 user-scalable=no
                        content = content.replace(/user-scalable\s*=\s*yes/gi, '');
                        content = content.replace(/user-scalable\s*=\s*no/gi, '');
                        if (content.indexOf('user-scalable') === -1) {
                            content += ', user-scalable=no';
                        } else {
                            content = content.replace(/user-scalable\s*=\s*[^,]+/gi, 'user-scalable=no');
                        }
                        meta.setAttribute('content', content);
                    } else {
                        meta.setAttribute('content', 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no');
                    }
                } else {
                    // 如果没有 viewport meta 标签，创建一个
                    meta = document.createElement('meta');
                    meta.setAttribute('name', 'viewport');
                    meta.setAttribute('content', 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no');
                    document.getElementsByTagName('head')[0].appendChild(meta);
                }
            })();
        """.trimIndent()
        // Runs against the current document only, like enableZoom.
        webView.evaluateJavascript(js, null)
    }

    /**
     * Combines several URL handlers into one. Page-finished events go to every plugin in the order
     * they were added, while interception stops at the first plugin that claims the URL.
     */
    class UrlHandlerPlugin : WebViewUrlHandlerPlugin {
        private val plugins: MutableList<WebViewUrlHandlerPlugin> = ArrayList()

        /**
         * Appends without checking for duplicates, so a plugin added twice is called twice.
         */
        fun addPlugins(plugins: List<WebViewUrlHandlerPlugin>) {
            this.plugins.addAll(plugins)
        }

        override fun onPageFinished(toolbar: Toolbar?, webView: WebView, url: String?) {
            for (plugin in plugins) {
                plugin.onPageFinished(toolbar, webView, url)
            }
        }

        override fun shouldInterceptUrl(
            toolbar: Toolbar?,
            webView: WebView,
            url: String?
        ): Boolean {
            for (plugin in plugins) {
                if (plugin.shouldInterceptUrl(toolbar, webView, url)) {
                    return true
                }
            }
            return false
        }
    }

    // 插件实例按类名缓存在对象池中
    private fun getInstanceByClassName(pluginsName: String): Any? {
        // Looks the name up in the default pool first, so a later launch asking for the same class
        // name gets whatever instance the pool holds for it.
        var instance = ObjectCachePool.getDefault().get(pluginsName)
        if (instance == null) {
            // Needs a public no-argument constructor. A missing class or failed construction
            // throws out of setUp.
            instance = Class.forName(pluginsName).newInstance()
            ObjectCachePool.getDefault().put(pluginsName, instance)
        }
        return instance
    }

    /**
     * Every exit path, including back navigation, the close icon and a missing URL, posts
     * REFRESH_PROXY_STATE after the activity is finished.
     */
    override fun finish() {
        super.finish()
        val event = EventMessage("REFRESH_PROXY_STATE")
        GlobalEventBus.getInstance().publisher.post(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the UMShareAPI share SDK so that share or login flows started
        // from the page receive their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the WebView releases its resources. Dropping the pending chooser callback
        // keeps it from holding on to a dead WebView.
        mBinding?.webView?.destroy()
        filePathCallback = null
    }

    /**
     * Contract for URL plugins. shouldInterceptUrl returns true when the plugin has fully handled
     * the URL and the WebView must not load it.
     */
    interface WebViewUrlHandlerPlugin {
        fun onPageFinished(toolbar: Toolbar?, webView: WebView, url: String?)

        fun shouldInterceptUrl(toolbar: Toolbar?, webView: WebView, url: String?): Boolean
    }

    /**
     * Classes implementing this are excluded from the URL-handler chain in setUp even if they also
     * implement WebViewUrlHandlerPlugin.
     */
    interface WebViewJavascriptPlugin {
        fun functionName(): String
    }

    /**
     * The constants are the intent extra keys shared by startWebViewActivity and setUp, so both
     * sides must change together.
     */
    companion object {
        const val TAG: String = "WebViewActivity"

        const val WEB_VIEW_URL: String = "webViewUrl"
        const val WEB_VIEW_TITLE: String = "webViewTitle"
        const val WEB_NEED_GET_PARAMS: String = "needGetParams"
        const val WEB_SHOW_CLOSE_ONLY_TOOLBAR: String = "showCloseOnlyToolbar"
        const val WEB_VIEW_PLUGIN: String = "webViewPlugin"

        /**
         * Plugins travel as class names and are built by reflection in setUp. Callers may pass any
         * classes, but only URL handlers take effect. By default it uses four plugin classes.
         */
        @JvmStatic
        fun startWebViewActivity(
            context: Context,
            title: String? = null,
            url: String?,
            plugins: ArrayList<Class<*>> = arrayListOf(
                AlipayWebViewUrlHandler::class.java,
                WeixinPayWebViewUrlHandler::class.java,
                DefaultWebViewUrlHandler::class.java,
                InviteAwardPlugin::class.java
            ),
            needGetParams: Boolean? = false,
            showCloseOnlyToolbar: Boolean = false
        ) {
            val intent = Intent(
                context,
                WebViewActivity::class.java
            )
                .putExtra(WEB_VIEW_URL, url)
                .putExtra(WEB_VIEW_TITLE, title)
                .putExtra(WEB_NEED_GET_PARAMS, needGetParams)
                .putExtra(WEB_SHOW_CLOSE_ONLY_TOOLBAR, showCloseOnlyToolbar)
                .putExtra(WEB_VIEW_PLUGIN, plugins.map { it.name }.toCollection(ArrayList()))
            // A non-Activity context such as the application has no task to join, so starting an
            // activity from it needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
