// Stand-in for the LingYi cloud-phone SDK's link-check kind (com.smart.sdk.checklink.bean.LinkType,
// not served): a probe over UDP or over a WebSocket.
package com.smart.sdk.checklink.bean;

public enum LinkType {
    UDP,
    WEBSOCKET
}
