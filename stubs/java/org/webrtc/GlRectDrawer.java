// Stand-in for WebRTC's GL frame drawer (org.webrtc.GlRectDrawer, not usable here)
// (the served Android build, io.getstream:stream-webrtc-android, is an AAR of native libraries that
// cannot load under Robolectric): draws nothing.
package org.webrtc;

public class GlRectDrawer {
}
