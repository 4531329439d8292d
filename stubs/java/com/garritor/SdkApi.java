// Stand-in for the LingYi SDK's engine contract (com.garritor.SdkApi, not served): what SdkEngine
// implements.
package com.garritor;

public interface SdkApi {
    String getVersion();

    void init();

    SdkContext getContext();
}
