/*
 * Runs a player data source over WebRTC. Remote offer SDP and ICE candidates arrive through
 * onWebrtcSdp and onWebrtcCandidate and are held in pending fields until a WebRtcClient exists.
 * onCreateWebrtcClient then replays them, and the local answer and candidates go back out through
 * the base class senders. Once a client exists, stats are polled once per second by
 * requestWebrtcState, onGetWebrtcState and delayed event 10002. The replies come back through
 * onWebRtcCallBack, feed a MediaStatsCollector and are pushed to playerCallback.onNetInfo as JSON.
 * Three monitors are involved: stateLock guards the polling fields, while the instance lock and
 * the class lock serialize creating and destroying the client.
 */
package com.garritor;

import android.app.Application;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.smart.base.InitCallback;
import com.smart.base.PlayerCallback;
import com.smart.log.SmartLog;
import com.smart.log.SmartLogTrace;
import com.smart.play.SmartDataSource;
import com.smart.videorender.webrtc.PlayInfo;
import com.smart.videorender.webrtc.drawer.SurfaceViewRenderer;
import com.smart.videorender.webrtc.widget.IView;
import com.smart.videorender.webrtc.widget.WebRtcViewRender;
import com.smart.webrtc.IceCandidate;
import com.smart.webrtc.VideoDecoder;
import com.smart.webrtc.VideoDecoderWrapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebRTC 形态的数据源实现。
 *
 * <p>职责：</p>
 *     1. 创建/初始化 {@link WebRtcClient}，接收远端 SDP/ICE 并回写应答；
 *     2. 将统计数据封装为 {@link MediaStatsCollector}，驱动 UI 层统计面板；
 *     3. 处理触控、DataChannel、重连、首帧等端侧事件。
 */
public class WebrtcDataSource extends SmartDataSource implements WebrtcCallback, IView {

    static {
        System.currentTimeMillis();
    }

    // webrtc库是否被加载过
    private static boolean libraryLoaded = false;
    /**
     * Gates loadWebrtcSo. While it is false, that method neither loads the library nor sets
     * libraryLoaded, and it never calls the listener.
     */
    private static Boolean loadSoEnabled = Boolean.TRUE;

    /**
     * Null until onCreateWebrtcClient builds it, and set back to null by stopWebrtcClient.
     * Callbacks that run without the lock copy it to a local before use, so one read decides both
     * the null check and the call.
     */
    private WebRtcClient webrtcClient = null;

    /**
     * Client creation is skipped while this is null. stop and stopByChange release it after the
     * client is destroyed.
     */
    protected SurfaceViewRenderer renderer;
    /**
     * Sent as arg1 of event 10001. The constructor sends 1, and each onReCreateWebrtcClient
     * increments it first, so the first recreate sends 2.
     */
    private int recreateCount = 1;
    /**
     * Set only by onFirstFrameRendered. Until then, handleRtcStats advances statsTick on every
     * stats message.
     */
    private volatile boolean firstFrameRendered;

    /**
     * Latest remote candidate received while no client existed. A newer one overwrites it, so at
     * most one is replayed. stopWebrtcClient clears it.
     */
    private String pendingCandidate = null;

    /**
     * Offer received while no client existed. onCreateWebrtcClient replays it before the pending
     * candidate, and stopWebrtcClient clears it.
     */
    private String pendingSdp = null;

    //是否开始播音频
    private boolean audioResume = true;

    /**
     * Supplies the stream check in handleDisconnect and the first route used by
     * replaceCandidateAddress. stop clears it.
     */
    private com.smart.base.PlayParams ysPlayInfo;

    /**
     * Created lazily by handleRtcStats or onGetWebrtcPlayInfo. Every other user checks it for
     * null.
     */
    private MediaStatsCollector rtcStats;

    //重连次数
    private int iceReconnectNum = 0;

    //重连回调次数
    private int reconnectCount = 0;

    // ICE connected flag, used to block AAV before media is ready
    private boolean iceConnected = false;

    private int statsTick = 10;
    /**
     * Incremented before the >= 1 test and reset to 0, so from any non-negative value the
     * performance line is logged on every valid video stats sample.
     */
    private int statsLogCounter = 1;

    /**
     * A value of -1 marks that no previous decoded frame exists yet. Creation and resume set it so
     * the first interval afterwards is not recorded.
     */
    private long lastFrameTime = 0;
    /**
     * Guards clientBusy and stateGeneration, and the webrtcClient reads done by the polling chain.
     */
    private final Object stateLock = new Object();
    /**
     * True while a polling chain is running, so requestWebrtcState starts at most one chain at a
     * time.
     */
    private boolean clientBusy;
    /**
     * Bumped whenever a chain starts or is cleared. A queued 10002 message carries the generation
     * it was scheduled with and is ignored once that number is stale.
     */
    private int stateGeneration;

    /**
     * 数据源构造。
     */
    public WebrtcDataSource(SurfaceViewRenderer renderer, int playMode,PlayerCallback callback) {
        // Posts event 10001 with arg1 1 through the base class. The touch receiver is set only for
        // a WebRtcViewRender, so other renderers deliver no IView touch callbacks here.
        super(playMode,callback);
        this.renderer = renderer;
        // Starts with no error reported, which leaves the single ICE retry in onWebRtcCallBack
        // available.
        isErrCodeReport = false;
        Message message = Message.obtain();
        message.what = 10001;
        message.arg1 = recreateCount;
        sendEventMessage(true, message);
        if(renderer instanceof WebRtcViewRender) {
            ((WebRtcViewRender)renderer).setITouch(this);
        }
    }



    /**
     * Parses one "RTCStats" JSON message. The decoder name is checked first, then only inbound
     * video or audio entries update the collector. A valid video sample is then rounded, logged,
     * mirrored into SessionState2 and tracking, and sent to playerCallback.onNetInfo.
     */
    private void handleRtcStats(String content) {
        if (rtcStats == null) {
            rtcStats = new MediaStatsCollector();
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (rtcStats == null) {
            return;
        }

        try {
            // Before the first frame, statsTick cycles on each message. From 10 it goes to 11 and
            // then wraps to 0, and afterwards it runs 1, 2, 0.
            if (!firstFrameRendered) {
                statsTick++;
                if (statsTick >= 3) {
                    statsTick = 0;
                }
            }
            JSONObject jsonObjectStats = new JSONObject(content);
            if (jsonObjectStats.has("decoderImplementation")) {
                String decoder = jsonObjectStats.getString("decoderImplementation");
                if(null != baseInfo && baseInfo.getCodecInfo() != null){
                    baseInfo.getCodecInfo().setDecoderImplementation(decoder);
                    // 推断 codec
                    if (!TextUtils.isEmpty(decoder)) {
                        String codecMime;
                        String codecStr;
                        // The "hevc" match is case-sensitive, but "h265" is matched on the
                        // lowercased name. Any other decoder name is reported as H264HardDecode
                        // with video/avc.
                        if (decoder.contains("hevc") || decoder.toLowerCase().contains("h265")) {
                            codecStr = "H265HardDecode";
                            codecMime = "video/hevc";
                        } else {
                            codecStr = "H264HardDecode";
                            codecMime = "video/avc";
                        }
                        if (baseInfo != null) {
                            baseInfo.setDecodeType(codecStr);
                        }
                        if (internalListener != null) {
                            internalListener.onCodecMime(codecMime);
                        }
                    }
                }            }
            // Codec inference above runs even for entries without mediaType. Those entries stop
            // here and leave the collector untouched.
            if (!jsonObjectStats.has("mediaType")) {
                return;
            }

            String mediaType = jsonObjectStats.getString("mediaType");
            if ("video".equals(mediaType)) {
                if (jsonObjectStats.has("frameWidth")) {
                    int frameWidth = jsonObjectStats.getInt("frameWidth");
                    rtcStats.setFrameWidth(frameWidth);
                }

                if (jsonObjectStats.has("frameHeight")) {
                    int frameHeight = jsonObjectStats.getInt("frameHeight");
                    rtcStats.setFrameHeight(frameHeight);
                }
                if (jsonObjectStats.has("decoderImplementation")) {
                    String decoder = jsonObjectStats.getString("decoderImplementation");
                    SessionState2.setDecoderImplementation(decoder);
                }

                // Missing cumulative counters default to 0 rather than a sentinel, so they reach
                // update as real zeros.
                long bytesReceived = jsonObjectStats.optLong("bytesReceived", 0);
                long totalPacketsReceived = jsonObjectStats.optLong("packetsReceived", 0);
                long packetsLost = jsonObjectStats.optLong("packetsLost", 0);

                // Frame pipeline stats
                long framesReceived =
                        jsonObjectStats.optLong("framesReceived", 0);  // cumulative frames received
                long framesDropped =
                        jsonObjectStats.optLong("framesDropped", 0);   // cumulative frames dropped

                double jitterBufferDelay = jsonObjectStats.has("jitterBufferDelay")
                        ? jsonObjectStats.optDouble("jitterBufferDelay", -1.0)
                        : -1.0;
                long jitterBufferEmittedCount = jsonObjectStats.has("jitterBufferEmittedCount")
                        ? jsonObjectStats.optLong("jitterBufferEmittedCount", -1L)
                        : -1L;

                // 字段缺失或无效时两者都置为不可用
                if (Double.isNaN(jitterBufferDelay) || Double.isInfinite(jitterBufferDelay)
                        || jitterBufferDelay < 0 || jitterBufferEmittedCount < 0) {
                    jitterBufferDelay = -1.0;
                    jitterBufferEmittedCount = -1L;
                }

                double jitter = jsonObjectStats.has("jitter")
                        ? jsonObjectStats.optDouble("jitter", -1.0)
                        : -1.0;

                // A missing, NaN, infinite or negative jitter is normalized to the -1.0 sentinel.
                if (Double.isNaN(jitter) || Double.isInfinite(jitter) || jitter < 0) {
                    jitter = -1.0;
                }

                // framesDecoded: total frames decoded
                long framesDecoded = jsonObjectStats.has("framesDecoded")
                        ? jsonObjectStats.optLong("framesDecoded", -1L)
                        : -1L;

                // framesRendered: total frames rendered
                long framesRendered = jsonObjectStats.has("framesRendered")
                        ? jsonObjectStats.optLong("framesRendered", -1L)
                        : -1L;

                // framesPerSecond is clamped to at least 0 and is used only as the decode fps
                // fallback when framesDecoded is absent.
                double decodeFps = Math.max(0, jsonObjectStats.optDouble("framesPerSecond", 0));

                // totalDecodeTime: only used when framesDecoded is available
                double totalDecodeTime = jsonObjectStats.has("totalDecodeTime") && framesDecoded >= 0
                        ? jsonObjectStats.optDouble("totalDecodeTime", -1.0)
                        : -1.0; // -1.0 indicates not available

                long nowTimeMillis = System.currentTimeMillis();
                // update receives every counter with one wall-clock timestamp. Its boolean decides
                // whether anything below is reported for this sample.
                boolean valid = rtcStats.update(nowTimeMillis,
                        bytesReceived,
                        totalPacketsReceived,
                        packetsLost,
                        framesReceived,
                        framesDropped,
                        jitterBufferDelay,
                        jitterBufferEmittedCount,
                        jitter,
                        framesDecoded,
                        framesRendered,
                        totalDecodeTime);

                if (playerCallback != null && valid) {
                    // 解码fps：没有 framesDecoded 时使用 framesPerSecond
                    rtcStats.setDecodeFps(framesDecoded >= 0 ? rtcStats.getDecodeFps() : decodeFps);
                    // 使用解码器累计的平均解码耗时
                    if (VideoDecoderWrapper.sDecodeNum > 0 && VideoDecoderWrapper.sDecodeTimeMs > 0) {
                        // Averages the decoder wrapper's shared counters over the window since the
                        // last report, for example 300 ms over 20 frames gives 15. Both counters
                        // are then zeroed so the next window starts empty, and the step is skipped
                        // while either counter is zero.
                        rtcStats.setLastDelayTime(VideoDecoderWrapper.sDecodeTimeMs / VideoDecoderWrapper.sDecodeNum);
                        VideoDecoderWrapper.sDecodeNum = 0;
                        VideoDecoderWrapper.sDecodeTimeMs = 0;
                    }
                    // 帧解码时间，保留两位小数
                    double frameDecodeDelay = rtcStats.getFrameDecodeDelay();
                    // Rounds half up to two places, so 12.345 becomes 12.35. NaN or infinity
                    // becomes 0.0.
                    frameDecodeDelay = roundTwoDecimals(frameDecodeDelay);
                    String netInfo = rtcStats.toJson(frameDecodeDelay, 0.0);
                    if (++statsLogCounter >= 1) {
                        statsLogCounter = 0;
                        // The logged Rtt is half the stored value, because onGetWebrtcPlayInfo
                        // stores twice the reported delayTime. UpRate prints the upRate saved
                        // through setSampleCount.
                        SmartLog.i("performance", "BitRate:" + rtcStats.getBitrateKbps()
                                + ", UpRate:" + rtcStats.getSampleCount()
                                + ", Fps=" + rtcStats.getReceivedFps()
                                + ", Rtt=" + (rtcStats.getRtt() / 2)
                                + ", DecodeTime=" + rtcStats.getDelayMs()
                                + ", PacketLost=" + rtcStats.getPacketLossPercent());
                    }
                    SessionState2.setStatusText(NetInfoFormatter.format(netInfo));
                    SessionState2.ignoreWindow(rtcStats.getWidth());
                    SessionState2.ignoreMode(rtcStats.getHeight());
                    SdkTrackingMetrics.recordPacketLoss(sdkTrackingData, rtcStats.getPacketLossPercent());
                    Log.d("SdkDataSourceWebrtc", "handlerWebrtcStatus: netInfo=" + netInfo);
                    // This is the last step for a valid sample. SessionState2 and tracking are
                    // updated before the callback sees the JSON.
                    playerCallback.onNetInfo(netInfo);
                }
            } else if ("audio".equals(mediaType)) {
                // Only the audio packetsReceived counter is forwarded. Audio entries without it
                // change nothing.
                if (jsonObjectStats.has("packetsReceived")) {
                    long packetsReceived = jsonObjectStats.getLong("packetsReceived");
                    //audio stats
                    rtcStats.onEvent(packetsReceived);
                }
            }
        } catch (JSONException e) {
            // A malformed message is dropped. Setters already applied before the exception keep
            // their values.
            e.printStackTrace();
        }
    }

    /**
     * 配置 DataChannel 的发送器和事件监听。
     */
    private void setupDataChannel() {
        // Needs a live client. onCreateWebrtcClient calls it right after creating and wiring the
        // client.
        if (webrtcClient == null) {
            return;
        }
        // Each send reads the field again, so a send issued after stopWebrtcClient returns false
        // instead of using a destroyed client.
        setDataChannelSender(new DataChannelHelper.DataChannelSender() {
            @Override
            public boolean send(byte[] data) {
                WebRtcClient client = webrtcClient;
                return client != null && client.sendByDataChannel(data);
            }
        });
        webrtcClient.setListener(new WebRtcClient.ChannelListener() {
            @Override
            public void onOpened() {
                SmartLog.i("SdkDataSourceWebrtc", "datachannel opened, send ready inquiry via ws");
                // An opened channel is not used yet. Touch switches over only after the ready
                // inquiry is confirmed through onReady.
                sendDataChannelReady();
            }

            @Override
            public void onReady() {
                SmartLog.i("SdkDataSourceWebrtc", "datachannel ready confirmed, touch switches to datachannel");
                setDataChannelReady(true);
            }

            @Override
            public void onClosed() {
                SmartLog.i("SdkDataSourceWebrtc", "datachannel closed, touch falls back to websocket");
                setDataChannelReady(false);
            }

            @Override
            public void onMessage(byte[] data) {
                // Raw frames from the device are parsed as type, length and payload by
                // dispatchDataChannelMessage.
                dispatchDataChannelMessage(data);
            }
        });
    }

    /**
     * 请求 WebRTC 运行时状态（统计等）。
     */
    private void requestWebrtcState() {
        // Starts the polling chain at most once per client. It returns when a chain is already
        // running or no client exists.
        int generation;
        synchronized (stateLock) {
            if (clientBusy || webrtcClient == null) {
                return;
            }
            clientBusy = true;
            generation = ++stateGeneration;
            if (rtcStats != null) {
                // Counters are reset so the new chain's first sample is not compared against
                // values from an earlier client.
                rtcStats.reset();
            }
        }
        // The first poll runs at once on the calling thread, outside stateLock. Later polls come
        // from delayed event 10002.
        onGetWebrtcState(generation);
    }

    /**
     * Stops any chain by invalidating its generation. For example, a chain scheduled with
     * generation 3 is cleared to 4, and a new client starts generation 5, so the queued message
     * carrying 3 is dropped.
     */
    private void clearClientBusy() {
        synchronized (stateLock) {
            clientBusy = false;
            stateGeneration++;
        }
    }

    /**
     * 触发音视频传输握手请求：仅在 ICE 已连接后下发。
     */
    @Override
    public int aAVTransReq(int playtype) {
        SmartLog.i("SdkDataSourceWebrtc", "aAVTransReq playtype: " + playtype + ", isIceConnected: " + iceConnected);
        // Refused with -1 until the ICE state callback reports a connection. Each new client
        // clears the flag again.
        if (iceConnected) {
            return super.aAVTransReq(playtype);
        }
        return -1;
    }

    /**
     * 控制音频播放：通过 WebRTC 客户端开关音轨。
     */
    @Override
    public void audioPauseOrResume(boolean isResume) {
        SmartLog.i("SdkDataSourceWebrtc", "audioPauseOrResume isResume: " + isResume);
        // The flag is kept so a client created later, and resume(), apply the same audio state.
        audioResume = isResume;
        if (webrtcClient != null) {
            webrtcClient.setAudioEnabled(isResume);
        }
    }

    /**
     * WebRTC 设备断线处理：满足条件时切换到 TCP，否则上报错误。
     */
    @Override
    public void handleDisconnect(int errCode, String errMsg) {
        // Switches to TCP only when autoTcp is set and PlayConfig accepts the error and stream
        // info. Otherwise the error is reported, which sets isErrCodeReport and blocks further ICE
        // retries until stop.
        if (autoTcp && com.smart.play.PlayConfig.hasPlayableStream(errCode, ysPlayInfo)) {
            SessionState2.setRetryCount(errCode);
            ErrorReporter.reportEvent(60504007, 1);
            SmartLog.i("SdkDataSourceWebrtc","P2pChangeTcp");
            if(internalListener != null) {
                internalListener.onSwitchEvent("p2pChangeP2pTcp", "P2pChangeTcp");
            }
        } else {
            isErrCodeReport = true;
            if(internalListener != null){
                internalListener.onError(errCode);
            }
            if (playerCallback != null) {
                // The first argument is true unless ConnectionMode reports mode 1.
                playerCallback.onError(ConnectionMode.getMode() != 1, errCode, errMsg);
            }
        }
    }

    /**
     * 刷新 DataChannel “Ready” 状态指示。
     */
    @Override
    protected void refreshDataChannelReady() {
        // Reads the field once so the mark and the ready check use the same client. With no client
        // the ready flag becomes false.
        WebRtcClient client = webrtcClient;
        if (client != null) {
            client.markDataChannelReady();
        }
        setDataChannelReady(client != null && client.isDataChannelReady());
    }

    /**
     * Holds the instance lock and then the class lock, the same order used by stopByChange and
     * stopWebrtcClient. Creation therefore never overlaps a destroy. It creates only when a
     * renderer is set and no client exists, and num is only logged.
     */
    @Override
    protected synchronized void onCreateWebrtcClient(int num) {
        synchronized (WebrtcDataSource.class) {
            SmartLog.d("SdkDataSourceWebrtc", "onCreateWebrtcClient num: " + num);
            SmartLogTrace.markCreateClientTime(System.currentTimeMillis());
            if (renderer != null) {
                if (webrtcClient == null) {
                    webrtcClient = new WebRtcClient(this);
                    // Reset before any frame can arrive, so the first decoded frame only seeds the
                    // timestamp.
                    lastFrameTime = -1;
                    webrtcClient.create(ConnectionMode.application, new VideoDecoder.ClientCallback() {
                        @Override
                        public void onDecodedFrame() {
                            // Records the gap between consecutive decoded frames. Frames at 1000
                            // ms and 1033 ms record 33.
                            long nowTime = System.currentTimeMillis();
                            if (lastFrameTime > 0) {
                                int costTime = (int) (nowTime - lastFrameTime);
                                SdkTrackingMetrics.recordFrameInterval(sdkTrackingData, costTime);
                            }
                            lastFrameTime = nowTime;
                        }

                        @Override
                        public void onDecodedNotify(int hasDecoded, String decoder) {
                            // The decoder name is stored only when hasDecoded is 0.
                            if (hasDecoded == 0) {
                                if (baseInfo != null) {
                                    baseInfo.setDecoderName(decoder);
                                }
                            }
                        }
                    });
                    if (renderer != null) {
                        webrtcClient.setRenderer(renderer);
                    }
                    // 重新设置音频启用状态
                    webrtcClient.setAudioEnabled(audioResume);
                    setupDataChannel();
                    // Marks ICE as not yet connected, so aAVTransReq is refused until the new
                    // client reports a connection.
                    iceConnected = false;
                    // Buffered remote data is replayed with the offer first and the candidate
                    // after it, because a candidate applies to an existing remote description.
                    if (!TextUtils.isEmpty(pendingSdp)) {
                        onWebrtcSdp(pendingSdp);
                    }
                    if (!TextUtils.isEmpty(pendingCandidate)) {
                        onWebrtcCandidate(pendingCandidate);
                    }
                    // Polling starts last, once the client is fully wired.
                    requestWebrtcState();
                }
            }
        }
    }

    /**
     * 首帧回调：通知上层并上报分辨率。
     */
    @Override
    public void onFirstFrameRendered() {
        SmartLog.i("SdkDataSourceWebrtc", "onFirstFrameRendered");
        // Also stops the statsTick cycling in handleRtcStats.
        firstFrameRendered = true;
        // 首帧上报分辨率
        if (playerCallback != null) {
            com.smart.videorender.webrtc.PlayInfo instance = com.smart.videorender.webrtc.PlayInfo.getInstance();
            // The size comes from the shared PlayInfo instance, not from the renderer.
            playerCallback.onFirstFrame(null, instance.getVideoW(), instance.getVideoH());
        }
        com.smart.play.PlayConfig.setLoggingEnabled(true);
        if (internalListener != null) {
            internalListener.onEvent("firstVideoStream", "first frame");
        }
    }

    /**
     * 接收播放信息（上行码率、延时）并写入统计。
     */
    @Override
    protected void onGetWebrtcPlayInfo(String values) {
        if (TextUtils.isEmpty(values)) {
            return;
        }
        try {
            // The collector is created here too, because play info may arrive before any RTCStats
            // message.
            JSONObject jsonObjectPlay = new JSONObject(values);
            if (rtcStats == null) {
                rtcStats = new MediaStatsCollector();
            }
            if (jsonObjectPlay.has("upRate")) {
                long upRate = jsonObjectPlay.getLong("upRate");
                // The uplink rate is kept in the sample count field, which the performance log
                // prints as UpRate.
                rtcStats.setSampleCount(upRate);
            }
            if (jsonObjectPlay.has("delayTime")) {
                int delayTime = jsonObjectPlay.getInt("delayTime");
                rtcStats.setNetDelay(delayTime);
                // The reported one-way delay is doubled into rtt. A delayTime of 40 gives an rtt
                // of 80, and the log prints 40 again.
                rtcStats.setRtt(delayTime * 2);
            }
            if (jsonObjectPlay.has("lastDelayTime")) {
                long lastDelayTime = jsonObjectPlay.getLong("lastDelayTime");
                rtcStats.setLastDelayTime(lastDelayTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求 WebRtcClient 返回当前状态，并在状态仍有效时按 1s 间隔继续轮询。
     */
    @Override
    protected void onGetWebrtcState(final int generation) {
        // Checks the chain state before and after requestStats, because stopWebrtcClient or a new
        // client can run while stats are being requested.
        final WebRtcClient client;
        synchronized (stateLock) {
            if (!clientBusy || generation != stateGeneration || webrtcClient == null) {
                return;
            }
            client = webrtcClient;
        }
        // Called outside stateLock, so a slow client does not block clearClientBusy or
        // requestWebrtcState.
        client.requestStats();
        synchronized (stateLock) {
            // Comparing with the local client also ends the chain when a different client has
            // replaced it meanwhile.
            if (!clientBusy || generation != stateGeneration || client != webrtcClient) {
                return;
            }
            Message message = Message.obtain();
            message.what = 10002;
            message.arg1 = generation;
            // Reschedules itself through event 10002 with the same generation one second later.
            // The chain continues until clearClientBusy or a client change breaks the checks
            // above.
            sendEventMessageDelayed(false, message, 1000L);
        }
    }

    /**
     * 本地 ICE 候选生成回调：转发到服务端交换。
     */
    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // A fresh local candidate resets the ICE retry count, so a later iceConnectFailed may
        // request one more reconnect.
        iceReconnectNum = 0;
        SmartLog.i("SdkDataSourceWebrtc", "sendWebrtcCandidate");
        sendWebrtcCandidate(iceCandidate.sdpMid, iceCandidate.sdpMLineIndex, iceCandidate.sdp);
    }

    /**
     * 强制重建 WebRtcClient（释放旧连接并触发收流重建）。
     */
    @Override
    public void onReCreateWebrtcClient() {
        // Tears down without waiting (false), then posts event 10001 with the incremented count to
        // trigger a new client.
        stopWebrtcClient(false);
        SmartLog.i("SdkDataSourceWebrtc", "onReCreateWebrtcClient start");
        Message message = Message.obtain();
        message.what = 10001;
        recreateCount++;
        message.arg1 = recreateCount;
        sendEventMessage(true, message);
        SmartLog.i("SdkDataSourceWebrtc", "onReCreateWebrtcClient end");
    }

    /**
     * 重连触发时更新统计信息并通知播放控制层。
     */
    @Override
    protected void onReconnect(final int sessionId,int code) {
        // The count keeps growing across reconnects and is reset only by stop or stopByChange.
        reconnectCount++;
        if (rtcStats != null) {
            rtcStats.setReconnectCount(reconnectCount);
        }
        if (playerCallback != null) {
            playerCallback.onReconnecting(sessionId,code);
        }
    }

    /**
     * 处理触控事件：交给 {@link TouchEventHelper} 处理。
     */
    @Override
    public void onTouchEvent(MotionEvent event, boolean isWs) {
        TouchEventHelper.handle(event, isWs, this);
    }
    /**
     * WebRTC 流信息更新：用于上报端侧分辨率。
     *
     * @param width   远端视频宽度
     * @param height  远端视频高度
     * @param angle   旋转角度
     */
    @Override
    public void onVideoResolutionChanged(int width, int height, int angle) {
        SmartLog.i("SdkDataSourceWebrtc", "onVideoResolutionChanged videoW: " + width + ", videoH: " + height
                + ", rotation: "+ angle);
        // The rotation angle is only logged. Listeners get width and height.
        SessionState2.ignoreName(width+" x "+height);
        if(playerCallback != null){
            playerCallback.onVideoSizeChanged(width, height);
        }
    }

    /**
     * 处理服务端下发的 ICE candidate。
     */
    @Override
    protected synchronized void onWebrtcCandidate(String candidate) {
        SmartLog.d("SdkDataSourceWebrtc", "onWebrtcCandidate candidate: " + candidate);
        // The candidate is stored before the checks, so one arriving with no client waits for
        // onCreateWebrtcClient. It is cleared before parsing, so a malformed one is dropped rather
        // than replayed.
        pendingCandidate = candidate;
        if (TextUtils.isEmpty(candidate) || webrtcClient == null) {
            return;
        }
        pendingCandidate = null;
        try {
            JSONObject jsonObjectCandidate = new JSONObject(candidate);
            String mid = null;
            int mLineIndex = -1;
            String canIce = null;
            if (jsonObjectCandidate.has("mid")) {
                mid = jsonObjectCandidate.getString("mid");
            }
            // A missing mid stays null and a missing mlineindex stays -1 in the IceCandidate.
            if (jsonObjectCandidate.has("mlineindex")) {
                mLineIndex = jsonObjectCandidate.getInt("mlineindex");
            }
            if (jsonObjectCandidate.has("candidate")) {
                canIce = jsonObjectCandidate.getString("candidate");

                // In play mode 3 the host and port are rewritten from the first route in
                // ysPlayInfo.
                if (playMode == 3) {
                    canIce = replaceCandidateAddress(canIce);
                }
            }
            webrtcClient.addIceCandidate(new IceCandidate(mid, mLineIndex, canIce));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWebRtcCallBack(String type, String msg) {
        // Routes native callbacks by type name. Unknown types are ignored.
        switch (type) {
            case "RTCStats"://系统统计信息更新
                handleRtcStats(msg);
                break;
            case "VideoReceiveStream":
                handleVideoStats(msg);
                break;
            case "answerSdp":
                // In play mode 4 each CR and LF is turned into a two-character escape. An answer
                // ending in CR LF leaves with a literal backslash-r backslash-n in place of the
                // line break.
                if (playMode == 4) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < msg.length(); i++) {
                        char c = msg.charAt(i);
                        if (c == '\r') {
                            builder.append("\\r");
                        } else if (c == '\n') {
                            builder.append("\\n");
                        } else {
                            builder.append(c);
                        }
                    }
                    msg = builder.toString();
                }
                SmartLog.d("SdkDataSourceWebrtc", "onWebRtcCallBack type: " + type + ", msg:length: " + msg.length());
                sendWebrtcSdp(msg);
                break;
            case "iceConnectState":
                SmartLog.i("SdkDataSourceWebrtc", "TYPE_ICE_CONNECT_STATE, msg: " + msg);
                // Allows one reconnect per count reset, and only while no error has been reported
                // through handleDisconnect.
                if("iceConnectFailed".equals(msg)){
                    if (iceReconnectNum < 1 && !isErrCodeReport) {
                        iceReconnectNum++;
                        SmartLog.i("SdkDataSourceWebrtc", "TYPE_ICE_CONNECT_FAILED, iceReconnectNum: " + iceReconnectNum);
                        requestReconnect();
                    }
                }else if("iceConnectConnected".equals(msg)){
                    SmartLogTrace.markIceConnectedTime(System.currentTimeMillis());
                    if(baseInfo != null){
                        baseInfo.setIceState(0);
                        // The connect time is measured from baseInfo's start time.
                        baseInfo.setIceConnectTime(System.currentTimeMillis() - baseInfo.getStartTime());
                    }
                    // From here on aAVTransReq is passed to the base class.
                    iceConnected = true;
                }

                break;
            case "CRWI":
                handleCrwi(msg);
                break;
            default:
                break;
        }
    }

    /**
     * 将接收到的 webrtc_offer 传递给 WebRtcClient 生成 answer。
     */
    @Override
    protected synchronized void onWebrtcSdp(String sdp) {
        // Same buffering as onWebrtcCandidate. The offer stays pending until a client exists, and
        // is cleared once handed to handleOffer.
        pendingSdp = sdp;
        SmartLog.d("SdkDataSourceWebrtc", "onWebrtcSdp len: " + sdp.length() + ", sdp: " + sdp);
        if (!TextUtils.isEmpty(sdp)) {
            if (webrtcClient != null) {
                pendingSdp = null;
                webrtcClient.handleOffer(sdp);
            }
        }
    }

    @Override
    public void pause() {
        if (webrtcClient != null) {
            // Disables both audio and video. audioResume is left unchanged, so resume restores the
            // earlier audio choice.
            webrtcClient.setMediaEnabled(false, false);
        }
    }

    @Override
    public void resume() {
        // 恢复音频和视频的 enabled 状态
        if (webrtcClient != null) {
            // Video always comes back, and audio only if it was not paused through
            // audioPauseOrResume.
            webrtcClient.setMediaEnabled(audioResume, true);
        }
        // 恢复后重置帧间隔计算
        lastFrameTime = -1;
    }

    /**
     * 提供当前资源播放信息用于候选地址替换。
     */
    @Override
    public void setYSPlayInfo(com.smart.base.PlayParams info) {
        ysPlayInfo = info;
    }

    @Override
    protected synchronized void stop() {
        // Destroys the client synchronously, then releases the renderer and resets the retry and
        // reconnect state. The base stop runs last.
        SmartLog.i("SdkDataSourceWebrtc", "rtc stop");
        stopWebrtcClient(true);
        if (renderer != null) {
            renderer.release();
        }
        ysPlayInfo = null;
        iceReconnectNum = 0;
        reconnectCount = 0;
        isErrCodeReport = false;
        super.stop();
    }

    @Override
    protected void stopByChange() {
        // Takes the instance lock before the class lock, matching onCreateWebrtcClient, so the two
        // cannot deadlock each other. The base class stops before the client is destroyed here,
        // the reverse of stop.
        synchronized (this) {
            synchronized (WebrtcDataSource.class) {
                super.stopByChange();
                stopWebrtcClient(true);
                iceReconnectNum = 0;
                reconnectCount = 0;
                isErrCodeReport = false;
                if (renderer != null) {
                    renderer.release();
                }
            }
        }
    }

    /**
     * 加载 WebRTC 原生 so。
     */
    public static void loadWebrtcSo(Application context, InitCallback listener) {
        // Calls after a successful load report success at once without loading again. The flag is
        // read without a lock.
        if (libraryLoaded) {
            if (listener != null) {
                listener.onResult(0, "webrtc Already initialized!");
            }
            return;
        }
        // The application is stored even when loading is skipped or fails.
        ConnectionMode.application = context;
        if (loadSoEnabled) {
            try {
                // Catching Throwable covers the linker errors that loadLibrary throws when the
                // library is missing. Those are reported as code 60500001.
                System.loadLibrary("jingle_p2p_so");
                Log.d("SdkDataSourceWebrtc", "loadSo, p2p_so ok!");
            } catch (Throwable e) {
                e.printStackTrace();
                String errMsg = ErrorMessages.getMessage(8);
                SessionState2.ignoreValue(errMsg);
                int errCode = 60500001;
                ErrorReporter.reportError(errCode, "errCode：-12, info: can't find so");
                if (listener != null) {
                    listener.onResult(errCode, "errCode：-12, info: can't find so");
                }
                return;
            }
            // Set only after a successful load, so a failed load can be tried again by a later
            // call.
            libraryLoaded = true;

            if (listener != null) {
                listener.onResult(0, "load webrtc so!");
            }
        }
    }

    private void handleVideoStats(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Needs "{ssrc:" after some prefix. A match at index 0 or no match is ignored, and parsing
        // starts at the brace.
        int ssrcIndex = content.indexOf("{ssrc:");
        if (ssrcIndex <= 0) {
            return;
        }
        content = content.substring(ssrcIndex);
        try {
            // org.json accepts unquoted keys such as ssrc, so the substring can be parsed as an
            // object.
            JSONObject jsonObjectAudio = new JSONObject(content);
            if (jsonObjectAudio.has("decode_ms")) {
                int decodeMame = jsonObjectAudio.getInt("decode_ms");
                if (rtcStats != null) {
                    // The decode_ms value feeds the collector's delay, which the performance log
                    // prints as DecodeTime.
                    rtcStats.setDelayMs(decodeMame);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchEvent(final int action,int pointerId, int[] pressure, int[] times, float[] pointerCoords, int[] source, MotionEvent event) {
        // Touch activity calls resetTime(true) before the event is sent on.
        resetTime(true);
        dispatchTouch(action, pointerId, pressure, times, pointerCoords, source, event);
    }

    /**
     * 全局初始化：加载 so，成功后初始化 WebRtcClient。
     */
    public static void init(final Application application, final InitCallback listener) {
        // The application is set before loading so later code can reach it.
        // WebRtcClient.initialize runs on every successful result, including the "already
        // initialized" one.
        ConnectionMode.application = application;
        WebrtcDataSource.loadWebrtcSo(application, new InitCallback() {
            @Override
            public void onResult(int errCode, String errMsg) {
                if (errCode == 0 && application != null) {
                    WebRtcClient.initialize(application);
                }
                if(listener != null){
                    listener.onResult(errCode,errMsg);
                }
            }
        });
    }

    /**
     * 关闭 WebRTC 客户端，并清空缓存的 SDP/candidate。
     */
    private synchronized void stopWebrtcClient(boolean sync) {
        // Polling is stopped before the client is destroyed, so no queued poll reaches a destroyed
        // client.
        clearClientBusy();
        synchronized (WebrtcDataSource.class) {
            if (webrtcClient != null) {
                SmartLog.i("SdkDataSourceWebrtc", "stopWebrtcClient start,dispose-"+sync);
                try {
                    // A destroy failure is only printed, and the field is cleared anyway.
                    webrtcClient.destroy(sync);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                webrtcClient = null;
                SmartLog.i("SdkDataSourceWebrtc", "stopWebrtcClient end");
            }
            // Pending offer and candidate are dropped even when no client existed, so they are not
            // replayed into the next session.
            pendingCandidate = null;
            pendingSdp = null;
        }
    }

    /**
     * 处理设备发来的 DataChannel 二进制帧。
     *
     * <p>格式 : type(4B, big-endian) + len(4B, big-endian) + data(len B)。</p>
     */
    private void dispatchDataChannelMessage(final byte[] raw) {
        // Frames shorter than the 8-byte header are ignored.
        if (raw == null || raw.length < 8) {
            return;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(raw).order(ByteOrder.BIG_ENDIAN);
            int type = buffer.getInt();
            int len = buffer.getInt();
            // The declared length must fit in what remains. A 12-byte frame holds 4 payload bytes,
            // so a len of 4 is accepted and a len of 10 is rejected.
            if (len < 0 || buffer.remaining() < len) {
                SmartLog.e("SdkDataSourceWebrtc", "datachannel invalid TLV: type=" + type + ", len=" + len);
                return;
            }
            byte[] payload = new byte[len];
            buffer.get(payload);

            SmartLog.i("SdkDataSourceWebrtc", "datachannel message type=" + type + ", len=" + len);
            // Type 1011 refreshes the ready state. Other types are only logged.
            if (type == 1011) {
                refreshDataChannelReady();
            }
        } catch (Exception e) {
            SmartLog.e("SdkDataSourceWebrtc", "dispatchDataChannelMessage error: " + e.getMessage());
        }
    }

    /**
     * 处理远端回传的 RTT 信息，用于统计展示。
     */
    private void handleCrwi(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        int rtt = 0;
        try {
            // The value is taken as seconds and converted to milliseconds, so "0.045" gives 45.
            // Unparsable text leaves 0, which is still stored.
            rtt = (int) (Double.parseDouble(content) * 1000);
        } catch (NumberFormatException e) {

        }
        try {
            if (rtcStats != null) {
                rtcStats.setRtt(rtt);
            }
            SmartLog.d("SdkDataSourceWebrtc", "handlerCRWI rtt: " + rtt);
        } catch (Exception e) {

        }
    }

    /**
     * 将 candidate 中的 IP/port 替换为当前播放信息中的目标值。
     */
    private String replaceCandidateAddress(String canIce) {
        // Returns the candidate unchanged when there is no text or no play info.
        if (TextUtils.isEmpty(canIce) || ysPlayInfo == null) {
            return canIce;
        }
        // Matches the first dotted IPv4 address followed by whitespace and a port number, such as
        // "a.b.c.d 50000" inside the candidate line.
        String pattern = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\s+\\d+";
        Pattern patternObj = Pattern.compile(pattern);
        Matcher matcher = patternObj.matcher(canIce);
        String adrText = null;
        if (matcher.find()) {
            adrText = matcher.group();
        }
        com.smart.base.PlayParams playInfo = ysPlayInfo;
        if (TextUtils.isEmpty(adrText) || playInfo == null) {
            return canIce;
        }

        com.smart.base.PlayParams.RouteInfo[] map = playInfo.getRouteInfos();
        String adr = null;
        int port = 0;

        // Only the first route is considered. It must be enabled and have a non-empty ip and a
        // positive port, or nothing is replaced.
        if (map != null && map.length > 0 && map[0] != null) {
            if (map[0].enabled && !TextUtils.isEmpty(map[0].ip) && map[0].port > 0) {
                adr = map[0].ip;
                port = map[0].port;
            }
        }
        if (TextUtils.isEmpty(adr) || port <= 0) {
            return canIce;
        }
        // String.replace swaps every occurrence of the matched address-and-port text for the
        // route's address and port.
        canIce = canIce.replace(adrText, adr + " " + port);

        return canIce;
    }

    public static double roundTwoDecimals(double value) {
        return roundDecimals(value, 2);
    }

    /**
     * Rounds half up on the value's shortest decimal form, so 2.675 with scale 2 gives 2.68. NaN
     * or infinity gives 0.0.
     */
    public static double roundDecimals(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0.0;
        }
        return BigDecimal.valueOf(value)
                .setScale(scale, RoundingMode.HALF_UP)
                .doubleValue();
    }
}
