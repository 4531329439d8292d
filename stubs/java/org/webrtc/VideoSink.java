// Stand-in for WebRTC's frame consumer (org.webrtc.VideoSink, not usable here)
// (the served Android build, io.getstream:stream-webrtc-android, is an AAR of native libraries that
// cannot load under Robolectric).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
