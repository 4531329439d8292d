// Stand-in for Volcano Engine's cloud-phone SDK entry com.volcengine.phone.VePhoneEngine (a streaming SDK
// with native libraries, not on Maven Central): records what the app set up and is told, renders
// nothing, and answers a start on the main thread as a session would: services ready, play success,
// first frame. status 2 is idle (startable), 3 playing, 4 paused. fireError/firePodExit let a caller
// play the engine's failures.
package com.volcengine.phone;

import android.content.ClipData;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.volcengine.androidcloud.common.model.RotationState;
import com.volcengine.cloudcore.common.mode.CameraId;
import com.volcengine.cloudphone.apiservice.AudioService;
import com.volcengine.cloudphone.apiservice.StreamProfileChangeCallBack;
import com.volcengine.cloudphone.apiservice.outinterface.CameraManagerListener;
import com.volcengine.cloudphone.apiservice.outinterface.IPlayerListener;
import com.volcengine.cloudphone.apiservice.outinterface.IStreamListener;
import com.volcengine.cloudphone.apiservice.outinterface.RemoteCameraRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class VePhoneEngine {
    public interface ResultCallback { void onResult(boolean result, String msg); }
    public interface ScreenShotListener { void onScreenShot(int code, String savePath, String path, String msg); }
    public interface ClipBoardListener { void onClipBoardMessageReceived(ClipData clipData); }
    public interface MessageListener { void onReceivedMessage(String message); }
    public interface RemoteInputCallBack { void onRemoteInput(String text); }

    private static final VePhoneEngine instance = new VePhoneEngine();
    private static boolean debug;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean prepared;
    private int status = 2;
    private PhonePlayConfig config;
    private IPlayerListener playerListener;
    private boolean muted;
    private int orientation;
    private final List<Integer> keys = new ArrayList<>();
    private final HashMap<String, Boolean> switches = new HashMap<>();

    private final ClarityService clarityService = new ClarityService();
    private final PodControlService podControlService = new PodControlService();
    private final LocalInputManager localInputManager = new LocalInputManager();
    private final ClipBoardServiceManager clipBoardServiceManager = new ClipBoardServiceManager();
    private final MessageChannel messageChannel = new MessageChannel();
    private final CameraManager cameraManager = new CameraManager();
    private final UserService userService = new UserService();
    private final VideoRenderModeManager videoRenderModeManager = new VideoRenderModeManager();
    private final LocationService locationService = new LocationService();
    private AudioService audioService;

    private VePhoneEngine() {
    }

    public static void setDebug(boolean enable) { debug = enable; }

    public static boolean isDebug() { return debug; }

    public static VePhoneEngine getInstance() { return instance; }

    public void prepare(Context context) { prepared = true; }

    public boolean isPrepared() { return prepared; }

    public int getStatus() { return status; }

    public void start(PhonePlayConfig config, IPlayerListener listener) {
        this.config = config;
        this.playerListener = listener;
        status = 3;
        audioService = new AudioService(config.userId);
        clarityService.profileId = config.videoStreamProfileId;
        main.post(() -> {
            if (this.config != config) return;
            listener.onServiceInit();
            listener.onServiceInit(new HashMap<>());
            listener.onPlaySuccess("round-" + config.podId, config.videoStreamProfileId);
            IStreamListener stream = config.streamListener;
            if (stream != null) {
                stream.onStreamStarted();
                stream.onFirstRemoteVideoFrame(config.podId);
            }
        });
    }

    public void stop() {
        status = 2;
        config = null;
        playerListener = null;
    }

    public void pause() { if (status == 3) status = 4; }

    public void resume() { if (status == 4) status = 3; }

    /** The engine fails: its player listener hears onError. */
    public void fireError(int code, String msg) {
        if (playerListener != null) playerListener.onError(code, msg);
    }

    /** The pod leaves the session (idle, taken over...): the stream listener hears onPodExit. */
    public void firePodExit(int code, String msg) {
        if (config != null && config.streamListener != null) config.streamListener.onPodExit(code, msg);
    }

    /** The pod turns its screen: the stream listener hears onRotation. */
    public void fireRotation(int degrees) {
        if (config != null && config.streamListener != null) config.streamListener.onRotation(new RotationState(degrees));
    }

    public PhonePlayConfig getConfig() { return config; }

    public void rotate(int orientation) { this.orientation = orientation; }

    public int getOrientation() { return orientation; }

    public void muteAudio(boolean mute) { muted = mute; }

    public boolean isMuted() { return muted; }

    public void sendKeyEvent(int keyCode) { keys.add(keyCode); }

    public List<Integer> getSentKeys() { return keys; }

    public void volumeUp() { keys.add(24); }

    public void volumeDown() { keys.add(25); }

    public void enableAccelSensor(boolean enable) { switches.put("accel", enable); }
    public void enableGyroscopeSensor(boolean enable) { switches.put("gyroscope", enable); }
    public void enableGravitySensor(boolean enable) { switches.put("gravity", enable); }
    public void enableOrientationSensor(boolean enable) { switches.put("orientation", enable); }
    public void enableMagneticSensor(boolean enable) { switches.put("magnetic", enable); }
    public void enableVibrator(boolean enable) { switches.put("vibrator", enable); }
    public void enableLocationService(boolean enable) { switches.put("location", enable); }
    public void enableMic(boolean enable) { switches.put("mic", enable); }

    public boolean isEnabled(String name) { return Boolean.TRUE.equals(switches.get(name)); }

    public ClarityService getClarityService() { return status >= 3 ? clarityService : null; }
    public PodControlService getPodControlService() { return status >= 3 ? podControlService : null; }
    public LocalInputManager getLocalInputManager() { return status >= 3 ? localInputManager : null; }
    public ClipBoardServiceManager getClipBoardServiceManager() { return status >= 3 ? clipBoardServiceManager : null; }
    public MessageChannel getMessageChannel() { return status >= 3 ? messageChannel : null; }
    public CameraManager getCameraManager() { return status >= 3 ? cameraManager : null; }
    public UserService getUserService() { return status >= 3 ? userService : null; }
    public VideoRenderModeManager getVideoRenderModeManager() { return status >= 3 ? videoRenderModeManager : null; }
    public LocationService getLocationService() { return status >= 3 ? locationService : null; }
    public AudioService getAudioService() { return status >= 3 ? audioService : null; }

    /** Stream quality: a switch succeeds at once and the listener hears the new profile id. */
    public static final class ClarityService {
        private StreamProfileChangeCallBack listener;
        int profileId;

        public void setStreamProfileChangeListener(StreamProfileChangeCallBack l) { listener = l; }

        public void switchVideoStreamProfileId(int id) {
            profileId = id;
            if (listener != null) listener.onVideoStreamProfileChange(true, id, id);
        }

        public VideoStreamProfile getCurrentVideoStreamProfile() { return new VideoStreamProfile(profileId); }
    }

    public static final class VideoStreamProfile {
        public final int id;
        VideoStreamProfile(int id) { this.id = id; }
        public int getId() { return id; }
    }

    /** The pod itself: switching pods, idle and recycle times, screenshots. */
    public static final class PodControlService {
        public String switchedTo;
        public int autoRecycleTime, idleTime, screenShots;
        private ScreenShotListener screenShotListener;

        public void switchPod(String podId, ResultCallback callback) {
            switchedTo = podId;
            callback.onResult(true, "success");
        }

        public void setAutoRecycleTime(int seconds, ResultCallback callback) {
            autoRecycleTime = seconds;
            callback.onResult(true, "success");
        }

        public void setIdleTime(int seconds) { idleTime = seconds; }

        public void setScreenShotListener(ScreenShotListener l) { screenShotListener = l; }

        /** A screenshot kept on the pod (saveOnPod) or handed back; the listener hears the path. */
        public void screenShot(boolean saveOnPod) {
            screenShots++;
            String path = "/sdcard/DCIM/Screenshots/screenshot_" + screenShots + ".png";
            if (screenShotListener != null) screenShotListener.onScreenShot(0, saveOnPod ? path : null, path, "success");
        }
    }

    public static final class LocalInputManager {
        public int keyboardType;
        public RemoteInputCallBack remoteInputCallBack;

        public boolean keyboardShown;

        public void setKeyboardType(int type) { keyboardType = type; }

        public void showKeyboard() { keyboardShown = true; }

        public void setRemoteInputCallBack(RemoteInputCallBack callBack) { remoteInputCallBack = callBack; }

        /** The local input field; the stand-in draws none, so it stays null. */
        public android.widget.EditText getEditText() { return null; }
    }

    /** The pod's clipboard: what is sent is kept; the listener hears what the pod copies. */
    public static final class ClipBoardServiceManager {
        public ClipData sent;
        private ClipBoardListener listener;

        public void setBoardSyncClipListener(ClipBoardListener l) { listener = l; }

        public void sendClipBoardMessage(ClipData clipData) { sent = clipData; }

        public void podCopied(ClipData clipData) { if (listener != null) listener.onClipBoardMessageReceived(clipData); }
    }

    public static final class MessageChannel {
        public MessageListener listener;

        public void setMessageListener(MessageListener l) { listener = l; }
    }

    public static final class CameraManager {
        public CameraId streaming;
        private RemoteCameraRequestListener requestListener;
        private CameraManagerListener listener;

        public void setRemoteRequestListener(RemoteCameraRequestListener l) { requestListener = l; }

        public void setCameraManagerListener(CameraManagerListener l) { listener = l; }

        public void startVideoStream(CameraId id) {
            streaming = id;
            if (listener != null) listener.onPreviewStarted();
        }

        public void stopVideoStream() {
            streaming = null;
            if (listener != null) listener.onPreviewStopped();
        }
    }

    public static final class UserService {
        public final HashMap<String, Boolean> control = new HashMap<>();

        public void enableControl(String userId, boolean enable) { control.put(userId, enable); }
    }

    public static final class VideoRenderModeManager {
        public int mode;

        public void updateVideoRenderMode(int mode) { this.mode = mode; }
    }

    public static final class LocationService {
        public boolean enabled;

        public void enableLocationService(boolean enable) { enabled = enable; }
    }
}
