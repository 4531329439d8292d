// Stand-in for WebRTC's Java audio device (org.webrtc.audio.JavaAudioDeviceModule, not usable here)
// (the served Android build, io.getstream:stream-webrtc-android, is an AAR of native libraries that
// cannot load under Robolectric): built with its audio attributes; plays and records nothing.
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioAttributes;

public class JavaAudioDeviceModule {
    final AudioAttributes audioAttributes;

    private JavaAudioDeviceModule(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public void release() {
    }

    public static class Builder {
        private AudioAttributes audioAttributes;

        public Builder setAudioAttributes(AudioAttributes audioAttributes) {
            this.audioAttributes = audioAttributes;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(audioAttributes);
        }
    }
}
