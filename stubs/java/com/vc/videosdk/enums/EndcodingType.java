// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// EndcodingType.
package com.vc.videosdk.enums;

public enum EndcodingType {
    HARD, SOFT
}
