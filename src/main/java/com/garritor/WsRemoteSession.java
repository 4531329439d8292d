/*
 * Runs one remote session over a WebSocket: it connects to a host, or to a list of fallback
 * routes, authenticates when the socket opens, and sends a play request after a successful auth
 * reply. Incoming binary frames are TLV packets with a 4-byte type, a 4-byte length and a payload.
 * onBinaryMessage checks the header, then dispatchMessage parses the payload by type and passes it
 * to the WsCallback listener. Outgoing commands are built by MessageBuilder and sent on wsClient;
 * many of them synchronize on sendLock, and touch input may go through a data channel instead.
 * When the static switch is on, a second connection to the same URI carries delay traffic, and the
 * media connection's close handler may disable it. The expected order is connect or
 * connectWithRoutes, then setListener and setVideoParams, then start, with reStart and stop2
 * managing the lifecycle.
 */
package com.garritor;

import android.util.Log;

import com.smart.log.SmartLog;
import com.smart.log.SmartLogTrace;
import com.smart.socket.WSClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the SocketCallback of the media connection itself; the control connection uses a
 * separate anonymous callback whose binary frames go to handleControlMessage instead of
 * dispatchMessage.
 */
public class WsRemoteSession extends ChannelSender implements WSClient.SocketCallback {
    private String host;
    private String appId;
    private String sessionId;
    private String deviceId;
    private String roomId;
    private int platformType;
    private int protocolVersion;
    private int sdkType;
    /**
     * The URI of the media client currently in use. Route switching in start() overwrites it with
     * each route it tries, so reStart() and openControlChannel() reconnect to the last route
     * parsed rather than always to the original host.
     */
    private URI uri;
    private WsCallback listener;
    private WSClient wsClient;
    /**
     * Set by stop2() and cleared by connect() and setVideoParams(). While it is true, reStart()
     * does nothing, openControlChannel() returns early, and a successful auth reply does not call
     * onAuthorized.
     */
    private boolean stopped;
    private String extraParams = "";           //扩展参数

    /**
     * Only 264 or 265 is stored here. setVideoParams clamps other values to 264, and a successful
     * auth reply can lower 265 to 264 before sendPlayRequest reads it.
     */
    private int videoCodec = 264;
    private int videoWidth;
    private int videoHeight;
    private int frameRate;
    private int videoQuality;

    private MessageBuilder messageBuilder;

    /**
     * Reset to 0 by connect() and incremented on every onOpen, so the first successful open
     * reports 1 to onAuthorized, and a reopen after reStart reports 2.
     */
    private int connectAttempts = 0;            // 连接次数
    private int sequenceNum = 1;
    /**
     * Set by onOpen just before sendAuth, which sends only while this is true. stop2 and onClose
     * clear it.
     */
    private boolean authorized = false;         // 连接已建立，发送鉴权消息前需要判断

    /**
     * A zero-length array used only as a monitor. start() and reStart() hold it for the whole
     * blocking connect, so every sender that synchronizes on it waits until the connection attempt
     * finishes.
     */
    private final byte[] sendLock = new byte[0];        // 保证发送消息的原子性

    /** 控制通道：独立 WebSocket 连接，用于延迟回包，避免与媒体消息竞争队列 */
    private volatile WSClient controlClient;
    /** 控制通道：是否已成功建立 */
    private volatile boolean controlChannelReady = false;
    /** 控制通道是否被禁用：建立失败或建立后媒体通道很快被关闭时，永久不再尝试控制通道 */
    private volatile boolean controlChannelDisabled = false;
    /** 控制通道最近一次成功建立时间（毫秒），用于判断控制通道建立后媒体通道是否被服务端拒绝 */
    private volatile long controlOpenTime = 0L;
    /** 总开关：默认关闭，延迟回包走媒体通道；开启后 DELAY 走独立控制通道 */
    private static volatile boolean controlChannelEnabled;
    /** 用于同步控制通道 WSClient 的创建与释放，防止竞态条件 */
    private final Object controlLock = new Object();

    /**
     * Gates only writeKeyboard and writeTouch. When it is false they drop the input and still
     * return 0.
     */
    private boolean inputEnabled = true;

    /**
     * Timeout in milliseconds, used only by the Connect(timeout) calls in route mode.
     * connectWithRoutes replaces the 3000 default.
     */
    private int connectTimeout = 3 * 1000;
    /**
     * Set to true only by connectWithRoutes, and nothing in this class sets it back to false. It
     * selects both the multi-route branch of start() and the route-mode error reporting in
     * onClose().
     */
    private boolean routeAutoSwitchEnabled = false; // 多IP尝试连接开关
    /**
     * Maps a line id to a URL. start() tries the entries in the map's own key iteration order.
     */
    private Map<String, String> routeUrls;

    /**
     * Time of the last accepted touch. It feeds the 20 ms throttle and is also the timestamp
     * carried inside the touch message.
     */
    long lastTouchTime = 0;
    /**
     * Serializes touch sends separately from sendLock, so touches are not blocked while start()
     * waits on a connect.
     */
    private final byte[] touchLock = new byte[0];

    /**
     * Bit masks for writeAvPlay: bit value 1 selects video and bit value 2 selects audio.
     */
    private int playVideoFlag = 1;
    private int playAudioFlag = 2;

    /**
     * Toggled by beginLineSwitch and endLineSwitch. It is read only by onClose in route mode, to
     * decide which error code to report.
     */
    private boolean switchingLine = false;

    public WsRemoteSession(MessageBuilder messageBuilder) {
        this.messageBuilder = messageBuilder;
    }

    /**
     * Stores every auth parameter for later use by sendAuth and the control channel, and resets
     * the attempt counter and the stopped flag. A malformed host reports WS_NETWORK_STATE_ERR and
     * returns -1, leaving any existing client untouched. Otherwise it releases the previous media
     * client and creates a new one without opening it; start() opens the connection.
     */
    @Override
    public int connect(String host, String appId, String sessionId, String deviceId, String roomId, int platformType, int protocolVersion, int sdkType) {
        this.host = host;
        this.appId = appId;
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.roomId = roomId;
        this.platformType = platformType;
        this.protocolVersion = protocolVersion;
        this.sdkType = sdkType;

        this.connectAttempts = 0;
        this.stopped = false;

        try {
            uri = new URI(host);
        } catch (URISyntaxException e) {
            if (null != this.listener)
                this.listener.onError(NetworkErrorCode.WS_NETWORK_STATE_ERR.getCode());
            SmartLog.e("JLangDriver", "host format error!" + e);
            return -1;
        }

        if (null != this.wsClient) {
            this.wsClient.Release();
        }

        this.wsClient = new WSClient(uri, this);
        SmartLog.e("JLangDriver", "websocket create connect!");
        return 0;
    }

    /**
     * Enables route mode for the rest of this instance's life and builds the client for the first
     * host. The -1 that connect returns for a malformed host is not passed on: this method returns
     * 0, and the caller learns of the failure only through listener.onError.
     */
    @Override
    public int connectWithRoutes(String host, Map<String, String> routeUrls, int timeout,
                                 String appId, String sessionId, String deviceId, String roomId,
                                 int platformType, int protocolVersion, int sdkType) {

        this.routeUrls = routeUrls;
        this.routeAutoSwitchEnabled = true;
        this.connectTimeout = timeout;

        //按首个主控线创建ws
        connect(host, appId, sessionId, deviceId, roomId, platformType, protocolVersion, sdkType);
        return 0;
    }

    /**
     * Any codec other than 264 or 265 becomes 264; for example, 266 is stored as 264. The stored
     * values are read later by sendPlayRequest when the auth reply arrives, so they need to be set
     * before the connection opens. Clearing stopped here lets reStart() work again after stop2().
     */
    @Override
    public int setVideoParams(int vCodec, int width, int height,
                              int frameRate, int videoQuality, int vbitrate,
                              String extraText, String reserved) {

        int codec;
        if (vCodec != 264 && vCodec != 265)
           codec = 264;
        else
            codec = vCodec;

        this.videoCodec = codec;
        this.videoWidth = width;
        this.videoHeight = height;
        this.frameRate = frameRate;
        this.videoQuality = videoQuality;
        this.extraParams = extraText;

        //更新开关
        this.stopped = false;

        return 0;
    }

    /**
     * Holds sendLock for the whole attempt. Without route mode it calls the untimed Connect,
     * ignores its result and returns 0. In route mode it tries the current client first, then each
     * route in turn, and returns 0 on the first success or -1 when every attempt fails.
     */
    @Override
    public int start() {
        SmartLog.i("JLangDriver", "start !");
        synchronized (sendLock) {
            if (null == wsClient) {
                SmartLog.e("JLangDriver", "start failed: wsClient is null");
                return -1;
            }

            if (routeAutoSwitchEnabled){
                SmartLog.i("JLangDriver", "websocket request content- routeAutoSwitchEnabled");
                // The first attempt uses the client that connect() built from the original host.
                boolean firstResult = wsClient.Connect(connectTimeout);
                SmartLog.i("JLangDriver", "websocket request content- routeAutoSwitchEnabled first result is " + firstResult);
                if (firstResult) {
                    // 连接成功
                    return 0;
                }

                // 逐一尝试连接其他IP
                if (null != routeUrls && !routeUrls.isEmpty()) {
                    // Copies the keys into a list so that index i addresses one line id. The order
                    // is the map's keySet order; a LinkedHashMap, for example, is tried in
                    // insertion order.
                    List<String> onLines = new ArrayList<>(routeUrls.keySet());
                    for (int i = 0; i < routeUrls.size(); i++) {
                        String netId = onLines.get(i);
                        String ip = routeUrls.get(netId);
                        // Null or empty URLs are skipped, and a malformed URL is skipped by the
                        // continue below, so one bad entry does not end the search.
                        if (null != ip && !ip.isEmpty()) {
                            SmartLog.i("JLangDriver", "switch to " + i + ", url=" + ip);
                            try {
                                uri = new URI(ip);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                                continue;
                            }

                            // The previous client is released before each new attempt, so at most
                            // one media client exists at a time.
                            if (null != wsClient) {
                                wsClient.Release();
                            }

                            wsClient = new WSClient(uri, this);
                            boolean result2 = wsClient.Connect(connectTimeout);
                            SmartLog.i("JLangDriver", "switch to " + i + ", result=" + result2);
                            // On success, uri and wsClient already point to this route, so a later
                            // reStart() reconnects to it, and the listener is told which line id
                            // won.
                            if (result2) {
                                // 连接成功
                                SmartLog.d("JLangDriver", String.format("websocket on net line change,netLine=%s", netId));
                                if (null != listener)
                                    listener.onNetLineChanged(netId);
                                return 0;
                            }
                        }
                    }
                }else {
                    // An empty or null route map ends route mode after the first failed attempt.
                    SmartLog.e("JLangDriver", "route switch enabled but otherControlIp is empty");
                    return -1;
                }
                // Every route failed. wsClient and uri are left on the last route that was parsed.
                return -1;
            }else {
                wsClient.Connect();
                return 0;
            }
        }
    }

    /**
     * Does nothing once stopped. Otherwise it releases the media and control connections, builds a
     * new client on the current uri and calls start() while still holding sendLock. Java monitors
     * are reentrant, so start()'s own synchronized block does not deadlock.
     */
    @Override
    public int reStart() {
        Log.d("JLangDriver", "websocket request content- reStart() stop=" + stopped);

        synchronized (sendLock) {
            if(stopped) {
                return 0;
            }

            if (null != wsClient) {
                wsClient.Release();
            }

            // 重建WsClient的同时销毁当前控制通道
            releaseControlChannel();

            wsClient = new WSClient(uri, this);

            return start();
        }
    }

    /**
     * Clears authorized and sets stopped before releasing anything, so later reStart,
     * openControlChannel and auth-reply handling stop early. The wsClient reference is released
     * but not cleared.
     */
    @Override
    public void stop2() {
        Log.d("JLangDriver", "websocket request content- stop(), stop=" + stopped);
        synchronized (sendLock) {
            authorized = false;
            stopped = true;

            // 销毁当前控制通道
            releaseControlChannel();

            if (null != this.wsClient) {
                this.wsClient.Release();
            }
        }
    }

    /**
     * Only keyboard and touch input check this flag. Location, sensor, clipboard and the other
     * senders ignore it.
     */
    @Override
    public int setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        return 0;
    }

    @Override
    public boolean isInputEnabled() {
        return this.inputEnabled;
    }

    /**
     * 开始切换主控线(断开连接)
     */
    @Override
    public void beginLineSwitch() {
        // While this is set in route mode, onClose passes the raw close code to the listener
        // instead of WS_NETWORK_STATE_CHANGE_END.
        this.switchingLine = true;
    }

    /**
     * 结束切换主控线(连接成功)
     */
    @Override
    public void endLineSwitch() {
        this.switchingLine = false;
    }

    /**
     * 设置回调
     * @param callback 回调
     */
    @Override
    public void setListener(WsCallback callback) {
        this.listener = callback;
    }

    /**
     * Records the send time for tracing before building the message. The auth message carries the
     * session, app, room, device, platform, protocol version and SDK type given to connect(), plus
     * any later setSessionId value.
     */
    private void sendAuth() {
        long authTime = System.currentTimeMillis();
        SmartLogTrace.recordAuthSendTime(authTime);
        SmartLog.d("TimeConsuming", "websocket send auth\ttime\t" + authTime);

        byte[] authMsg = this.messageBuilder.buildAuth(this.sessionId, this.appId, this.roomId, this.platformType,
                this.protocolVersion, this.deviceId, this.sdkType);
        // onOpen sets authorized just before calling here, so this gate only blocks a call made
        // after stop2 or onClose.
        if (this.authorized) {
            SmartLog.d("JLangDriver", "websocket request content- auth(), sessionId=" + this.sessionId );
            this.wsClient.Send(authMsg);
        }
    }

    /**
     * Returns -1 when no session id is set or when MessageBuildException is thrown. When input is
     * disabled it returns 0 without sending.
     */
    @Override
    public int writeKeyboard(int keyAction, boolean isDown) {
        if(!inputEnabled){
            Log.d("JLangDriver","keyBoard command is disabled");
            return 0;
        }
        Log.d("JLangDriver", "write keyboard,action=" + keyAction + ",isDown=" + isDown);
        synchronized (sendLock) {
            try {
                if (null != this.sessionId && !this.sessionId.isEmpty()) {

                    byte[] keyboardMsg = this.messageBuilder.buildKeyboard(keyAction, isDown, this.sessionId);
                    this.wsClient.Send(keyboardMsg);
                }else {
                    return -1;
                }
            } catch (MessageBuildException e) {
                e.printStackTrace();
                return -1;
            }
        }

        return 0;
    }

    @Override
    public int writeAvPlay(int av) {
        Log.d("JLangDriver", "websocket request content- write av play,playType=" + av);
        synchronized (sendLock) {
            // For example, av=3 sends audio and video, av=2 sends audio only and av=0 still sends
            // a message with both set to false.
            boolean audio = (av & playAudioFlag) != 0;
            boolean video = (av & playVideoFlag) != 0;

            byte[] playMsg = this.messageBuilder.buildAvPlay(audio, video, this.sessionId);
            this.wsClient.Send(playMsg);
        }

        return 0;
    }

    /**
     * Returns 0 for dropped input, whether input is disabled or a move is throttled. It returns -1
     * for an empty touch of action 0 or 2, or when no channel is available.
     */
    @Override
    public int writeTouch(int touchAction, int count, int[] fingerX, int[] fingerY, DataChannelSender dataChannel) {
        if (!inputEnabled) {
            Log.d("JLangDriver", "touch command is disabled");
            return 0;
        }

        synchronized (touchLock) {
            // More than 8 fingers are reduced to 8; the finger arrays are passed to the builder as
            // they are.
            if (count > 8) {
                count = 8;
            }

            // Actions 0 and 2 need at least one finger. Other actions are allowed with a count of
            // 0.
            if (count <= 0 && (touchAction == 0 || touchAction == 2)) {
                return -1;
            }

            // Any accepted touch updates lastTouchTime, so a move within 20 ms of the previous
            // touch of any kind is dropped. For example, a previous touch at 1000 and a move at
            // 1015 is dropped, while a move at 1020 is sent.
            if ( touchAction == 2 && (System.currentTimeMillis() - lastTouchTime) < 20) {
                // 移动需要控制数据量，每次发送需要有一定的时间间隔
                // 丢弃
                return 0;
            }

            // Set before building so that the throttle and the message timestamp share the same
            // value.
            lastTouchTime = System.currentTimeMillis();

            byte[] touchMessage = this.messageBuilder.buildTouch(touchAction, count, fingerX, fingerY, this.sessionId, lastTouchTime);

            // The data channel is used first. A null channel, or a send that returns false, falls
            // back to the WebSocket.
            if(null != dataChannel && dataChannel.send(touchMessage)) {
                Log.d("TouchTime", "send touch by datachannel =\t" + System.currentTimeMillis()
                        + ",type=" + touchAction + ",count=" + count +", x=" +fingerX[0] +", y=" + fingerY[0]);
            } else if (null != this.wsClient) {
                this.wsClient.Send(touchMessage);
                Log.d("TouchTime", "send touch time =\t" + System.currentTimeMillis()
                        + ",type=" + touchAction + ",count=" + count +", x=" +fingerX[0] +", y=" + fingerY[0]);
            } else {
                Log.d("JLangDriver", "writeTouch error\uff0c wsClient is null");
                return -1;
            }
        }

        return 0;
    }

    /**
     * videoQuality is only logged; the message carries fps, bitrate, width and height. The message
     * is built outside the lock and sent under it.
     */
    @Override
    public int writeVideoParams(int width, int height, int videoQuality, int vbitrate, int fps) {
        byte[] videoParamsMsg = this.messageBuilder.buildVideoParams(fps, vbitrate, width, height, this.sessionId);
        Log.w("JLangDriver",
                String.format("websocket request content- width=%s,height=%s,videoQuality=%s,bitrate=%s,fps=%s",width,height,videoQuality,vbitrate, fps));
        synchronized (sendLock) {
            this.wsClient.Send(videoParamsMsg);
        }
        return 0;
    }

    @Override
    public int writeAnswer(String answer) {
        Log.d("JLangDriver", "websocket request content- write answer");
        synchronized (sendLock) {
            byte[] answerMsg = this.messageBuilder.buildAnswer(answer, this.sessionId);
            this.wsClient.Send(answerMsg);
        }
        return 0;
    }

    @Override
    public int writeString(String str) {
        Log.d("JLangDriver", "write string,str=" + str);

        synchronized (sendLock) {
            byte[] stringMsg = this.messageBuilder.buildString(str, this.sessionId);
            this.wsClient.Send(stringMsg);
        }

        return 0;
    }

    @Override
    public int writeOffer(String iceServer) {
        Log.d("JLangDriver", "websocket request content- write offer,iceServer=" + iceServer);

        synchronized (sendLock) {
            byte[] offerMsg = this.messageBuilder.buildOffer("", this.sessionId);
            this.wsClient.Send(offerMsg);
        }

        return 0;
    }

    /**
     * Checks that the client is connected instead of taking sendLock, and returns -1 when it is
     * not.
     */
    @Override
    public int writeDataChannelReady() {
        if (null != wsClient && wsClient.isConnected()) {
            byte[] readyMsg = messageBuilder.buildDataChannelReady();
            this.wsClient.Send(readyMsg);
            SmartLog.i("JLangDriver", "writeDataChannelReady sent (DATACHANNEL_READY=1010)");
            return 0;
        }
        SmartLog.e("JLangDriver", "writeDataChannelReady failed: ws not connected");
        return -1;
    }

    @Override
    public int writeCandidate(String candidate, String sdpMid, int sdpMLineIndex, int isLast) {
        Log.d("JLangDriver",
                "websocket request content- write candidate,candidate=" + candidate + ",mid=" + sdpMid + ",mLineIndex="
                        + sdpMLineIndex + ",completed=" + isLast);

        synchronized (sendLock) {
            byte[] candidateMsg = this.messageBuilder.buildCandidate(candidate, sdpMid, sdpMLineIndex, isLast, this.sessionId);
            this.wsClient.Send(candidateMsg);
        }

        return 0;
    }

    /**
     * Only affects messages built after this call, including the auth message sent on the next
     * open.
     */
    @Override
    public int setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return 0;
    }


    @Override
    public int writeClipboard(String clip) {
        Log.d("JLangDriver", "write clipboard,str=" + clip);
        synchronized (sendLock) {
            byte[] clipboardMsg = this.messageBuilder.buildClipboard(clip, this.sessionId);
            this.wsClient.Send(clipboardMsg);
        }

        return 0;
    }

    /**
     * Unlike most senders, the mic and camera methods send without sendLock, so they do not wait
     * on a connect in progress in start().
     */
    @Override
    public int writeMicHead(int format, int sampleRate, int channel) {
        Log.d("JLangDriver", "write mic head,type=" + format + ",sampleRate=" + sampleRate + ",channel=" + channel);
        byte[] micHeadMsg = this.messageBuilder.buildMicHead(format, sampleRate, channel);
        this.wsClient.Send(micHeadMsg);
        return 0;
    }

    @Override
    public int writeMicData(byte[] byteData) {
        Log.d("JLangDriver", "write mic data");
        if (byteData == null || byteData.length == 0) {
            return -1;
        }
        // Mic data is tagged with type 3011 and camera data with 3013; both share buildMediaData.
        byte[] micDataMsg = this.messageBuilder.buildMediaData(3011, byteData);
        this.wsClient.Send(micDataMsg);

        return 0;
    }

    /**
     * An empty or null SPS/PPS buffer returns -1 before anything is built.
     */
    @Override
    public int writeCameraHead(int format, int width, int height, byte[] spsPpsData) {
        Log.d("JLangDriver", "write camera head");
        if (spsPpsData == null || spsPpsData.length == 0) {
            return -1;
        }

        Log.d("JLangDriver", "type=" + format + ",width=" + width + ",height=" + height+",spspps length="+spsPpsData.length);

        byte[] camerHeadMsg = this.messageBuilder.buildCameraHead(format, width, height, spsPpsData);
        this.wsClient.Send(camerHeadMsg);
        return 0;
    }

    @Override
    public int writeCameraData(byte[] byteData) {
        Log.d("JLangDriver", "write camera data len="+(byteData == null ? 0 : byteData.length));
        if (byteData == null || byteData.length == 0) {
            return -1;
        }

        byte[] cameraDataMsg = this.messageBuilder.buildMediaData(3013, byteData);
        this.wsClient.Send(cameraDataMsg);
        return 0;
    }

    @Override
    public int writeMsgTrans(String options, String module) {
        Log.d("JLangDriver", "write msg trans ,message="+options+",service="+module);
        synchronized (sendLock) {
            byte[] msgTransMsg = this.messageBuilder.buildMsgTrans(options, module, this.sessionId);
            this.wsClient.Send(msgTransMsg);
        }

        return 0;
    }

    @Override
    public int writeLocation(float longitude, float latitude, float altitude, float floor, float horizontalAccuracy, float verticalAccuracy, float speed, float course) {
        Log.d("JLangDriver", "write locations,longitude="+longitude+",latitude="+latitude+",altitude="+altitude +",floor="+floor
                +",horizontalAccuracy="+horizontalAccuracy+",verticalAccuracy="+verticalAccuracy+",speed="+speed+",direction="+course);

        byte[] locationMsg = this.messageBuilder.buildLocation(longitude, latitude, altitude, floor, horizontalAccuracy, verticalAccuracy, speed, course, sessionId);

        // Location and sensor messages are sent only while the client reports it is connected;
        // otherwise they return -1 without queuing.
        if (null != this.wsClient && this.wsClient.isConnected())
            this.wsClient.Send(locationMsg);
        else
            return -1;

        return 0;
    }

    @Override
    public int writeSensor(int sensorCode, float eventX, float eventY, float eventZ) {
        Log.d("JLangDriver", "write sensor,type="+sensorCode+",x="+eventX+",y="+eventY +",z="+eventZ);

        byte[] sensorMsg = this.messageBuilder.buildSensor(sensorCode, eventX, eventY, eventZ, sessionId);

        if (null != this.wsClient && this.wsClient.isConnected())
            this.wsClient.Send(sensorMsg);
        else
            return -1;

        return 0;
    }

    /**
     * 媒体连接建立后始终发送登录请求，鉴权结果在 onBinaryMessage 中处理。
     * 控制通道仅作为延迟计算的辅助独立连接，异步建立，不阻塞媒体流启动。
     */
    @Override
    public void onOpen(EventContext event) {
        // authorized must be true before sendAuth, which sends only when it is set. The control
        // channel is started after the media auth, so media authentication never waits on it.
        authorized = true;
        sequenceNum++;
        connectAttempts++;

        sendAuth();

        // 媒体连接就绪后，后台异步建立控制通道（独立 WS 连接，仅用于延迟计算）
        openControlChannel();
    }

    /**
     * Text frames have no protocol meaning here and are only logged.
     */
    @Override
    public void onMessage(String msg) {
        SmartLog.d("JLangDriver", "service response message=" + msg);
    }

    /**
     * 处理控制通道上收到的消息。
     * 控制通道上只处理服务端的 DELAY 请求（2009），收到后通过 writeDelayResponse 回复；
     * 其它消息类型在控制通道被忽略（媒体通道负责完整业务）。
     */
    private void handleControlMessage(ByteBuffer packet) {
        // Uses the same TLV framing as onBinaryMessage, with an 8-byte header and a payload capped
        // at 1<<24 = 16,777,216 bytes. A bad frame is only logged and never reported to the
        // listener. Every type except 2009 is ignored on this connection.
        if (null == packet || packet.remaining() < 8) {
            Log.e("JLangDriver", "control channel incomplete TLV header");
            return;
        }
        try {
            int messageType = packet.getInt();
            int payloadLength = packet.getInt();
            if (payloadLength < 0 || payloadLength > (1 << 24) || packet.remaining() < payloadLength) {
                Log.e("JLangDriver", "control channel invalid TLV length=" + payloadLength);
                return;
            }
            byte[] data = new byte[payloadLength];
            packet.get(data);
            // 仅处理延迟请求，其它消息忽略（媒体通道负责）
            if (messageType == 2009) {
                // The delay is half the difference between now and the time in the request. For
                // example, a time of 1000 received at 1080 gives 40 ms, which is reported to the
                // listener and written back.
                DelayEvent ctrl = DelayEvent.parse(ByteBuffer.wrap(data));
                long now = System.currentTimeMillis();
                long time = ctrl.getTime();
                int delay = (int) ((now - time) / 2);
                Log.d("MsgConverter", "CONTROL_DELAY(ctrl),time=" + time + ",delay=" + delay);
                if (null != listener) {
                    listener.onTextMessage(2009, String.valueOf(delay));
                }
                // The reply goes through writeDelayResponse, which prefers this control connection
                // while it is ready.
                writeDelayResponse(0, "", delay);
            }
        } catch (Exception e) {
            // Any parse failure is caught here, so a malformed delay payload does not escape into
            // the socket callback.
            Log.e("JLangDriver", "control channel parse error: " + e.getMessage());
        }
    }

    /**
     * 媒体通道连接后异步建立控制通道。
     * 失败时 controlChannelReady 保持 false，延迟回包自动降级到媒体通道，且不再尝试控制通道;
     * 若媒体通道在控制通道建立后 10 秒内被关闭，判定服务端拒绝额外的连接，
     * 永久禁用控制通道。
     */
    private void openControlChannel() {
        // The static switch is checked first, so while it is false no control connection is ever
        // created and all delay traffic uses wsClient.
        if (!controlChannelEnabled) {
            return;
        }
        // Once disabled, by a failed creation or by the 10-second rule in onClose, the control
        // channel stays off for this instance; nothing here sets the flag back to false.
        if (controlChannelDisabled || stopped) {
            return;
        }
        synchronized (controlLock) {
            // A control channel that is already ready is kept. Without a uri there is nothing to
            // connect to.
            if (controlChannelReady || null == uri) {
                return;
            }
            try {
                // A stale client from an earlier attempt is released first, so only one control
                // client exists at a time.
                if (null != controlClient) {
                    controlClient.Release();
                    controlClient = null;
                }
                // The control connection targets the same uri as the media connection.
                controlClient = new WSClient(uri, new WSClient.SocketCallback() {
                    @Override
                    public void onOpen(EventContext event) {
                        // Ignores an open that completes after stop2 or after the channel was
                        // disabled.
                        if (stopped || controlChannelDisabled) {
                            return;
                        }
                        // Authenticates with the same parameters as the media connection.
                        byte[] authMsg = messageBuilder.buildAuth(sessionId, appId, roomId, platformType, protocolVersion, deviceId, sdkType);
                        controlClient.Send(authMsg);
                        controlChannelReady = true;
                        // This timestamp lets onClose decide whether the media connection dropped
                        // soon after this open.
                        controlOpenTime = System.currentTimeMillis();
                        SmartLog.i("JLangDriver", "control channel opened, heartbeat will bypass media queue");
                    }

                    @Override
                    public void onMessage(String msg) {
                        // 文本消息仅记录日志
                        Log.d("JLangDriver", "control channel text message=" + msg);
                    }

                    @Override
                    public void onBinaryMessage(ByteBuffer packet) {
                        // Binary frames bypass dispatchMessage, so only delay requests are acted
                        // on here.
                        handleControlMessage(packet);
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        // Clears ready only; a later writeDelay falls back to the media client,
                        // and the channel stays enabled for the next open.
                        controlChannelReady = false;
                        SmartLog.e("JLangDriver",
                                String.format("control channel closed,code=%d,reason=%s,remote=%b, heartbeat falls back to media connection", code, reason, remote));
                    }

                    @Override
                    public void onConnecting(boolean isConnecting) {
                    }
                });
                controlClient.Connect();
            } catch (Exception e) {
                // Any exception while creating or connecting disables the control channel
                // permanently and leaves delay traffic on the media connection.
                controlChannelReady = false;
                controlChannelDisabled = true;
                SmartLog.e("JLangDriver", "open control channel failed, fallback to media connection: " + e.getMessage());
            }
        }
    }

    /**
     * 释放控制通道（重连/断连/停止时调用）
     */
    private void releaseControlChannel() {
        // ready is cleared first. writeDelay and writeDelayResponse read the fields without this
        // lock and copy controlClient into a local before sending.
        synchronized (controlLock) {
            controlChannelReady = false;
            try {
                if (null != controlClient) {
                    controlClient.Release();
                }
            } catch (Exception e) {
                Log.e("JLangDriver", "close control channel error: " + e.getMessage());
            }
            // Cleared even when Release throws, so the next openControlChannel starts from
            // scratch. controlChannelDisabled and controlOpenTime are left unchanged.
            controlClient = null;
        }
    }

    /**
     * Receives a payload that onBinaryMessage has already checked. Most branches call the listener
     * without a null check, so setListener must run before the connection opens.
     */
    private void dispatchMessage(int messageType, byte[] payload) {
        Log.d("MsgReceiver", String.format("service convert message type-[%s], size=%d", messageType, payload.length));
        ByteBuffer rawPayload = ByteBuffer.wrap(payload);

        switch (messageType) {
            case 1001: {
                AuthR authR = AuthR.parse(rawPayload);
                Log.i("JLangDriver", "authR code=" + authR.getCode() + ";codecs=" + authR.getCodecs());

                // Only code 0 counts as success. Any other code reports PROTOCOL_AUTH_ERR and
                // closes the media connection, which leads to onClose.
                if (authR.getCode() == 0) {
                    SmartLogTrace.recordAuthResponseTime(System.currentTimeMillis());
                    if (null != this.listener && !this.stopped) {
                        String codecs = authR.getCodecs();
                        Log.i("JLangDriver", "AuthR,codecs=" + codecs + ".");
                        // An empty or missing codec list is treated as "264".
                        if(null == codecs || codecs.isEmpty()) {
                            codecs = "264";
                        }

                        // H.265 is kept only when both sides want it. For example, "264,265" with
                        // a requested 265 gives 265, while "264" with a requested 265 gives 264. A
                        // requested 264 always stays 264.
                        if (codecs.contains("265") && videoCodec == 265) {
                            Log.i("JLangDriver", "remote support H265\uff0csdk support");
                            videoCodec = 265;
                        } else {
                            videoCodec = 264;
                        }
                        // The play request below is sent even when the listener is missing or the
                        // session is stopped, and it uses the negotiated codec.
                        this.listener.onAuthorized(connectAttempts, videoCodec);
                    }
                    // 发送视频、音频播放指令
                    sendPlayRequest();
                } else {
                    this.listener.onError(NetworkErrorCode.PROTOCOL_AUTH_ERR.getCode());
                    this.wsClient.Close();
                }

                return;
            }
            // The play reply is forwarded only when its code is 0; any other code reports
            // PROTOCOL_PLAY_ERR.
            case 1003: {
                PlayR play = PlayR.parse(rawPayload);

                int code = play.getCode();
                if (code == 0) {
                    this.listener.onTableMessage(messageType, play);
                } else {
                    this.listener.onError(NetworkErrorCode.PROTOCOL_PLAY_ERR.getCode());
                }
                return;
            }
            case 1005: {
                OfferR offerR = OfferR.parse(rawPayload);
                this.listener.onTableMessage(messageType, offerR);
                return;
            }
            case 1007: {
                AnswerR answerR = AnswerR.parse(rawPayload);
                // 应答失败时回调错误码
                if (0 == answerR.getCode()) {
                    this.listener.onTableMessage(messageType, answerR);
                } else {
                    this.listener.onError(NetworkErrorCode.PROTOCOL_ANSWER_ERR.getCode());
                }

                return;
            }
            case 1008: {
                IceCandidate2 iceCandidate = IceCandidate2.parse(rawPayload);
                // A candidate that fails to parse into an object is dropped without an error.
                if (null != iceCandidate) {
                    this.listener.onTableMessage(messageType, iceCandidate);
                    Log.i("MsgConverter", String.format("service response candidate=%s,mid=%s,mLineIndex=%s,completed=%s", iceCandidate.getCandidate(), iceCandidate.getSdpMid(), iceCandidate.getSdpMLineIndex(), iceCandidate.getCompleted()));
                }
                return;
            }
            case 1009: {
                Msg1009 msg1009 = Msg1009.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg1009);
                return;
            }
            // Logged as the reply to writeDataChannelReady. It carries no table, so null is
            // forwarded.
            case 1011:
                SmartLog.i("JLangDriver", "DATACHANNEL_READY_R received via websocket");
                if (null != listener) {
                    listener.onTableMessage(messageType, (FlatTable) null);
                }
                return;

            case 1099: {
                Msg1099 msg1099 = Msg1099.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg1099);
                return;
            }
            case 2001: {
                Msg2001 msg2001 = Msg2001.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg2001);
                return;
            }
            case 2003: {
                Msg2003 msg2003 = Msg2003.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg2003);
                return;
            }
            case 2005: {
                ErrorEvent errorEvent = ErrorEvent.parse(rawPayload);
                this.listener.onTableMessage(messageType, errorEvent);
                return;
            }
            case 2007: {
                Msg2007 msg2007 = Msg2007.parse(rawPayload);
                if (null != this.listener) {
                    this.listener.onTableMessage(messageType, msg2007);
                }
                return;
            }
            case 2008: {
                Msg2008 msg2008 = Msg2008.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg2008);
                return;
            }
            // On the media connection the same half-difference delay is computed and reported. The
            // reply may still travel on the control connection if it is ready.
            case 2009: {
                DelayEvent delayEvent = DelayEvent.parse(rawPayload);
                Log.d("MsgConverter", "CONTROL_DELAY,time=" + delayEvent.getTime() + ",sessionId=" + delayEvent.getSessionId());
                int time1 = (int) ((System.currentTimeMillis() - delayEvent.getTime()) / 2);
                this.listener.onTextMessage(messageType, String.valueOf(time1));

                this.writeDelayResponse(0, "", time1);
                return;
            }
            case 2011: {
                FileTransferInfoEvent iOSFileTransferInfoEvent = FileTransferInfoEvent.parse(rawPayload);
                if (null != this.listener) {
                    this.listener.onTableMessage(messageType, iOSFileTransferInfoEvent);
                }
                return;
            }
            case 2013: {
                Msg2013 msg2013 = Msg2013.parse(rawPayload);
                if (null != this.listener) {
                    this.listener.onTableMessage(messageType, msg2013);
                }
                return;
            }
            // The parsed event is forwarded even when it is null; only the log line tells the two
            // cases apart.
            case 4000: {
                VideoParamsEvent videoParamsEvent = VideoParamsEvent.parse(rawPayload);
                if (null != videoParamsEvent) {
                    SmartLog.d("MsgConverter", String.format("{OUTPUT_SCREEN:{rotation:%d, fps:%d, bitrate:%d, width:%d, height:%d}}",
                            videoParamsEvent.getRotation(),
                            videoParamsEvent.getFps(),
                            videoParamsEvent.getBitrate(),
                            videoParamsEvent.getWidth(),
                            videoParamsEvent.getHeight()
                    ));

                } else {
                    SmartLog.d("MsgConverter", "'OUTPUT_SCREEN' is null");
                }
                this.listener.onTableMessage(messageType, videoParamsEvent);
                return;
            }
            case 4001: {
                Msg4001 msg4001 = Msg4001.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg4001);
                return;
            }
            case 4002: {
                MsgResponseEvent msgResponseEvent = MsgResponseEvent.parse(rawPayload);
                this.listener.onTableMessage(messageType, msgResponseEvent);
                return;
            }
            case 4003: {
                Msg4003 msg4003 = Msg4003.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg4003);
                return;
            }
            case 4004: {
                Msg4004 msg4004 = Msg4004.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg4004);
                return;
            }
            case 4005: {
                Msg4005 msg4005 = Msg4005.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg4005);
                return;
            }
            case 4006: {
                Msg4006 msg4006 = Msg4006.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg4006);
                return;
            }
            case 4007: {
                Msg4007 msg4007 = Msg4007.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg4007);
                return;
            }
            case 4008: {
                Msg4008 msg4008 = Msg4008.parse(rawPayload);
                this.listener.onTableMessage(messageType, msg4008);
                return;
            }
            // Types 4009 and 4010 are passed to the listener as raw bytes without parsing.
            case 4009: {
                this.listener.onRawMessage(messageType, payload);
                return;
            }
            case 4010:{
                this.listener.onRawMessage(messageType, payload);
                return;
            }
            case 4011:{
                Msg4011 msg4011 = Msg4011.parse(rawPayload);
                if (null != this.listener) {
                    this.listener.onTableMessage(messageType, msg4011);
                }
                return;
            }
            // An unknown type closes the media connection, so the listener then hears about it
            // through onClose.
            default: {
                SmartLog.e("MsgConverter", "hubStream \u63a8\u9001\u4e00\u4e2a\u672a\u77e5\u7c7b\u578b\u7684\u6d88\u606f\uff0ctype=" + messageType);
                this.wsClient.Close();
            }
        }
    }

    /**
     * Both callers in this class pass 0 and an empty id. The client field is copied into a local
     * so that a concurrent releaseControlChannel, which nulls the field, cannot make the check and
     * the send see different objects.
     */
    public void writeDelayResponse(int i, String disableId, int time) {
        Log.d("JLangDriver", String.format("websocket write delayR time=" + time));
        byte[] delay = this.messageBuilder.buildDelayResponse(i, disableId, time, this.sessionId);
        // 优先走独立控制通道；不可用时回落媒体通道
        WSClient control = this.controlClient;
        if (controlChannelReady && null != control && control.isConnected()) {
            control.Send(delay);
        } else {
            this.wsClient.Send(delay);
        }
    }

    /**
     * The message is first built with zeros in the two audio slots. For sdkType 2 it is rebuilt
     * with 48000 and 2 in their place. A null extraParams is sent as an empty string. It sends
     * without sendLock.
     */
    public void sendPlayRequest(){
        long sendTime = System.currentTimeMillis();
        SmartLogTrace.recordPlaySendTime(sendTime);
        Log.d("TimeConsuming", "websocket send play\ttime\t" + sendTime + "\tvcodec=" + this.videoCodec);
        byte[] playMsg = this.messageBuilder.buildPlay(this.videoCodec, this.videoQuality, this.frameRate, this.videoWidth, this.videoHeight, 1, 0, 0, this.extraParams == null ? "" : this.extraParams, "", this.sessionId);
        if(this.sdkType == 2) {
            playMsg = this.messageBuilder.buildPlay(this.videoCodec, this.videoQuality, this.frameRate, this.videoWidth, this.videoHeight, 1, 48000, 2, this.extraParams == null ? "" : this.extraParams, "", this.sessionId);
        }
        this.wsClient.Send(playMsg);
    }

    /**
     * The display-info message is built without a session id, unlike most other messages.
     */
    @Override
    public void writeDisplayInfo(int width, int height) {
        synchronized (sendLock) {
            byte[] displayInfo = this.messageBuilder.buildDisplayInfo(width, height);
            this.wsClient.Send(displayInfo);
        }
    }

    @Override
    public void writeOrientation(int orientation) {
        byte[] orientationMsg = this.messageBuilder.buildOrientation(orientation, this.sessionId);
        synchronized (sendLock) {
            this.wsClient.Send(orientationMsg);
        }
    }

    /**
     * Uses the same channel choice and local snapshot as writeDelayResponse, so a delay request
     * and its reply go out on the same connection while the control connection stays ready.
     */
    @Override
    public void writeDelay(long time) {
        Log.d("JLangDriver", "write delay,time=" + time + ",sessionId=" + this.sessionId);
        byte[] delayMsg = this.messageBuilder.buildDelay(time, this.sessionId);
        // 优先走独立控制通道；
        // 若控制通道未就绪或已关闭，则降级走媒体通道
        WSClient control = this.controlClient;
        if (controlChannelReady && null != control && control.isConnected()) {
            control.Send(delayMsg);
        } else {
            this.wsClient.Send(delayMsg);
        }
    }

    /**
     * Synchronizes on sendLock, so a heartbeat waits while start() is blocked in a connect.
     */
    @Override
    public void sendHeartbeat() {
        byte[] heartbeatMsg = this.messageBuilder.buildHeartbeat(this.sessionId);
        synchronized (sendLock) {
            this.wsClient.Send(heartbeatMsg);
        }
    }

    /**
     * Validates the TLV framing before dispatching. Fewer than 8 bytes, a negative length, a
     * length above 16,777,216 or a length larger than the bytes left all report
     * PROTOCOL_SDK_TYPE_ERR. For example, a 20-byte frame declaring 12 is accepted, while one
     * declaring 16 is rejected because only 12 bytes remain. Bytes after the payload are ignored.
     */
    @Override
    public void onBinaryMessage(ByteBuffer packet) {
        if (null == packet || packet.remaining() < 8) {
            if (null != this.listener) {
                this.listener.onError(NetworkErrorCode.PROTOCOL_SDK_TYPE_ERR.getCode());
            }
            Log.e("JLangDriver", "websocket on message err, incomplete TLV header");
            return;
        }

        int messageType = packet.getInt();
        int payloadLength = packet.getInt();

        if (payloadLength < 0 || payloadLength > (1 << 24) || packet.remaining() < payloadLength) {
            this.listener.onError(NetworkErrorCode.PROTOCOL_SDK_TYPE_ERR.getCode());
            Log.e("JLangDriver",
                    String.format("websocket on message err ,code=%d", NetworkErrorCode.PROTOCOL_SDK_TYPE_ERR.getCode()));
            return;
        }

        // The payload is copied so that each parser gets its own buffer positioned at zero.
        byte[] data = new byte[payloadLength];
        packet.get(data);

        this.dispatchMessage(messageType, data);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        SmartLog.e("JLangDriver", String.format("websocket on close,code=%d,reason=%s,remote=%b", code, reason, remote));
        // Clearing authorized here means a later sendAuth sends nothing until the next onOpen sets
        // it again.
        authorized = false;

        // 控制通道建立后媒体通道 10 秒内被关闭，判定服务端拒绝额外的连接
        // 永久禁用控制通道
        long openTime = controlOpenTime;
        // For example, a control open at 5000 and a media close at 12000 gives 7000 < 10000, so
        // the control channel is disabled. Resetting the open time makes the rule fire at most
        // once per control open.
        if (openTime > 0 && System.currentTimeMillis() - openTime < 10000) {
            controlChannelDisabled = true;
            controlOpenTime = 0;
            SmartLog.e("JLangDriver",
                    "media connection dropped right after control channel opened; assume server rejects extra connection, disable control channel permanently");
        }

        // 媒体通道断开时同步销毁控制通道（避免重连后残留旧控制连接）
        releaseControlChannel();

        // Outside route mode, every close code except 60501000 is forwarded to the listener as an
        // error.
        if (code != 60501000 && !routeAutoSwitchEnabled) {
            if (null != this.listener) {
                this.listener.onError(code);
            }
        }

        // In route mode, each close produces exactly one error callback: the raw code during a
        // line switch, otherwise WS_NETWORK_STATE_CHANGE_END.
        if (routeAutoSwitchEnabled) {
                if (switchingLine) {
                    // 切换中(断开)
                    if (null != listener) {
                        listener.onError(code);
                    }
                }else {
                    if (null != listener) {
                        listener.onError(NetworkErrorCode.WS_NETWORK_STATE_CHANGE_END.getCode());
                    }
                }
        }
    }

    /**
     * Passes the connecting state straight to the listener when one is set.
     */
    @Override
    public void onConnecting(boolean isConnecting) {
        Log.e("JLangDriver", String.format("websocket on connection,isConnecting=" + isConnecting));
        if (null != listener) {
            listener.onConnecting(isConnecting);
        }
    }
}
