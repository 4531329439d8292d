// Stand-in for the Baidu ARM-VM play SDK's com.nortetec.commonplaysdk.PlayMCISdkManagerV2 (a streaming SDK
// with native libraries, not on Maven Central). Preloading has nothing to load here and reports success
// to the "preLoadListener" of the options. An instance plays one phone: init answers onInit(0) to the
// "sdkCallback" of its options, play connects and renders a first frame of the asked size; it keeps
// what it is told (keys, clipboard, stream config, sensors) and renders nothing. disconnect(code) lets
// a caller end the stream as the SDK would (20004/20005 idle timeouts).
package com.nortetec.commonplaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlayMCISdkManagerV2 {
    private static boolean preLoaded;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Map<String, Object> options;
    private PlaySdkCallbackInterfaceV2 callback;
    public boolean playing;
    public boolean paused;
    public boolean released;
    public boolean audioPlaying = true;
    public boolean remoteKeyboardActive = true;
    public boolean cameraOpen;
    public boolean collectVideo;
    public boolean collectAudio;
    public int protocolMode;
    public int width;
    public int height;
    public int bitrate;
    public int fps;
    public final List<Integer> keys = new ArrayList<>();
    public final List<byte[]> clipboard = new ArrayList<>();
    public final List<float[]> sensorData = new ArrayList<>();

    public PlayMCISdkManagerV2(Context context) {
    }

    public void init(HashMap<String, Object> options) {
        this.options = options;
        callback = (PlaySdkCallbackInterfaceV2) options.get("sdkCallback");
        width = intOption("width");
        height = intOption("height");
        bitrate = intOption("bitrate");
        fps = intOption("fps");
        Object audio = options.get("isAudioPlay");
        audioPlaying = !(audio instanceof Boolean) || (Boolean) audio;
        post(() -> callback.onInit(0, "success"));
    }

    private int intOption(String key) {
        Object value = options.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private void post(Runnable r) {
        main.post(() -> {
            if (!released && callback != null) r.run();
        });
    }

    public void play() {
        playing = true;
        post(() -> {
            callback.onConnected();
            callback.onRenderedFirstFrame(width, height);
        });
    }

    public void disconnect(int code) {
        playing = false;
        post(() -> callback.onDisconnected(code));
    }

    public void stop() { playing = false; }

    public void release() { released = true; }

    public void pause() { paused = true; }

    public void resume() { paused = false; }

    public void sendKeyEvent(int action, int keyCode) { keys.add(keyCode); }

    public void setRemoteKeyboardActive(boolean active) { remoteKeyboardActive = active; }

    public void acquireSensorControl(int priority) {
        post(() -> callback.onSensorControlResult(0, priority));
    }

    public void setUseSdkCollectVideo(boolean use) { collectVideo = use; }

    public void setUseSdkCollectAudio(boolean use) { collectAudio = use; }

    public boolean autoControlVideoQuality;

    public void setAutoControlVideoQuality(boolean auto) { autoControlVideoQuality = auto; }

    public void setProtocolMode(int mode) { protocolMode = mode; }

    public void autoSwitchDecodeMode(boolean auto) { }

    public void setNotScreenRotation(boolean notRotate) { }

    public void setDefaultRotation(int rotation) { }

    public boolean navBarVisible = true;

    public void setNavBarVisible(boolean visible) { navBarVisible = visible; }

    public void openCamera() {
        cameraOpen = collectVideo;
    }

    public void audioPauseOrResume(boolean play) { audioPlaying = play; }

    public void setStreamConfig(int width, int height, int bitrate, int fps) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
        post(() -> callback.onVideoSizeChanged(width, height));
    }

    public void copyToRemote(byte[] data) { clipboard.add(data); }

    public void sendSensorData(int type, float[] values) { sensorData.add(values); }

    public final List<double[]> gps = new ArrayList<>();

    public void sendGpsData(double longitude, double latitude) { gps.add(new double[] {longitude, latitude}); }

    public static void preLoad(Context context, HashMap<String, Object> options) {
        preLoaded = true;
        Object listener = options.get("preLoadListener");
        if (listener instanceof PreLoadListener) {
            ((PreLoadListener) listener).onResult(0, "success");
        }
    }

    public static boolean isPreLoaded() {
        return preLoaded;
    }
}
