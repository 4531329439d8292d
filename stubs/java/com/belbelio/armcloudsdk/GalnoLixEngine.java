// Stand-in for the GalnoLix (armcloud) streaming SDK's engine com.belbelio.armcloudsdk.GalnoLixEngine (native
// libraries, not on Maven Central). Calls are recorded; start checks the credentials the config carries and
// then, on the main looper, reports the service, the first frame and success (getStatus() 4 = streaming)
// or an error. fireError / fireAutoRecycle / stallNextStart let a caller play the engine's later events.
package com.belbelio.armcloudsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.belbelio.armcloudsdk.bean.SystemKeyStrokeEnum;
import com.belbelio.armcloudsdk.config.PhonePlayConfig;
import com.belbelio.armcloudsdk.def.BackendType;
import com.belbelio.armcloudsdk.innerapi.IClipBoardServiceManager;
import com.belbelio.armcloudsdk.innerapi.ICloudCoreManagerStatusListener;
import com.belbelio.armcloudsdk.innerapi.ILocalInputManager;
import com.belbelio.armcloudsdk.innerapi.IPlayerListener;
import com.belbelio.armcloudsdk.innerapi.ScreenShotCallBack;
import com.belbelio.armcloudsdk.innerapi.SetAutoRecycleTimeCallback;
import com.belbelio.armcloudsdk.innerapi.StreamProfileChangeCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GalnoLixEngine {
    /** getEngineState() once prepare has run. */
    public static final int STATE_READY = 1;
    /** getStatus(): 0 stopped, 2 connecting, 4 streaming, 5 paused. */
    public static final int STATUS_STREAMING = 4;
    /** onError code when the config lacks the credentials of its backend. */
    public static final int ERROR_AUTH = 1001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String baseUrl;
    private static boolean logEnabled;
    private static int engineState;
    private static int status;
    private static int session;
    private static PhonePlayConfig config;
    private static IPlayerListener playerListener;
    private static IClipBoardServiceManager clipBoard;
    private static ILocalInputManager localInput;
    private static SetAutoRecycleTimeCallback autoRecycleCallback;
    private static ScreenShotCallBack screenShotCallBack;
    private static StreamProfileChangeCallBack profileListener;
    private static boolean muted, localKeyboard, accelerometer;
    private static int renderMode;
    private static String profile = "";
    private static boolean stallNext;
    private static final List<Integer> screenShots = new ArrayList<>();
    private static final List<SystemKeyStrokeEnum> keys = new ArrayList<>();

    private GalnoLixEngine() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void logEnable(boolean enable) {
        logEnabled = enable;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void prepare(Context context, ICloudCoreManagerStatusListener listener) {
        engineState = STATE_READY;
        listener.onPrepared();
    }

    public static int getEngineState() {
        return engineState;
    }

    /**
     * In this stub, start connects to no service, unlike the SDK. The outcome rests only on
     * whether the config's credentials are non-blank, and it is posted to the main looper, so
     * callbacks arrive only after that looper runs. A later stop or start bumps session, so a
     * callback still queued from an earlier start is dropped.
     */
    public static synchronized void start(PhonePlayConfig playConfig, IPlayerListener listener) {
        int current = ++session;
        config = playConfig;
        playerListener = listener;
        status = 2;
        clipBoard = new IClipBoardServiceManager();
        localInput = new ILocalInputManager();
        localKeyboard = playConfig.localKeyboard;
        renderMode = playConfig.videoRenderMode;
        profile = playConfig.definition + "/" + playConfig.frameRate + "/" + playConfig.bitrate;
        boolean plex = playConfig.backendType == BackendType.PLEX_V2;
        boolean authorised = plex
                ? notBlank(playConfig.plexAccessToken) && notBlank(playConfig.plexBaseUrl) && notBlank(playConfig.plexInstanceId)
                : notBlank(playConfig.padCode) && notBlank(playConfig.token);
        if (stallNext) {
            stallNext = false;
            return;
        }
        MAIN.post(() -> {
            if (current != session) return;
            if (!authorised) {
                status = 0;
                listener.onError(ERROR_AUTH, "token invalid");
                return;
            }
            listener.onServiceInit(Collections.singletonMap("ingestType", plex ? "ArmRtc" : "VolcanoRtc"));
            status = STATUS_STREAMING;
            if (playConfig.streamListener != null) {
                playConfig.streamListener.onStreamConnectionStateChanged(3, 0);
                playConfig.streamListener.onFirstRemoteVideoFrame(playConfig.padCode, 720, 1280);
            }
            listener.onPlaySuccess(playConfig.definition);
        });
    }

    public static synchronized void stop() {
        session++;
        status = 0;
    }

    public static void pause() {
        if (status == STATUS_STREAMING) status = 5;
    }

    public static void resume() {
        if (status == 5) status = STATUS_STREAMING;
    }

    public static int getStatus() {
        return status;
    }

    public static PhonePlayConfig getConfig() {
        return config;
    }

    public static void muteAudio(boolean mute) {
        muted = mute;
    }

    public static boolean isMuted() {
        return muted;
    }

    public static void sendKeyEvent(SystemKeyStrokeEnum key) {
        keys.add(key);
    }

    public static List<SystemKeyStrokeEnum> getSentKeys() {
        return keys;
    }

    public static void enableLocalKeyboard(boolean enable) {
        localKeyboard = enable;
    }

    public static boolean isLocalKeyboardEnabled() {
        return localKeyboard;
    }

    public static void enableAccelerometerSensor(boolean enable) {
        accelerometer = enable;
    }

    public static void updateVideoRenderMode(int mode) {
        renderMode = mode;
    }

    public static int getVideoRenderMode() {
        return renderMode;
    }

    public static IClipBoardServiceManager getClipBoardServiceManager() {
        return clipBoard;
    }

    public static ILocalInputManager getLocalInputManager() {
        return localInput;
    }

    public static void setAutoRecycleTimeCallback(SetAutoRecycleTimeCallback callback) {
        autoRecycleCallback = callback;
    }

    public static void setScreenShotCallBack(ScreenShotCallBack callback) {
        screenShotCallBack = callback;
    }

    public static void setStreamProfileChangeListener(StreamProfileChangeCallBack listener) {
        profileListener = listener;
    }

    /** Switches the stream's profile; the listener hears the old and the new one. */
    public static void videoStreamProfileId(int definition, int frameRate, int bitrate) {
        String from = profile;
        profile = definition + "/" + frameRate + "/" + bitrate;
        if (profileListener != null) profileListener.onVideoStreamProfileChange(status == STATUS_STREAMING, from, profile);
    }

    /** Takes a picture of the stream (a blank frame of the stream's size). */
    public static void screenShot(int type) {
        screenShots.add(type);
        if (screenShotCallBack != null && status == STATUS_STREAMING) {
            screenShotCallBack.onScreenShot(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        }
    }

    /** The types of the screenshots asked for (1 into the phone's album, 0 to this device). */
    public static List<Integer> getScreenShots() {
        return screenShots;
    }

    /** The next start never gets through: it stays connecting (status 2) and reports nothing. */
    public static void stallNextStart() {
        stallNext = true;
    }

    /** The stream idled for the configured auto-recycle time. */
    public static void fireAutoRecycle() {
        if (autoRecycleCallback != null && config != null) autoRecycleCallback.onResult(config.autoRecycleTime);
    }

    /** The stream fails with this code (e.g. 10007, PaaS3 idle). */
    public static void fireError(int code, String msg) {
        status = 0;
        if (playerListener != null) playerListener.onError(code, msg);
    }

    private static boolean notBlank(String s) {
        return s != null && !s.isBlank();
    }
}
