/*
 * Sets up the process at start and gives static access to the application and its install channel.
 * onCreate stores the instance first, then initializes MMKV, the blankj utils and AppContext. It
 * starts the SDKs only when the stored privacy consent flag is set. The channel is read once from
 * manifest meta-data and cached. The stream start and stop reports run on the IO dispatcher in the
 * app scope and show no error toast.
 */
package com.galtator

import android.app.Application
import android.content.pm.PackageManager
import cn.galtator.cloudphone.helper.AppScope
import cn.galtator.cloudphone.helper.SdkInitializer
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.launchSafe
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.UpdateVmStatusRequest
import com.blankj.utilcode.util.Utils
import com.britenia.ability.utils.AppContext
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers

class MainApplication : Application() {

    companion object {
        private const val CHANNEL_META_DATA = "CHANNEL"
        private const val DEFAULT_CHANNEL = "official"

        @get:JvmName("app")
        lateinit var application: MainApplication
            private set

        /** The install channel, from the manifest's CHANNEL meta-data. */
        @get:JvmName("channelName")
        val channelName: String by lazy {
            // A failing lookup or a missing meta-data entry falls back to "official".
            runCatching {
                application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
                    .metaData?.getString(CHANNEL_META_DATA)
            }.getOrNull() ?: DEFAULT_CHANNEL
        }

        @JvmStatic
        fun getChannelName(): String = channelName

        @JvmStatic
        fun getChannel(): String = channelName

        /**
         * The cast is unchecked, so a wrong T fails only where the caller uses the result.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T : Application> getApplication(): T = application as T
    }

    override fun onCreate() {
        super.onCreate()
        // Must come first, because channelName and getApplication read this lateinit field, and
        // reading it unset throws.
        application = this
        MMKV.initialize(this)
        Utils.init(this)
        AppContext.init(this)
        // Splash starts the SDKs when consent is given; on later launches the application does.
        if (VMOSMMKV.Default.isAgreePrivacyPolicy) {
            SdkInitializer.initializeSdks(this, this, true)
        }
    }

    /** Tells the server that streaming of a phone started. */
    fun padStreamStart(request: UpdateVmStatusRequest) {
        AppScope.launchSafe(Dispatchers.IO) { httpCall2(showErrorToast = false) { padStreamStart(request) } }
    }

    /** Tells the server that streaming of a phone stopped. */
    fun padStreamStop(request: UpdateVmStatusRequest) {
        AppScope.launchSafe(Dispatchers.IO) { httpCall2(showErrorToast = false) { padStreamStop(request) } }
    }
}
