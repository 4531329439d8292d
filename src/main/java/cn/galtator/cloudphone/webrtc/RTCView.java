package cn.galtator.cloudphone.webrtc;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

/**
 * The surface of a Kyy (iOS) stream. setup gives it the session (signalling, ICE servers) and its
 * controller; the session ends with destory() or when the lifecycle it was set up with is destroyed.
 */
public class RTCView extends SurfaceView {
    private RTCController controller;

    public RTCView(Context context) {
        super(context);
    }

    public void setup(SignalBuilder signal, List<IceBuilder> iceServers, Lifecycle lifecycle, RTC.IEventListener listener) {
        destory();
        controller = new RTCController(signal, iceServers, listener);
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                destory();
            }
        });
    }

    /** The controller of the session set up last; null before setup and after destory(). */
    public RTCController getController() {
        return controller;
    }

    public void destory() {
        if (controller != null) controller.stop();
        controller = null;
    }
}
