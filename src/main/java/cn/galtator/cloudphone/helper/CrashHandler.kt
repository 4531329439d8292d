package cn.galtator.cloudphone.helper

import com.tencent.mars.xlog.Log

/** Writes an uncaught exception to the log before the previous handler gets it. */
object CrashHandler {
    private const val TAG = "CrashHandler"

    fun init() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        if (previous is Handler) return
        Thread.setDefaultUncaughtExceptionHandler(Handler(previous))
    }

    private class Handler(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            Log.e(TAG, "uncaught exception in ${t.name}", e)
            previous?.uncaughtException(t, e)
        }
    }
}
