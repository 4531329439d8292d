package cn.galtator.cloudphone.helper

import android.content.Context

/** Downloads files (app updates, ROMs) into the app's storage. */
object RomDownloadManager {
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }
}
