// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): the pod asking for the local camera.
package com.volcengine.cloudphone.apiservice.outinterface;

import com.volcengine.cloudcore.common.mode.CameraId;

public interface RemoteCameraRequestListener {
    void onVideoStreamStartRequested(CameraId cameraId);
    void onVideoStreamStopRequested();
}
