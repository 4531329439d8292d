// Stand-in for the LingYi cloud-phone SDK's session (com.smart.sdk.BaseSdk, not served; the real
// one streams through native decoders). It streams nothing: it records each call in `calls` and
// answers the SdkCallback given to init on the main looper the way a working stream does. Group
// control (CloudPhoneCtrlSdk) keeps its instances in a PhoneCtrlManager from start to stop.
package com.smart.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smart.play.api.SdkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseSdk {
    public final List<String> calls = new ArrayList<>();
    protected Map<String, Object> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;
    protected PhoneCtrlManager phoneCtrlManager;

    public BaseSdk() {
    }

    public BaseSdk(Context context) {
    }

    public static void preLoad(Application application, Map params) {
        CloudPhoneSdk.load(application, params);
    }

    protected void answer(Answer answer) {
        main.post(() -> {
            Object callback = params.get("sdkCallback");
            if (callback instanceof SdkCallback) {
                answer.on((SdkCallback) callback);
            }
        });
    }

    /** Connects, shows the (empty) TCP renderer and reports the first frame at the size init asked for. */
    public void startPhone(String accessKey, String accessSecretKey) {
        calls.add("startPhone " + accessKey);
        started = true;
        Object view = params.get("sdkView");
        if (view instanceof SdkView) {
            ((SdkView) view).setUsingSoftDecode(SdkView.TCP_RENDER_SET);
        }
        int width = params.get("width") instanceof Integer ? (Integer) params.get("width") : 720;
        int height = params.get("height") instanceof Integer ? (Integer) params.get("height") : 1280;
        answer(callback -> {
            callback.onConnectSuccess();
            callback.onFirstFrame(width, height);
        });
    }

    public void stopPhone() {
        calls.add("stopPhone");
        started = false;
        answer(SdkCallback::onStop);
    }

    public boolean isEnableSendCommand() {
        return started;
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }

    public void volumeOn() {
        calls.add("volumeOn");
    }

    public void volumeOff() {
        calls.add("volumeOff");
    }

    public void volumeUp() {
        calls.add("volumeUp");
    }

    public void volumeDown() {
        calls.add("volumeDown");
    }

    public void back() {
        calls.add("back");
    }

    public void home() {
        calls.add("home");
    }

    public void menu() {
        calls.add("menu");
    }

    public void sendCopy(String text) {
        calls.add("sendCopy " + text);
    }

    public void openMic() {
        calls.add("openMic");
    }

    public void openCamera() {
        calls.add("openCamera");
    }

    public void changeInputMode(InputMode mode) {
        calls.add("changeInputMode " + mode);
    }

    /** Accepts every profile (0) and reports the new resolution, as the stream does once it has switched. */
    public int setStreamProfile(int width, int height, int fps, int bitrate) {
        calls.add("setStreamProfile " + width + "x" + height + " " + fps + " " + bitrate);
        answer(callback -> callback.onChangeResolution(width, height));
        return 0;
    }

    public void sendSensor(int type, float x, float y, float z) {
        calls.add("sendSensor " + type);
    }

    public void sendGps(float longitude, float latitude) {
        calls.add("sendGps " + longitude + "," + latitude);
    }

    public SdkCallback getSdkCallback() {
        Object callback = params.get("sdkCallback");
        return callback instanceof SdkCallback ? (SdkCallback) callback : null;
    }

    protected void initPhoneControl(Map params) {
        calls.add("initPhoneControl " + params.get("instanceNo"));
        this.params = params;
        answer(SdkCallback::onInitSuccess);
    }

    /** Group control: the main instance connects and the others join through getInstanceConnectInfo. */
    protected void baseStart(String type, String accessKey, String instanceNo) {
        calls.add(type + " start " + instanceNo);
        started = true;
        phoneCtrlManager = new PhoneCtrlManager(instanceNo, calls);
        answer(SdkCallback::onConnectSuccess);
        answer(callback -> callback.onFirstFrame(720, 1280));
    }

    protected void baseStop() {
        calls.add("stop");
        started = false;
        phoneCtrlManager = null;
        answer(SdkCallback::onStop);
    }

    public String getInstanceNo() {
        return phoneCtrlManager != null ? phoneCtrlManager.mainNo : (String) params.get("instanceNo");
    }

    protected void getInstanceConnectInfo(List<Instance> instances) {
        if (phoneCtrlManager != null) {
            phoneCtrlManager.addInstances(instances);
        }
    }

    public void changeInstance(String key, String secret, String mainNo, List<String> slaveNos) {
        phoneCtrlManager = new PhoneCtrlManager(mainNo, calls);
        for (String no : slaveNos) {
            phoneCtrlManager.instances.add(no);
        }
    }

    public void switchMainCtrl(String no) {
        if (phoneCtrlManager != null) {
            phoneCtrlManager.instances.add(phoneCtrlManager.mainNo);
            phoneCtrlManager.instances.remove(no);
            phoneCtrlManager.mainNo = no;
        }
    }

    public void getSyncSoundAll() {
        calls.add("getSyncSoundAll");
    }

    public void sendString(String text) {
        calls.add("sendString " + text);
    }

    protected interface Answer {
        void on(SdkCallback callback);
    }
}
