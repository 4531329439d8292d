// Stand-in for the Baidu ARM-VM play SDK's com.nortetec.commonplaysdk.PlaySdkCallbackInterfaceV2 (not on
// Maven Central): what a play session reports; every method does nothing unless overridden.
package com.nortetec.commonplaysdk;

public abstract class PlaySdkCallbackInterfaceV2 {
    public void onInit(int code, String msg) { }

    public void onConnected() { }

    public void onOutputClipper(String data) { }

    public void onRenderedFirstFrame(int width, int height) { }

    public void onControlVideo(int code, int videoLevel) { }

    public void onReconnecting(int times) { }

    public void onDisconnected(int code) { }

    public void onDisconnected(int code, String msg) { }

    public void onScreenRotation(int rotation) { }

    public void onVideoSizeChanged(int width, int height) { }

    public void onPlayInfo(String info) { }

    public void onRemoteKeyboardActive(boolean active) { }

    public void onCameraOpen(boolean open) { }

    public void onSensorControlPermissionChanged(int linkPriority, boolean linkUsing) { }

    public void onSensorControlResult(int result, int linkPriority) { }
}
