// Stand-in for the LingYi cloud-phone SDK's logger (com.smart.log.SmartLog, not served): writes to
// the Android log.
package com.smart.log;

import android.util.Log;

public final class SmartLog {
    private SmartLog() {
    }

    public static void d(int level, String msg) {
        Log.d("SmartLog", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
