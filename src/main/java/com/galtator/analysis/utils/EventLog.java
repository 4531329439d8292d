/*
 * Logs analytics messages under one tag, but only after setEnable(true). Logging is off by default
 * because the flag starts false.
 */
package com.galtator.analysis.utils;

import android.util.Log;

/**
 * 埋点 SDK 的日志，由 VMOSAnalysis.setLogEnable 开关
 */
public final class EventLog {
    private static final String TAG = "VMOSAnalysis";
    private static volatile boolean enable;

    private EventLog() {
    }

    public static void setEnable(boolean enable) {
        EventLog.enable = enable;
    }

    public static void d(String msg) {
        if (enable) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (enable) Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        // String.valueOf turns a null exception message into the text "null".
        if (enable) Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void e(String msg, Throwable e) {
        if (enable) Log.e(TAG, msg, e);
    }
}
