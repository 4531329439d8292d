// Stand-in for WebRTC's peer connection factory (org.webrtc.PeerConnectionFactory, not usable here)
// (the served Android build, io.getstream:stream-webrtc-android, is an AAR of native libraries that
// cannot load under Robolectric): initialize keeps its options and the builder makes a factory of the parts given; no native
// library is loaded.
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.JavaAudioDeviceModule;

public class PeerConnectionFactory {
    static InitializationOptions initializationOptions;

    final JavaAudioDeviceModule audioDeviceModule;
    final DefaultVideoEncoderFactory encoderFactory;
    final DefaultVideoDecoderFactory decoderFactory;

    private PeerConnectionFactory(Builder builder) {
        audioDeviceModule = builder.audioDeviceModule;
        encoderFactory = builder.encoderFactory;
        decoderFactory = builder.decoderFactory;
    }

    /**
     * In this stub, initialize only keeps the options. WebRTC's initialize also loads the native
     * library and applies the field trials and tracer setting.
     */
    public static void initialize(InitializationOptions options) {
        initializationOptions = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class InitializationOptions {
        final Context context;
        final String fieldTrials;
        final boolean enableInternalTracer;

        private InitializationOptions(Context context, String fieldTrials, boolean enableInternalTracer) {
            this.context = context;
            this.fieldTrials = fieldTrials;
            this.enableInternalTracer = enableInternalTracer;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;
            private String fieldTrials = "";
            private boolean enableInternalTracer;

            Builder(Context context) {
                this.context = context;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                this.enableInternalTracer = enableInternalTracer;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context, fieldTrials, enableInternalTracer);
            }
        }
    }

    public static class Builder {
        private JavaAudioDeviceModule audioDeviceModule;
        private DefaultVideoEncoderFactory encoderFactory;
        private DefaultVideoDecoderFactory decoderFactory;

        public Builder setAudioDeviceModule(JavaAudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory encoderFactory) {
            this.encoderFactory = encoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory decoderFactory) {
            this.decoderFactory = decoderFactory;
            return this;
        }

        /**
         * This stub makes no initialize check and adds no default audio device. WebRTC's factory
         * throws IllegalStateException before initialize and makes a JavaAudioDeviceModule when
         * none was set.
         */
        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(this);
        }
    }
}
