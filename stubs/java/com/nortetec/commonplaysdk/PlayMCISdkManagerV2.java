// Stand-in for the Baidu ARM-VM play SDK's com.nortetec.commonplaysdk.PlayMCISdkManagerV2 (a streaming SDK
// with native libraries, not on Maven Central). Preloading has nothing to load here and reports success
// to the "preLoadListener" of the options.
package com.nortetec.commonplaysdk;

import android.content.Context;

import java.util.HashMap;

public final class PlayMCISdkManagerV2 {
    private static boolean preLoaded;

    private PlayMCISdkManagerV2() {
    }

    public static void preLoad(Context context, HashMap<String, Object> options) {
        preLoaded = true;
        Object listener = options.get("preLoadListener");
        if (listener instanceof PreLoadListener) {
            ((PreLoadListener) listener).onResult(0, "success");
        }
    }

    public static boolean isPreLoaded() {
        return preLoaded;
    }
}
