// Stand-in for the LingYi cloud-phone SDK's HTTP request (com.smart.sdk.ApiRequest, not served): the
// URL, body and platform auth values HttpKit.post sends.
package com.smart.sdk;

public class ApiRequest {
    private String url;
    private String accessKey;
    private String requestDateTime;
    private String signature;
    private String body;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setAuth(String requestDateTime, String signature, String accessKey) {
        this.requestDateTime = requestDateTime;
        this.signature = signature;
        this.accessKey = accessKey;
    }

    public long getRequestDateTime() {
        return requestDateTime == null ? 0 : Long.parseLong(requestDateTime);
    }

    public String getSignature() {
        return signature;
    }

    public String getBody() {
        return body;
    }
}
