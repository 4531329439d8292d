package com.galtator.utils

import android.util.Log as AndroidLog
import com.tencent.mars.xlog.Log
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's xlog back end: lines at or above the level given to appenderOpen go to
 * "<logDir>/<prefix>.log", and to logcat while the console log is open.
 */
class VMOSLog : Log.LogImp {
    private var level = 0
    private var logFile: File? = null
    private var consoleOpen = true
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun logV(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) =
        write(AndroidLog.VERBOSE, "V", tag, log)

    override fun logD(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) =
        write(AndroidLog.DEBUG, "D", tag, log)

    override fun logI(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) =
        write(AndroidLog.INFO, "I", tag, log)

    override fun logW(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) =
        write(AndroidLog.WARN, "W", tag, log)

    override fun logE(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) =
        write(AndroidLog.ERROR, "E", tag, log)

    override fun logF(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) =
        write(AndroidLog.ASSERT, "F", tag, log)

    override fun getLogLevel(): Int = level

    override fun appenderOpen(level: Int, mode: Int, cacheDir: String?, logDir: String?, nameprefix: String?, cacheDays: Int) {
        this.level = level
        logFile = logDir?.let { File(it).apply { mkdirs() } }?.let { File(it, "${nameprefix ?: "log"}.log") }
    }

    override fun appenderClose() {
        logFile = null
    }

    override fun appenderFlush(isSync: Boolean) {
        // Each line is written through at once, so nothing is pending.
    }

    override fun setConsoleLogOpen(isOpen: Boolean) {
        consoleOpen = isOpen
    }

    @Synchronized
    private fun write(priority: Int, mark: String, tag: String?, log: String?) {
        // xlog levels run from 0 (verbose) to 5 (fatal); android priorities from 2 to 7.
        if (priority - AndroidLog.VERBOSE < level) return
        if (consoleOpen) AndroidLog.println(priority, tag ?: "", log ?: "")
        logFile?.let { file ->
            FileWriter(file, true).use { it.write("${timeFormat.format(Date())} $mark/$tag: $log\n") }
        }
    }
}
