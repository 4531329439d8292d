// Stand-in for Umeng APM's network timing listener (com.umeng.umsdk:apm, left out with its native crash
// SDK, see com.uc.crashsdk.export.CrashApi): measures nothing.
package com.efs.sdk.net;

import okhttp3.EventListener;

public final class OkHttpListener {
    private OkHttpListener() {
    }

    public static EventListener.Factory get() {
        return call -> EventListener.NONE;
    }
}
