// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// the result of an instance operation (e.g. sysScreenshot).
package com.vc.videosdk.custom;

public interface OperatorListener {
    void operatorResult(String requestId, String instanceId, int code, String message, String data);
}
