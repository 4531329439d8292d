package cn.galtator.cloudphone.helper.log

import com.tencent.mars.xlog.Log
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Writes the HTTP log lines of ServiceManager's client to xlog.
 */
class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.i(TAG, message)
    }

    private companion object {
        const val TAG = "HttpLogger"
    }
}
