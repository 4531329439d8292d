// Stand-in for Aliyun one-tap sign-in's com.mobile.auth.gatewayauth.PhoneNumberAuthHelper (not on Maven
// Central). One-tap sign-in needs a carrier's mobile network, which a Robolectric device has not: the
// environment check fails, and no token is ever issued.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    /** Result JSON of a failed environment check; its code is none of the SDK's success or close codes. */
    static final String ENV_UNAVAILABLE = "{\"code\":\"-1\",\"msg\":\"one-tap sign-in is not available on this device\"}";

    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void checkEnvAvailable(int type) {
        fail();
    }

    public void getLoginToken(Context context, int timeoutMs) {
        fail();
    }

    private void fail() {
        if (listener != null) {
            listener.onTokenFailed(ENV_UNAVAILABLE);
        }
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void clearPreInfo() {
    }
}
