/*
 * Logs an event id and builds a parameter map for it. reportEventWithCommonParams then adds brand,
 * channel, a fixed version number, SDK level, the new-user flag and the current user id to that
 * map.
 */
package cn.galtator.cloudphone.helper

import android.os.Build
import com.tencent.mars.xlog.Log
import com.galtator.MainApplication
import com.galtator.user.UserManager
import java.util.HashMap

object ReportEventUtils {
    private const val TAG = "ReportEventUtils"

    fun buildParams(): MutableMap<String, Any> {
        return HashMap()
    }

    fun report(eventId: String) {
        Log.i(TAG, "report event id is:$eventId")
        try {
            // Any Exception thrown while building or filling the map is caught and dropped.
            reportEventWithCommonParams(eventId, buildParams())
        } catch (_: Exception) {
        }
    }

    fun report(eventId: String, time: Long) {
        Log.i(TAG, "report event id is:$eventId")
        try {
            // The duration goes in under useTime before the common fields are added.
            reportEventWithCommonParams(eventId, buildParams().apply { put("useTime", time) })
        } catch (_: Exception) {
        }
    }

    private fun reportEventWithCommonParams(eventId: String, params: MutableMap<String, Any>) {
        params["device_brand"] = Build.BRAND.uppercase()
        params["app_channel"] = MainApplication.channelName
        params["app_version"] = 400000016
        params["android_version"] = Build.VERSION.SDK_INT
        params["newUser"] = VmosHelper.isNewUser().toString()
        UserManager.currentUserInfo.let {
            // With no current user, it?.userId is null and toString stores the text "null".
            params["userId"] = it?.userId.toString()
        }
    }
}
