// Stand-in for Volcano Engine's cloud-phone SDK entry com.volcengine.phone.VePhoneEngine (a streaming SDK
// with native libraries, not on Maven Central): records what the app set up.
package com.volcengine.phone;

import android.content.Context;

public final class VePhoneEngine {
    private static final VePhoneEngine instance = new VePhoneEngine();
    private static boolean debug;

    private boolean prepared;

    private VePhoneEngine() {
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static VePhoneEngine getInstance() {
        return instance;
    }

    public void prepare(Context context) {
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared;
    }
}
