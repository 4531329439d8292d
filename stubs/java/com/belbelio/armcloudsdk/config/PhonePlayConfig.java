// Stand-in for the GalnoLix (armcloud) SDK's com.belbelio.armcloudsdk.config.PhonePlayConfig (not on Maven
// Central): the settings of one stream, built by its Builder and handed to GalnoLixEngine.start.
package com.belbelio.armcloudsdk.config;

import android.content.Context;
import android.view.ViewGroup;

import com.belbelio.armcloudsdk.def.BackendType;
import com.belbelio.armcloudsdk.innerapi.IStreamListener;

public final class PhonePlayConfig {
    public final Context context;
    public final String userId, clientType, padCode, token, streamType;
    public final ViewGroup container;
    public final int definition, frameRate, bitrate, videoRenderMode, autoRecycleTime;
    public final boolean localKeyboard, clipboardLocalPhoneSync, clipboardCloudPhoneSync, camera, mic;
    public final IStreamListener streamListener;
    public final BackendType backendType;
    public final String plexBaseUrl, plexAccessToken, plexInstanceId;
    public final long plexTokenExpiresAtMs;

    private PhonePlayConfig(Builder b) {
        context = b.context; userId = b.userId; clientType = b.clientType; padCode = b.padCode; token = b.token;
        streamType = b.streamType; container = b.container; definition = b.definition; frameRate = b.frameRate;
        bitrate = b.bitrate; videoRenderMode = b.videoRenderMode; autoRecycleTime = b.autoRecycleTime;
        localKeyboard = b.localKeyboard; clipboardLocalPhoneSync = b.clipboardLocalPhoneSync;
        clipboardCloudPhoneSync = b.clipboardCloudPhoneSync; camera = b.camera; mic = b.mic;
        streamListener = b.streamListener; backendType = b.backendType; plexBaseUrl = b.plexBaseUrl;
        plexAccessToken = b.plexAccessToken; plexInstanceId = b.plexInstanceId; plexTokenExpiresAtMs = b.plexTokenExpiresAtMs;
    }

    public static final class Builder {
        private Context context;
        private String userId, clientType, padCode, token, streamType = "both";
        private ViewGroup container;
        private int definition, frameRate, bitrate, videoRenderMode, autoRecycleTime;
        private boolean localKeyboard, clipboardLocalPhoneSync, clipboardCloudPhoneSync, camera, mic;
        private IStreamListener streamListener;
        private BackendType backendType = BackendType.DEFAULT;
        private String plexBaseUrl, plexAccessToken, plexInstanceId;
        private long plexTokenExpiresAtMs;

        public Builder context(Context v) { context = v; return this; }
        public Builder userId(String v) { userId = v; return this; }
        public Builder clientType(String v) { clientType = v; return this; }
        /**
         * In this stub, rotation, enableVibrator, enableLocationService, enableGyroscopeSensor and
         * videoRotationMode ignore their argument, so a built config keeps none of these settings
         * and no test can read them back.
         */
        public Builder rotation(int v) { return this; }
        public Builder container(ViewGroup v) { container = v; return this; }
        public Builder videoStreamProfileId(int definition, int frameRate, int bitrate) {
            this.definition = definition; this.frameRate = frameRate; this.bitrate = bitrate; return this;
        }
        public Builder enableVibrator(boolean v) { return this; }
        public Builder enableLocationService(boolean v) { return this; }
        public Builder enableGyroscopeSensor(boolean v) { return this; }
        public Builder enableLocalKeyboard(boolean v) { localKeyboard = v; return this; }
        public Builder enableClipboardLocalPhoneSync(boolean v) { clipboardLocalPhoneSync = v; return this; }
        public Builder enableClipboardCloudPhoneSync(boolean v) { clipboardCloudPhoneSync = v; return this; }
        public Builder enableCamera(boolean v) { camera = v; return this; }
        public Builder enableMic(boolean v) { mic = v; return this; }
        public Builder streamType(String v) { streamType = v; return this; }
        public Builder videoRenderMode(int v) { videoRenderMode = v; return this; }
        public Builder videoRotationMode(int v) { return this; }
        public Builder autoRecycleTime(int v) { autoRecycleTime = v; return this; }
        public Builder streamListener(IStreamListener v) { streamListener = v; return this; }
        public Builder padCode(String v) { padCode = v; return this; }
        public Builder token(String v) { token = v; return this; }
        public Builder backendType(BackendType v) { backendType = v; return this; }
        public Builder plexBaseUrl(String v) { plexBaseUrl = v; return this; }
        public Builder plexAccessToken(String v) { plexAccessToken = v; return this; }
        public Builder plexInstanceId(String v) { plexInstanceId = v; return this; }
        public Builder plexTokenExpiresAtMs(long v) { plexTokenExpiresAtMs = v; return this; }

        public PhonePlayConfig build() { return new PhonePlayConfig(this); }
    }
}
