// Stand-in for WebRTC's EGL context holder (org.webrtc.EglBase, not usable here)
// (the served Android build, io.getstream:stream-webrtc-android, is an AAR of native libraries that
// cannot load under Robolectric): a context object to share between encoder and decoder factories.
package org.webrtc;

public class EglBase {
    public static final int[] CONFIG_PLAIN = new int[0];

    private final Context context = new Context() {
    };

    public Context getEglBaseContext() {
        return context;
    }

    public interface Context {
    }
}
