// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// VideoQuality.
package com.vc.videosdk.enums;

public enum VideoQuality {
    SMOOTH, STANDARD_DEFINITION, HIGH_DEFINITION, ULTRA_HIGH_DEFINITION
}
