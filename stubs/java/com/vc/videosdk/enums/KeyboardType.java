// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// KeyboardType.
package com.vc.videosdk.enums;

public enum KeyboardType {
    LOCAL, CLOUD
}
