// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// the cloud phone's screen rotation (0 normal, 1 90°, 2 180°, 3 270°).
package com.vc.videosdk.interfaces;

public interface ScreenOrientationListener {
    void onResult(int rotation, String message, String requestId);
}
