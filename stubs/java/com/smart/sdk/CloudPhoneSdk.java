// Stand-in for the LingYi cloud-phone SDK's entry point (com.smart.sdk.CloudPhoneSdk, not served):
// load answers its loadCallback with success, init keeps its params and answers onInitSuccess.
package com.smart.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class CloudPhoneSdk extends BaseSdk {
    /** The params of the last load. */
    public static Map<String, Object> loadParams;

    public static void load(Application application, Map<String, Object> params) {
        loadParams = params;
        Object callback = params.get("loadCallback");
        if (callback instanceof SdkLoadCallback) {
            new Handler(Looper.getMainLooper()).post(((SdkLoadCallback) callback)::onLoadSuccess);
        }
    }

    public CloudPhoneSdk(Activity activity) {
    }

    public void init(Map<String, Object> params) {
        calls.add("init " + params.get("instanceNo"));
        this.params = params;
        answer(SdkCallback::onInitSuccess);
    }
}
