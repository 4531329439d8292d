package cn.galtator.cloudphone.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/** Downloads files (app updates, ROMs) into the app's storage. */
object RomDownloadManager {
    private var appContext: Context? = null
    private val client by lazy { OkHttpClient() }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /** Downloads running now, by name: a second start of the same name waits for the first. */
    private val running = mutableMapOf<String, Call>()

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Downloads [url] into [file] under the id [name]; [listener] hears start, progress (percent and
     * bytes per second), success and failure on the main thread. A failed download leaves no file.
     */
    fun startDownload(name: String, url: String, file: File, listener: RomDownloadListener.OnDownloadListener) {
        val call = synchronized(running) {
            if (running.containsKey(name)) return
            client.newCall(Request.Builder().url(url).build()).also { running[name] = it }
        }
        mainHandler.post { listener.onDownloadStart(name) }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = finish(RomDownloadListener.ERROR_NETWORK)

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) return finish(RomDownloadListener.ERROR_HTTP)
                    val body = it.body ?: return finish(RomDownloadListener.ERROR_HTTP)
                    val total = body.contentLength()
                    val started = System.currentTimeMillis()
                    var received = 0L
                    var lastProgress = -1
                    val output = try {
                        file.parentFile?.mkdirs()
                        file.outputStream()
                    } catch (e: IOException) {
                        return finish(RomDownloadListener.ERROR_STORAGE)
                    }
                    try {
                        output.use {
                            val input = body.byteStream()
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                received += n
                                val progress = if (total > 0) (received * 100 / total).toInt() else 0
                                if (progress != lastProgress) {
                                    lastProgress = progress
                                    val speed = received * 1000 / maxOf(1L, System.currentTimeMillis() - started)
                                    mainHandler.post { listener.onDownloading(name, progress, speed) }
                                }
                            }
                        }
                    } catch (e: IOException) {
                        return finish(RomDownloadListener.ERROR_NETWORK)
                    }
                    finish(null)
                }
            }

            private fun finish(@RomDownloadListener.ErrorType error: String?) {
                synchronized(running) { running.remove(name) }
                if (error != null) file.delete()
                mainHandler.post {
                    if (error == null) listener.onDownloadSuccess(name) else listener.onDownloadFailed(name, error)
                }
            }
        })
    }
}
