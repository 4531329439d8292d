// Stand-in for WebRTC's EGL renderer (org.webrtc.EglRenderer, not usable here)
// (the served Android build, io.getstream:stream-webrtc-android, is an AAR of native libraries that
// cannot load under Robolectric): draws nothing; it keeps its settings, counts the frames given to it and whether it has a
// surface, and runs the release callback at once.
package org.webrtc;

import android.graphics.SurfaceTexture;

public class EglRenderer implements VideoSink {
    final String name;
    boolean initialized;
    boolean mirror;
    float fpsReduction = Float.POSITIVE_INFINITY;
    float layoutAspectRatio;
    SurfaceTexture surface;
    int framesReceived;

    public EglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, GlRectDrawer drawer) {
        initialized = true;
    }

    public void release() {
        initialized = false;
        surface = null;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setFpsReduction(float fps) {
        fpsReduction = fps;
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        this.layoutAspectRatio = layoutAspectRatio;
    }

    public void clearImage() {
    }

    @Override
    public void onFrame(VideoFrame frame) {
        framesReceived++;
    }

    public void createEglSurface(SurfaceTexture surfaceTexture) {
        surface = surfaceTexture;
    }

    public void releaseEglSurface(Runnable completionCallback) {
        surface = null;
        completionCallback.run();
    }
}
