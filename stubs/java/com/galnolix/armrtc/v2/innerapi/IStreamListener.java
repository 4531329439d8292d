// Stand-in for the GalnoLix ArmRtc v2 client's stream listener
// (com.galnolix.armrtc.v2.innerapi.IStreamListener, not served): where the remote audio goes.
package com.galnolix.armrtc.v2.innerapi;

import java.nio.ByteBuffer;

public interface IStreamListener {
    void onRemoteAudio(ByteBuffer audioData);
}
