package cn.galtator.cloudphone.helper.log

import com.blankj.utilcode.util.Utils
import java.io.File

object LogConfiguration {
    /** The folder the log files are written to. */
    fun getLogPath(): String = File(Utils.getApp().filesDir, "log").absolutePath
}
