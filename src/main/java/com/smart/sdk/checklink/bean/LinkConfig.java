/*
 * Builds the connection settings for one link: access credentials, link type, and the ISP code,
 * label, domain and port copied from an IspEndpoint. The two static factories are the only way to
 * create it; the UDP one leaves uri null, and the WebSocket one keeps the given URI. Timeout
 * starts at 5000, and token and secure are set afterwards through chainable setters.
 */
package com.smart.sdk.checklink.bean;

import java.net.URI;

public class LinkConfig {

    private LinkType type;

    private String accessKey;

    private String accessSecret;

    private String ispCode;
    private String label;

    private String domain;
    private int port;
    private int timeout = 5000;
    private String token;

    public static LinkConfig newUdpConfig(String key, String secret, IspEndpoint ispEndpoint) {
        return new LinkConfig(key, secret, LinkType.UDP, ispEndpoint, null);
    }

    private URI uri;

    private boolean secure;

    public static LinkConfig newWebSocketConfig(String key, String secret, IspEndpoint ispEndpoint, URI uri) {
        return new LinkConfig(key, secret, LinkType.WEBSOCKET, ispEndpoint, uri);
    }

    /**
     * ispEndpoint must not be null, since its getters are called at once. Values are copied, so
     * later setter calls on the endpoint do not reach this config. Any type other than UDP takes
     * the WebSocket branch.
     */
    private LinkConfig(String key, String secret, LinkType type, IspEndpoint ispEndpoint, URI uri) {
        this.accessKey = key;
        this.accessSecret = secret;
        this.type = type;
        this.ispCode = ispEndpoint.getIspCode();
        this.label = ispEndpoint.getLabel();

        if (type == LinkType.UDP) {
            domain = ispEndpoint.getUdpDomain();
            port = ispEndpoint.getUdpPort();
        } else {
            this.uri = uri;
            domain = ispEndpoint.getWebSocketDomain();
            port = ispEndpoint.getWebSocketPort();
        }
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getIspCode() {
        return ispCode;
    }

    public String getLabel() {
        return label;
    }

    public LinkType getType() {
        return type;
    }

    public int getPort() {
        return port;
    }


    public String getAccessSecret() {
        return accessSecret;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {

        this.timeout = timeout;
    }

    public String getToken() {
        return token;
    }

    public URI getUri() {
        return uri;
    }

    public boolean isSecure() {
        return secure;
    }

    public LinkConfig setToken(String token) {
        this.token = token;
        return this;
    }

    public LinkConfig setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public String getDomain() {
        return domain;
    }
}
