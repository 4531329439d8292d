// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// a file download from the cloud phone.
package com.vc.videosdk.interfaces;

public interface FileOperatorListener {
    void onSuccess(String message, String requestId, String filePath);

    void onFail(String message, String requestId);

    void onProgress(int progressValue);
}
