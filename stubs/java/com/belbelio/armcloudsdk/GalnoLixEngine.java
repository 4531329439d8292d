// Stand-in for the GalnoLix (armcloud) streaming SDK's engine com.belbelio.armcloudsdk.GalnoLixEngine (native
// libraries, not on Maven Central). Only the set-up calls of InitSdkHelper.prepareGalnoLix: they are
// recorded, and prepare reports the engine ready at once.
package com.belbelio.armcloudsdk;

import android.content.Context;

import com.belbelio.armcloudsdk.innerapi.ICloudCoreManagerStatusListener;

public final class GalnoLixEngine {
    /** getEngineState() once prepare has run. */
    public static final int STATE_READY = 1;

    private static String baseUrl;
    private static boolean logEnabled;
    private static int engineState;

    private GalnoLixEngine() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void logEnable(boolean enable) {
        logEnabled = enable;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void prepare(Context context, ICloudCoreManagerStatusListener listener) {
        engineState = STATE_READY;
        listener.onPrepared();
    }

    public static int getEngineState() {
        return engineState;
    }
}
