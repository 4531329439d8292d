// Stand-in for the vivo push SDK's com.vivo.push.PushClient (not on Maven Central). A Robolectric device
// has no vivo push service: initialising needs the user's privacy consent, and turning push on answers
// that it is not supported.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public final class PushClient {
    /** State handed to IPushActionListener when this device has no vivo push service. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static final PushClient instance = new PushClient();

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.isAgreePrivacyStatement()) {
            throw new VivoPushException("the privacy statement has not been agreed to");
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_NOT_SUPPORTED);
    }
}
