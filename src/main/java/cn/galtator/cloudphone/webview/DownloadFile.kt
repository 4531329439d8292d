/*
 * Downloads one URL on the IO dispatcher into the app's Downloads folder and names the file from
 * the response. Back on the caller's context, it toasts the outcome. If the page gave a callback
 * name, it also calls the page's onCallback with a JSON result. Every kind of failure ends the
 * same way, with a null file.
 */
package cn.galtator.cloudphone.webview

import android.os.Environment
import android.webkit.URLUtil
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The client is created at the first download and reused for every later one.
 */
private val downloadClient by lazy { OkHttpClient() }

/**
 * Downloads url into the app's Downloads folder for a page's downloadFile call, then tells the
 * page through onCallback(callback, {success, filePath}) when it named a callback.
 */
suspend fun downloadFileBlock(url: String, jsInterface: JSInterface, callback: String?) {
    val context = jsInterface.activity.applicationContext
    val file = withContext(Dispatchers.IO) {
        // Network errors, a non-2xx reply and write errors are all logged here and turn into a
        // null file.
        runCatching {
            downloadClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // A 404, for example, throws "HTTP 404", which runCatching catches. use closes the
                // response in every case.
                check(response.isSuccessful && body != null) { "HTTP ${response.code}" }
                // getExternalFilesDir returns null when external storage is unavailable, so
                // internal filesDir is used then.
                val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
                val name = URLUtil.guessFileName(url, response.header("Content-Disposition"), body.contentType()?.toString())
                // A file with the same name is overwritten.
                File(dir, name).also { target -> target.outputStream().use { body.byteStream().copyTo(it) } }
            }
        }.onFailure { Log.e("downloadFile", "download failed: $url", it) }.getOrNull()
    }
    ToastUtils.showShort(if (file != null) "已下载至 ${file.absolutePath}" else "下载失败")
    if (!callback.isNullOrBlank()) {
        // The result looks like {"success":true,"filePath":"…/report.pdf"}.
        val result = GsonUtils.toJson(mapOf("success" to (file != null), "filePath" to file?.absolutePath))
        jsInterface.binding.webView.evaluateJavascript("onCallback(\"$callback\", $result)", null)
    }
}
