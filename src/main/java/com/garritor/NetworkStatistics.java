package com.garritor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Playout Statistics.
 */
public class NetworkStatistics {

    /**
     * Fields are package-private so other code in the package can update them; this class only
     * initializes and reads them.
     */
    int maxNetDelaySamples = 100;

    long netWorkDelayNum;

    int netWorkDelayMaxValue;

    int netWorkDelayAverageValue;

    long delayWindowStart;

    long netWorkDelayThresholdExceededNum;

    float packetLossThreshold;

    int packetLossRateNum;

    float packetLossRateMaxValue;

    float packetLossAverageValue;

    float packetLossTotal;

    long packetLossSampleNum;

    int maxFrameDelaySamples;

    long receiveFrameDelayNum;

    int receiveFrameDelayMaxValue;

    int receiveFrameDelayAverageValue;

    long frameDelayWindowStart;

    long receiveFrameDelaySampleNum;

    StringBuilder qualityChangeInfo;

    int reconnectNum;

    int reconnectMaxNum;

    int reconnectMinNum;

    int reconnectAverageNum;

    long reconnectStartTime;

    long reconnectMaxTime;

    long reconnectMinTime;

    int reconnectMinAverageTime;

    StringBuilder reconnectHistoryNum;

    StringBuilder reconnectHistoryTime;

    long lastReconnectTime;

    /**
     * Everything starts at zero or null except the two sample limits (100), packetLossThreshold
     * (0.001) and reconnectMinNum (8).
     */
    public NetworkStatistics() {
        this.maxNetDelaySamples = 100;
        this.netWorkDelayNum = 0;
        this.netWorkDelayMaxValue = 0;
        this.netWorkDelayAverageValue = 0;
        this.delayWindowStart = 0;
        this.netWorkDelayThresholdExceededNum = 0;
        this.packetLossThreshold = 0.001f;
        this.packetLossRateNum = 0;
        this.packetLossRateMaxValue = 0.0f;
        this.packetLossAverageValue = 0.0f;
        this.packetLossTotal = 0.0f;
        this.packetLossSampleNum = 0L;
        this.maxFrameDelaySamples = 100;
        this.receiveFrameDelayNum = 0;
        this.receiveFrameDelayMaxValue = 0;
        this.receiveFrameDelayAverageValue = 0;
        this.frameDelayWindowStart = 0;
        this.receiveFrameDelaySampleNum = 0;
        // The three StringBuilders stay null until something records into them.
        this.qualityChangeInfo = null;
        this.reconnectNum = 0;
        this.reconnectMaxNum = 0;
        // 8 marks the minimum as not yet recorded; toString always prints a stored 8 as 0.
        this.reconnectMinNum = 8;
        this.reconnectAverageNum = 0;
        this.reconnectStartTime = 0;
        this.reconnectMaxTime = 0;
        this.reconnectMinTime = 0;
        this.reconnectMinAverageTime = 0;
        this.reconnectHistoryNum = null;
        this.reconnectHistoryTime = null;
        this.lastReconnectTime = 0;
    }

    /**
     * Get average delay value.
     *
     * @return is the average value of delay.
     */
    public int getNetWorkDelayAverageValue() {
        return netWorkDelayAverageValue;
    }

    /**
     * Get maximum delay value.
     *
     * @return is the maximum value of delay.
     */
    public int getNetWorkDelayMaxValue() {
        return netWorkDelayMaxValue;
    }

    /**
     * Get sample size of delay information.
     *
     * @return is the samples number of delay records.
     */
    public long getNetWorkDelayNum() {
        return netWorkDelayNum;
    }

    /**
     * Get delay threshold exceeded times.
     *
     * @return is times of exceeding the delay threshold.
     */
    public long getNetWorkDelayThresholdExceededNum() {
        return netWorkDelayThresholdExceededNum;
    }

    /**
     * Get average packet-loss rate.
     *
     * @return is this rate.
     */
    public float getPacketLossAverageValue() {
        return packetLossAverageValue;
    }

    /**
     * Get maximum packet-loss rates.
     *
     * @return is this rate.
     */
    public float getPacketLossRateMaxValue() {
        return packetLossRateMaxValue;
    }

    /**
     * Get the packet-loss rate count.
     *
     * @return is the count.
     */
    public int getPacketLossRateNum() {
        return packetLossRateNum;
    }

    /**
     * Get sample size of packet loss information.
     *
     * @return is the size of samples.
     */
    public long getPacketLossSampleNum() {
        return packetLossSampleNum;
    }

    /**
     * Get information about quality changes.
     *
     * @return is the recorded quality changes, or null.
     */
    public StringBuilder getQualityChangeInfo() {
        return qualityChangeInfo;
    }

    /**
     * Get the average receive frame delay.
     *
     * @return is the delay.
     */
    public int getReceiveFrameDelayAverageValue() {
        return receiveFrameDelayAverageValue;
    }

    /**
     * Get the maximum receive frame delay.
     *
     * @return is the delay.
     */
    public int getReceiveFrameDelayMaxValue() {
        return receiveFrameDelayMaxValue;
    }

    /**
     * Get the receive frame delay count.
     *
     * @return is the count.
     */
    public long getReceiveFrameDelayNum() {
        return receiveFrameDelayNum;
    }

    /**
     * Get the sample size of receive frame delay.
     *
     * @return is the size of samples.
     */
    public long getReceiveFrameDelaySampleNum() {
        return receiveFrameDelaySampleNum;
    }

    /**
     * Get the average number of reconnections.
     *
     * @return is the average number.
     */
    public int getReconnectAverageNum() {
        return reconnectAverageNum;
    }

    /**
     * Get reconnection times of each time.
     *
     * @return is the number of reconnection times.
     */
    public StringBuilder getReconnectHistoryNum() {
        return reconnectHistoryNum;
    }

    /**
     * Get reconnection consuming time of each time.
     *
     * @return is the number of reconnection consuming time.
     */
    public StringBuilder getReconnectHistoryTime() {
        return reconnectHistoryTime;
    }

    /**
     * Get the maximum of reconnection.
     *
     * @return is maximum.
     */
    public int getReconnectMaxNum() {
        return reconnectMaxNum;
    }

    /**
     * Get the maximum reconnection consuming time.
     *
     * @return is maximum
     */
    public long getReconnectMaxTime() {
        return reconnectMaxTime;
    }

    /**
     * Get average reconnection consuming time.
     *
     * @return is the average value of reconnection consuming time.
     */
    public int getReconnectMinAverageTime() {
        return reconnectMinAverageTime;
    }

    /**
     * Get the minimum reconnection times.
     *
     * @return is minimum.
     */
    public int getReconnectMinNum() {
        return reconnectMinNum;
    }

    @Override
    public String toString() {
        JSONObject result = new JSONObject();
        try {
            result.put("netWorkDelayNum", this.getNetWorkDelayNum());
            result.put("netWorkDelayMaxValue", this.getNetWorkDelayMaxValue());
            result.put("netWorkDelayAverageValue", this.getNetWorkDelayAverageValue());
            result.put("netWorkDelayThresholdExceededNum", this.getNetWorkDelayThresholdExceededNum());
            result.put("packetLossRateNum", this.getPacketLossRateNum());
            result.put("packetLossRateMaxValue", this.getPacketLossRateMaxValue());
            result.put("packetLossAverageValue", this.getPacketLossAverageValue());
            result.put("packetLossSampleNum", this.getPacketLossSampleNum());
            result.put("receiveFrameDelayNum", this.getReceiveFrameDelayNum());
            result.put("receiveFrameDelayMaxValue", this.getReceiveFrameDelayMaxValue());
            result.put("receiveFrameDelayAverageValue", this.getReceiveFrameDelayAverageValue());
            result.put("receiveFrameDelaySampleNum", this.getReceiveFrameDelaySampleNum());
            // A StringBuilder is written as its text. When it is null, put removes the key, so
            // qualityChangeInfo does not appear at all.
            result.put("qualityChangeInfo", this.getQualityChangeInfo());
            result.put("reconnectNum", this.getReconnectNum());
            result.put("reconnectMaxNum", this.getReconnectMaxNum());
            result.put("reconnectMinNum", (this.getReconnectMinNum() == 8 ? 0 : this.getReconnectMinNum()));
            result.put("reconnectAverageNum", this.getReconnectAverageNum());
            result.put("reconnectMaxTime", this.getReconnectMaxTime());
            result.put("reconnectMinTime", this.getReconnectMinTime());
            result.put("reconnectMinAverageTime", this.getReconnectMinAverageTime());
            // The history values are written as plain strings, and only once their builders exist.
            if (this.reconnectHistoryNum != null) {
                result.put("reconnectHistoryNum", this.getReconnectHistoryNum().toString());
            }
            if (this.reconnectHistoryTime != null) {
                result.put("reconnectHistoryTime", this.getReconnectHistoryTime().toString());
            }
        } catch (JSONException e) {
            // The stack trace is printed, and the keys added so far are still returned.
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Get reconnection consuming time of minimum.
     *
     * @return is the minimum of reconnection consuming time.
     */
    public long getReconnectMinTime() {
        return reconnectMinTime;
    }

    /**
     * Get reconnection times.
     *
     * @return is the number of reconnection times.
     */
    public int getReconnectNum() {
        return reconnectNum;
    }

}
