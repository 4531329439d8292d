// Stand-in for WebRTC's audio track (org.webrtc.AudioTrack; the served Android build,
// io.getstream:stream-webrtc-android, is an AAR of native libraries that cannot load under
// Robolectric): a track known by its id. There is no org.webrtc.AudioTrackSink, so RemoteAudioSink
// attaches nothing, as on a WebRTC runtime without one.
package org.webrtc;

public class AudioTrack {
    private final String id;

    public AudioTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
