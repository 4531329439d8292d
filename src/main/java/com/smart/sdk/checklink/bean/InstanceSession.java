/*
 * Holds one session record read from JSON: instance number, session id and server node number,
 * plus a list of endpoints that callers attach later through setNodes.
 */
package com.smart.sdk.checklink.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstanceSession {

    private String sessionId;

    private String idcServerNodeNo;


    private String instanceNo;

    private List<IspEndpoint> nodes;

    /**
     * Reads the three string keys in this order. If a key is missing, the exception is printed and
     * not rethrown, so that field and every field read after it stay null.
     */
    public InstanceSession(JSONObject jsonObject) {
        try {
            setInstanceNo(jsonObject.getString("instanceNo"));
            setSessionId(jsonObject.getString("sessionId"));
            setIdcServerNodeNo(jsonObject.getString("idcServerNodeNo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getIdcServerNodeNo() {
        return idcServerNodeNo;
    }

    public String getInstanceNo() {
        return instanceNo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setIdcServerNodeNo(String idcServerNodeNo) {
        this.idcServerNodeNo = idcServerNodeNo;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }

    public List<IspEndpoint> getNodes() {
        return nodes;
    }

    public void setNodes(List<IspEndpoint> nodes) {
        this.nodes = nodes;
    }
}
