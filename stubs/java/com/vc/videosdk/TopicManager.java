// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// the control channel (clipboard, GPS, shake, screen orientation). It answers each request at once;
// buildConnect opens only with a control token.
package com.vc.videosdk;

import com.vc.videosdk.interfaces.ScreenOrientationListener;
import com.vc.videosdk.interfaces.StreamOperatorListener;
import com.vc.videosdk.interfaces.SubscribeTopicListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Each request is answered on the caller's thread before the method returns, with a new random
 * UUID as request id, and clipboard, GPS and shake requests are only logged in requests; the SDK
 * sends these to the cloud phone.
 */
public class TopicManager {
    private static final TopicManager INSTANCE = new TopicManager();

    private SubscribeTopicListener topics;
    private boolean connected;
    public String clipboard;
    public int rotation;
    public final List<String> requests = new ArrayList<>();

    public static TopicManager getInstance() {
        return INSTANCE;
    }

    public void buildConnect(String padCode, String publicIp, String deviceIp, String token, SubscribeTopicListener listener) {
        topics = listener;
        // Only the token decides the result here; padCode and both IPs are ignored.
        connected = token != null && !token.isBlank();
        listener.connectResult(connected);
    }

    public void subscribeScreenBrightnessTopic() {
        if (topics != null) topics.subScreenBrightResult(connected, connected ? "success" : "not connected", id());
    }

    public void subscribeClipboardTopic() {
        if (topics != null) topics.subClipboardTransmissResult(connected, connected ? "success" : "not connected", id());
    }

    public void disconnect() {
        connected = false;
        topics = null;
    }

    public void setClipBoard(String text, StreamOperatorListener listener) {
        clipboard = text;
        requests.add("clipboard " + text);
        listener.onCallback(true, "success", id());
    }

    public void setttingGps(String longitude, String latitude, StreamOperatorListener listener) {
        requests.add("gps " + longitude + "," + latitude);
        listener.onCallback(true, "success", id());
    }

    public void setttingShake(int times, StreamOperatorListener listener) {
        requests.add("shake " + times);
        listener.onCallback(true, "success", id());
    }

    public void getScreenOrientation(ScreenOrientationListener listener) {
        listener.onResult(rotation, "success", id());
    }

    /** Plays text copied on the cloud phone. */
    public void receiveClipboard(String text) {
        if (topics != null) topics.clipboardCallback(text);
    }

    private static String id() {
        return UUID.randomUUID().toString();
    }
}
