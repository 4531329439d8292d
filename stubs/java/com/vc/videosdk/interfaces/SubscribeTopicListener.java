// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// the control channel's topics (clipboard, brightness, resolution, messages).
package com.vc.videosdk.interfaces;

public interface SubscribeTopicListener {
    void connectResult(boolean isConnected);

    void subClipboardTransmissResult(boolean isSubSuccess, String message, String requestId);

    void subScreenBrightResult(boolean isSubSuccess, String message, String requestId);

    void subResolutionChangeResult(boolean isSubSuccess, String message, String requestId);

    void screenBrightChange(int changeValue);

    void subMessageTransmissResult(boolean isSubSuccess, String message, String requestId);

    void messageCallback(String packageName, String message);

    void resolutionChange(int width, int height, int orientation);

    void clipboardCallback(String message);
}
