// Stand-in for Baidu's conversion-tracking SDK com.baidu.mobads.action.BaiduAction (an ad SDK that is not
// on Maven Central). Actions are sent nowhere; there is no OAID on a Robolectric device.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

public final class BaiduAction {
    private BaiduAction() {
    }

    public static void setPrintLog(boolean print) {
    }

    public static void enableClip(boolean enable) {
    }

    public static void init(Context context, long actionSetId, String secretKey) {
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void logAction(String type) {
    }

    public static void logAction(String type, JSONObject params) {
    }

    public static String getOaid() {
        return "";
    }
}
