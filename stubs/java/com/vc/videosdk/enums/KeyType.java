// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// KeyType.
package com.vc.videosdk.enums;

public enum KeyType {
    BACK, HOME, MENU, VOLUME_UP, VOLUME_DOWN
}
