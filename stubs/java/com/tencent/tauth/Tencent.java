// Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (not on Maven Central). QQ is not installed
// on a Robolectric device: login answers with an error, and no activity result ever belongs to QQ, unless
// a test puts a QQ signed in with an account there (setInstalledAccount): then login answers with it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final QQToken qqToken;
    private static String installedOpenId;
    private static String installedAccessToken;

    /** A QQ app signed in with this account (null: no QQ); only a test calls this. */
    public static void setInstalledAccount(String openId, String accessToken) {
        installedOpenId = openId;
        installedAccessToken = accessToken;
    }

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        return installedOpenId != null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (installedOpenId == null) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return -1;
        }
        try {
            listener.onComplete(new JSONObject().put("openid", installedOpenId)
                    .put("access_token", installedAccessToken).put("expires_in", "7776000"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return qqToken;
    }
}
