/*
 * Parses one endpoint description from JSON into a mutable bean: a code, a label, and a domain and
 * port for each of the UDP and WebSocket transports. LinkConfig picks one domain and port pair
 * from it, depending on the link type.
 */
package com.smart.sdk.checklink.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class IspEndpoint {

    private String ispCode;
    private String label;


    private String udpDomain;
    private String webSocketDomain;

    /**
     * Both ports stay 0 unless the constructor or a setter fills them.
     */
    private int udpPort;
    private int webSocketPort;

    /**
     * A null response leaves every string null and both ports 0. A missing key, or a port that
     * cannot be read as a number, turns the JSONException into an unchecked RuntimeException, so a
     * partly filled endpoint never leaves the constructor.
     */
    public IspEndpoint(JSONObject response) {
        if (response != null) {
            try {
                setIspCode(response.getString("ispCode"));
                setLabel(response.getString("label"));
                setUdpDomain(response.getString("udpDomain"));
                setUdpPort(response.getInt("udpPort"));
                setWebSocketDomain(response.getString("webSocketDomain"));
                setWebSocketPort(response.getInt("webSocketPort"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public String getIspCode() {
        return ispCode;
    }

    public String getLabel() {
        return label;
    }

    public String getUdpDomain() {
        return udpDomain;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public String getWebSocketDomain() {
        return webSocketDomain;
    }

    public int getWebSocketPort() {
        return webSocketPort;
    }

    public void setIspCode(String ispCode) {
        this.ispCode = ispCode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUdpDomain(String udpDomain) {
        this.udpDomain = udpDomain;
    }

    public void setWebSocketDomain(String webSocketDomain) {
        this.webSocketDomain = webSocketDomain;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    public void setWebSocketPort(int webSocketPort) {
        this.webSocketPort = webSocketPort;
    }
}
