// Stand-in for WebRTC's renderer types (org.webrtc.RendererCommon, not usable here)
// (the served Android build, io.getstream:stream-webrtc-android, is an AAR of native libraries that
// cannot load under Robolectric): the renderer's events and scaling kinds.
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }
}
