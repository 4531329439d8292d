// Stand-in for the Baidu ARM-VM group-control SDK's com.nortetec.commonplaysdk.MultiSdk (not served): the
// master phone plays through one PlayMCISdkManagerV2 (mainCtrller) and each member follows its commands
// while its instance config says "commandEnabled". It streams nothing: init starts the main controller
// (onInit, then the first frame, on the main looper), configs are taken on the main looper as the SDK
// acknowledges them, and the text sent is kept.
package com.nortetec.commonplaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MultiSdk {
    public final PlayMCISdkManagerV2 mainCtrller;
    public final List<String> texts = new ArrayList<>();
    public boolean released;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, HashMap<String, Object>> configs = new HashMap<>();

    public MultiSdk(Context context) {
        mainCtrller = new PlayMCISdkManagerV2(context);
    }

    /** options: "sessionId" of the master, "multiControlList" of the members, "sdkCallback". */
    public void init(HashMap<String, Object> options) {
        mainCtrller.init(options);
        mainCtrller.play();
    }

    public void setInstanceConfig(String equipmentId, HashMap<String, Object> config) {
        HashMap<String, Object> copy = new HashMap<>(config);
        main.post(() -> { if (!released) configs.put(equipmentId, copy); });
    }

    public HashMap<String, Object> getInstanceConfig(String equipmentId) {
        return configs.get(equipmentId);
    }

    public void sendText(String text) { texts.add(text); }

    public void release() {
        released = true;
        mainCtrller.release();
    }
}
