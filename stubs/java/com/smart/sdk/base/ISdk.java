// Stand-in for the LingYi cloud-phone SDK's session contract (com.smart.sdk.base.ISdk, not served):
// what CloudPhoneCtrlSdk implements.
package com.smart.sdk.base;

import java.util.HashMap;
import java.util.List;

public interface ISdk {
    void init(HashMap params);

    void start(String accessKey, String instanceNo);

    void stop();

    void pause();

    void resume();

    void changeInstance(String key, String secret, String mainNo, List<String> slaveNos);

    void switchMainCtrl(String no);
}
