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
    private val marks = "VDIWEF"

    override fun appenderOpen(level: Int, mode: Int, cacheDir: String?, logDir: String?, namePrefix: String?, cacheDays: Int) {
        this.level = level
        logFile = logDir?.let { File(it).apply { mkdirs() } }?.let { File(it, "${namePrefix ?: "log"}.log") }
    }

    override fun setConsoleLogOpen(open: Boolean) {
        consoleOpen = open
    }

    /** [level] runs from 0 (verbose) to 5 (fatal), as android priorities do from 2 to 7. */
    @Synchronized
    override fun log(level: Int, tag: String?, msg: String?) {
        if (level < this.level) return
        if (consoleOpen) AndroidLog.println(level + AndroidLog.VERBOSE, tag ?: "", msg ?: "")
        logFile?.let { file ->
            FileWriter(file, true).use { it.write("${timeFormat.format(Date())} ${marks.getOrElse(level) { '?' }}/$tag: $msg\n") }
        }
    }
}
