/*
 * Initializes the app's third-party SDKs at startup and builds the crash-report event that is sent
 * whenever the crash reporter catches a crash. init runs each setup step in a fixed order through
 * a local timing helper that logs each step's cost along with the process that ran it. The crash
 * callback registered in initBugly feeds buildClientCrashReportEvent, which gathers user, page,
 * device and time details through the private build and format helpers. prepareGalnoLix is a
 * separate, consent-gated entry point that prepares the cloud-phone engine and is skipped once a
 * call has completed.
 */
package com.galtator

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity

import cn.galtator.cloudphone.activity.lingyi.LingYiEngine
import cn.galtator.cloudphone.helper.GalnoLixPrivacyConsent
import cn.galtator.cloudphone.helper.RomDownloadManager
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.PageRecorder
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter

import com.belbelio.armcloudsdk.GalnoLixEngine
import com.belbelio.armcloudsdk.innerapi.ICloudCoreManagerStatusListener
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.ToastUtils
import com.nortetec.commonplaysdk.PlayMCISdkManagerV2
import com.nortetec.commonplaysdk.PreLoadListener
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mars.xlog.Log
import com.tencent.tauth.Tencent
import com.uc.crashsdk.export.CrashApi
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.util.VivoPushException
import com.galtator.user.UserManager
import com.volcengine.phone.VePhoneEngine

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object InitSdkHelper {
    private const val CLIENT_TYPE_APP = "app"
    private const val CRASH_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
    private const val BUGLY_CRASHTYPE_NATIVE = 2
    private const val BUGLY_CRASHTYPE_ANR = 4

    private val TAG = InitSdkHelper::class.java.simpleName
    /**
     * Written by the preload listener and set to true only when the preload reports code 0.
     */
    private var sdkPreLoadSuccess = false
    /**
     * Set only inside the synchronized prepareGalnoLix, and only after GalnoLixEngine.prepare
     * returns without throwing.
     */
    @Volatile
    private var galnoLixPrepared = false

    /**
     * Every step except VePhoneEngine.prepare runs in whichever process calls this, so secondary
     * processes also initialize analytics, push and crash reporting.
     */
    fun init(applicationContext: Application) {
        val isMainProcess = ProcessUtils.isMainProcess()
        val processName = ProcessUtils.getCurrentProcessName()
        val processTag = if (isMainProcess) "MAIN" else "SUB($processName)"

        // Each step is timed and logged with the process tag, for example "initBugly [MAIN]
        // duration: 12ms". An exception from a step skips its log line and stops the remaining
        // steps.
        fun measure(label: String, action: () -> Unit) {
            val start = System.currentTimeMillis()
            action()
            val cost = System.currentTimeMillis() - start
            Log.d(TAG, "$label [$processTag] duration: ${cost}ms")
        }

        // Runs first, so crashes in the later steps already pass through the callback set up in
        // initBugly.
        measure("initBugly") {
            initBugly(applicationContext)
        }
        measure("PageRecorder.init") { PageRecorder.init() }
        measure("RomDownloadManager.init") {
            RomDownloadManager.init(applicationContext)
        }
        measure("PlayMCISdkManagerV2.preLoad") {
            val options: HashMap<String, Any> = HashMap()
            // The listener may report later than preLoad returns, so the result is only recorded
            // in sdkPreLoadSuccess, not acted on here.
            options["preLoadListener"] = PreLoadListener { code, msg ->
                Log.d("MainApplication", "preload so code:$code, msg:$msg")
                if (code == 0) {
                    sdkPreLoadSuccess = true
                }
            }
            PlayMCISdkManagerV2.preLoad(applicationContext, options)
        }
        measure("ToastUtils配置") {
            val utils = ToastUtils.getDefaultMaker()
            utils.setGravity(Gravity.CENTER, 0, 0)
            utils.setBgColor(ColorUtils.getColor(R.color.white))
        }
        measure("UMConfigure.init") {
            UMConfigure.init(applicationContext, "YOUR_APP_KEY", MainApplication.Companion.channelName, UMConfigure.DEVICE_TYPE_PHONE, "")
        }
        measure("MobclickAgent配置") {
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        }
        measure("Tencent/PlatformConfig配置") {
            Tencent.setIsPermissionGranted(true, Build.MODEL)
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_APP_KEY")
            PlatformConfig.setWXFileProvider(AppUtils.getAppPackageName() + ".fileprovider")
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_APP_KEY")
            PlatformConfig.setQQFileProvider(AppUtils.getAppPackageName() + ".fileprovider")
        }
        measure("Reporter.initialize") {
            Reporter.initialize()
        }

        // Engine preparation is limited to the main process; secondary processes skip it.
        if (ProcessUtils.isMainProcess()) {
            measure("VePhoneEngine.prepare") {
                VePhoneEngine.setDebug(false)
                VePhoneEngine.getInstance().prepare(applicationContext)
            }
        }
        measure("uApm") { uApm() }
        measure("LingYiEngine.init") {
            LingYiEngine.getInstance().init()
        }
        measure("baiduSem") {
            baiduSem(applicationContext)
        }
        measure("initViVoPush") {
            initViVoPush(applicationContext)
        }
    }

    /**
     * A VivoPushException from initialize is printed and swallowed, and turnOnPush is still called
     * afterwards; its callback only logs the resulting state.
     */
    private fun initViVoPush(applicationContext: Application) {
        try {
            val pushConfig = PushConfig.Builder()
                .agreePrivacyStatement(true) //传true代表用户已经同意上报隐私条款
                .build()
            PushClient.getInstance(applicationContext).initialize(pushConfig)
        } catch (e: VivoPushException) {
            e.printStackTrace()
        }
        // 消息开关
        PushClient.getInstance(applicationContext)
            .turnOnPush { state ->
                Log.i(
                    TAG,
                    "initViVoPush state:$state"
                )
            }
    }

    private fun initBugly(applicationContext: Application) {
        val context = applicationContext
        val strategy = CrashReport.UserStrategy(context)
        // Runs inside the crash handler, so everything done here happens while the process is
        // crashing.
        strategy.setCrashHandleCallback(object : CrashReport.CrashHandleCallback() {
            override fun onCrashHandleStart(
                crashType: Int,
                errorType: String?,
                errorMessage: String?,
                errorStack: String?
            ): Map<String, String>? {
                // The event is fired before returning, and super's result is returned unchanged,
                // so no extra key-value data is attached to the crash report.
                Reporter.fire(buildClientCrashReportEvent(context, crashType, errorType, errorMessage, errorStack))
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack)
            }
        })
        // The strategy must carry the callback before this call, because the reporter takes its
        // settings from the strategy when it initializes.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy)
    }

    /**
     * Public so callers can build a report event outside the callback. With no logged-in user,
     * userId is empty and channelCode falls back to the app channel name.
     */
    fun buildClientCrashReportEvent(
        context: Context?,
        buglyCrashType: Int,
        errorType: String?,
        errorMessage: String?,
        errorStack: String?
    ): REvent.CLIENT_CRASH_REPORT_EVENT {
        // This random id appears only inside content, so the event can be matched to its JSON
        // payload.
        val crashId = UUID.randomUUID().toString()
        val userInfo = UserManager.userInfo
        // Read once, so happenTime and reportTime always format the same instant.
        val currentTime = System.currentTimeMillis()
        return REvent.CLIENT_CRASH_REPORT_EVENT(
            userId = userInfo?.userId.orEmpty(),
            channelCode = userInfo?.registerChannelCode ?: MainApplication.Companion.channelName,
            functionPoint = currentCrashFunctionPoint(),
            happenTime = formatCrashTime(currentTime),
            crashType = buildCrashType(buglyCrashType, errorType, errorMessage, errorStack),
            crashLog = buildCrashLog(errorType, errorMessage, errorStack),
            clientType = CLIENT_TYPE_APP,
            clientVersion = CrashReport.getBuglyVersion(context).orEmpty(),
            reportTime = formatCrashTime(currentTime),
            serviceTime = formatNullableTimestamp(userInfo?.ts),
            content = buildCrashContent(crashId, buglyCrashType, errorType, errorMessage)
        )
    }

    /**
     * Uses the last recorded page when it is not blank. Otherwise it uses the process name, and an
     * empty string if that is null.
     */
    private fun currentCrashFunctionPoint(): String {
        return PageRecorder.getPages().lastOrNull()?.takeIf { it.isNotBlank() }
            ?: ProcessUtils.getCurrentProcessName().orEmpty()
    }

    private fun buildCrashType(
        buglyCrashType: Int,
        errorType: String?,
        errorMessage: String?,
        errorStack: String?
    ): String {
        // Type, message and stack are joined and lowercased so the memory check matches any casing
        // in any of the three.
        val joined = listOf(errorType, errorMessage, errorStack)
            .joinToString("\n") { it.orEmpty() }
            .lowercase()
        // Memory errors win over the numeric type: a native crash whose message says "Out of
        // memory" is still reported as "OOM".
        if (joined.contains("outofmemory") || joined.contains("out of memory")) {
            return "OOM"
        }
        // 2 maps to "Native Crash", 4 to "ANR", and any other value, including unknown ones, to
        // "Crash".
        return when (buglyCrashType) {
            BUGLY_CRASHTYPE_NATIVE -> "Native Crash"
            BUGLY_CRASHTYPE_ANR -> "ANR"
            else -> "Crash"
        }
    }

    private fun buildCrashLog(errorType: String?, errorMessage: String?, errorStack: String?): String {
        // Blank parts are dropped and equal parts merged, so type "X" with message "X" gives "X",
        // while "X" and "boom" give "X: boom".
        val title = listOf(errorType, errorMessage)
            .map { it.orEmpty().trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString(": ")
        // The title goes on the first line and the trimmed stack below it; if all three inputs are
        // blank the result is an empty string.
        return listOf(title, errorStack.orEmpty().trim())
            .filter { it.isNotBlank() }
            .joinToString("\n")
    }

    private fun buildCrashContent(
        crashId: String,
        buglyCrashType: Int,
        errorType: String?,
        errorMessage: String?
    ): String {
        // linkedMapOf keeps insertion order, so the JSON keys come out in the order written here,
        // each with a string value.
        val content = linkedMapOf(
            "crashId" to crashId,
            "model" to Build.MODEL.orEmpty(),
            "brand" to Build.BRAND.orEmpty(),
            "manufacturer" to Build.MANUFACTURER.orEmpty(),
            "androidVersion" to Build.VERSION.RELEASE.orEmpty(),
            "sdkInt" to Build.VERSION.SDK_INT.toString(),
            "processName" to ProcessUtils.getCurrentProcessName().orEmpty(),
            "buglyCrashType" to buglyCrashType.toString(),
            "errorType" to errorType.orEmpty(),
            "errorMessage" to errorMessage.orEmpty()
        )
        return GsonUtils.toJson(content)
    }

    private fun formatNullableTimestamp(timestamp: Long?): String {
        // A missing or non-positive server timestamp yields an empty serviceTime instead of a
        // formatted epoch time.
        if (timestamp == null || timestamp <= 0L) return ""
        // values below 10^10 are treated as seconds
        val millis = if (timestamp < 10_000_000_000L) timestamp * 1000L else timestamp
        return formatCrashTime(millis)
    }

    private fun formatCrashTime(timeMillis: Long): String {
        // A new formatter per call avoids sharing one SimpleDateFormat across threads. Output uses
        // the device's default time zone.
        return SimpleDateFormat(CRASH_TIME_PATTERN, Locale.CHINA).format(Date(timeMillis))
    }

    private fun uApm() {
        // Adds one boolean entry to the custom info of the CrashApi singleton; this runs in every
        // process that calls init.
        CrashApi.getInstance()
            .updateCustomInfo(Bundle().apply { putBoolean("mCallNativeDefaultHandler", true) })
    }

    private fun baiduSem(context: Context) {
        // Only channels whose name starts with "sem" configure the ad-action SDK; all others
        // return without touching it.
        if (!MainApplication.Companion.channelName.startsWith("sem")) {
            return
        }
        BaiduAction.setActivateInterval(context, 7)
        BaiduAction.setPrivacyStatus(1)
    }

    /**
     * The lock is the InitSdkHelper object, so concurrent callers run one at a time and only the
     * first can reach prepare.
     */
    @Synchronized
    fun prepareGalnoLix(applicationContext: Application) {
        // Consent is checked before the prepared flag, so any call made without valid consent
        // throws IllegalStateException, even after a successful preparation.
        check(
            GalnoLixPrivacyConsent.canInitialize(
                hasAcceptedPrivacyNotice = VMOSMMKV.Default.isAgreePrivacyPolicy,
                acceptedPrivacyVersion = VMOSMMKV.Default.galnoLixPrivacyVersion
            )
        ) { "GalnoLix SDK privacy notice must be accepted before initialization" }
        if (galnoLixPrepared) {
            return
        }
        // The API base URL can be overridden through a JVM system property; otherwise the built-in
        // default is used.
        GalnoLixEngine.setBaseUrl(System.getProperty("cloudphone.api.baseUrl", "https://api.xiaosuanyun.com/"))
        GalnoLixEngine.logEnable(false)
        GalnoLixEngine.prepare(
            applicationContext,
            object : ICloudCoreManagerStatusListener {
                override fun onPrepared() {
                    Log.i("GalnoLixEngine", "初始化完成")
                }
            })
        // The flag is set when prepare returns, not when onPrepared fires, so later calls return
        // early even if preparation is still in progress.
        galnoLixPrepared = true
    }
}
