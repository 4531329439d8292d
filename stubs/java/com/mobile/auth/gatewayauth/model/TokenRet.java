// Stand-in for Aliyun one-tap sign-in's result JSON, com.mobile.auth.gatewayauth.model.TokenRet (not on
// Maven Central); the app reads it with Gson.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
