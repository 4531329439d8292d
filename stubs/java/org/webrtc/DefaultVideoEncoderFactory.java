// Stand-in for WebRTC's video encoder factory (org.webrtc.DefaultVideoEncoderFactory, not usable here)
// (the served Android build, io.getstream:stream-webrtc-android, is an AAR of native libraries that
// cannot load under Robolectric): keeps what it was made with; it encodes nothing.
package org.webrtc;

public class DefaultVideoEncoderFactory {
    final EglBase.Context eglContext;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.eglContext = eglContext;
    }
}
