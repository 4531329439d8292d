// Stand-in for Aliyun one-tap sign-in's com.mobile.auth.gatewayauth.TokenResultListener (the SDK is not on
// Maven Central).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
