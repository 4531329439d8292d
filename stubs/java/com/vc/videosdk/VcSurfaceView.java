// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// the stream's controller. Calls are recorded; startConnect checks the tokens, then on the main looper
// reports auth, ICE connection, the first frame and the stream's stats (or an auth failure).
package com.vc.videosdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.vc.videosdk.enums.EndcodingType;
import com.vc.videosdk.enums.KeyType;
import com.vc.videosdk.enums.KeyboardType;
import com.vc.videosdk.enums.StreamScaleType;
import com.vc.videosdk.enums.VideoQuality;
import com.vc.videosdk.interfaces.VcStreamListener;

import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * This view stores each setting in a public field and draws nothing. startConnect counts as
 * authorised only when both tokens are non-blank and neither is the text "null". It then posts its
 * scripted callbacks to the main looper, so they run only after that looper runs, and they come
 * after a listener set later still. The signal address, codec, renderer, forward server and IP are
 * ignored, whereas the SDK streams the cloud phone's video into the renderer.
 */
public class VcSurfaceView extends View {
    /** The view the last startConnect rendered into (tests read the stream through it). */
    public static VcSurfaceView last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private VcStreamListener listener;
    public final List<KeyType> keys = new ArrayList<>();
    public String instanceId, iceServer, streamToken, controlToken;
    public int width, height, fps, bitrate;
    public boolean audioOn = true, paused, connected;
    public KeyboardType keyboardType = KeyboardType.CLOUD;
    public VideoQuality quality;

    public VcSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoRotaActivity(Activity activity) {
    }

    public void setVcStreamListener(VcStreamListener listener) {
        this.listener = listener;
    }

    public void setCloubKeyEdt(EditText editText) {
    }

    public void setIceServer(String address) {
        iceServer = address;
    }

    public void startConnect(String signalAddress, String instanceId, String videoCodec, int fps, int width, int height,
                             String streamToken, SurfaceViewRenderer renderer, String forwardServer, String ip,
                             String controlToken, VideoQuality quality, StreamScaleType scaleType) {
        last = this;
        this.instanceId = instanceId;
        this.fps = fps;
        this.width = width;
        this.height = height;
        this.streamToken = streamToken;
        this.controlToken = controlToken;
        this.quality = quality;
        boolean authorised = streamToken != null && !streamToken.isBlank() && !"null".equals(streamToken)
                && controlToken != null && !controlToken.isBlank() && !"null".equals(controlToken);
        main.post(() -> {
            if (listener == null) return;
            if (!authorised) {
                listener.onAuthResult(instanceId, 401, "鉴权失败");
                listener.onDisConnected(instanceId);
                return;
            }
            connected = true;
            listener.onAuthResult(instanceId, 0, "success");
            listener.onIceConnected(instanceId);
            listener.onFirstFrameRendered();
            listener.onFrameResolutionChanged(width, height, 0);
            listener.streamInfo(width, height, String.valueOf(fps), 30f, 1, "0", "1");
        });
    }

    public void stopConnect() {
        connected = false;
    }

    public void release() {
        listener = null;
    }

    public void restoreStream() {
        paused = false;
    }

    public void pauseStream() {
        paused = true;
    }

    public void setCustomQuality(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFrameRate(int fps) {
        this.fps = fps;
    }

    public void setEncodType(EndcodingType type) {
    }

    /** On/off as the app passes it (its "audio enabled" setting). */
    public void setAudioSwitch(boolean on) {
        audioOn = on;
    }

    public void sendKeyEvent(KeyType key) {
        keys.add(key);
    }

    public void setKeyboardType(KeyboardType type) {
        keyboardType = type;
    }
}
