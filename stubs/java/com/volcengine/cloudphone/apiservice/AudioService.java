// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): the session's audio: sending local audio to the pod and audio injection.
package com.volcengine.cloudphone.apiservice;

import com.volcengine.cloudcore.common.mode.LocalAudioStreamError;
import com.volcengine.cloudcore.common.mode.LocalAudioStreamState;

/**
 * No audio is captured or sent in this stub. Only the flags change, and each start, stop or
 * injection change is answered at once with OK or with code 0 and "success", whereas the SDK
 * exchanges audio with the pod.
 */
public class AudioService {
    public interface AudioControlListener {
        void onRemoteAudioPlaybackVolumeChanged(int volume);
        void onRemoteAudioStartRequest();
        void onRemoteAudioStopRequest();
        void onAudioPlaybackDeviceChanged(int device);
        void onLocalAudioStateChanged(LocalAudioStreamState state, LocalAudioStreamError error);
    }

    public interface AudioInjectionListener {
        void onAudioInjectionStateChanged(String localUserId, boolean state, int code, String msg);
        void onGetAudioInjectionState(boolean state, int code, String msg);
    }

    private final String userId;
    private AudioControlListener controlListener;
    private AudioInjectionListener injectionListener;
    private boolean sending;
    private boolean injecting;

    public AudioService(String userId) {
        this.userId = userId;
    }

    public void setAudioControlListener(AudioControlListener listener) { controlListener = listener; }

    public void setAudioInjectionListener(AudioInjectionListener listener) { injectionListener = listener; }

    public void startSendAudioStream() {
        sending = true;
        if (controlListener != null) controlListener.onLocalAudioStateChanged(LocalAudioStreamState.SENDING, LocalAudioStreamError.OK);
    }

    public void stopSendAudioStream() {
        sending = false;
        if (controlListener != null) controlListener.onLocalAudioStateChanged(LocalAudioStreamState.STOPPED, LocalAudioStreamError.OK);
    }

    /** Injection is this client's from now on; the listener hears the change for this user id. */
    public void setAudioInjectionState(boolean enable) {
        injecting = enable;
        if (injectionListener != null) injectionListener.onAudioInjectionStateChanged(userId, enable, 0, "success");
    }

    public boolean isSending() { return sending; }

    public boolean isInjecting() { return injecting; }
}
