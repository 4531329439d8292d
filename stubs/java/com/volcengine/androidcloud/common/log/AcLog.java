// Stand-in for the Volcano SDK's logger (com.volcengine.androidcloud.common.log.AcLog, not served):
// writes to the Android log.
package com.volcengine.androidcloud.common.log;

import android.util.Log;

public final class AcLog {
    private AcLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
