// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): the stream's callbacks.
package com.volcengine.cloudphone.apiservice.outinterface;

import com.volcengine.androidcloud.common.model.RotationState;
import com.volcengine.androidcloud.common.model.StreamStats;
import com.volcengine.cloudcore.common.mode.LocalStreamStats;
import com.volcengine.cloudcore.common.mode.StreamType;

public interface IStreamListener {
    void onStreamReady(int code, StreamType type);
    void onFirstAudioFrame(String uid);
    void onFirstRemoteVideoFrame(String uid);
    void onStreamStarted();
    void onStreamPaused();
    void onStreamResumed();
    void onStreamStats(StreamStats streamStats);
    void onLocalStreamStats(LocalStreamStats localStreamStats);
    void onStreamConnectionStateChanged(int state);
    void onDetectDelay(long ms);
    void onRotation(RotationState rotationState);
    void onPodExit(int code, String msg);
    void onNetworkQuality(int networkQuality);
}
