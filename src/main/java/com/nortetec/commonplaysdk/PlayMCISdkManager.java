/*
 * Offers static wrappers that check arguments and hand network requests to SWHttp: app list,
 * device list, connect, disconnect, SaaS login, pad list and pad connect. It also sets up the play
 * SDK through PlaySdkManager.init. An instance registers its internal SWDataSourceListener with
 * the parent through setParams, and that listener relays each stream event to either the public
 * sdkCallback or the ASdkCallback, turning some events into disconnect codes. Events are dropped
 * unless sdkCallback has been set by setParams or setSdkCallback, and release clears it. Reported
 * play info also feeds a sample of network delays.
 */
package com.nortetec.commonplaysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.armvm.api.SdkView;
import com.nortetec.api.ConnectDevicesParams;
import com.nortetec.api.MCIPaasApi;
import com.nortetec.base.PlayInitListener;
import com.nortetec.base.PlayerType;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.info.SdkVersion;
import com.nortetec.base.info.StoragePaths;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.play.PlaySdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayMCISdkManager extends PlaySdkManager {

    /**
     * Request kinds passed to SWHttp.handlerSaasNetwork by login, getPadList and connectPadCode
     * respectively.
     */
    public static final int NETWORK_TYPE_LOGIN = 1;
    public static final int NETWORK_TYPE_PAD_LIST = 2;
    public static final int NETWORK_TYPE_CONNECT = 3;

    /**
     * Receiver for most events relayed by dataSourceListener; while it is null those events are
     * dropped, and the 10006 stop in the disconnect handlers is skipped as well.
     */
    public PlaySdkCallbackInterface sdkCallback = null;

    public interface OnResponseListener extends SWHttp.OnResponseListener {
    }

    public interface HttpSign extends SWHttp.SWSign {
    }

    /**
     * 获取游戏列表
     */
    public static void getGameList(HttpSign sw, int pageNo, OnResponseListener responseListener) {
        // Forwards directly to SWHttp.appListRequest; pageNo and the listener are not checked
        // here.
        SWHttp.appListRequest(sw, pageNo, responseListener);
    }

    /**
     * 连接设备
     *
     * @param responseListener 连接结果回调
     */
    public static void connectDevice(HttpSign sw, String authInfo, int connectType, int supportCloudPhone, int connectPriority,
                                     String target, int timeout, int demandResolution, boolean connectAndroidPriority,
                                     OnResponseListener responseListener) {
        // Passes every argument unchanged to SWHttp.connectRequest with no checks; this overload
        // takes a connect priority, and the next one takes a target extra instead.
        SWHttp.connectRequest(sw, authInfo, connectType, supportCloudPhone, connectPriority, target, timeout, demandResolution, connectAndroidPriority, responseListener);
    }

    /**
     * 连接设备
     *
     * @param responseListener 连接结果回调
     */
    public static void connectDevice(HttpSign sw, String authInfo, int connectType, int supportCloudPhone,
                                     String target, String targetExtra, int timeout, int demandResolution, boolean connectAndroidPriority,
                                     OnResponseListener responseListener) {
        // Same unchecked pass-through as the overload above, here carrying targetExtra.
        SWHttp.connectRequest(sw, authInfo, connectType, supportCloudPhone, target, targetExtra, timeout, demandResolution, connectAndroidPriority, responseListener);
    }

    /**
     * Without a listener the call is abandoned with only a log entry; a null sign or null params
     * is reported to the listener as code -1, and no request is sent.
     */
    public static void connectDevice(HttpSign sw, ConnectDevicesParams params, OnResponseListener responseListener) {
        if (responseListener == null) {
            Log.e("PlayMCISdkManager", "connectDevice listener param value is null.");
            return;
        }

        if (sw == null) {
            Log.e("PlayMCISdkManager", "connectDevice sign param value is null.");
            responseListener.onResponse(-1, "connectDevice sign param value is null.");
            return;
        }

        if (params == null) {
            Log.e("PlayMCISdkManager", "connectDevice params value is null.");
            responseListener.onResponse(-1, "connectDevice params value is null.");
            return;
        }

        SWHttp.connectRequest(sw, params, responseListener);
    }

    /**
     * A null request does nothing, and the listener is never called.
     */
    public static void connectPadCode(SaasRequest req, OnResponseListener responseListener){
        if (req != null) {
            SWHttp.handlerSaasNetwork(req, NETWORK_TYPE_CONNECT, responseListener);
        }
    }

    /**
     * 获取设备列表，结果通过回调返回
     */
    public static void getDevicesList(HttpSign sw, int from, int count, int connectable, int androidOrIos, OnResponseListener responseListener) {
        // Passed unchanged to SWHttp.devicesListRequest; from and count are not validated here.
        SWHttp.devicesListRequest(sw, from, count, connectable, androidOrIos, responseListener);
    }

    /**
     * As with connectPadCode, a null request is ignored without notifying the listener.
     */
    public static void getPadList(SaasRequest req, OnResponseListener responseListener){
        if (req != null) {
            SWHttp.handlerSaasNetwork(req, NETWORK_TYPE_PAD_LIST, responseListener);
        }
    }

    public static void login(SaasRequest req, OnResponseListener responseListener){
        if (req != null) {
            SWHttp.handlerSaasNetwork(req, NETWORK_TYPE_LOGIN, responseListener);
        }
    }

    public static void simulatePhoneInfo(MCIPaasApi api, int width, int height, int color, SWHttp.OnResponseListener responseListener){
        SWHttp.simulatePhoneInfo(api, width, height, color, responseListener);
    }

    /**
     * 断开设备
     *
     * @param sw           主机信息
     * @param uuid         不能为空，长度不超过64
     */
    public static void disconnectDevice(HttpSign sw, String id, int reason, String uuid) {
        // Invalid input is only logged: a null sign, or a uuid that is empty or longer than 64
        // characters, returns before any request, and the caller gets no result.
        if (sw == null) {
            Log.e("PlayMCISdkManager", "disconnectDevice sign param value is null.");
            return;
        }

        if(TextUtils.isEmpty(uuid) || uuid.length() > 64) {
            Log.e("PlayMCISdkManager", "disconnectDevice uuid param value is empty or length greater than 64.");
            return;
        }

        SWHttp.disconnectRequest(sw, id, reason, uuid);
    }

    /**
     * Secondary receiver for events the public callback interface does not carry, such as keyboard
     * type, permissions and clipboard output; the relay reads it through getASdkCallback.
     */
    private ASdkCallback aSdkCallback;

    /**
     * Replaces the receiver for relayed events without changing the registration made by
     * setParams.
     */
    public void setSdkCallback(PlaySdkCallbackInterface sdkCallback) {
        this.sdkCallback = sdkCallback;
    }

    /**
     * Running sample used by check2TestNetworkDelay; both values return to zero after each group
     * of five delays.
     */
    private int delayCount = 0;
    private int delaySum = 0;

    /**
     * Collects five delays, each capped at 500. On the sixth call it computes their average and
     * resets the sample, and the sixth delay itself is not counted. Example: 100, 200, 800, 300,
     * 400 add up to 100+200+500+300+400 = 1500, which averages 300.
     */
    public void check2TestNetworkDelay(int delay) {
        if(delayCount < 5) {
            int a = Math.min(delay, 500);
            delaySum += a;
            delayCount++;
        }else if(delayCount == 5) {
            int avgDelay = delaySum / 5;
            delayCount = 0;
            delaySum = 0;
        }
    }

    /**
     * Static accessor the anonymous dataSourceListener uses to reach the outer instance's
     * aSdkCallback; passing a null instance throws NullPointerException.
     */
    public static ASdkCallback getASdkCallback(PlayMCISdkManager instance) {
        return instance.aSdkCallback;
    }

    public void setASdkCallback(ASdkCallback aSdkCallback) {
        this.aSdkCallback = aSdkCallback;
    }

    /**
     * After the parent is built, stores this SDK's version name and code in SdkVersion.
     */
    public PlayMCISdkManager(Context context, boolean openWebRtc) {
        super(context, openWebRtc);
        SdkVersion.setVersionName("2.19.2");
        SdkVersion.setVersionCode(77);
    }

    @Deprecated
    public PlayMCISdkManager(Activity context) {
        // Delegates with WebRTC disabled.
        this(context, false);
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // The parent releases first; only sdkCallback is cleared here, so events that would go to
        // it are dropped afterwards.
        super.release();
        sdkCallback = null;
    }

    /**
     * 初始化
     *
     * @param application 请传入自己的Application
     * @param appid       公司资质的appid
     * @param sdkLogLevel 日志级别，超出1~6时按1处理
     * @param initListener 回调初始化结果
     */
    public static void init(Application application, String appid, int sdkLogLevel, boolean isUseWebRtc, PlayInitListener initListener) {
        // A null application is reported as code -1 to the listener, if one is given, and
        // initialisation stops.
        if (application == null) {
            Log.e("PlayMCISdkManager", "init application param value is null.");
            if (initListener != null) {
                initListener.initCallBack(-1, "init application param value is null.");
            }
            return;
        }

        // Out-of-range levels fall back to 1, so 0 or 7 becomes 1; the call then continues with
        // sensitive data enabled.
        if (sdkLogLevel < 1 || sdkLogLevel > 6) {
            Log.w("PlayMCISdkManager", "logLevel param value " + sdkLogLevel + " is out of range.");
            sdkLogLevel = 1;
        }

        init(application, appid, sdkLogLevel, isUseWebRtc, true, initListener);
    }

    /**
     * Listener used when init gets none; it forwards a result only if its delegate is set, and
     * otherwise the result is discarded.
     */
    private static PlayInitListener defaultInitListener = new PlayInitListener() {

        private PlayInitListener delegate = null;

        @Override
        public void initCallBack(int code, String message) {
            if (delegate != null) {
                delegate.initCallBack(code, message);
            }
        }
    };

    /**
     * 初始化
     *
     * @param application 请传入自己的Application
     * @param appid       公司资质的appid
     * @param sdkLogLevel 日志级别
     * @param initListener 回调初始化结果，为null时使用本地so
     */
    public static void init(Application application, String appid, int sdkLogLevel, boolean isUseWebRtc, boolean needSenstiveData, PlayInitListener initListener) {
        // A missing listener switches the SDK to its local native library and substitutes
        // defaultInitListener, so the parent init receives a non-null listener.
        if (initListener == null) {
            setUseLocalSo(true);
            initListener = defaultInitListener;
        }
        // Sets the shared application before the storage path is read and the parent init is
        // called with fixed key values, a fixed base URL and that path.
        CommonUtils.sApplication = application;
        final String path = StoragePaths.getPath();
        String appId = appid;
        String appKey = "789";
        String baseUrl = "https://check.sdk-vendor.example";
        PlaySdkManager.init(application, appId, sdkLogLevel, isUseWebRtc, initListener, baseUrl, "123", appKey, needSenstiveData, path);
    }


    public void setParams(String connectId, int demandResolution, String demandPackageName,
                          String connectType, String category, String tips) {

    }

    /**
     * Keeps the caller's callback but registers dataSourceListener with the parent, so every
     * stream event passes through the relay below; returns the parent's result.
     */
    public int setParams(String connectId, String user, int demandResolution, int volume,
                         SdkView surfaceView, PlaySdkCallbackInterface callback) {
        this.sdkCallback = callback;
        return super.setParams(connectId, user, demandResolution, volume, surfaceView, this.dataSourceListener);
    }

    /**
     * Relays the parent's stream events: most go to sdkCallback and the rest to aSdkCallback, and
     * each one is skipped when its target is null.
     */
    private SWDataSourceListener dataSourceListener = new SWDataSourceListener() {

        @Override
        public void onConnected() {
            if (sdkCallback != null) {
                sdkCallback.onConnected();
            }
        }

        @Override
        public void onDisconnected(int error) {
            // The 10006 check sits inside the null test, so the session is stopped only when
            // sdkCallback is set.
            if (sdkCallback != null) {
                sdkCallback.onDisconnected(error);

                // 错误码为10006时停止
                if(10006 == error) {
                    PlayMCISdkManager.this.stop();
                }
            }
        }

        @Override
        public void onReconnecting(int error) {
            if (sdkCallback != null) {
                sdkCallback.onReconnecting(error);
            }
        }

        @Override
        public void onTimeOut(int type, long timestamp) {
            // Timeouts have no callback of their own and reach sdkCallback as disconnects; no
            // 10006 stop can follow, since only 20004 or 20005 is sent.
            if (sdkCallback != null) {
                // 超时以断开回调上报：type为1时为20005，否则为20004
                sdkCallback.onDisconnected((type == 1) ? 20005 : 20004);
            }
        }

        @Override
        public void onRenderedFirstFrame(PlayerType prevType, int xmin, int xmax) {
            if (sdkCallback != null) {
                sdkCallback.onRenderedFirstFrame(xmin, xmax);
            }
        }

        @Override
        public void onVideoSizeChanged(PlayerType oldType, int width, int height) {
            if (sdkCallback != null) {
                sdkCallback.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onGameScreenshots(String nickName, byte[] byteData) {
            if (sdkCallback != null) {
                sdkCallback.onGameScreenshots(nickName, byteData);
            }
        }

        @Override
        public void onSensorInput(int prevType, int sensorType) {
            if (sdkCallback != null) {
                sdkCallback.onSensorInput(prevType, sensorType);
            }
        }

        @Override
        public void onKeyboardType(int type) {
            // Keyboard, video, protocol, permission, cloud, decode, call and brightness events go
            // to aSdkCallback, which is fetched through the static accessor for the test and again
            // for the call.
            if (PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this) != null) {
                PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this).onKeyboardType(type);
            }
        }

        @Override
        public void onGameVideo(String param, String cmd, int value) {
            if (PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this) != null) {
                PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this).onGameVideo(param, cmd, value);
            }
        }

        @Override
        public void onControlVideo(int prevType, int controlCode) {
            if (sdkCallback != null) {
                sdkCallback.onControlVideo(prevType, controlCode);
            }
        }

        @Override
        public void onStreamingProtocol(int protocolType) {
            if (PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this) != null) {
                PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this).onStreamingProtocol(protocolType);
            }
        }

        @Override
        public void onScreenRotation(PlayerType prevType, int screenRotation) {
            if (sdkCallback != null) {
                sdkCallback.onScreenRotation(screenRotation);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (sdkCallback != null) {
                sdkCallback.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onTransparentMsgFail(int code, String cmd, String args) {
            if (sdkCallback != null) {
                sdkCallback.onTransparentMsgFail(code, cmd, args);
            }
        }

        @Override
        public void onSensorInput(int prevType, int sensorType, String extra) {
            // Gives aSdkCallback the variant with extra, then calls the two-argument handler above
            // so sdkCallback also receives the event without extra.
            if (PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this) != null) {
                PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this).onSensorInput(prevType, sensorType, extra);
            }
            onSensorInput(prevType, sensorType);
        }

        @Override
        public void onRequestPermission(String perissionType) {
            if (PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this) != null) {
                PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this).onRequestPermission(perissionType);
            }
        }

        @Override
        public void onCloudNotify(int prevType, String extra) {
            if (PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this) != null) {
                PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this).onCloudNotify(prevType, extra);
            }
        }

        @Override
        public void onCloudAppEvent(int prevType, int controlCode) {
            if (PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this) != null) {
                PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this).onCloudAppEvent(prevType, controlCode);
            }
        }

        @Override
        public void onTransparentMsg(int prevType, String type, String msg) {
            if (sdkCallback != null) {
                sdkCallback.onTransparentMsg(prevType, type, msg);
            }
        }

        @Override
        public void onCopyFromRemote(String copyContent) {
            // Remote clipboard content is delivered as onOutputClipper on aSdkCallback.
            if (PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this) != null) {
                PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this).onOutputClipper(copyContent);
            }
        }

        @Override
        public void onPlayError(PlayerType errorType, int errorCode, String errorMsg) {
            // Play errors are reported as plain disconnects with their error code, so the 10006
            // stop rule applies to them too.
            this.onDisconnected(errorCode);
        }

        @Override
        public void onScreenRotation(int screenRotation) {
            if (sdkCallback != null) {
                sdkCallback.onScreenRotation(screenRotation);
            }
        }

        @Override
        public void onDisconnected(boolean errorType, int errorCode) {
            if (sdkCallback != null) {
                // Reported only when errorType matches the transport in use: true with WebRTC and
                // false without it. For example, errorType false while WebRTC is in use is not
                // reported.
                if ((PlaySdkManager.isUseWebRtc() && errorType) || (!PlaySdkManager.isUseWebRtc() && !errorType)) {
                    sdkCallback.onDisconnected(errorCode);
                }
                // 错误码为10006时停止
                if(10006 == errorCode) {
                    // The stop runs whether or not the code was reported above, but only while
                    // sdkCallback is set.
                    PlayMCISdkManager.this.stop();
                }
            }
        }

        @Override
        public void onDisconnected(boolean errorType, int errorCode, String errorMsg) {
            // Forwards every code without the transport filter or the 10006 stop, and does not
            // pass on errorMsg.
            if (sdkCallback != null) {
                sdkCallback.onDisconnected(errorCode);
            }
        }

        @Override
        public void onPlayInfo(String playInfo) {
            // The raw info is forwarded first; when it parses as a JSON object with delayTime,
            // that value feeds the delay sample. Malformed JSON is only printed, and nothing is
            // sampled while sdkCallback is null.
            if (sdkCallback != null) {
                sdkCallback.onPlayInfo(playInfo);
                try {
                    JSONObject object = new JSONObject(playInfo);
                    if (object.has("delayTime")) {
                        int delay = object.getInt("delayTime");
                        check2TestNetworkDelay(delay);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTransparentMsg(int errorType, int code, int flag, String extra, String args) {
            if (sdkCallback != null) {
                sdkCallback.onTransparentMsg(errorType, code, flag, extra, args);
            }
        }

        @Override
        public void onDecodeVideoType(int decodeType) {
            if (PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this) != null) {
                PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this).onDecodeVideoType(decodeType);
            }
        }

        @Override
        public void onTelphoneCall(String callNumber) {
            if (PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this) != null) {
                PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this).onTelphoneCall(callNumber);
            }
        }

        @Override
        public void onOutputBright(float brightness) {
            if (PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this) != null) {
                PlayMCISdkManager.getASdkCallback(PlayMCISdkManager.this).onOutputBright(brightness);
            }
        }
    };
}
