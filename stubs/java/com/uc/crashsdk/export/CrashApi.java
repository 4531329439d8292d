// Stand-in for the UC crash SDK in Umeng APM (com.umeng.umsdk:apm): served, but its CrashApi instance
// exists only once the native libcrashsdk has loaded, which Robolectric cannot do.
package com.uc.crashsdk.export;

import android.os.Bundle;

public final class CrashApi {
    private static final CrashApi instance = new CrashApi();

    private CrashApi() {
    }

    public static CrashApi getInstance() {
        return instance;
    }

    /** There is no native crash handler to hand the settings to. */
    public void updateCustomInfo(Bundle info) {
    }
}
