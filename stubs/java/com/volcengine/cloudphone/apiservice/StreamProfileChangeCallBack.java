// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): the result of a stream profile (quality) switch.
package com.volcengine.cloudphone.apiservice;

public interface StreamProfileChangeCallBack {
    void onVideoStreamProfileChange(boolean isSuccess, int requestType, int resultType);

    void onError(int code, String msg);
}
