/*
 * Runs the app's third-party setup in a fixed order and logs how long each step took, tagging each
 * timing line with MAIN or SUB plus the process name. The log appender is opened first, so the
 * timing lines written by the later steps go through it. Each step is timed against one shared
 * start time that is reset before the step runs. In a non-main process, setupXLog and getCoreName
 * use the part of the process name after the colon to pick a separate log folder and file prefix.
 */
package cn.galtator.cloudphone.helper

import android.app.Application
import android.content.Context
import cn.galtator.cloudphone.helper.log.LogConfiguration
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.ProcessUtils
import com.tencent.mars.xlog.Log
import com.umeng.commonsdk.UMConfigure
import com.galtator.InitSdkHelper
import com.galtator.MainApplication
import com.galtator.utils.UsageReporter
import com.galtator.utils.VMOSLog
import com.britenia.ability.utils.TraversalManager
import java.io.File

/**
 * SDK 初始化器
 * 主进程与子进程分别使用各自的日志路径和日志文件前缀
 */
object SdkInitializer {
    private const val TAG = "SdkInitializer"
    
    private const val PROCESS_NAME_SEPARATOR = ":"
    private const val LOG_FILE_PREFIX_MAIN = "VMOS_LOG_FILE"
    /**
     * Sub-process prefix: the core name is appended and the whole string is upper-cased, so a
     * process named app:remote writes files prefixed VMOS_LOG_FILE_REMOTE.
     */
    private const val LOG_FILE_PREFIX_SUB = "VMOS_LOG_FILE_"

    /**
     * 初始化所有 SDK，并记录每一步的耗时
     */
    fun initializeSdks(context: Context, application: Application, fireLauncherEvent: Boolean = false) {
        val isMainProcess = ProcessUtils.isMainProcess()
        val currentProcessName = ProcessUtils.getCurrentProcessName()
        // Used only in the log text below; for a sub-process it holds the full process name, not
        // just the part after the colon.
        val processType = if (isMainProcess) "MAIN" else "SUB($currentProcessName)"
        
        // 1. 首先初始化日志系统
        var startTime = System.currentTimeMillis()
        setupXLog()
        val xlogTime = System.currentTimeMillis() - startTime
        Log.d(TAG, "setupXLog [$processType] duration: ${xlogTime}ms")

        // 2. 初始化遍历管理器
        startTime = System.currentTimeMillis()
        TraversalManager.getInstance().init()
        val traversalTime = System.currentTimeMillis() - startTime
        Log.d(TAG, "TraversalManager.init [$processType] duration: ${traversalTime}ms")

        // 3. 预初始化 UMConfigure
        startTime = System.currentTimeMillis()
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", MainApplication.getChannelName())
        val umConfigureTime = System.currentTimeMillis() - startTime
        Log.d(TAG, "UMConfigure.preInit [$processType] duration: ${umConfigureTime}ms")

        // 4. 初始化百度 SEM SDK
        startTime = System.currentTimeMillis()
        // Loads a native library before the SDK calls. A load failure is not caught here, so the
        // launcher report and usage setup that follow would be skipped.
        baiduSemPreInit(context)
        val baiduSdkTime = System.currentTimeMillis() - startTime
        Log.d(TAG, "baiduSemPreInit [$processType] duration: ${baiduSdkTime}ms")
        
        // 5. 初始化 InitSdkHelper
        startTime = System.currentTimeMillis()
        InitSdkHelper.init(application)
        val vpiSdkTime = System.currentTimeMillis() - startTime
        Log.d(TAG, "InitSdkHelper.init [$processType] duration: ${vpiSdkTime}ms")

        // 6. 上报启动事件（仅在 fireLauncherEvent 为 true 时上报）
        if (fireLauncherEvent) {
            // Reports only when the caller passes true; the default is false, so callers that omit
            // the flag never report a launch.
            startTime = System.currentTimeMillis()
            Reporter.fire(REvent.LAUNCHER_APP())
            val reporterTime = System.currentTimeMillis() - startTime
            Log.d(TAG, "Reporter.fire(LAUNCHER_APP) [$processType] duration: ${reporterTime}ms")
        }
        
        // 7. 最后初始化使用时长统计
        startTime = System.currentTimeMillis()
        UsageReporter.initialize()
        val usageReporterTime = System.currentTimeMillis() - startTime
        Log.d(TAG, "UsageReporter.initialize [$processType] duration: ${usageReporterTime}ms")
    }

    private fun setupXLog() {
        val isMainProcess = ProcessUtils.isMainProcess()
        
        // The main process writes straight into the configured log path, while each sub-process
        // gets its own subfolder named by getCoreName, for example logPath/remote for app:remote.
        val targetPath = if (isMainProcess) {
            LogConfiguration.getLogPath()
        } else {
            File(LogConfiguration.getLogPath(), getCoreName()).absolutePath
        }
        
        val filePrefix = if (isMainProcess) {
            LOG_FILE_PREFIX_MAIN
        } else {
            "$LOG_FILE_PREFIX_SUB${getCoreName()}".uppercase()
        }

        // The log implementation is installed before the appender opens, and the same path is
        // passed as both the cache directory and the log directory.
        Log.setLogImp(VMOSLog())
        Log.appenderOpen(0, 0, targetPath, targetPath, filePrefix, 7)
        Log.setConsoleLogOpen(false)

        CrashHandler.init()
    }

    /**
     * In a sub-process, returns the part of the process name after the first colon, so a:b:c
     * yields b. If the name has no colon, the whole name is returned. In the main process, the
     * full name is returned unchanged.
     */
    private fun getCoreName(): String {
        var processName = ProcessUtils.getCurrentProcessName()
        if (!ProcessUtils.isMainProcess()) {
            try {
                processName = processName.split(PROCESS_NAME_SEPARATOR).getOrNull(1) ?: processName
            } catch (e: Exception) {
                Log.e(TAG, "getCoreName error: ${e.message}", e)
            }
        }
        return processName
    }

    /**
     * 预初始化 百度 SEM SDK
     */
    private fun baiduSemPreInit(context: Context) {
        System.loadLibrary("msaoaidsec");
        BaiduAction.setPrintLog(false);
        BaiduAction.enableClip(false);
        BaiduAction.init(context, 0, "YOUR_BAIDU_APP_SECRET_KEY");
    }
}
