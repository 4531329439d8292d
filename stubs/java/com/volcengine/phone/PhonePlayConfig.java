// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): what one
// session is started with; the builder keeps every value it is given.
package com.volcengine.phone;

import android.view.ViewGroup;

import com.volcengine.cloudcore.common.mode.StreamType;
import com.volcengine.cloudcore.common.mode.SyncInfoStrategy;
import com.volcengine.cloudphone.apiservice.outinterface.IStreamListener;

public final class PhonePlayConfig {
    public String userId, ak, sk, token, productId, podId;
    public int videoStreamProfileId, remoteWidth, remoteHeight, autoRecycleTime, syncInfoScope;
    public int videoRenderMode, videoRotationMode;
    public boolean accSensor, gyroscopeSensor, gravitySensor, orientationSensor, magneticSensor;
    public boolean locationService, lightSensor;
    public SyncInfoStrategy syncInfoStrategy;
    public StreamType streamType = StreamType.BOTH;
    public ViewGroup container;
    public IStreamListener streamListener;
    public com.volcengine.androidcloud.common.pod.Rotation rotation;

    private PhonePlayConfig() {
    }

    public static final class Builder {
        private final PhonePlayConfig c = new PhonePlayConfig();

        public Builder userId(String v) { c.userId = v; return this; }
        public Builder ak(String v) { c.ak = v; return this; }
        public Builder sk(String v) { c.sk = v; return this; }
        public Builder token(String v) { c.token = v; return this; }
        public Builder productId(String v) { c.productId = v; return this; }
        public Builder podId(String v) { c.podId = v; return this; }
        public Builder rotation(com.volcengine.androidcloud.common.pod.Rotation v) { c.rotation = v; return this; }
        public Builder videoStreamProfileId(int v) { c.videoStreamProfileId = v; return this; }
        public Builder remoteWindowSize(int w, int h) { c.remoteWidth = w; c.remoteHeight = h; return this; }
        public Builder container(ViewGroup v) { c.container = v; return this; }
        public Builder autoRecycleTime(int v) { c.autoRecycleTime = v; return this; }
        public Builder enableAccSensor(boolean v) { c.accSensor = v; return this; }
        public Builder enableGyroscopeSensor(boolean v) { c.gyroscopeSensor = v; return this; }
        public Builder enableGravitySensor(boolean v) { c.gravitySensor = v; return this; }
        public Builder enableOrientationSensor(boolean v) { c.orientationSensor = v; return this; }
        public Builder enableMagneticSensor(boolean v) { c.magneticSensor = v; return this; }
        public Builder syncInfoScope(int v) { c.syncInfoScope = v; return this; }
        public Builder syncInfoStrategy(SyncInfoStrategy v) { c.syncInfoStrategy = v; return this; }
        public Builder videoRenderMode(int v) { c.videoRenderMode = v; return this; }
        public Builder videoRotationMode(int v) { c.videoRotationMode = v; return this; }
        public Builder enableLocationService(boolean v) { c.locationService = v; return this; }
        public Builder streamType(StreamType v) { c.streamType = v; return this; }
        public Builder streamListener(IStreamListener v) { c.streamListener = v; return this; }
        public Builder setLightSensorState(boolean v) { c.lightSensor = v; return this; }

        public PhonePlayConfig build() { return c; }
    }
}
