// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// the stream's events.
package com.vc.videosdk.interfaces;

import com.vc.videosdk.enums.KeyboardType;

public interface VcStreamListener {
    void onAbnormalDisconnected();

    void reconnectFail();

    void onDisConnected(String peerName);

    void onAuthResult(String peerName, int code, String descriptions);

    void onIceConnected(String peerName);

    void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);

    void onFirstFrameRendered();

    void onKeyboardType(KeyboardType type);

    void reconnectSuccess();

    void streamInfo(Integer frameWidth, Integer frameHeight, String frameRate, float delay, int receivePerSecond,
                    String packetLossRate, String decodeTime);

    void videoSizeSettingFail(String reason);
}
