// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): the local camera's callbacks.
package com.volcengine.cloudphone.apiservice.outinterface;

public interface CameraManagerListener {
    void onPreviewStarted();
    void onPreviewStopped();
    void onCapturePhotoRsp(boolean result, String msg, byte[] imageBuffer);
}
