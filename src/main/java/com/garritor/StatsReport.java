/*
 * Bundles play base info, network statistics and optional error info, and renders them as one JSON
 * object. toString asks each part for its own JSON text, parses it back and nests it under
 * baseInfo, statisticalInfo or errorCodeInfo, leaving out any part that is null.
 */
package com.garritor;

import org.json.JSONObject;

/**
 * The information of collection data.
 */
public class StatsReport {

    private PlayBaseInfo baseInfo;

    private ErrorCodeInfo errorCodeInfo;

    private NetworkStatistics statisticalInfo;

    public StatsReport() {
        // Base info and statistics start as new objects, while error info stays null until
        // setErrorCodeInfo.
        this.statisticalInfo = new NetworkStatistics();
        this.baseInfo = new PlayBaseInfo();
    }

    /**
     * The play-basic-info.
     */
    public PlayBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * The error code information, null until set.
     */
    public ErrorCodeInfo getErrorCodeInfo() {
        return errorCodeInfo;
    }

    /**
     * The statistics collection information of stream, including: netWorkDelayNum,
     * netWorkDelayMaxValue, netWorkDelayAverageValue,
     * packetLossRateNum, packetLossRateMaxValue, packetLossAverageValue,
     * receiveFrameDelayNum, receiveFrameDelayMaxValue,
     * receiveFrameDelayAverageValue, qualityChangeInfo, reconnectNum,
     * reconnectMaxNum, reconnectMinNum, reconnectAverageNum, reconnectMaxTime,
     * reconnectMinTime and reconnectMinAverageTime.
     */
    public NetworkStatistics getStatisticalInfo() {
        return statisticalInfo;
    }

    @Override
    public String toString() {
        JSONObject result = new JSONObject();
        try {
            if (baseInfo != null) {
                // Parsing the part's text nests it as an object rather than a quoted string; text
                // that is not JSON throws and is caught below.
                result.put("baseInfo", new JSONObject(this.getBaseInfo().toString()));
            }
            if (statisticalInfo != null) {
                result.put("statisticalInfo", new JSONObject(this.getStatisticalInfo().toString()));
            }
            if (errorCodeInfo != null) {
                result.put("errorCodeInfo", new JSONObject(this.getErrorCodeInfo().toString()));
            }
        } catch (Exception e) {
            // Any failure prints the trace and returns whatever sections were added before it.
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Passing null drops the statistics section from toString.
     */
    public void setStatisticalInfo(NetworkStatistics statisticalInfo) {
        this.statisticalInfo = statisticalInfo;
    }

    public void setErrorCodeInfo(ErrorCodeInfo errorCodeInfo) {
        this.errorCodeInfo = errorCodeInfo;
    }

    public void setEnabled(boolean enabled) {
    }

}
