/*
 * Turns cumulative receive-side counters into per-interval rates. Each update call compares its
 * totals with the baseline stored by the previous call, derives bitrate, loss, frame rates and
 * delays over the elapsed milliseconds, and then stores the new totals as the next baseline. The
 * first call after construction or reset, a call where a counter went backwards, or one with no
 * time elapsed only stores a baseline and returns false. Results stay in fields read by getters
 * and toJson; width, height, rtt, net delay and reconnect count come in through setters.
 */
package com.garritor;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaStatsCollector {
    /**
     * False until the first baseline is stored; reset clears it so the next update only
     * re-baselines.
     */
    private boolean active;
    private long sampleStartTime;
    private long baseBytes;
    private long basePackets;
    private long baseLost;
    private long baseFrames;
    private long baseDropped;
    /**
     * For this and the optional counters below, a negative value means the source did not report
     * it, and deltas involving it are skipped.
     */
    private double baseJitterBufferDelay;
    private long baseFramesReceived;
    private long baseFramesDecoded;
    private long baseRenderedFrames;
    private double baseFrameDelay;
    private long sampleStartTimeMs;
    private long sampleEndTimeMs;
    private long sampleDurationMs;
    private int bitrateKbps;
    private double packetLossPercent;
    private double jitterBufferDelay;
    private boolean hasJitterBufferDelay;
    private double jitter;
    private boolean hasJitter;
    private double receivedFps;
    private double droppedFramePercent;
    private long packetsLost;
    private long droppedFrames;

    private int width;
    private int height;
    private double decodeFps;
    private double renderFps;
    private double frameDecodeDelay;

    private int delayMs = 0;
    private int rtt = 0;
    private int reconnectCount = 0;

    private int netDelay;
    private long lastDelayTime;

    private long sampleCount;

    // True when any cumulative counter went backwards since the stored baseline.
    private boolean shouldReset(long bytesReceivedTotal, long packetsReceivedTotal, long framesReceivedTotal,
            long framesDroppedTotal, double jitterBufferDelayTotal, long jitterBufferEmittedTotal,
            long framesDecodedTotal, long framesRenderedTotal, double totalProcessingDelaySeconds) {
        if (bytesReceivedTotal < baseBytes || packetsReceivedTotal < basePackets
                || framesReceivedTotal < baseFrames || framesDroppedTotal < baseDropped) {
            return true;
        }
        // Optional counters are compared only when both the current and the baseline value are
        // non-negative; the lost-packet total is never checked here.
        if (jitterBufferDelayTotal >= 0 && baseJitterBufferDelay >= 0
                && jitterBufferDelayTotal < baseJitterBufferDelay) {
            return true;
        }
        if (jitterBufferEmittedTotal >= 0 && baseFramesReceived >= 0
                && jitterBufferEmittedTotal < baseFramesReceived) {
            return true;
        }
        if (framesDecodedTotal >= 0 && baseFramesDecoded >= 0 && framesDecodedTotal < baseFramesDecoded) {
            return true;
        }
        if (framesRenderedTotal >= 0 && baseRenderedFrames >= 0 && framesRenderedTotal < baseRenderedFrames) {
            return true;
        }

        if (totalProcessingDelaySeconds >= 0 && baseFrameDelay >= 0
                && totalProcessingDelaySeconds < baseFrameDelay) {
            return true;
        }
        return false;
    }

    /**
     * Also sets active, so from here on update computes deltas against these values.
     */
    private void storeBaseline(long startTime, long bytes, long packets, long lost,
            long frames, long dropped, double jitterBufferDelayValue, long framesReceived, long framesDecoded,
            long renderedFrames, double frameDelay) {
        active = true;
        sampleStartTime = startTime;
        baseBytes = bytes;
        basePackets = packets;
        baseLost = lost;
        baseFrames = frames;
        baseDropped = dropped;
        baseJitterBufferDelay = jitterBufferDelayValue;
        baseFramesReceived = framesReceived;
        baseFramesDecoded = framesDecoded;
        baseRenderedFrames = renderedFrames;
        baseFrameDelay = frameDelay;
    }

    /**
     * Computes the interval statistics from cumulative counters against the stored baseline,
     * then stores the new values as baseline. Returns false when there was no usable baseline.
     */
    public boolean update(long now,
            long bytesReceivedTotal, long packetsReceivedTotal, long packetsLostTotal, long framesReceivedTotal,
            long framesDroppedTotal, double jitterBufferDelayTotal, long jitterBufferEmittedTotal,
            double jitterSeconds, long framesDecodedTotal, long framesRenderedTotal,
            double totalProcessingDelaySeconds) {
        // Requiring now to be later than the baseline time keeps sampleDurationMs above zero for
        // the divisions below.
        if (active && !shouldReset(bytesReceivedTotal,
                packetsReceivedTotal, framesReceivedTotal, framesDroppedTotal, jitterBufferDelayTotal,
                jitterBufferEmittedTotal, framesDecodedTotal, framesRenderedTotal, totalProcessingDelaySeconds)
                && now > sampleStartTime) {
            sampleStartTimeMs = sampleStartTime;
            sampleEndTimeMs = now;
            sampleDurationMs = now - sampleStartTime;
            long bytesDelta = bytesReceivedTotal - baseBytes;
            long packetsReceivedDelta = packetsReceivedTotal - basePackets;
            // The lost total is not part of the backwards check, so a drop in it is clamped to
            // zero instead of producing a negative loss.
            long packetsLostDelta = Math.max(0, packetsLostTotal - baseLost);
            long framesReceivedDelta = framesReceivedTotal - baseFrames;
            long framesDroppedDelta = framesDroppedTotal - baseDropped;
            // Stays -1 when either side of the emitted-frames counter is missing, which later
            // turns off the jitter buffer delay.
            long framesReceivedExtra = -1;
            if (jitterBufferEmittedTotal >= 0 && baseFramesReceived >= 0) {
                framesReceivedExtra = jitterBufferEmittedTotal - baseFramesReceived;
            }
            double jitterBufferDelayDelta = -1;
            if (jitterBufferDelayTotal >= 0 && baseJitterBufferDelay >= 0) {
                jitterBufferDelayDelta = jitterBufferDelayTotal - baseJitterBufferDelay;
            }
            // Bytes times 8 over milliseconds is kilobits per second: 250000 bytes in 2000 ms
            // gives 2000000 / 2000 = 1000 kbps, truncated by the long division.
            bitrateKbps = (int) ((bytesDelta * 8) / sampleDurationMs);
            long packetsTotal = packetsReceivedDelta + packetsLostDelta;
            // Loss is lost over received plus lost: 980 received and 20 lost give 20 * 100 / 1000
            // = 2.0 percent, and an interval with no packets reports 0.
            packetLossPercent = packetsTotal == 0 ? 0 : (packetsLostDelta * 100.0 / packetsTotal);
            hasJitterBufferDelay = framesReceivedExtra > 0 && jitterBufferDelayDelta >= 0;
            // Average added buffer delay per emitted frame in milliseconds: 1.5 s over 60 frames
            // gives 1500 / 60 = 25 ms.
            jitterBufferDelay = hasJitterBufferDelay ? ((jitterBufferDelayDelta * 1000.0) / framesReceivedExtra) : 0;
            // Jitter is passed as a current value in seconds, not a total, so it is used directly
            // when finite and non-negative.
            hasJitter = jitterSeconds >= 0 && !Double.isNaN(jitterSeconds) && !Double.isInfinite(jitterSeconds);
            jitter = hasJitter ? jitterSeconds * 1000.0 : 0;
            // For example, 60 frames over 2000 ms gives 30 fps.
            receivedFps = (framesReceivedDelta * 1000.0) / sampleDurationMs;
            // Dropped frames as a share of frames received in this interval, or 0 when none
            // arrived.
            droppedFramePercent = framesReceivedDelta == 0 ? 0 : (framesDroppedDelta * 100.0 / framesReceivedDelta);
            packetsLost = packetsLostDelta;
            droppedFrames = framesDroppedDelta;
            long framesDecodedDelta = -1;
            if (framesDecodedTotal >= 0 && baseFramesDecoded >= 0) {
                framesDecodedDelta = framesDecodedTotal - baseFramesDecoded;
            }
            long framesRenderedDelta = -1;
            if (framesRenderedTotal >= 0 && baseRenderedFrames >= 0) {
                framesRenderedDelta = framesRenderedTotal - baseRenderedFrames;
            }
            // A missing decoded or rendered counter gives 0 fps instead of a negative rate.
            decodeFps = framesDecodedDelta < 0 ? 0 : ((framesDecodedDelta * 1000.0) / sampleDurationMs);
            renderFps = framesRenderedDelta < 0 ? 0 : ((framesRenderedDelta * 1000.0) / sampleDurationMs);
            // Average processing time per decoded frame: 0.6 s added over 60 decoded frames gives
            // 600 / 60 = 10 ms; no decoded frames or a missing total gives 0.
            frameDecodeDelay = framesDecodedDelta <= 0 || totalProcessingDelaySeconds < 0 || baseFrameDelay < 0 ? 0
                    : (Math.max(0, totalProcessingDelaySeconds - baseFrameDelay) * 1000.0) / framesDecodedDelta;
            // The current totals become the baseline, so the next interval starts at now.
            storeBaseline(now, bytesReceivedTotal, packetsReceivedTotal,
                    packetsLostTotal, framesReceivedTotal, framesDroppedTotal, jitterBufferDelayTotal,
                    jitterBufferEmittedTotal, framesDecodedTotal, framesRenderedTotal, totalProcessingDelaySeconds);
            return true;
        }
        // On this path the totals are still stored, so the following call can produce an interval;
        // bitrate, loss and frame rates keep their last computed values.
        storeBaseline(now, bytesReceivedTotal, packetsReceivedTotal, packetsLostTotal,
                framesReceivedTotal, framesDroppedTotal, jitterBufferDelayTotal,
                jitterBufferEmittedTotal, framesDecodedTotal, framesRenderedTotal, totalProcessingDelaySeconds);
        // Only the optional delay metrics are cleared, so toJson emits null for them until a later
        // interval supplies values.
        hasJitterBufferDelay = false;
        jitterBufferDelay = 0;
        hasJitter = false;
        jitter = 0;
        return false;
    }

    public void onEvent(long now) {
    }

    public float getPacketLossPercent() {
        return (float) packetLossPercent;
    }

    public double getReceivedFps() {
        return receivedFps;
    }

    /**
     * Clears the derived metrics and active but leaves the baseline totals, width, height, rtt,
     * net delay and reconnect count untouched.
     */
    public void reset() {
        active = false;
        sampleStartTimeMs = 0;
        sampleEndTimeMs = 0;
        sampleDurationMs = 0;
        bitrateKbps = 0;
        packetLossPercent = 0;
        jitterBufferDelay = 0;
        hasJitterBufferDelay = false;
        jitter = 0;
        hasJitter = false;
        packetsLost = 0;
        receivedFps = 0;
        droppedFramePercent = 0;
        droppedFrames = 0;
        decodeFps = 0;
        renderFps = 0;
        frameDecodeDelay = 0;
    }

    /**
     * Serialises the latest interval plus setter-supplied values; the decodeTime and latency
     * arguments are written as frameDecodeTime and frameDecodeDelay, not the stored
     * frameDecodeDelay field.
     */
    public String toJson(double decodeTime, double latency) {
        JSONObject result = new JSONObject();
        // A JSONException stops the puts early, and the keys added so far are still returned.
        try {
            result.put("sampleStartTimeMs", sampleStartTimeMs);
            result.put("sampleEndTimeMs", sampleEndTimeMs);
            result.put("sampleDurationMs", sampleDurationMs);
            result.put("bitrateKbps", bitrateKbps);
            result.put("packetLossPercent", packetLossPercent);
            result.put("packetsLost", packetsLost);
            // Optional metrics become JSON null when their flag is false, so a zero is not
            // mistaken for a measurement.
            result.put("jitter", hasJitter ? jitter : JSONObject.NULL);
            result.put("receivedFps", receivedFps);
            result.put("droppedFrames", droppedFrames);
            result.put("droppedFramePercent", droppedFramePercent);
            result.put("width", width);
            result.put("height", height);
            result.put("netDelay", netDelay);
            result.put("lastDelayTime", lastDelayTime);
            result.put("frameDecodeTime", decodeTime);
            result.put("frameDecodeDelay", latency);
            // The bitrate, fps and renderedFrameRate keys repeat bitrateKbps and receivedFps, and
            // packetLossRate gives the same loss as a fraction, so 2.0 percent becomes 0.02.
            result.put("bitrate", bitrateKbps);
            result.put("fps", receivedFps);
            result.put("packetLossRate", packetLossPercent / 100.0);
            result.put("jitterBufferDelay", hasJitterBufferDelay ? jitterBufferDelay : JSONObject.NULL);
            result.put("renderedFrameRate", receivedFps);
            result.put("rtt", rtt);
            result.put("reconnectCount", reconnectCount);
            result.put("decodeFps", decodeFps);
            result.put("renderFps", renderFps);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /**
     * A value set here is replaced by the next successful update.
     */
    public void setDecodeFps(double decodeFps) {
        this.decodeFps = decodeFps;
    }

    public double getDecodeFps() {
        return decodeFps;
    }

    public double getFrameDecodeDelay() {
        return frameDecodeDelay;
    }

    public void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }

    public int getDelayMs() {
        return delayMs;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public int getRtt() {
        return rtt;
    }

    public void setNetDelay(int netDelay) {
        this.netDelay = netDelay;
    }

    public void setLastDelayTime(long lastDelayTime) {
        this.lastDelayTime = lastDelayTime;
    }

    public void setReconnectCount(int reconnectCount) {
        this.reconnectCount = reconnectCount;
    }

    public void setSampleCount(long count) {
        sampleCount = count;
    }

    public int getBitrateKbps() {
        return bitrateKbps;
    }

    public long getSampleCount() {
        return sampleCount;
    }
}
