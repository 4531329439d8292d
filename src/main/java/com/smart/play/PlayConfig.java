/*
 * Keeps process-wide playback settings in static fields with defaults, read through getters and
 * changed through setters or, for the public fields, directly. Changing rotation or display mode
 * to a new value raises the volatile dirty flag, and the flag stays raised until setDirty(false)
 * is called. hasPlayableStream combines a source-code check from matchesKnownCode with a check of
 * the first route held in PlayParams.
 */
package com.smart.play;

import android.text.TextUtils;

import com.garritor.ConnectionMode;
import com.smart.base.PlayParams;

/**
 * Global playback settings kept in static fields.
 **/
public final class PlayConfig extends ConnectionMode {

    private static int pollInterval;
    private static int retryLimit = 3;
    private static long bufferSize = 3000000L;
    private static boolean running;
    private static long heartbeatInterval = 4000L;
    /**
     * Holds -1 until setLastSeen stores a value, so -1 marks that nothing has been recorded yet.
     */
    private static long lastSeen = -1;
    private static int connectTimeout = 15000;
    private static int maxSegments = 50;

    private static int rotation;
    private static int displayMode;

    /**
     * Raised by setRotation and setDisplayMode only when their value changes, and lowered only
     * through setDirty; volatile makes a write on one thread visible to reads on another.
     */
    private static volatile boolean dirty;

    private static volatile boolean loggingEnabled;

    public static int maxRetries = 3;
    /**
     * Default of 30 seconds in milliseconds; setTimeoutMillis replaces it with seconds times 1000.
     */
    public static long timeoutMillis = 30 * 1000L;
    public static boolean verbose;

    public static void setReserved(boolean reserved) {
    }

    /**
     * Returns true only when the id passes isKnownCode and the first route has a non-empty address
     * and a positive port; later routes are never inspected. Any exception raised while reading
     * the routes is printed and reported as false.
     */
    public static boolean hasPlayableStream(int sourceId, PlayParams playParams) {
        String sid = String.valueOf(sourceId);
        if (playParams == null || TextUtils.isEmpty(sid) || !isKnownCode(sourceId)) {
            return false;
        }
        try {
            PlayParams.RouteInfo[] list = playParams.getRoutes();
            return list != null && list.length > 0 && list[0] != null
                    && !TextUtils.isEmpty(list[0].address) && list[0].port > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isKnownCode(int id) {
        // Compares the plain decimal form of the id, so 309123 becomes "309123" and matches by
        // prefix, while a negative id such as -309 starts with "-" and does not.
        return matchesKnownCode(String.valueOf(id));
    }

    public static void setTimeoutMillis(long seconds) {
        // Takes seconds and stores milliseconds in long arithmetic, e.g. 15 becomes 15000.
        timeoutMillis = seconds * 1000L;
    }

    public static void setLastSeen(long lastSeen0) {
        lastSeen = lastSeen0;
    }

    public static void setBufferSize(long bufferSize0) {
        bufferSize = bufferSize0;
    }

    public static void setPollInterval(int pollInterval1) {
        pollInterval = pollInterval1;
    }

    public static long getTimeoutMillis() {
        return timeoutMillis;
    }

    public static long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public static long getLastSeen() {
        return lastSeen;
    }

    public static long getBufferSize() {
        return bufferSize;
    }

    public static int getRetryLimit() {
        return retryLimit;
    }

    public static int getMaxSegments() {
        return maxSegments;
    }

    public static int getRotation() {
        return rotation;
    }

    public static int getPollInterval() {
        return pollInterval;
    }

    public static int getDisplayMode() {
        return displayMode;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    public static boolean isRunning() {
        return running;
    }

    public static boolean isDirty() {
        return dirty;
    }

    public static void setLoggingEnabled(boolean flag) {
        loggingEnabled = flag;
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static void setDirty(boolean flag) {
        dirty = flag;
    }

    public static void setRotation(int rotation1) {
        // Raises the flag only on a real change; setting the same value again leaves the flag as
        // it was and never lowers it.
        if (PlayConfig.rotation != rotation1) {
            setDirty(true);
        }
        PlayConfig.rotation = rotation1;
    }

    public static void setDisplayMode(int displayMode1) {
        if (PlayConfig.displayMode != displayMode1) {
            setDirty(true);
        }
        PlayConfig.displayMode = displayMode1;
    }

    /**
     * Any string starting with the prefix matches, e.g. "30900", but the other codes must match
     * exactly, so "60510007" fails; a null sid throws NullPointerException from startsWith.
     */
    public static boolean matchesKnownCode(String sid) {
        // Known code prefix and exact known codes.
        return sid.startsWith("309")
                || sid.equals("60510005")
                || sid.equals("60510006")
                || sid.equals("511000");
    }
}
