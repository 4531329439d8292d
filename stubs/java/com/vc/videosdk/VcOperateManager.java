// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// instance operations: this device's id and the cloud-side screenshot.
package com.vc.videosdk;

import com.vc.videosdk.custom.OperatorListener;

import java.util.UUID;

public class VcOperateManager {
    private static final VcOperateManager INSTANCE = new VcOperateManager();
    private final String deviceId = "vc-" + UUID.randomUUID();

    public static VcOperateManager getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void onRelease() {
    }

    /** Takes a screenshot on the cloud phone; data is where it was stored there. */
    public void sysScreenshot(String instanceId, String publicIp, String deviceIp, String token, int quality, int timeout,
                              boolean download, OperatorListener listener) {
        boolean ok = token != null && !token.isBlank();
        listener.operatorResult(UUID.randomUUID().toString(), instanceId, ok ? 0 : 401, ok ? "success" : "token invalid",
                ok ? "/sdcard/DCIM/Screenshots/" + instanceId + "-" + System.currentTimeMillis() + ".png" : "");
    }
}
