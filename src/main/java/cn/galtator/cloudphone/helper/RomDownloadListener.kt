package cn.galtator.cloudphone.helper

import androidx.annotation.StringDef

/** What RomDownloadManager reports about a download, and the button status it shows while running. */
object RomDownloadListener {
    /** DownloadProgressButton status while bytes arrive (1: done, 5: failed). */
    const val STATUS_DOWNLOADING = 2

    const val ERROR_NETWORK = "network"
    const val ERROR_HTTP = "http"
    const val ERROR_STORAGE = "storage"

    /** Why a download failed; sent as the upgrade log's failure reason. */
    @StringDef(ERROR_NETWORK, ERROR_HTTP, ERROR_STORAGE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ErrorType

    /** Called on the main thread; id is the name the download was started with. */
    interface OnDownloadListener {
        fun onDownloadStart(id: String)
        fun onDownloading(id: String, progress: Int, speed: Long)
        fun onDownloadSuccess(id: String)
        fun onDownloadFailed(id: String, @ErrorType errorType: String)
    }
}
