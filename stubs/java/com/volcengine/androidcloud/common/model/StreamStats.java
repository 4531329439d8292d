// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): statistics of the received stream.
package com.volcengine.androidcloud.common.model;

public class StreamStats {
    public int rendererOutputFrameRate;
    public int receivedVideoBitRate;
    public float videoLossRate;
    public int stallCount;
    public long rtt;
    public int stallDuration;
    public int frozenRate;

    public int getRendererOutputFrameRate() { return rendererOutputFrameRate; }
    public int getReceivedVideoBitRate() { return receivedVideoBitRate; }
    public float getVideoLossRate() { return videoLossRate; }
    public int getStallCount() { return stallCount; }
    public long getRtt() { return rtt; }
    public int getStallDuration() { return stallDuration; }
    public int getFrozenRate() { return frozenRate; }
}
