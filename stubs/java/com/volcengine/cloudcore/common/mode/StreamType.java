// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): which streams a session pulls.
package com.volcengine.cloudcore.common.mode;

public enum StreamType { AUDIO, VIDEO, BOTH }
