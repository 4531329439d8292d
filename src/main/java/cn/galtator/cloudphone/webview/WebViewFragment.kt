/*
 * Shows one web page in a WebView inside an activity, opened through the companion's start, which
 * puts a URL, a title and a list of plugin class names into the intent. setUp reads those extras
 * and clears the cache, history, form data, cookies and web storage. It then writes new user and
 * session cookies and loads the URL with a timestamp query parameter added. Plugin names become
 * instances through an object pool and are wrapped in a PluginChain, which WebViewClientImpl
 * receives so each plugin can take over URLs or react to page starts. A file request from the page
 * goes through openFileLauncher, and its result is sent both to the page's JavaScript and to the
 * pending filePathCallback.
 */
package cn.galtator.cloudphone.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import cn.galtator.cloudphone.service.vo.WebItemInfo
import cn.galtator.cloudphone.upload.UploadExtras
import cn.galtator.cloudphone.webview.plugins.PagePlugin
import cn.galtator.cloudphone.webview.plugins.ScriptPlugin
import cn.galtator.cloudphone.webview.plugins.ToolbarPlugin
import cn.galtator.cloudphone.webview.plugins.UrlPlugin
import com.blankj.utilcode.util.GsonUtils
import com.lxj.androidktx.core.click
import com.tencent.mars.xlog.Log
import com.galtator.MainApplication
import com.galtator.databinding.ActivityWebViewBinding
import com.galtator.pro.view.Toolbar
import com.galtator.user.UserManager
import com.galtator.utils.CookieUtils
import com.britenia.ability.foundation.message.eventbus.EventBus
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.utils.pool.ObjectPool
import com.britenia.baseview.BaseCompatActivity
import java.io.File
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

class WebViewFragment : BaseCompatActivity<ActivityWebViewBinding>() {
    /**
     * Holds the WebView's pending file-chooser callback from onShowFileChooser until
     * onFileInfoResult answers it; a new chooser request replaces it, and onDestroy clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Assigned in onCreate; launching it before that assignment throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    private lateinit var openFileLauncher: ActivityResultLauncher<UploadExtras>

    companion object {
        const val TAG = "WebViewFragment"
        const val WEB_VIEW_URL = "webViewUrl"
        const val WEB_VIEW_TITLE = "webViewTitle"
        const val WEB_VIEW_PLUGIN = "webViewPlugin"

        // Plugins travel as class names, since a string list extra cannot hold Class objects; by
        // default all four plugins are sent, and the title may be null.
        @JvmStatic
        fun start(
            context: Context,
            title: String? = null,
            url: String?,
            plugins: ArrayList<Class<*>> = arrayListOf(
                ToolbarPlugin::class.java,
                UrlPlugin::class.java,
                PagePlugin::class.java,
                ScriptPlugin::class.java
            )
        ) {
            context.startActivity(Intent(context, WebViewFragment::class.java).putExtra(WEB_VIEW_URL, url)
                .putExtra(WEB_VIEW_TITLE, title)
                .putExtra(WEB_VIEW_PLUGIN, ArrayList(plugins.map { it.name })).apply {
                    // Starting an activity from a non-Activity context such as an application
                    // context needs FLAG_ACTIVITY_NEW_TASK, or Android throws when it starts.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                })
        }
    }

    // 界面加载完成后的初始化操作
    override fun setUp(savedInstanceState: Bundle?) {
        val url = intent?.getStringExtra(WEB_VIEW_URL)
        val title = intent?.getStringExtra(WEB_VIEW_TITLE)
        // Null when the extra is absent, which leaves the plugin chain empty.
        val plugins = intent?.getStringArrayListExtra(WEB_VIEW_PLUGIN)
        mBinding.icClose.click { finish() }
        mBinding.tvTitle.setText(title)
        // The close button and title are already set, but a missing or empty URL closes the screen
        // at once; a non-empty URL that is not http or https makes toHttpUrl in appendTimestamp
        // throw IllegalArgumentException.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        // 返回按钮
        mBinding.icBack.click {
            // Steps back through the page history first and closes only when there is none, the
            // same as onBackPressed.
            if (mBinding.webView.canGoBack()) {
                mBinding.webView.goBack()
            } else {
                finish()
            }
        }

        // 为 URL 添加时间戳参数，防止缓存
        val finalUrl = appendTimestamp(url)
        // Together with LOAD_NO_CACHE below, each open starts without cached resources, history or
        // saved form entries from a page loaded earlier.
        mBinding.webView.clearCache(true)
        mBinding.webView.clearHistory()
        mBinding.webView.clearFormData()
        mBinding.webView.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE // 兼容模式：HTTPS 页面仅可加载 HTTP 被动资源（如图片）
            loadWithOverviewMode = true // 适配屏幕大小
            domStorageEnabled = true
            setSaveFormData(true) // 是否保存表单数据
            setSupportZoom(false) // 不支持缩放
            displayZoomControls = false // 隐藏内置的缩放按钮
            javaScriptCanOpenWindowsAutomatically = false // 不允许 JS 自动打开窗口
            loadsImagesAutomatically = true // 自动加载图片
            defaultTextEncodingName = Charsets.UTF_8.name() // 设置编码格式
            cacheMode = WebSettings.LOAD_NO_CACHE // 禁用缓存，每次从服务器加载
            allowFileAccess = true // 启用文件访问
            allowContentAccess = true // 启用内容访问（如 content:// 等）
        }

        // 清除所有 Cookie 和 WebStorage
        val cookieManager = CookieManager.getInstance()
        // A null callback means no notice when removal completes; flush then writes the cookie
        // state to storage.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        WebStorage.getInstance().deleteAllData() // 清除 Web 存储


        // These cookies are written after the wipe, so they are the only ones set by this code; if
        // getUserInfo returns null, a null value is passed for userId and token.
        val userInfoResponse: UserInfoResponse.DataBean? = UserManager.getUserInfo()
        CookieUtils.setCookie(cookieManager, "userId", userInfoResponse?.userId)
        val userInfoResponse1: UserInfoResponse.DataBean? = UserManager.getUserInfo()
        CookieUtils.setCookie(cookieManager, "token", userInfoResponse1?.token)
        // Records, in milliseconds, when the cookies were written.
        CookieUtils.setCookie(cookieManager, "times", System.currentTimeMillis().toString())
        CookieUtils.setCookie(cookieManager, "runtime", "appWebView")
        CookieUtils.setCookie(cookieManager, "channel", MainApplication.getChannel())

        // 同步写入 Cookie
        cookieManager.flush()

        // 打印 cookies 是否已写入以供调试（不输出具体值）
        Log.d(TAG, "cookies: " + (cookieManager.getCookie(".webapp.example") != null))
        // Downloads are not handled inside the WebView but handed to onDownloadStart.
        mBinding.webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
        }
        mBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                // Keeps the default return value and copies each console message text into the
                // log.
                val result = super.onConsoleMessage(consoleMessage)
                consoleMessage?.message()?.let {
                    Log.d(TAG, it)
                }
                return result
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                mBinding.progressBar.progress = newProgress // 更新进度条
                // The bar is made visible just before loadUrl and hidden once progress reaches
                // 100.
                if (newProgress == 100) {
                    mBinding.progressBar.visibility = View.GONE // 加载完成后隐藏进度条
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Keeps the callback for onFileInfoResult; returning true tells the WebView the
                // app will answer it. The chooser params are ignored, and multi-select is always
                // requested.
                this@WebViewFragment.filePathCallback = filePathCallback
                openFileLauncher.launch(UploadExtras(enableMulti = true))
                return true
            }

            override fun onReceivedTitle(
                view: WebView?,
                title: String?,
            ) {
                super.onReceivedTitle(view, title)
            }
        }
        // mapNotNull drops null instances; any object that implements NamedPlugin is removed even
        // if it is also a WebViewPlugin, and other types are dropped by filterIsInstance. An
        // unknown class name makes Class.forName throw.
        val supportPlugins = plugins?.mapNotNull { clsName ->
            clsName.instantiatePlugin()
        }?.filter { it !is NamedPlugin }?.filterIsInstance<WebViewPlugin>()

        val pluginChain = PluginChain()
        pluginChain.addPlugins(supportPlugins ?: emptyList())

        // 设置 JavaScript 接口
        mBinding.webView.addJavascriptInterface(WebViewJavascriptInterface(this, mBinding), "WebViewJavascriptBridge")
        // Exposed to page scripts under its simple class name.
        mBinding.webView.addJavascriptInterface(JSInterface(this, mBinding), JSInterface::class.java.simpleName)

        // 设置 WebViewClient
        mBinding.webView.webViewClient = WebViewClientImpl(title, this, pluginChain)
        mBinding.progressBar.visibility = View.VISIBLE
        // Loaded last, so the clients, cookies and JavaScript interfaces are in place before the
        // first request.
        mBinding.webView.loadUrl(finalUrl) // 使用添加时间戳后的 URL
    }

    // 优先从对象池中取插件实例，没有则反射创建并放入池中
    private fun String.instantiatePlugin(): Any? {
        // The pool is keyed by class name, so an instance created once is reused by later screens
        // that ask for the same name.
        return ObjectPool.instance.get(this) ?: run {
            Class.forName(this).newInstance().also { pluginInstance ->
                ObjectPool.instance.put(this, pluginInstance)
            }
        }
    }

    /**
     * 为 URL 添加一个名为 'timestamp' 的时间戳查询参数，防止缓存
     * @param originalUrl 原始的 URL 字符串
     * @return 添加了时间戳参数的新 URL 字符串
     */
    private fun appendTimestamp(originalUrl: String): String {
        // 获取当前系统时间的毫秒数作为时间戳 (使用 Long 类型)
        val timestamp: Long = System.currentTimeMillis()

        // 使用 HttpUrl 解析原始 URL
        val url: HttpUrl = originalUrl.toHttpUrl()

        // 创建一个新的 URL 构建器，该构建器基于现有 URL 但允许轻易修改
        val urlBuilder: HttpUrl.Builder = url.newBuilder()

        // 添加名为 "timestamp" 的查询参数
        urlBuilder.addQueryParameter("timestamp", timestamp.toString())

        // 构建最终的 URL
        val newUrl: HttpUrl = urlBuilder.build()

        // 将 URL 对象转换回其字符串表示形式
        return newUrl.toString()
    }


    /**
     * Only the URL is used; it opens with ACTION_VIEW, and when no app can handle it the error is
     * logged.
     */
    private fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
        // 交给系统处理下载链接
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "no activity to handle download")
        }
    }

    /**
     * Behaves like the back icon in setUp.
     */
    override fun onBackPressed() {
        if (mBinding.webView.canGoBack()) {
            mBinding.webView.goBack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // registerForActivityResult must be called before the activity is started, so it is
        // registered here and not when the chooser opens.
        openFileLauncher = registerForActivityResult(UploadContract()) { fileInfo ->
            onFileInfoResult(fileInfo)
        }
    }

    override fun finish() {
        super.finish()
        // Posted on every close, including the early finish for an empty URL and the back and
        // close buttons.
        EventBus.getDefault().getPoster().post(EventMessage("REFRESH_PROXY_STATE"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. calls skip destroy when the binding is absent.
        val binding = mBinding
        // 销毁 WebView，释放资源
        binding?.webView?.destroy()
        filePathCallback = null
    }

    private fun onFileInfoResult(fileInfo: WebItemInfo?) {
        // The page's onCallback is invoked first with the result serialized as JSON, even when
        // there is no pending chooser.
        mBinding.webView.evaluateJavascript("onCallback(\"onAndroidFileInfo\", ${GsonUtils.toJson(fileInfo)})", this::logCallback)
        // Returns without answering when no chooser is waiting.
        val callback = filePathCallback ?: return
        // Only one file is returned even though multi-select was requested.
        val filePath = fileInfo?.filePath
        // 没有文件路径时回传 null，表示取消选择
        callback.onReceiveValue(
            if (filePath == null) null else arrayOf(Uri.fromFile(File(filePath)))
        )
    }

    private fun logCallback(result: String) {
        Log.d(TAG, "onCallback: $result")
    }

    /**
     * Calls the plugins in the order they were added. For shouldOverrideUrl the first one that
     * returns true wins: with [Toolbar, Url, Page, Script], if Url returns true, Page and Script
     * never see that URL. onPageStarted reaches every plugin.
     */
    class PluginChain : WebViewPlugin {
        private val plugins = mutableListOf<WebViewPlugin>()
        fun addPlugins(list: List<WebViewPlugin>) {
            plugins.addAll(list)
        }

        override fun shouldOverrideUrl(toolbar: Toolbar?, webView: WebView, url: String?): Boolean {
            for (p in plugins) {
                if (p.shouldOverrideUrl(toolbar, webView, url)) {
                    return true
                }
            }
            return false
        }

        override fun onPageStarted(toolbar: Toolbar?, webView: WebView, url: String?) {
            for (p in plugins) {
                p.onPageStarted(toolbar, webView, url)
            }
        }

    }

    /**
     * setUp filters out instances that implement this, so they never join the chain.
     */
    interface NamedPlugin {
        fun getPluginName(): String
    }

    /**
     * shouldOverrideUrl returns true when the plugin has handled the URL, and PluginChain then
     * stops asking the plugins after it.
     */
    interface WebViewPlugin {
        fun shouldOverrideUrl(toolbar: Toolbar?, webView: WebView, url: String?): Boolean

        fun onPageStarted(toolbar: Toolbar?, webView: WebView, url: String?)
    }

    /**
     * Supplies the view binding that the base class exposes as mBinding.
     */
    override fun inflateViewBinding(inflater: LayoutInflater): ActivityWebViewBinding = ActivityWebViewBinding.inflate(inflater)
}
