// Stand-in for the GalnoLix ArmRtc v2 client's logger (com.galnolix.armrtc.v2.util.ArmLogUtil, not
// served): writes to the Android log.
package com.galnolix.armrtc.v2.util;

import android.util.Log;

public final class ArmLogUtil {
    private ArmLogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
