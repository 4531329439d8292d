// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): the session's lifecycle callbacks.
package com.volcengine.cloudphone.apiservice.outinterface;

import java.util.Map;

public interface IPlayerListener {
    void onPlaySuccess(String roundId, int videoStream);
    void onError(int code, String msg);
    void onWarning(int code, String msg);
    void onNetworkChanged(int networkType);
    void onServiceInit();
    void onServiceInit(Map<String, Object> extras);
}
