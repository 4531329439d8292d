// Stand-in for the LingYi cloud-phone SDK's load callback (com.smart.sdk, not served).
package com.smart.sdk;

public interface SdkLoadCallback {
    void onLoadSuccess();

    void onLoadFail(int code, String msg);
}
