// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): statistics of what this client sends.
package com.volcengine.cloudcore.common.mode;

public class LocalStreamStats {
    public int sentAudioBitRate;
}
