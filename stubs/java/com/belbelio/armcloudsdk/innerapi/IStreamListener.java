// Stand-in for the GalnoLix (armcloud) SDK's stream listener (not on Maven Central), in the shape the app's
// PenetrateVH and CvmGalnoLixActivityStreamListener implement.
package com.belbelio.armcloudsdk.innerapi;

import java.nio.ByteBuffer;

public interface IStreamListener {
    void onFirstAudioFrame(String uid);

    void onStreamConnectionStateChanged(int state, int reason);

    void onFirstRemoteVideoFrame(String uid, int width, int height);

    void onRemoteAudio(ByteBuffer byteBuffer);

    void onScreenRotation(int rotationType);

    void onStreamPaused();

    void onVideoSizeChanged(String uid, int width, int height);
}
