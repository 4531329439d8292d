// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// the answer to one stream operation (clipboard, GPS, shake).
package com.vc.videosdk.interfaces;

public interface StreamOperatorListener {
    void onCallback(boolean isSuccess, String message, String requestId);
}
