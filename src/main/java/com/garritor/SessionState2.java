/*
 * Keeps a single process-wide session record in static fields, set and read through static methods
 * so any code can reach it without an instance. Values persist until overwritten or until reset,
 * which restores defaults for most fields; because all state is static, two sessions in one
 * process share it.
 */
package com.garritor;

import com.smart.base.PlayParams;
import java.util.List;

public class SessionState2 {

    /**
     * Static fields start as null or zero until set, and mode becomes "0" only after reset.
     */
    private static String userId;
    private static long joinTime;
    private static String deviceId;
    private static String callId;
    private static String appId;
    private static String channelId;
    private static String region;
    private static String nickname;
    private static String traceId;
    private static String sceneName;
    private static int qualityLevel;
    private static int lastErrorCode;
    private static String mode;
    private static int pollInterval;
    private static int retryCount;
    private static int timeoutMs;
    /**
     * Also zeroed by resetTimers, together with timeoutMs.
     */
    private static long lastSyncTime;

    private static long lastPingTime;

    private static String extraInfo;
    private static long durationMs;
    private static String serverTag;
    private static int networkType;
    private static String statusText;
    /**
     * Both lists are stored by reference, so later changes the caller makes to them show up here.
     */
    private static List<WsNetState> streamList;
    private static List<UdpNetState> streams;
    private static String reason;
    /**
     * Set only through setSdkConfig and not cleared by reset.
     */
    private static CollectRequest.BusinessType sdkConfig;

    public static List<UdpNetState> getStreams() {
        return streams;
    }

    public static String getMode() {
        return mode;
    }

    /**
     * Returns the stored list itself, so callers share it with every other reader.
     */
    public static List<WsNetState> getStreamList() {
        return streamList;
    }

    // pollInterval is accepted but not stored
    public static void setConnectionInfo(String userId, String deviceId, String region, int qualityLevel,
                                         String mode, int pollInterval) {
        // Overwrites the same fields as setUserId, setDeviceId and the region, quality and mode
        // setters.
        SessionState2.userId = userId;
        SessionState2.deviceId = deviceId;
        SessionState2.region = region;
        SessionState2.qualityLevel = qualityLevel;
        SessionState2.mode = mode;
    }

    public static void setCallId(String callId) {
        SessionState2.callId = callId;
    }

    public static void setExtraInfo(String extraInfo) {
        SessionState2.extraInfo = extraInfo;
    }

    public static String getCallId() {
        return callId;
    }

    public static CollectRequest.BusinessType getSdkConfig() {
        return sdkConfig;
    }

    public static void setNickname(String nickname) {
        SessionState2.nickname = nickname;
    }

    public static void setAppId(String appId) {
        SessionState2.appId = appId;
    }

    /**
     * 0 until setJoinTime is called, and again after reset.
     */
    public static long getJoinTime() {
        return joinTime;
    }

    public static void setReason(String reason) {
        SessionState2.reason = reason;
    }

    public static void setServerTag(String serverTag) {
        SessionState2.serverTag = serverTag;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setSceneName(String sceneName) {
        SessionState2.sceneName = sceneName;
    }

    public static String getAppId() {
        return appId;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setDeviceId(String deviceId) {
        SessionState2.deviceId = deviceId;
    }

    public static String getStatusText() {
        return statusText;
    }

    public static int getTimeoutMs() {
        return timeoutMs;
    }

    public static long getLastSyncTime() {
        return lastSyncTime;
    }

    public static String getReason() {
        return reason;
    }

    public static String getServerTag() {
        return serverTag;
    }

    public static String getTraceId() {
        return traceId;
    }

    public static String getSceneName() {
        return sceneName;
    }

    public static int getPollInterval() {
        return pollInterval;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static long getDurationMs() {
        return durationMs;
    }

    public static void setLastPingTime(long time) {
        lastPingTime = time;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static void setUserId(String userId) {
        SessionState2.userId = userId;
    }

    public static void setChannelId(String channelId) {
        SessionState2.channelId = channelId;
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    public static String getRegion() {
        return region;
    }

    public static void setStatusText(String statusText) {
        SessionState2.statusText = statusText;
    }

    public static void setRetryCount(int retryCount) {
        SessionState2.retryCount = retryCount;
    }

    public static void setTimeoutMs(int timeoutMs) {
        SessionState2.timeoutMs = timeoutMs;
    }

    public static void setTraceId(String traceId) {
        // Null or empty ids are ignored, so an existing trace id can be cleared only by reset.
        if (traceId == null || "".equals(traceId)) {
            return;
        }
        SessionState2.traceId = traceId;
    }

    public static void setPollInterval(int pollInterval) {
        SessionState2.pollInterval = pollInterval;
    }

    public static int getQualityLevel() {
        return qualityLevel;
    }

    /**
     * Replaces the whole list reference, and passing null clears it.
     */
    public static void setStreamList(List<WsNetState> streamList) {
        SessionState2.streamList = streamList;
    }

    public static void setLastErrorCode(int errorCode) {
        SessionState2.lastErrorCode = errorCode;
    }

    public static void setDurationMs(long durationMs) {
        SessionState2.durationMs = durationMs;
    }

    public static int getLastErrorCode() {
        return lastErrorCode;
    }

    public static long getLastPingTime() {
        return lastPingTime;
    }

    public static String getNickname() {
        return nickname;
    }

    /**
     * Zeroes timeoutMs as well as lastSyncTime, so both setLastSyncTime and reset clear the
     * timeout.
     */
    public static void resetTimers() {
        timeoutMs = 0;
        lastSyncTime = 0;
    }

    public static void setLastSyncTime(long lastSyncTime2) {
        // resetTimers runs first, so setting a sync time also resets timeoutMs to 0; running them
        // in the other order would wipe the new time.
        resetTimers();
        lastSyncTime = lastSyncTime2;
    }

    public static void setSdkConfig(CollectRequest.BusinessType sdkConfig2) {
        sdkConfig = sdkConfig2;
    }

    public static void recordError(int errorCode, String errorMsg) {
        // Only the code is kept; the message argument is not stored.
        lastErrorCode = errorCode;
    }

    public static void setJoinTime(long time) {
        joinTime = time;
    }

    public static void setNetworkType(int type) {
        networkType = type;
    }

    public static void setStreams(List<UdpNetState> arrayList) {
        streams = arrayList;
    }

    /**
     * Leaves appId, channelId, serverTag, reason, sdkConfig and lastPingTime holding their
     * previous values.
     */
    public static void reset() {
        userId = null;
        deviceId = null;
        region = null;
        nickname = null;
        sceneName = null;
        callId = null;
        traceId = null;
        qualityLevel = 0;
        lastErrorCode = 0;
        // mode is a string, and reset sets it to "0" rather than null.
        mode = "0";
        pollInterval = 0;
        retryCount = 0;
        extraInfo = null;
        durationMs = 0;
        joinTime = 0;
        networkType = 0;
        statusText = null;
        streamList = null;
        streams = null;
        // Clears timeoutMs and lastSyncTime.
        resetTimers();
    }

    public static void ignoreTag(String tag) {
    }

    public static void ignoreEvents(PlayParams.StreamInfo[] streamInfos) {
    }

    public static void ignoreCount(int count) {
    }

    public static void ignoreLevel(int level) {
    }

    public static void ignoreTimestamp(long timestamp) {
    }

    public static void ignoreFlag(int flag) {
    }

    public static void ignoreDelay(long delay) {
    }

    public static void ignoreMode(int mode) {
    }

    public static void ignoreGroup(int group) {
    }

    public static void ignoreSlot(int slot) {
    }

    public static void ignoreIndex(int index) {
    }

    public static void ignoreName(String name) {
    }

    public static void ignoreLimit(int limit) {
    }

    public static void ignoreWindow(int window) {
    }

    public static void ignoreKey(String key) {
    }

    public static void ignoreValue(String value) {
    }
}
