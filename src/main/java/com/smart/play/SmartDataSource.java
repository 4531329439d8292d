/*
 * Drives one remote play session: it connects a ChannelSender over a websocket URL, buffers the
 * TCP-mode audio and video it receives in capped queues that decoders drain, and sends local
 * touches, keys, sensor data, camera frames and microphone audio upstream. Writer callbacks arrive
 * in wsCallback, which turns each server message type into a numbered Message for EventHandler on
 * a private HandlerThread; that handler then updates session state, tracking data and
 * PlayerCallback. Calls into the writer are mostly serialized on lock, while bitrate adaptation
 * driven by delay reports keeps its state under stateLock and drops P frames through
 * shouldDropFrame when the bitrate cannot go lower. startPlay or start must run before input is
 * sent; stop and stopByChange tear down handlers, timers and the static queues, and reStart
 * rebuilds the handlers before reconnecting. Optional countdown timers stop the session after
 * configured periods without input.
 */
package com.smart.play;

import android.media.video.opus.OpusApplication;
import android.media.video.opus.OpusDecoder;
import android.media.video.opus.OpusEncoder;
import android.media.video.opus.OpusPacketInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;

import com.garritor.ApplyCtrlEvent;
import com.garritor.AuthEvent;
import com.garritor.AvSender;
import com.garritor.BitrateController;
import com.garritor.ChannelSender;
import com.garritor.CollectData;
import com.garritor.CollectRequest;
import com.garritor.CommonStates;
import com.garritor.ConnectionMode;
import com.garritor.CursorStateEvent;
import com.garritor.DecodeStateEvent;
import com.garritor.ErrorReporter;
import com.garritor.FlatTable;
import com.garritor.HandlerUtils;
import com.garritor.IceCandidate2;
import com.garritor.MediaInfoEvent;
import com.garritor.NetInfoFormatter;
import com.garritor.NetworkErrorCode;
import com.garritor.OfferResponse;
import com.garritor.PlayResponse;
import com.garritor.PlayTimeEvent;
import com.garritor.ProtocolType;
import com.garritor.RecordTable;
import com.garritor.SdkConfig;
import com.garritor.SdkTrackingMetrics;
import com.garritor.SendCallback;
import com.garritor.ServiceErrorEvent;
import com.garritor.SessionState2;
import com.garritor.StatsTable;
import com.garritor.StreamEvent;
import com.garritor.TextRecord;
import com.garritor.VideoCodecChangeEvent;
import com.garritor.VideoConfig;
import com.garritor.VideoFormatUtils;
import com.garritor.VideoParamsEvent;
import com.garritor.WsCallback;
import com.smart.base.InternalListener;
import com.smart.base.PlayParams;
import com.smart.base.PlayerCallback;
import com.smart.base.RouteOption;
import com.smart.log.SmartLog;
import com.smart.log.SmartLogTrace;
import com.smart.socket.NetworkFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on DataSource state that is not declared here, such as started, commonStates, baseInfo,
 * videoWidth, videoHeight, isErrCodeReport and the stream-changed listeners, and implements the
 * transport and input hooks as calls on one ChannelSender.
 */
public class SmartDataSource extends DataSource {
    /** Camera uplink statistics, logged at most once every two seconds. */
    static final class CameraStats {
        /**
         * Every field of CameraStats is static, so the counters aggregate frames from all
         * SmartDataSource instances in the process. A lastLogTime of 0 marks that no window has
         * been logged yet, and logStatsIfDue then treats the first window as exactly 2000 ms long.
         */
        private static volatile long lastLogTime = 0L;
        /**
         * Per-window counters; logStatsIfDue swaps each back to zero with getAndSet when it logs,
         * so a window covers only events since the previous log line.
         */
        private static final AtomicInteger cameraFrames = new AtomicInteger();
        private static final AtomicInteger keyFrames = new AtomicInteger();
        private static final AtomicInteger sentFrames = new AtomicInteger();
        private static final AtomicInteger keySentFrames = new AtomicInteger();
        private static final AtomicInteger failedFrames = new AtomicInteger();
        private static final AtomicLong uplinkBytes = new AtomicLong();
        /**
         * Most recent delay passed to setNetDelay, -1 until the first report; unlike peakDelayMs
         * it is not reset when a window is logged.
         */
        private static volatile int netDelayMs = -1;
        private static final AtomicInteger droppedFrames = new AtomicInteger();
        /**
         * Largest delay seen since the last log line; reset to -1 after each log, so a window with
         * no delay report prints -1.
         */
        private static volatile int peakDelayMs = -1;
        /**
         * Lets at most one thread build and print a window at a time; threads that lose the
         * compareAndSet skip logging.
         */
        private static final AtomicBoolean logGuard = new AtomicBoolean(false);

        /**
         * Called from sendVideo when shouldDropFrame discards a frame; it does not trigger logging
         * itself, so the count appears in the next window printed by a later camera or send
         * record.
         */
        static void recordDroppedFrame() {
            droppedFrames.incrementAndGet();
        }

        /**
         * Called by adjustBitrate on every delay report, including reports that adjustBitrate then
         * ignores, so the logged delay follows the network even while adaptation is idle.
         */
        static void setNetDelay(int delayMs) {
            netDelayMs = delayMs;
            if (delayMs > peakDelayMs) {
                peakDelayMs = delayMs;
            }
        }

        /**
         * Only frame types 2 and 3 are counted, and type 2 is also counted as a key frame, which
         * pairs with keySentFrames in the "key=sent/seen" field. sendVideo calls this before the
         * drop decision, so frames later dropped or failed still appear in cam.
         */
        static void recordCameraFrame(int frameType) {
            if (frameType != 2 && frameType != 3) {
                return;
            }
            cameraFrames.incrementAndGet();
            if (frameType == 2) {
                keyFrames.incrementAndGet();
            }
            logStatsIfDue();
        }

        /**
         * A result of 0 counts as sent and any other result as failed; bytes are added only for
         * successful sends with a positive length, so the uplink figure measures accepted payload
         * only.
         */
        static void recordSentFrame(int frameType, int result, int byteCount) {
            if (result == 0) {
                sentFrames.incrementAndGet();
                if (frameType == 2) {
                    keySentFrames.incrementAndGet();
                }
                if (byteCount > 0) {
                    uplinkBytes.addAndGet(byteCount);
                }
            } else {
                failedFrames.incrementAndGet();
            }
            logStatsIfDue();
        }

        /**
         * The cheap time check comes first, then the compareAndSet; the second time check inside
         * the try is needed because another thread may have finished a window between this
         * thread's first check and winning the guard.
         */
        private static void logStatsIfDue() {
            long now = SystemClock.elapsedRealtime();
            if (now - lastLogTime < 2000L || !logGuard.compareAndSet(false, true)) {
                return;
            }
            try {
                if (now - lastLogTime < 2000L) {
                    return;
                }
                // Example: lastLogTime 10000 and now 12500 give a 2500 ms window; with 120 camera
                // frames camFps prints 48.00.
                long windowMs = lastLogTime == 0L ? 2000L : now - lastLogTime;
                lastLogTime = now;
                // getAndSet reads and clears each counter in one step, so an increment made while
                // this block runs lands in the next window instead of being lost.
                int camera = cameraFrames.getAndSet(0);
                int key = keyFrames.getAndSet(0);
                int sent = sentFrames.getAndSet(0);
                int keySent = keySentFrames.getAndSet(0);
                int dropped = droppedFrames.getAndSet(0);
                int failed = failedFrames.getAndSet(0);
                long bytes = uplinkBytes.getAndSet(0L);
                int peakDelay = peakDelayMs;
                peakDelayMs = -1;
                float seconds = windowMs / 1000.0f;
                float camFps = camera / seconds;
                float sendFps = sent / seconds;
                float dropFps = dropped / seconds;
                // bytes * 8 / 1000 / seconds yields kilobits per second despite the name, and the
                // log prints bps / 8 as KB/s. Example: 500000 bytes in 2.0 s give 2000, printed as
                // uplink=250KB/s.
                long bps = (long) (bytes * 8.0 / 1000.0 / seconds);
                // The same window goes to SmartLog under the "sDataSource" tag and, in a shorter
                // form, to the platform log under the "CAM_FPS" tag.
                SmartLog.i("sDataSource", String.format(Locale.US,
                        "[CAM_FPS] win=%.1fs camFps=%.2f upFps=%.2f dropFps=%.2f " +
                        "cam=%d up=%d drop=%d fail=%d key=%d/%d uplink=%dKB/s " +
                        "delay=%dms peakDelay=%dms",
                        seconds, camFps, sendFps, dropFps,
                        camera, sent, dropped, failed, keySent, key, bps / 8, netDelayMs, peakDelay));
                Log.i("CAM_FPS", String.format(Locale.US,
                        "camFps=%.2f upFps=%.2f dropFps=%.2f drop=%d fail=%d uplinkKBps=%d " +
                        "delay=%dms peakDelay=%dms",
                        camFps, sendFps, dropFps, dropped, failed, bps / 8, netDelayMs, peakDelay));
            } finally {
                // Runs on every exit, including the early return inside the try, so the guard
                // cannot stay set and block all later logging.
                logGuard.set(false);
            }
        }
    }

    /**
     * Static, so shared across instances: requestReconnect increments it, onDisconnect gives up
     * once it reaches 6 and scales its retry delay by it, and start, reStart, clearStatsCounters
     * and a connected event put it back to 0.
     */
    private static int reconnectCount;
    /**
     * Private and never reassigned in this class, so getRef returns 0.
     */
    private long ref = 0L;
    /**
     * When cachedHost is non-null and cachedPort is positive, connectWebsocket and
     * connectWithRoutes use this pair instead of the host and port they are given.
     */
    private String cachedHost = null;
    private int cachedPort = 0;
    /**
     * Read by onTouchEvent, where modes 0 and 2 turn a secondary pointer lifting into a release
     * event, and by startPlay, where mode 1 makes the PlayParams video values win over stream
     * info.
     */
    private int touchMode = 0;
    /**
     * Runs on handlerThread and receives every numbered event posted by wsCallback; stop keeps the
     * object but empties its queue and quits its thread, while stopByChange sets it to null.
     */
    private EventHandler eventHandler = null;
    /**
     * Bound to the main looper and used for message 10001, which creates the WebRTC client on the
     * main thread; stop sets it to null.
     */
    private WebrtcHandler mainHandler = null;
    /**
     * Set by startPlay; the value 4 makes startPlay also send gateway control info.
     */
    public int playMode = -1;
    /**
     * Zero-length array used only as a monitor for calls into writeApi and for the identity and
     * touch-mode fields.
     */
    private final byte[] lock = new byte[0];
    private int instanceId = 0;
    /**
     * Created when a TCP play response reports audio codec 1, using that response's sample rate
     * and channel count; popAudioFrame returns -1 for every frame while it is null.
     */
    private OpusDecoder opusDecoder = null;
    /**
     * Created on the first sendAudioPcm call and then reused, so all PCM sent through that path is
     * encoded with the 16000 Hz, two-channel settings.
     */
    private OpusEncoder opusEncoder = null;
    private PlayParams playParams = null;
    /**
     * Mirrors the writer's onConnecting flag: requestReconnect refuses while it is true, and
     * sendDelayedCommands reschedules itself only while it is true; onDisconnect clears it.
     */
    private boolean connected = false;
    /**
     * requestReconnect proceeds only while this is false; message 26 forces it to false before
     * reconnecting.
     */
    public boolean reconnectable = false;
    /**
     * Static, so one instance serves all data sources; startPlay creates it on demand, and release
     * releases and clears it for every instance.
     */
    private static StreamConnectInfo connectInfo;
    /**
     * Both queues are static and created lazily by onBinaryMessage on the first TCP frame of each
     * kind; stop, stopByChange and onDisconnect set them to null, so the next frame recreates them
     * and announces the format again. Each holds at most 100 entries after an insert.
     */
    private static Queue<DecoderInputBuffer> audioQueue;
    private static Queue<DecoderInputBuffer> videoQueue;
    private HandlerThread handlerThread;
    public PlayerCallback playerCallback;
    /**
     * Created only by setNoOpsTimeOut when at least one timeout is positive; while it is null
     * resetTime does nothing.
     */
    private Handler timeoutHandler;
    private PlayEventDispatcher playEventDispatcher;

    /**
     * Reports onNoOpsTimeout with type 2 after foregroundTimeOutMs without input; restarted by
     * each resetTime(true).
     */
    private MyCountDownTimer foregroundTimer;
    private long foregroundTimeOutMs;
    /**
     * Reports with type 1 after backgroundTimeOutMs; started by resetTime(false) and cancelled by
     * resetTime(true).
     */
    private MyCountDownTimer backgroundTimer;
    private long backgroundTimeOutMs;
    /**
     * Volatile because the network callback can clear it while touch paths read it; touches use it
     * only while dataChannelReady is also true.
     */
    protected volatile ChannelSender.DataChannelSender dataChannelSender;
    /**
     * Mime seen by the previous notifyVideoStreamChanged call; empty before the first one, so the
     * first notification never counts as a codec change.
     */
    private String lastCodecMime;
    /**
     * Static; "video/hevc" when the server reports codec 265 and "video/avc" otherwise, set by the
     * play response and by the codec-change event.
     */
    public static String videoMime;
    private int audioCodec;
    /**
     * Last stream parameters reported by buildStatsJson; set by setPlayParams and, in TCP mode, by
     * each video-params event.
     */
    private int streamWidth;
    private int streamHeight;
    private int streamFps;
    private int streamBitrate;
    /**
     * Guards the bitrate adaptation fields below for adjustBitrate and resetBitrateAdjust;
     * shouldDropFrame reads and writes resyncPending and droppedPFrames without taking it.
     */
    private final Object stateLock = new Object();
    /**
     * Fraction of baseBitrate currently applied, kept between BITRATE_FLOOR and 1.0; it changes
     * only after BitrateController accepts the new value.
     */
    private float bitrateScale = 1.0f;
    /**
     * Full bitrate captured from BitrateController by resetBitrateAdjust; while it is 0
     * adjustBitrate does nothing.
     */
    private int baseBitrate = 0;
    /**
     * Set once delay reaches DELAY_CRITICAL_MS with the bitrate at its floor or not adjustable, so
     * the drop-until-keyframe step starts once per episode rather than on every report.
     */
    private boolean dropPFrames = false;
    /**
     * While true, shouldDropFrame discards P frames (type 3); the next frame of another type
     * clears it.
     */
    private boolean resyncPending = false;
    /**
     * Number of P frames discarded during the current resync, logged and reset when the resync
     * ends.
     */
    private long droppedPFrames = 0L;
    /**
     * Consecutive low-delay reports; the bitrate is raised one step after STABLE_TICKS_TO_RAISE of
     * them and the count restarts.
     */
    private int stableCount = 0;
    /**
     * Number of coming adjustBitrate calls to skip; each skipped call decrements it.
     */
    private int adjustCooldown = 0;
    /**
     * Cleared when BitrateController rejects a degrade; after that high delay is handled only by
     * frame dropping until resetBitrateAdjust.
     */
    private boolean bitrateAdjustable = true;
    /**
     * Latest delay parsed from a type 2009 text message, reported as "netDelay" by buildStatsJson.
     */
    private int netDelayMs = -1;
    /**
     * Each degrade multiplies the scale by 0.65 and each raise divides by it, so from 1.0 the
     * steps are 0.65, 0.4225 and then the 0.3 floor.
     */
    private static final float BITRATE_DEGRADE_FACTOR = 0.65f;
    private static final float BITRATE_FLOOR = 0.3f;
    /**
     * Thresholds in milliseconds: 250 or more degrades, 800 or more degrades harder and may drop
     * frames, 80 or less counts toward recovery; values in between only reset the stable count.
     */
    private static final int DELAY_DEGRADE_MS = 250;
    private static final int DELAY_CRITICAL_MS = 800;
    private static final int DELAY_RECOVER_MS = 80;
    private static final int STABLE_TICKS_TO_RAISE = 5;
    /**
     * The position of a rate in this array is the index packed into the audio header by
     * onAudioFormatChanged; for example 48000 sits at index 3.
     */
    private static final int[] OPUS_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
    /**
     * Tail of the last sendAudioPcm input shorter than one 1280-byte frame, put in front of the
     * next call's data; null when the input divided evenly.
     */
    private byte[] pendingAudio;

    /**
     * When true, sendTouchEvent hands dataChannelSender to the writer; otherwise it passes null.
     */
    protected volatile boolean dataChannelReady = false;
    /**
     * Created once in the constructor and never replaced; release, stop and stopByChange close it
     * but keep the reference.
     */
    private final ChannelSender writeApi;

    /**
     * The handlers are started before the writer exists so eventHandler is available when the
     * first callback posts a message; wsCallback is a field initializer and is therefore already
     * set when it is registered below.
     */
    public SmartDataSource(int instanceId, PlayerCallback playerCallback) {
        this.instanceId = instanceId;
        startHandlers();
        this.playEventDispatcher = new PlayEventDispatcher();
        this.playerCallback = playerCallback;
        synchronized (this.lock) {
            this.writeApi = NetworkFactory.create();
            this.writeApi.setCallback(this.wsCallback);
        }
    }

    /**
     * Accepts rates from 8000 to 96000 Hz and one or two channels; anything else is only logged,
     * with no format or listener call. A rate inside the range but missing from OPUS_SAMPLE_RATES
     * keeps index 4.
     */
    private void onAudioFormatChanged(int codec, int sampleRate, int channelCount) {
        if (sampleRate >= 8000 && sampleRate <= 96000 && channelCount > 0 && channelCount <= 2) {
            int index = 4;
            for (int k = 0; k < OPUS_SAMPLE_RATES.length; ++k) {
                if (OPUS_SAMPLE_RATES[k] == sampleRate) {
                    index = k;
                    break;
                }
            }

            // two header bytes: codec and sample rate index, then channel count
            byte first = (byte) ((codec + 1) << 3 | index >> 1);
            // Example for codec 2, 48000 Hz, 2 channels: the index is 3, so the first byte is (3
            // << 3) | (3 >> 1) = 25 and the second is 0x80 | (2 << 3) = 0x90.
            byte second = (byte) ((byte) (index << 7 & 0x80) | channelCount << 3);
            byte[] header = new byte[]{first, second};
            new ArrayList<byte[]>(1).add(header);
            // The format is stored before the listener runs, so a listener reading it back sees
            // the new values.
            this.setAudioFormat(AudioFormat.create("audio/opus", channelCount, sampleRate, codec, null));
            DataSource.OnAudioStreamChangedListener listener = this.mOnAudioStreamChangedListener;
            if (listener != null) {
                listener.onAudioStreamChanged(this);
            }
            return;
        }
        SmartLog.i("sDataSource", "id:" + this.instanceId + ", onAudioStreamChanged, sampleRate(" + sampleRate + ") or channelCount(" + channelCount + ") invalid");
    }

    /**
     * Called when the first TCP video packet recreates the video queue and when the server
     * announces a codec change; width and height must each be 1 to 65535, otherwise only the log
     * line runs.
     */
    private void notifyVideoStreamChanged() {
        SmartLog.i("sDataSource", "id:" + this.instanceId + ", onVideoStreamChanged, videoWidth(" + this.videoWidth
                + ") or videoHeight(" + this.videoHeight + ") invalid");
        if (this.videoWidth > 0 && this.videoWidth <= 65535) {
            if (this.videoHeight > 0 && this.videoHeight <= 65535) {
                SessionState2.setWidth(this.videoWidth);
                SessionState2.setHeight(this.videoHeight);
                SmartLog.i("sDataSource", "videoStreamChanged spsType: 32, ppsType: 33");
                if (this.baseInfo != null) {
                    // Any mime other than "video/avc" is labelled as H.265 decoding.
                    if (Objects.equals(videoMime, "video/avc")) {
                        this.baseInfo.setDecodeType("H264HardDecode");
                    } else {
                        this.baseInfo.setDecodeType("H265HardDecode");
                    }
                }

                boolean codecChanged = false;
                int rotation = 1;
                if (this.isChangeVideoDecodeType) {
                    SdkTrackingMetrics.reportDecodeTypeChange(this.baseInfo, true);
                    this.isChangeVideoDecodeType = false;
                }

                // Needs videoMime already set by the play response or a codec-change event before
                // the first video packet arrives.
                if (!videoMime.equals(this.lastCodecMime)) {
                    // Example: "video/avc" followed by "video/hevc" gives true, while the very
                    // first mime gives false because lastCodecMime was still empty.
                    codecChanged = !TextUtils.isEmpty(this.lastCodecMime);
                    this.lastCodecMime = videoMime;
                    InternalListener listener = this.internalListener;
                    if (listener != null) {
                        listener.onCodecChanged(this.lastCodecMime);
                    }
                }

                // The format is updated before the size message and listeners fire, so code
                // reacting to them sees the new mime and size.
                this.setTcpVideoFormat(VideoFormatUtils.FormatParams.create(videoMime, this.videoWidth, this.videoHeight, 0.0F, null));
                // Message 999 carries width in arg1 and height in arg2; EventHandler forwards it
                // to onVideoSizeChanged on its own thread.
                Handler handler = this.eventHandler;
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 999;
                    message.arg1 = this.videoWidth;
                    message.arg2 = this.videoHeight;
                    this.eventHandler.sendMessage(message);
                }

                // A frame wider than tall keeps rotation 1; portrait or square frames take the
                // rotation last stored by a video-params event.
                if (this.videoWidth <= this.videoHeight) {
                    rotation = PlayConfig.getVideoRotation();
                }
                // Rotation is reported before the size change, so a listener can apply orientation
                // before it reconfigures for the new dimensions.
                if (this.mOnVideoStreamChangedListener != null) {
                    SmartLog.d(20, "nativeOnVideoStreamChanged videoWidth: " + this.videoWidth + ", videoHeight: " + this.videoHeight);
                    this.mOnVideoStreamChangedListener.onRotationChanged(this, rotation);
                }

                DataSource.OnVideoStreamChangedListener streamListener = this.mOnVideoStreamChangedListener;
                if (streamListener != null) {
                    streamListener.onVideoStreamChanged(this, this.videoWidth, this.videoHeight, codecChanged);
                }
            }
        }
    }

    /**
     * For type 3 both frame queues are also emptied after the request, so frames queued before it
     * are not decoded.
     */
    @Override
    public int aAVTransReq(int type) {
        int result;
        synchronized (this.lock) {
            result = this.writeApi.avTransReq(type);
        }

        if (type == 3) {
            Queue<DecoderInputBuffer> queue = videoQueue;
            if (queue != null) {
                queue.clear();
            }

            queue = audioQueue;
            if (queue != null) {
                queue.clear();
            }
        }

        return result;
    }

    @Override
    public int getId() {
        synchronized (this.lock) {
            return this.instanceId;
        }
    }

    @Override
    protected long getRef() {
        return this.ref;
    }

    /**
     * Setting isErrCodeReport first keeps a later fatal event from reporting an error again until
     * start or reStart clears the flag. The callback's first argument is true unless
     * ConnectionMode reports mode 1.
     */
    @Override
    public void handleDisconnect(int code, String msg) {
        this.isErrCodeReport = true;
        InternalListener listener = this.internalListener;
        if (listener != null) {
            listener.onDisconnect(code);
        }
        PlayerCallback callback = this.playerCallback;
        if (callback != null) {
            callback.onDisconnect(ConnectionMode.getMode() != 1, code, msg);
        }
    }

    /**
     * Called from sendVideoHead, so each new stream header restarts adaptation at full bitrate
     * with no pending drops. When the controller reports no bitrate, the previous baseBitrate
     * stays.
     */
    public void resetBitrateAdjust() {
        synchronized (this.stateLock) {
            this.bitrateScale = 1.0f;
            this.dropPFrames = false;
            this.resyncPending = false;
            this.droppedPFrames = 0L;
            this.stableCount = 0;
            this.adjustCooldown = 0;
            this.bitrateAdjustable = true;
            int bitrate = this.getBitrate();
            if (bitrate > 0) {
                this.baseBitrate = bitrate;
            }
        }
    }

    /**
     * The server's reply, message type 1011, reaches wsCallback.onMessage, which calls
     * refreshDataChannelReady.
     */
    protected void sendDataChannelReadyInquiry() {
        ChannelSender sender = this.writeApi;
        if (sender == null) {
            SmartLog.e("sDataSource", "sendDataChannelReadyInquiry: writeApi is null");
            return;
        }
        SmartLog.i("sDataSource", "DATACHANNEL_READY(1010) sent via ws, ret=" + sender.sendDataChannelReady());
    }

    /**
     * Sends a timestamp and, while connected, posts message 28 one second later; EventHandler
     * calls back here, so the loop started by onConnection repeats every second until connected
     * turns false or the handler is gone.
     */
    public void sendDelayedCommands() {
        this.writeApi.sendDelayCommand(System.currentTimeMillis());
        if (this.connected && this.eventHandler != null) {
            Message message = new Message();
            message.what = 28;
            this.eventHandler.sendMessageDelayed(message, 1000L);
        }
    }

    /**
     * Returns 0 when the controller has no config or throws anything, which resetBitrateAdjust
     * treats as keeping the old base.
     */
    private int getBitrate() {
        int bitrate = 0;
        try {
            VideoConfig config = BitrateController.getVideoConfig();
            if (config != null) {
                bitrate = config.bitrate;
            }
        } catch (Throwable ignored) {
        }
        return bitrate;
    }

    /**
     * Same lookup as getBitrate but only asks whether a config exists, so adjustBitrate waits
     * until the controller is set up.
     */
    private boolean isBitrateControllerReady() {
        boolean ready = false;
        try {
            if (BitrateController.getVideoConfig() != null) {
                ready = true;
            }
        } catch (Throwable ignored) {
        }
        return ready;
    }

    /**
     * Reports ready when there is no writer, so callers are not held back by a missing one.
     */
    public boolean isWriteReady() {
        ChannelSender sender = this.writeApi;
        if (sender != null) {
            return sender.isReady();
        }
        return true;
    }

    @Override
    public void netPause() {
        ChannelSender sender = this.writeApi;
        if (sender != null) {
            sender.pause();
        }
    }

    @Override
    public void netResume() {
        ChannelSender sender = this.writeApi;
        if (sender != null) {
            sender.resume();
        }
    }

    @Override
    protected void onReconnect(int times, int state) {
        PlayerCallback callback = this.playerCallback;
        if (callback != null) {
            callback.onReconnect(times, state);
        }
    }

    /**
     * Actions follow MotionEvent codes and map to writer actions 0 (down, pointer down), 1 (up,
     * cancel, pointer up), 2 (move) and 4 (scroll). Each call first restarts the foreground
     * no-input timer, and xs and ys need at least one element for the log line.
     */
    @Override
    public void onTouchEvent(int action, int pointerCount, int[] xs, int[] ys, float[] values, int[] extra, MotionEvent event) {
        this.resetTime(true);
        SmartLog.d(16, "eventAction: " + action + ", x: " + xs[0] + ", y: " + ys[0]);
        switch (action) {
            case 0:
            case 5:
                this.sendTouchEvent(0, pointerCount, xs, ys, values, extra, event);
                break;
            case 1:
            case 3:
                // Up and cancel overwrite the first pointerCount entries of the caller's arrays
                // with -1 before sending, so the receiver sees every pointer released.
                Arrays.fill(xs, 0, pointerCount, -1);
                Arrays.fill(ys, 0, pointerCount, -1);
                Arrays.fill(values, 0, pointerCount, -1.0f);
                this.sendTouchEvent(1, pointerCount, xs, ys, values, extra, event);
                break;
            case 2:
                this.sendTouchEvent(2, pointerCount, xs, ys, values, extra, event);
                break;
            case 6:
                if (this.touchMode == 0 || this.touchMode == 2) {
                    // The lifted pointer's id is used as an array index only if it is below
                    // pointerCount; otherwise the release is sent with the arrays unchanged.
                    int pointerId = event.getPointerId(event.getActionIndex());
                    if (pointerId >= 0 && pointerId < pointerCount) {
                        xs[pointerId] = -1;
                        ys[pointerId] = -1;
                        values[pointerId] = -1.0F;
                    }
                    this.sendTouchEvent(1, pointerCount, xs, ys, values, extra, event);
                }
                break;
            // Hover movement is only logged in mouse mode and never sent.
            case 7:
                if (PlayConfig.isMouseMode()) {
                    synchronized (this.lock) {
                        SmartLog.d(16, "mouse move x: " + xs[0] + ", y: " + ys[0]);
                    }
                }
                break;
            case 8: {
                // Scroll reuses values[0] and values[1] for the configured step and count, and
                // passes 2 or 3 in place of pointerCount: a negative vertical scroll axis (axis 9)
                // gives 2, so -1.0 gives 2 and 1.0 gives 3.
                values[0] = PlayConfig.getScrollStep();
                values[1] = PlayConfig.getScrollNum();
                int index = event.getAxisValue(9) < 0.0F ? 2 : 3;
                SmartLog.d(16, "ACTION_SCROLL step: " + values[0] + ", num: " + values[1] + ", index: " + index);
                this.sendTouchEvent(4, index, xs, ys, values, extra, event);
                break;
            }
            default:
                break;
        }
    }

    @Deprecated
    public void setTouchMode(int touchMode) {
        synchronized (this.lock) {
            this.touchMode = touchMode;
        }
    }

    /**
     * Returns 1 with decoded PCM in buffer.data, or -1 when the buffer is null, the queue is
     * missing or empty, no decoder exists, or decoding throws. A polled frame is consumed even
     * when it cannot be decoded.
     */
    @Override
    protected int popAudioFrame(DecoderInputBuffer buffer, int index) {
        synchronized (this.lock) {
            if (buffer == null) {
                return -1;
            }

            Queue<DecoderInputBuffer> queue = audioQueue;
            if (queue != null && queue.size() > 0) {
                DecoderInputBuffer frame;
                try {
                    frame = audioQueue.poll();
                } catch (Exception e) {
                    e.printStackTrace();
                    frame = null;
                }

                if (frame != null) {
                    OpusDecoder decoder = this.opusDecoder;
                    if (decoder != null) {
                        try {
                            int numSamples = OpusPacketInfo.getNumSamples(decoder, frame.data, 0, frame.data.length);
                            // Four bytes are allocated per decoded sample, so 960 samples need
                            // 3840 bytes.
                            byte[] pcm = new byte[numSamples * 4];
                            this.opusDecoder.decode(frame.data, 0, frame.data.length, pcm, 0, numSamples, false);
                            buffer.data = pcm;
                            return 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return -1;
                        }
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Returns 1 and hands the queued byte array itself to the decoder buffer, or -1 when nothing
     * is queued.
     */
    @Override
    protected int popVideoFrame(DecoderInputBuffer buffer, Integer index) {
        synchronized (this.lock) {
            if (buffer == null) {
                return -1;
            }
            DecoderInputBuffer frame = null;
            Queue<DecoderInputBuffer> queue = videoQueue;
            if (queue != null && !queue.isEmpty()) {
                try {
                    frame = videoQueue.poll();
                } catch (Exception e) {
                    e.printStackTrace();
                    frame = null;
                }
            }

            if (frame != null) {
                buffer.data = frame.data;
                return 1;
            }
            return -1;
        }
    }

    /** Starts the handler thread (and reads its looper), and the main handler; stop() quits them. */
    private void startHandlers() {
        // HandlerThread.getLooper blocks until the started thread has its looper, so the
        // EventHandler below is always bound to a live looper.
        this.handlerThread = new HandlerThread("SmartDataSourceHandlerThread");
        this.handlerThread.start();
        this.eventHandler = new EventHandler(this, this.handlerThread.getLooper());
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            this.mainHandler = new WebrtcHandler(mainLooper);
        }
    }

    /**
     * Only a started source can restart; otherwise it returns -3. stop quits the handler thread
     * and clears mainHandler, so startHandlers must run again before reconnecting or later events
     * would have no live handler.
     */
    @Override
    public int reStart() {
        synchronized (this.lock) {
            int result;
            if (this.started) {
                this.stop();
                startHandlers();
                // stop clears timeoutHandler, so the resetTime below posts nothing unless
                // setNoOpsTimeOut runs again.
                clearStatsCounters();
                reconnectCount = 0;
                this.resetTime(true);
                this.isErrCodeReport = false;
                result = this.writeApi.reconnect();
            } else {
                result = -3;
            }
            return result;
        }
    }

    /**
     * Because connectInfo is static, releasing one data source releases the connection info shared
     * by all of them.
     */
    @Override
    protected void release() {
        super.release();
        SmartLog.i("sDataSource", "id:" + this.instanceId + ", sDataSource release");
        StreamConnectInfo info = connectInfo;
        if (info != null) {
            info.release();
            connectInfo = null;
        }

        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.removeMessages(10002);
        }

        handler = this.eventHandler;
        if (handler != null) {
            handler.removeMessages(10002);
        }

        synchronized (this.lock) {
            this.writeApi.close();
        }
    }

    /**
     * Sends scan code 158 with action 1 and then action 2; only the second call's result is
     * returned.
     */
    @Override
    public int requestBack() {
        int result = this.sendKeyEvent(1, 158);
        result = this.sendKeyEvent(2, 158);
        return result;
    }

    @Override
    public int requestHome() {
        int result = this.sendKeyEvent(1, 172);
        result = this.sendKeyEvent(2, 172);
        return result;
    }

    @Override
    public int requestMenu() {
        int result = this.sendKeyEvent(1, 139);
        result = this.sendKeyEvent(2, 139);
        return result;
    }

    /**
     * Checks run in order: an expired session of type 1 reports expiry, an ongoing connection
     * refuses, and only a non-reconnectable state actually reconnects; every refusal returns -1.
     * Needs playParams from startPlay and commonStates with a session.
     */
    @Override
    public int requestReconnect() {
        SmartLog.i("sDataSource", "sds requestReconnect!connection=" + this.connected + " reconnectAble=" + this.reconnectable);
        if (this.commonStates.getSession().getSessionType() == 1 && this.playParams.getExpireTime() < System.currentTimeMillis()) {
            this.playerCallback.onSessionExpired();
            return -1;
        }
        if (this.connected) {
            SmartLog.i("sDataSource", "sds websocket is connecting! Abandon the connection!");
            return -1;
        }
        if (!this.reconnectable) {
            if (this.eventHandler != null) {
                this.eventHandler.removeMessages(10002, null);
            }

            if (this.mainHandler != null) {
                this.mainHandler.removeMessages(10002, null);
            }

            // The shared counter is raised before reconnecting so onDisconnect sees the attempt
            // number; from 6 on it stops scheduling retries.
            ++reconnectCount;
            CollectRequest.getInstance().getData().setReconnectCount(reconnectCount);
            this.playerCallback.onReconnecting(reconnectCount);
            return this.writeApi.reconnect();
        }
        return -1;
    }

    /**
     * Posts message 1 with a boxed Boolean: true restarts the foreground timer and cancels the
     * background one, false does the opposite. Does nothing while timeoutHandler is null.
     */
    @Override
    public void resetTime(boolean isResume) {
        SmartLog.d(14, "resetTime isResume: " + isResume + ", mTimeOutHandler: " + this.timeoutHandler);
        Handler handler = this.timeoutHandler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = isResume;
            this.timeoutHandler.sendMessage(message);
        }
    }

    /**
     * Always returns -1; nothing is sent.
     */
    @Override
    public int screenSharing(int type) {
        synchronized (this.lock) {
            return -1;
        }
    }

    /**
     * Only type 2 is treated as raw PCM and goes through Opus encoding in sendAudioPcm; every
     * other type is passed to the writer unchanged.
     */
    @Override
    public int sendAudio(int type, byte[] data) {
        if (type == 3) {
            return this.writeApi.sendAudio(data);
        } else if (type == 2) {
            return this.sendAudioPcm(data);
        } else {
            return this.writeApi.sendAudio(data);
        }
    }

    @Override
    public int sendAudioHead(int codec, int sampleRate, int channels) {
        return this.writeApi.sendAudioHead(codec, sampleRate, channels);
    }

    @Override
    public int sendCopy(String text) {
        synchronized (this.lock) {
            return this.writeApi.sendCopy(text);
        }
    }

    @Override
    protected void sendIframe() {
        this.writeApi.requestIframe();
    }

    @Override
    public int sendInputLocation(float longitude, float latitude, float altitude, float floor, float horizontalaccuracy, float verticalaccuracy, float speed, float direction, String timestamp) {
        SmartLog.i("sDataSource", String.format("input location:longitude:%s,latitude:%s,altitude:%s,floor:%s,horizontalaccuracy:%s,verticalaccuracy:%s,speed:%s,direction:%s,timestamp:%s",
                longitude, latitude, altitude, floor, horizontalaccuracy, verticalaccuracy, speed, direction, timestamp));
        ChannelSender sender = this.writeApi;
        if (sender != null) {
            return sender.sendInputLocation(longitude, latitude, altitude, floor, horizontalaccuracy, verticalaccuracy, speed, direction);
        }
        return -1;
    }

    /**
     * Returns -5 without sending when the session forbids control; otherwise action 1 is passed as
     * true and any other action as false, and the foreground timer restarts.
     */
    @Override
    public int sendKeyEvent(int action, int scanCode) {
        CommonStates states = this.commonStates;
        if (states != null && !states.isControlAllowed()) {
            return -5;
        }
        synchronized (this.lock) {
            SmartLog.i("sDataSource", "action : " + action + ", scanCode : " + scanCode);
            this.resetTime(true);
            return this.writeApi.sendKeyEvent(scanCode, action == 1);
        }
    }

    @Override
    public int sendString(String text) {
        synchronized (this.lock) {
            return this.writeApi.sendString(text);
        }
    }

    @Override
    public int sendTransparentMsgReq(int type, String key, String msg) {
        synchronized (this.lock) {
            return this.writeApi.sendTransparentMsg(key, msg);
        }
    }

    @Override
    public int sendTransparentMsgReq(int type, byte[] data, String key) {
        synchronized (this.lock) {
            // Flag 0 is Base64.DEFAULT, which breaks long output into lines.
            String encoded = Base64.encodeToString(data, 0);
            return this.writeApi.sendTransparentMsg(key, encoded);
        }
    }

    @Override
    public int sendTransparentMsgRes(int type, int code, String msg) {
        synchronized (this.lock) {
            // The response text is sent under an empty key.
            return this.writeApi.sendTransparentMsg("", msg);
        }
    }

    /**
     * The camera frame is counted before the drop decision, and a dropped frame returns 0 so the
     * caller sees success. Example: with a resync pending, the sequence P, P, key yields two
     * drops, then the key frame is sent and ends the resync.
     */
    @Override
    public int sendVideo(int frameType, byte[] data) {
        CameraStats.recordCameraFrame(frameType);

        if (shouldDropFrame(frameType)) {
            CameraStats.recordDroppedFrame();
            return 0;
        }

        int ret = writeApi.sendVideo(data);
        int byteCount = data == null ? 0 : data.length;
        CameraStats.recordSentFrame(frameType, ret, byteCount);
        return ret;
    }

    /**
     * The header is the SPS bytes followed by the PPS bytes, so 20 and 4 bytes give a 24-byte
     * array; both arrays must be non-null.
     */
    @Override
    public int sendVideoHead(int width, int height, int frameRate, byte[] sps, byte[] pps) {
        byte[] header = new byte[sps.length + pps.length];
        System.arraycopy(sps, 0, header, 0, sps.length);
        System.arraycopy(pps, 0, header, sps.length, pps.length);
        // Each new header restarts bitrate adaptation from full rate before the header is sent.
        resetBitrateAdjust();
        return writeApi.sendVideoHead(width, height, frameRate, header);
    }

    @Override
    public void sendWebrtcCandidate(String mid, int mlineIndex, String candidate) {
        SmartLog.d("TimeConsuming", "websocket send canditate\ttime\t" + System.currentTimeMillis());
        synchronized (this.lock) {
            // The last argument is always 1.
            this.writeApi.sendCandidate(candidate, mid, mlineIndex, 1);
        }
    }

    @Override
    public void sendWebrtcSdp(String sdp) {
        SmartLog.d("TimeConsuming", "websocket send answer\ttime\t" + System.currentTimeMillis());
        synchronized (this.lock) {
            this.writeApi.sendSdp(sdp);
        }
    }

    @Override
    void setId(int instanceId) {
        super.setId(instanceId);
        synchronized (this.lock) {
            this.instanceId = instanceId;
        }
    }

    @Override
    public void setInputChange(int type) {
        synchronized (this.lock) {
            this.writeApi.setInputChange(type);
        }
    }

    /**
     * Seconds become milliseconds; when both are 0 or less nothing is built and an earlier
     * handler, if any, stays. The handler uses handlerThread's looper, so this must run while the
     * thread exists, not after stop.
     */
    @Override
    public void setNoOpsTimeOut(long foregroundSeconds, long backgroundSeconds) {
        this.foregroundTimeOutMs = foregroundSeconds * 1000L;
        this.backgroundTimeOutMs = backgroundSeconds * 1000L;
        SmartLog.d(14, "setNoOpsTimeOut mForeGroundTimeOut: " + this.foregroundTimeOutMs
                + ", mBackgroundTimeOut: mBackgroundTimeOut" + this.backgroundTimeOutMs);
        if (this.foregroundTimeOutMs <= 0L && this.backgroundTimeOutMs <= 0L) {
            return;
        }
        this.timeoutHandler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                SmartLog.d(14, "msg.what: " + msg.what + ", msg.obj： " + msg.obj + ", mForeGroundCountDownTimer: "
                        + String.valueOf(foregroundTimer) + ", mBackgroundCountDownTimer: " + String.valueOf(backgroundTimer));
                switch (msg.what) {
                    // Message 0 cancels and discards any existing timers and creates new ones only
                    // for positive timeouts; the new timers do not run until a resetTime message
                    // arrives.
                    case 0:
                        if (foregroundTimer != null) {
                            foregroundTimer.cancel();
                            foregroundTimer = null;
                        }

                        if (backgroundTimer != null) {
                            backgroundTimer.cancel();
                            backgroundTimer = null;
                        }

                        if (foregroundTimeOutMs > 0L) {
                            foregroundTimer = new MyCountDownTimer(2, foregroundTimeOutMs, 1000L);
                        }

                        if (backgroundTimeOutMs > 0L) {
                            backgroundTimer = new MyCountDownTimer(1, backgroundTimeOutMs, 1000L);
                        }
                        break;
                    case 1:
                        // Example: resetTime(false) cancels the foreground countdown and starts
                        // the background one from its full length.
                        boolean isResume = (Boolean) msg.obj;
                        if (isResume) {
                            if (foregroundTimer != null) {
                                foregroundTimer.cancel();
                                foregroundTimer.start();
                            }

                            if (backgroundTimer != null) {
                                backgroundTimer.cancel();
                            }
                        } else {
                            if (foregroundTimer != null) {
                                foregroundTimer.cancel();
                            }

                            if (backgroundTimer != null) {
                                backgroundTimer.cancel();
                                backgroundTimer.start();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Building the timers through message 0 keeps timer creation on the same thread that later
        // starts and cancels them.
        HandlerUtils.sendEmptyMessage(this.timeoutHandler, 0);
    }

    @Override
    public void setReconnectable(boolean flag) {
        Log.e("sDataSource", "setReconnectable: " + flag);
        this.reconnectable = flag;
    }

    @Override
    public void setRotation(int rotation, int type) {
        synchronized (this.lock) {
            this.writeApi.setRotation(rotation, type);
        }
    }

    @Override
    @Deprecated
    public int setSessionId(String sessionId) {
        synchronized (this.lock) {
            ChannelSender sender = this.writeApi;
            if (sender == null) {
                Log.e("sDataSource", "writeApi is null, setSessionId error: ");
                return -1;
            }
            return sender.setSessionId(sessionId);
        }
    }

    /**
     * Clears statistics, the shared reconnect counter and the error-report flag, restarts the
     * foreground timer, then asks the writer to play; returns the writer's result.
     */
    @Override
    protected int start() {
        long now = System.currentTimeMillis();
        SmartLogTrace.markPlay(now);
        SmartLog.d("TimeConsuming", "websocket play\ttime\t" + now);
        synchronized (this.lock) {
            clearStatsCounters();
            reconnectCount = 0;
            this.resetTime(true);
            this.isErrCodeReport = false;
            return this.writeApi.play();
        }
    }

    /**
     * The writer is closed before taking the lock. Clearing the static queues affects every
     * instance; mainHandler is dropped while eventHandler is only emptied and its thread quit, so
     * messages posted to it later are not delivered.
     */
    @Override
    protected void stop() {
        this.writeApi.close();
        synchronized (this.lock) {
            this.started = false;
            audioQueue = null;
            videoQueue = null;
            // Logs the current call stack so the caller that stopped decoding can be identified.
            SmartLog.ex("hard decode stop stack: ", new Exception("sds stop track"));

            if (this.mainHandler != null) {
                this.mainHandler.removeMessages(10001);
                this.mainHandler.removeMessages(10002);
                this.mainHandler = null;
            }

            if (this.eventHandler != null) {
                this.eventHandler.removeMessages(10002);
            }

            if (this.timeoutHandler != null) {
                this.timeoutHandler.removeCallbacksAndMessages(null);
                this.timeoutHandler = null;
            }

            if (this.backgroundTimer != null) {
                this.backgroundTimer.cancel();
                this.backgroundTimer = null;
            }

            if (this.foregroundTimer != null) {
                this.foregroundTimer.cancel();
                this.foregroundTimer = null;
            }

            if (this.handlerThread != null) {
                this.handlerThread.quit();
                this.handlerThread = null;
            }

            if (this.eventHandler != null) {
                this.eventHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Unlike stop, timers are only cancelled and kept, mainHandler is kept, eventHandler is set to
     * null, and handlerThread is quit while the field still holds the quit thread.
     */
    @Override
    protected void stopByChange() {
        synchronized (this.lock) {
            this.writeApi.close();
            this.started = false;
            audioQueue = null;
            videoQueue = null;
            if (this.backgroundTimer != null) {
                this.backgroundTimer.cancel();
            }

            if (this.foregroundTimer != null) {
                this.foregroundTimer.cancel();
            }

            if (this.mainHandler != null) {
                this.mainHandler.removeMessages(10001);
                this.mainHandler.removeMessages(10002);
            }

            if (this.eventHandler != null) {
                this.eventHandler.removeMessages(10002);
                this.eventHandler.removeCallbacksAndMessages(null);
                this.eventHandler = null;
            }

            if (this.handlerThread != null) {
                this.handlerThread.quit();
            }
        }
    }

    /**
     * Sensor data is forwarded only while started; otherwise -1.
     */
    @Override
    public int writeSensor(int type, float x, float y, float z) {
        ChannelSender sender = this.writeApi;
        if (sender != null && this.started) {
            return sender.writeSensor(type, x, y, z);
        }
        return -1;
    }

    public int setViewSwitch(boolean viewSwitchFlag) {
        ChannelSender sender = this.writeApi;
        if (sender != null) {
            return sender.setViewSwitch(viewSwitchFlag);
        }
        return -1;
    }

    /**
     * Level 1 selects 1080x1920 at 60 fps with 8192, levels 2 and 3 keep 720x1280 at 30 fps with
     * 4096 and 1024, and any other level gives 720x1280 at 30 fps with 2048; quality is always 1.
     */
    @Deprecated
    public int setVideoLevelPreset(int level) {
        int width = 720;
        int height = 1280;
        int bitrate = 2 * 1024;
        int fps = 30;
        switch (level) {
            case 1:
                bitrate = 8 * 1024;
                width = 1080;
                height = 1920;
                fps = 60;
                break;
            case 2:
                bitrate = 4 * 1024;
                break;
            case 3:
                bitrate = 1024;
                break;
            default:
                break;
        }

        return this.setVideoLevel(width, height, 1, bitrate, fps);
    }

    public void updateState(int state) {
    }

    /**
     * type and index are not passed on; this forwards to the five-argument overload.
     */
    public int setVideoLevel(int type, int index, int width, int height, int videoQuality, int bitRate, int frameRate) {
        return this.setVideoLevel(width, height, videoQuality, bitRate, frameRate);
    }

    /**
     * Session state is updated before the request is sent, so SessionState2 holds the requested
     * values whatever the writer returns.
     */
    public int setVideoLevel(int width, int height, int videoQuality, int bitRate, int frameRate) {
        SmartLog.d("sDataSource", "setVideoLevel: width=" + width + ", height= " + height + ",videoQuality=" + videoQuality
                + ",bitrate=" + bitRate + ",fps=" + frameRate);
        int result;
        synchronized (this.lock) {
            SessionState2.setBitrate(bitRate);
            SessionState2.setFps(frameRate);
            SessionState2.setQuality(videoQuality);
            result = this.writeApi.setVideoLevel(width, height, videoQuality, bitRate, frameRate);
        }
        return result;
    }

    public int connectWebsocket(String host, int port, int wss, String deviceId, int retryCount, String userId, String token, String version, int clientType, int mode, String extra, int streamType) {
        int result;
        synchronized (this.lock) {
            String targetHost = this.cachedHost;
            int cached;
            // The cached port replaces port only together with the cached host; if either is
            // missing both arguments are used.
            if (targetHost != null && (cached = this.cachedPort) > 0) {
                port = cached;
            } else {
                targetHost = host;
            }

            SessionState2.setConnectInfo(token, userId, targetHost, port, deviceId, retryCount);
            String url = wss == 1 ? "wss://" + targetHost + ":" + port : "ws://" + targetHost + ":" + port;
            StreamConnectInfo info = connectInfo;
            if (info != null) {
                info.setUrl(url);
            }

            long now = System.currentTimeMillis();
            SmartLogTrace.markConnectBegin(now);
            SmartLog.d("TimeConsuming", "websocket connect begin\ttime\t" + now + ",host-" + url);
            result = this.writeApi.connect(url, token, userId, extra, version, clientType, mode, streamType);
        }
        return result;
    }

    /**
     * Same host choice and URL building as connectWebsocket, plus the route list serialized by
     * RouteOption.toJson with the same secure flag; routes must be non-null because its length is
     * logged.
     */
    public int connectWithRoutes(String host, int port, RouteOption[] routes, int routeMode, int wss, String deviceId, int retryCount, String userId, String token, String version, int clientType, int mode, String extra, int streamType) {
        synchronized (this.lock) {
            String targetHost = this.cachedHost;
            int targetPort;
            if (targetHost == null || (targetPort = this.cachedPort) <= 0) {
                targetHost = host;
                targetPort = port;
            }

            SessionState2.setConnectInfo(token, userId, targetHost, targetPort, deviceId, retryCount);
            String url = wss == 1 ? "wss://" + targetHost + ":" + targetPort : "ws://" + targetHost + ":" + targetPort;
            StreamConnectInfo info = connectInfo;
            if (info != null) {
                info.setUrl(url);
            }
            long currentTime = System.currentTimeMillis();
            SmartLogTrace.markConnectBegin(currentTime);
            SmartLog.d("TimeConsuming", "routeAutoSwitchEnabled infos=" + routes.length + ",websocket connect begin\ttime\t"
                    + currentTime + ",host-" + url);
            boolean useWss = wss == 1;
            return this.writeApi.connectWithRoutes(url, RouteOption.toJson(useWss, routes), routeMode, token, userId, extra, version, clientType, mode, streamType);
        }
    }

    /**
     * Records the encode type in SdkConfig and keeps the size, rate and bitrate for buildStatsJson
     * before sending them.
     */
    public int setPlayParams(int encodeType, int width, int height, int fps, int bitrate, int streamMode, String appInfo, String extraData) {
        int result;
        synchronized (this.lock) {
            Log.d("sDataSource", "set_PlayParams extraData : " + extraData);
            SdkConfig.put("encode", Integer.valueOf(encodeType));
            this.streamWidth = width;
            this.streamHeight = height;
            this.streamBitrate = bitrate;
            this.streamFps = fps;
            result = this.writeApi.setPlayParams(encodeType, width, height, fps, bitrate, streamMode, appInfo, extraData);
        }
        return result;
    }

    /**
     * A non-zero error code in params is returned at once. Otherwise it connects, and only if that
     * returns 0 does it work out the video settings and send them with setPlayParams, whose result
     * becomes the return value.
     */
    public int startPlay(PlayParams params, String appInfo, int playMode, int extraFlag, PlayParams.StreamInfo streamInfo, int mode) {
        if (params.getErrorCode() != 0) {
            return params.getErrorCode();
        }
        this.playParams = params;
        this.playMode = playMode;
        if (connectInfo == null) {
            connectInfo = new StreamConnectInfo(this.commonStates.getSession());
        }

        connectInfo.setToken(params.getToken());
        connectInfo.setDeviceId(String.valueOf(params.getDeviceId()));
        connectInfo.setUserId(params.getUserId());
        connectInfo.setExtraInfo(params.getExtraInfo());
        String host = params.getHost();
        int port = params.getPort();
        DataSource.mProtocolType = params.getProtocolType();
        // The secure scheme is chosen exactly when mUseWs is false.
        int wss = !this.mUseWs ? 1 : 0;
        int streamType;
        if (params.getProtocolType() == ProtocolType.TCP) {
            PlayParams.RouteInfo[] routes = params.getRoutes();
            streamType = 2;
            // In TCP mode the first route replaces host and port only if it has a non-empty host
            // and a positive port; other protocols keep the params host and use stream type 1.
            if (routes != null && routes.length > 0) {
                PlayParams.RouteInfo route = routes[0];
                if (route != null && !TextUtils.isEmpty(route.host)) {
                    int routePort = route.port;
                    if (routePort > 0) {
                        host = route.host;
                        port = routePort;
                    }
                }
            }
        } else {
            streamType = 1;
        }

        SessionState2.setPlayInfo(DataSource.mProtocolType.toString());
        CommonStates states = this.commonStates;
        int retryCount;
        if (states != null) {
            retryCount = states.getRetryCount();
        } else {
            retryCount = 0;
        }
        int result;
        // With route auto switch every route option is sent; otherwise a single websocket target
        // is used.
        if (params.isRouteAutoSwitch()) {
            result = this.connectWithRoutes(host, port, params.getRouteOptions(), params.getRouteMode(), wss, params.getDeviceId(), retryCount, params.getUserId(), params.getToken(), "2.5.1", 2, mode, "", streamType);
        } else {
            result = this.connectWebsocket(host, port, wss, params.getDeviceId(), retryCount, params.getUserId(), params.getToken(), "2.5.1", 2, mode, "", streamType);
        }

        if (result == 0) {
            int width = params.getWidth();
            int height = params.getHeight();
            int bitrate = params.getBitrate();
            params.getBitrate();
            int quality = params.getVideoQuality();
            int fps = params.getFps();
            params.getMinBitrate();
            params.getMaxBitrate();
            String token = params.getToken();
            params.getGop();
            int hardEncode = params.getEncodeMode() == 1 ? 1 : 0;
            PlayParams.StreamInfo[] infos = params.getStreamInfos();
            // Video settings are layered: params first, then the first stream info's size and
            // bitrate, then the streamInfo argument unless play is forced, and finally params
            // again when touchMode is 1. Example: params 720x1280, streamInfos[0] 1080x1920 and a
            // null streamInfo argument give 1080x1920.
            if (infos != null && infos.length > 0) {
                PlayParams.StreamInfo first = infos[0];
                if (first != null) {
                    width = first.width;
                    height = infos[0].height;
                    bitrate = infos[0].bitrate;
                }
            }
            if (!ConnectionMode.isForcedPlay() && streamInfo != null) {
                quality = streamInfo.quality;
                width = streamInfo.width;
                height = streamInfo.height;
                fps = streamInfo.fps;
                int encodeType = streamInfo.encodeType;
                bitrate = streamInfo.bitrate;
                int gop = streamInfo.gop;
            }
            if (1 == this.touchMode && params != null) {
                quality = params.getVideoQuality();
                width = params.getWidth();
                height = params.getHeight();
                fps = params.getFps();
                params.getMinBitrate();
                bitrate = params.getBitrate();
                params.getMaxBitrate();
                params.getGop();
                hardEncode = params.getEncodeMode() == 1 ? 1 : 0;
                params.getLevel();
            }

            SessionState2.setWidth(width);
            SessionState2.setHeight(height);
            SessionState2.setFps(fps);
            SessionState2.setBitrate(bitrate);
            // baseInfo is rebuilt only when one already exists, so tracking is not started here.
            if (this.baseInfo != null) {
                this.baseInfo = this.sdkTrackingData.newBaseInfo();
                this.baseInfo.setAppInfo(appInfo);
                this.baseInfo.setToken(token);
                this.baseInfo.setVideoQuality((long) quality);
                this.baseInfo.setResolution(width + "x" + height);
                this.baseInfo.setFps(fps);
                this.baseInfo.setBitrate(bitrate);
                if (params != null) {
                    this.baseInfo.setUserId(params.getUserId());
                }
                // The tracked protocol is "1" for TCP and "2" otherwise.
                this.baseInfo.setProtocol(DataSource.mProtocolType == ProtocolType.TCP ? "1" : "2");
            }

            // Hard encoding maps to stream mode 3 and anything else to 1; the encode type itself
            // comes from shared SDK parameters.
            int encodeMode = hardEncode != 0 ? 3 : 1;
            result = this.setPlayParams(ConnectionMode.readInt("com.matrix.play.SharedSdkParams", "keyEncodeType"), width, height, fps, bitrate, encodeMode, appInfo, "");
            if (params != null) {
                this.uploadStreamRegions(params.getStreamInfos());
                // Gateway control info is sent only in play mode 4.
                if (this.playMode == 4) {
                    this.setGateWayControlInfo(params.getGatewayControlInfo(), params.getGatewayControlExtra());
                }
            }
        }
        return result;
    }

    /**
     * Each non-null entry gets delayLimit 150 and lossLimit 100 written back into the caller's
     * object and eleven ints packed in native byte order, 44 bytes per entry; the method returns
     * -1 in every case.
     */
    @Deprecated
    public int uploadStreamRegions(PlayParams.StreamInfo[] infos) {
        synchronized (this.lock) {
            if (infos != null) {
                ByteBuffer buffer = ByteBuffer.allocate(infos.length * 44);
                buffer.order(ByteOrder.nativeOrder());

                for (int index = 0; index < infos.length; ++index) {
                    PlayParams.StreamInfo info = infos[index];
                    if (info != null) {
                        info.delayLimit = 150;
                        info.lossLimit = 100;
                        buffer.putInt(info.getWidth());
                        buffer.putInt(info.getIndex());
                        buffer.putInt(info.getFps());
                        buffer.putInt(info.getBitrate());
                        buffer.putInt(info.getBitrate());
                        buffer.putInt(info.getQuality());
                        buffer.putInt(info.getHeight());
                        buffer.putInt(info.getGop());
                        buffer.putInt(info.getMaxBitrate());
                        buffer.putInt(info.getEncodeType());
                        buffer.putInt(info.lossLimit);
                    }
                }
            }

            return -1;
        }
    }

    /**
     * Leftover bytes from the previous call are put in front of the new data, then the result is
     * cut into 1280-byte frames, each encoded with a frame size of 320 and sent as its own packet.
     * Always returns 0.
     */
    public int sendAudioPcm(byte[] pcm) {
        synchronized (this.lock) {
            byte[] pending = this.pendingAudio;
            if (pending != null && pending.length > 0) {
                byte[] merged = new byte[pending.length + pcm.length];
                System.arraycopy(pending, 0, merged, 0, pending.length);
                System.arraycopy(pcm, 0, merged, this.pendingAudio.length, pcm.length);
                pcm = merged;
            }

            if (this.opusEncoder == null) {
                this.opusEncoder = new OpusEncoder(16000, 2, OpusApplication.OPUS_APPLICATION_VOIP);
            }

            // Example: 200 pending plus 3000 new bytes make 3200, giving 2 frames (2560 bytes) and
            // 640 bytes kept in pendingAudio for the next call.
            int frameCount = pcm.length / 1280;
            byte[] frame = new byte[1280];
            // The output buffer holds 320 bytes per frame and is reused for every frame; each
            // packet sent is a copy trimmed to the length the encoder wrote.
            int encodedLength = frameCount * 320;
            byte[] encoded = new byte[encodedLength];
            int rest = pcm.length % 1280;

            for (int index = 0; index < frameCount; ++index) {
                System.arraycopy(pcm, index * 1280, frame, 0, 1280);
                int written = this.opusEncoder.encode(frame, 0, 320, encoded, 0, encodedLength);
                this.writeApi.sendAudio(Arrays.copyOf(encoded, written));
            }

            if (rest > 0) {
                this.pendingAudio = new byte[rest];
                System.arraycopy(pcm, frameCount * 1280, this.pendingAudio, 0, rest);
            } else {
                this.pendingAudio = null;
            }
        }
        return 0;
    }

    /**
     * The message is silently dropped when the chosen handler is null, as mainHandler is after
     * stop.
     */
    protected void sendEventMessage(boolean useMainHandler, Message message) {
        if (useMainHandler) {
            if (mainHandler != null) {
                mainHandler.sendMessage(message);
            }
        } else if (eventHandler != null) {
            eventHandler.sendMessage(message);
        }
    }

    protected void sendEventMessageDelayed(boolean useMainHandler, Message message, long delayMillis) {
        if (useMainHandler) {
            if (mainHandler != null) {
                mainHandler.sendMessageDelayed(message, delayMillis);
            }
        } else if (eventHandler != null) {
            eventHandler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * Clearing the sender also clears readiness; setting one does not make it ready, which needs
     * setDataChannelReady or refreshDataChannelReady.
     */
    public void setDataChannelSender(ChannelSender.DataChannelSender sender) {
        this.dataChannelSender = sender;
        if (sender == null) {
            this.dataChannelReady = false;
        }
        SmartLog.i("sDataSource", "setDataChannelSender: " + (sender != null));
    }

    /**
     * Readiness also requires a sender. Example: asking for true while the flag is false and no
     * sender is set stores false and logs the websocket route.
     */
    public void setDataChannelReady(boolean ready) {
        if (this.dataChannelReady == ready) {
            return;
        }
        this.dataChannelReady = ready && dataChannelSender != null;
        SmartLog.i("sDataSource", "dataChannelReady=" + this.dataChannelReady
            + ", touch channel=" + (this.dataChannelReady ? "datachannel" : "websocket"));
    }

    /**
     * Readiness follows whether a sender is present; called when the server answers with message
     * 1011.
     */
    protected void refreshDataChannelReady() {
        boolean channelReady = this.dataChannelSender != null;
        this.setDataChannelReady(channelReady);
    }

    /**
     * When control is not allowed the callback gets result -2 and nothing is sent. Results are
     * reported on the calling thread and only while eventHandler exists, so after stopByChange no
     * touch results are reported.
     */
    protected void sendTouchEvent(int action, int pointerCount, int[] xs, int[] ys, float[] values, int[] extra, MotionEvent event) {
        CommonStates states = this.commonStates;
        if (states != null && !states.isControlAllowed()) {
            EventHandler handler = this.eventHandler;
            if (handler != null && handler.owner != null) {
                this.eventHandler.owner.playerCallback.onTouchEventResult(action, -2, pointerCount, xs, ys, values, extra, event);
            }
            Log.e("sDataSource", "sendTouchEvent:ret== 不允许控制");
            return;
        }
        if (this.writeApi == null) {
            SmartLog.e("sDataSource", "sendTouchEvent:writeApi is null");
            return;
        }
        // The data channel is passed only when both the ready flag and a sender are present.
        ChannelSender.DataChannelSender channel = this.dataChannelReady ? this.dataChannelSender : null;
        int result = this.writeApi.sendTouchEvent(action, pointerCount, xs, ys, channel);
        EventHandler handler = this.eventHandler;
        if (handler != null && handler.owner != null) {
            this.playerCallback.onTouchEventResult(action, result, pointerCount, xs, ys, values, extra, event);
        }
    }

    /**
     * Resets the session's sent and lost counters and start time along with the shared reconnect
     * counter.
     */
    private static void clearStatsCounters() {
        SessionState2.setSentFrames(0);
        SessionState2.setLostFrames(0);
        SessionState2.setSentBytes(0L);
        SessionState2.setLostBytes(0L);
        SessionState2.setStartTime(0L);
        reconnectCount = 0;
    }

    /**
     * A JSON failure is only printed, so the string can lack the fields after the one that failed.
     */
    private String buildStatsJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("width", streamWidth);
            json.put("height", streamHeight);
            json.put("fps", streamFps);
            json.put("bitrate", streamBitrate);
            json.put("netDelay", netDelayMs);
            json.put("lastDelayTime", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** Lowers the video bitrate on high delay and raises it again once the delay stays low. */
    public void adjustBitrate(int netDelay) {
        // The delay is recorded for the camera log before any early return.
        CameraStats.setNetDelay(netDelay);

        synchronized (this.stateLock) {
            // Nothing adapts until resetBitrateAdjust has captured a positive base, that is, until
            // the first video header.
            if (this.baseBitrate <= 0) {
                return;
            }
            if (!isBitrateControllerReady()) {
                return;
            }
            if (this.adjustCooldown > 0) {
                this.adjustCooldown--;
                return;
            }

            // Example: scale 1.0 and delay 300 give 0.65, a second report gives 0.4225, a third
            // gives max(0.3, 0.2746) = 0.3. A delay of 900 jumps straight from 1.0 to 0.4225.
            if (netDelay >= DELAY_DEGRADE_MS) {
                this.stableCount = 0;
                if (this.bitrateAdjustable && this.bitrateScale > BITRATE_FLOOR) {
                    // about the degrade factor squared
                    float factor = netDelay >= DELAY_CRITICAL_MS
                            ? 0.42249995f
                            : BITRATE_DEGRADE_FACTOR;
                    float next = Math.max(BITRATE_FLOOR, this.bitrateScale * factor);
                    // A successful degrade returns at once, so frame dropping is reached only when
                    // the scale is already at the floor or the controller refused.
                    if (applyBitrateScale(next)) {
                        this.adjustCooldown = 0;
                        SmartLog.i("sDataSource", "netDelay=" + netDelay
                                + "ms, degrade video bitrate to "
                                + (int) (next * 100) + "% (" + getTargetBitrate() + "bps)");
                        return;
                    }
                    this.bitrateAdjustable = false;
                    SmartLog.i("sDataSource",
                            "bitrate adjustment unsupported, fall back to frame dropping");
                }
                // Only the first critical report of an episode starts a resync, which drops P
                // frames until the next key frame; later critical reports do nothing while
                // dropPFrames stays set.
                if (netDelay >= DELAY_CRITICAL_MS && !this.dropPFrames) {
                    this.dropPFrames = true;
                    this.resyncPending = true;
                    SmartLog.i("sDataSource", "netDelay=" + netDelay
                            + "ms, bitrate at floor, drop P frames until next keyframe");
                }
            } else if (netDelay <= DELAY_RECOVER_MS) {
                // Leaving the drop state starts another resync, so sending resumes on a key frame
                // rather than in the middle of a group of frames.
                if (this.dropPFrames) {
                    this.dropPFrames = false;
                    this.resyncPending = true;
                    SmartLog.i("sDataSource",
                            "netDelay=" + netDelay + "ms recovered, resume frames on next keyframe");
                }
                // Example: from 0.3, five low reports raise it to 0.4615, five more to 0.71, and
                // five more to 1.0 because the result is capped at 1.0.
                if (this.bitrateAdjustable && this.bitrateScale < 1.0f) {
                    this.stableCount++;
                    if (this.stableCount >= STABLE_TICKS_TO_RAISE) {
                        this.stableCount = 0;
                        float raised = Math.min(1.0f, this.bitrateScale / BITRATE_DEGRADE_FACTOR);
                        if (applyBitrateScale(raised)) {
                            SmartLog.i("sDataSource", "netDelay stable, raise video bitrate to "
                                    + (int) (raised * 100) + "% (" + getTargetBitrate() + "bps)");
                        }
                    }
                }
            } else {
                // Delays from 81 to 249 ms neither degrade nor count toward raising, and they
                // break any run of low reports.
                this.stableCount = 0;
            }
        }
    }

    /**
     * The scale is stored only if the controller accepts the truncated bitrate; base 3000000 at
     * 0.65 requests 1950000.
     */
    private boolean applyBitrateScale(float scale) {
        boolean applied = BitrateController.applyBitrate((int) (this.baseBitrate * scale));
        if (applied) {
            this.bitrateScale = scale;
        }
        return applied;
    }

    private int getTargetBitrate() {
        return (int) (this.baseBitrate * this.bitrateScale);
    }

    /** While a resync is pending P frames (type 3) are dropped; the next other frame ends the resync. */
    private boolean shouldDropFrame(int frameType) {
        // Frame type 2, and any other type besides 3, counts as the key frame that ends a resync.
        boolean pending = this.resyncPending;
        if (frameType == 3) {
            if (pending) {
                this.droppedPFrames++;
                return true;
            }
            return false;
        }
        if (pending) {
            this.resyncPending = false;
            long dropped = this.droppedPFrames;
            this.droppedPFrames = 0;
            if (dropped > 0) {
                SmartLog.i("sDataSource", "video resync on keyframe, previously dropped "
                        + dropped + " P frames");
            }
        }
        return false;
    }

    /**
     * Static so EventHandler can clear the counters on a connected event.
     */
    static void resetPlaybackState() {
        clearStatsCounters();
    }

    @Override
    @Deprecated
    protected void collectDecodeTime(int time) {
    }

    @Override
    @Deprecated
    protected void collectVideoRenderer() {
    }

    /**
     * Type 2 is the foreground timer and type 1 the background one; the type is also the error
     * code and the argument given to onNoOpsTimeout.
     */
    private final class MyCountDownTimer extends CountDownTimer {
        private int type;

        public MyCountDownTimer(int type, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.type = type;
        }

        @Override
        public void onFinish() {
            if (SmartDataSource.this.playerCallback != null) {
                // A timer replaced by message 0, or cleared by stop, can still finish; comparing
                // identity with the current fields ignores such timers.
                if (this != SmartDataSource.this.foregroundTimer && this != SmartDataSource.this.backgroundTimer) {
                    SmartLog.d(14, "MyCountDownTimer onFinish ignored: stale timer mType=" + this.type);
                    return;
                }
                long milliSecond = SmartDataSource.this.foregroundTimeOutMs;
                if (this.type == 1) {
                    milliSecond = SmartDataSource.this.backgroundTimeOutMs;
                }
                SmartLog.d(14, "MyCountDownTimer onFinish mType: " + this.type + ", milliSecond: " + milliSecond);
                // stop cancels and clears both timers before the timeout is reported, and the
                // report is skipped once commonStates is released.
                SmartDataSource.this.stop();
                CommonStates states = SmartDataSource.this.commonStates;
                if (states != null && !states.isReleased()) {
                    SmartDataSource.this.commonStates.setErrorCode(this.type);
                    SmartDataSource.this.playerCallback.onNoOpsTimeout(this.type, milliSecond);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            SmartLog.d(14, "MyCountDownTimer onTick mType: " + this.type + ", millisUntilFinished: " + millisUntilFinished);
        }
    }

    /**
     * Only message 10001 is handled; it creates the WebRTC client on the main thread with arg1
     * passed through.
     */
    private class WebrtcHandler extends Handler {
        public WebrtcHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 10001: {
                    SmartDataSource.this.onCreateWebrtcClient(msg.arg1);
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * Static, holding its owner explicitly; every owner access goes through that field. errorCount
     * is shared by the audio and video send callbacks, so only the first error across both is
     * reported.
     */
    private static class EventHandler extends Handler {
        private final SmartDataSource owner;
        int errorCount;

        EventHandler(SmartDataSource owner, Looper looper) {
            super(looper);
            this.owner = owner;
            this.errorCount = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes are split over nested switches; a code not matched in one switch falls to its
            // default branch and is tried in the next.
            Log.i("sDataSource", "EventHandler handleMessage: " + msg.what + ";msg.obj:" + msg.obj);
            Bundle data = msg.getData();
            switch (msg.what) {
                // Posted by onAuthSuccess when a reconnect succeeds (arg1 1): marks the session
                // state 1, records the reconnect time, and for WebRTC recreates the client.
                case 1:
                    if (this.owner != null && this.owner.commonStates != null && this.owner.commonStates.getSession() != null) {
                        this.owner.commonStates.getSession().setState(1);
                    }

                    if (msg.arg1 == 1 && this.owner != null && this.owner.commonStates != null) {
                        this.owner.commonStates.setReconnectTime(System.currentTimeMillis());
                    }

                    if (this.owner != null && this.owner.playerCallback != null) {
                        NetInfoFormatter.setActive(true);
                    }

                    if (DataSource.mProtocolType == ProtocolType.WEBRTC && this.owner != null) {
                        this.owner.onReCreateWebrtcClient();
                    }
                    break;
                // Connected: clears the reconnect time, reports reconnect metrics when a reconnect
                // happened, and sets state 2 unless message 1 already set state 1 for this
                // reconnect.
                case 2: {
                    SmartLog.i("sDataSource", "handleMessage, DS_EVENT_ON_CONNECTED!!");
                    if (this.owner != null && this.owner.commonStates != null) {
                        this.owner.commonStates.setReconnectTime(-1L);
                    }

                    if (this.owner != null && SessionState2.getReconnectTimes() > 0) {
                        SdkTrackingMetrics.reportReconnect(this.owner.sdkTrackingData, SessionState2.getReconnectTimes(),
                                System.currentTimeMillis() - SessionState2.getReconnectStartTime());
                    }

                    int state = 0;
                    if (this.owner != null && this.owner.commonStates != null && this.owner.commonStates.getSession() != null) {
                        state = this.owner.commonStates.getSession().getState();
                    }

                    if (state != 1) {
                        if (this.owner != null && this.owner.commonStates != null && this.owner.commonStates.getSession() != null) {
                            this.owner.commonStates.getSession().setState(2);
                        }
                    }

                    if (this.owner != null && this.owner.playerCallback != null) {
                        this.owner.playerCallback.onConnected();
                    }

                    // Statistics and the shared reconnect counter are cleared only after
                    // onConnected has been called.
                    SmartDataSource.resetPlaybackState();
                    if (this.owner != null) {
                        SmartDataSource.reconnectCount = 0;
                    }
                    break;
                }
                // Fatal service error posted for message type 1099; ignored once the player
                // callback is gone or the state is released.
                case 3: {
                    if (this.owner.playerCallback == null || this.owner.commonStates == null || this.owner.commonStates.isReleased()) {
                        break;
                    }

                    if (this.owner.isChangeVideoDecodeType) {
                        SdkTrackingMetrics.reportDecodeTypeChange(this.owner.baseInfo, false);
                        this.owner.isChangeVideoDecodeType = false;
                    }

                    this.owner.commonStates.setErrorCode(msg.arg1);
                    this.owner.commonStates.setFatalError(true);
                    int state = 0;
                    if (this.owner.commonStates.getSession() != null) {
                        state = this.owner.commonStates.getSession().getState();
                    }

                    // The error is reported only when the session is not in state 1 and
                    // handleDisconnect has not already reported one.
                    if (state != 1 && !this.owner.isErrCodeReport) {
                        ErrorReporter.report(msg.arg1);
                    }

                    String text;
                    if (msg.obj != null) {
                        text = (String) msg.obj;
                    } else {
                        text = null;
                    }

                    // handleDisconnect runs before stop, so listeners learn of the error while
                    // handlers and timers still exist.
                    if (this.owner != null) {
                        this.owner.handleDisconnect(msg.arg1, text);
                        this.owner.stop();
                    }
                    break;
                }
                // Play response: for WebRTC an empty offer is sent right away; obj is the protocol
                // type at posting time.
                case 4:
                    SmartLog.d("sDataSource", "DS_EVENT_ON_PLAY_RES msg=" + msg.obj);
                    if (ProtocolType.WEBRTC == msg.obj) {
                        long now = System.currentTimeMillis();
                        SmartLogTrace.markSendOffer(now);
                        SmartLog.d("TimeConsuming", "websocket send offer\ttime\t" + now);
                        this.owner.writeApi.sendOffer("");
                    }
                    break;
                // Offer response carrying the SDP; offer metrics are recorded only during a WebRTC
                // reconnect, and the cost only when arg1 is 0.
                case 5: {
                    int reconnectState = 0;
                    if (this.owner != null && this.owner.commonStates != null && this.owner.commonStates.getSession() != null) {
                        reconnectState = this.owner.commonStates.getSession().getReconnectState();
                    }

                    if (reconnectState != 0 && DataSource.mProtocolType == ProtocolType.WEBRTC) {
                        if (this.owner != null && this.owner.baseInfo != null) {
                            SmartLog.i("sDataSource", "DS_EVENT_ON_OFFER_RES state: 0, reconnectNum: 1");
                            this.owner.baseInfo.setOfferState(0);
                            if (msg.arg1 == 0) {
                                this.owner.baseInfo.setOfferCost(System.currentTimeMillis() - this.owner.baseInfo.getStartTime());
                            }
                        }
                    }

                    this.owner.onWebrtcSdp((String) msg.obj);
                    SmartLogTrace.markOfferHandled(System.currentTimeMillis());
                    break;
                }
                case 6:
                    SmartLog.d("sDataSource", "ANSWER_R");
                    this.owner.playEventDispatcher.onAnswer(msg.arg1);
                    break;
                case 7:
                    this.owner.onWebrtcCandidate((String) msg.obj);
                    break;
                default:
                    switch (msg.what) {
                        case 11:
                            Log.e("sDataSource", "handleMessage: type:" + msg.arg1 + ",state:" + msg.arg2);
                            if (this.owner.playerCallback != null) {
                                this.owner.playerCallback.onDecodeState(msg.arg1, msg.arg2);
                            }
                            break;
                        // Audio input request: AvSender handles it with type 211 and the callbacks
                        // below, and when it returns false the dispatcher is told instead. If the
                        // JSON cannot be parsed, type, state and rate stay 0.
                        case 12: {
                            int type = 0;
                            int state = 0;
                            int sampleRate = 0;
                            try {
                                JSONObject json = new JSONObject((String) msg.obj);
                                type = json.getInt("type");
                                state = json.getInt("state");
                                sampleRate = json.getInt("samplerate");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            PlayerCallback callback = this.owner.playerCallback;
                            if (callback != null) {
                                // Audio pushed back by AvSender is sent with type 3, so it goes to
                                // the writer unchanged rather than through Opus encoding.
                                if (!AvSender.handle(211, state, (String) msg.obj, new SendCallback() {
                                    @Override
                                    public void onAudioData(byte[] data) {
                                        EventHandler.this.owner.sendAudio(3, data);
                                    }

                                    @Override
                                    public void onLog(String text) {
                                        SmartLog.i("sDataSource", text);
                                    }

                                    @Override
                                    public void onError(String text) {
                                        SmartLog.i("sDataSource", "onErr sErrNum: " + errorCount);
                                        // Only the first error on this handler is reported; later
                                        // ones are only logged.
                                        if (errorCount == 0) {
                                            ErrorReporter.reportError(60520005, "sDataSource " + text);
                                        }

                                        ++errorCount;
                                    }

                                    @Override
                                    public void onAudioHead(int codec, int sampleRate, int channels) {
                                        if (owner != null) {
                                            owner.sendAudioHead(codec, sampleRate, channels);
                                        }
                                    }

                                    @Override
                                    public void onVideoHead(int width, int height, int frameRate, byte[] sps, byte[] pps) {
                                        if (owner != null) {
                                            owner.sendVideoHead(width, height, frameRate, sps, pps);
                                        }
                                    }

                                    @Override
                                    public void onAvData(int avType, int frameType, byte[] data) {
                                        // avType 199 and 212 go out as video and 211 as audio;
                                        // other types are ignored.
                                        SmartLog.d(12, "sendAVData avType: " + avType + ", frameType: " + frameType + ", len: " + data.length);
                                        switch (avType) {
                                            case 199:
                                            case 212:
                                                if (owner != null) {
                                                    owner.sendVideo(frameType, data);
                                                }
                                                break;
                                            case 211:
                                                if (owner != null) {
                                                    owner.sendAudio(frameType, data);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onException(Exception e, String text) {
                                        SmartLog.ex("sDataSource " + text, e);
                                    }

                                    @Override
                                    public void onMessage(String text) {
                                        if (owner != null && owner.playerCallback != null) {
                                            owner.playerCallback.onStreamMessage(text);
                                        }
                                    }
                                })) {
                                    this.owner.playEventDispatcher.onAudioInput(type, state, sampleRate);
                                }
                                break;
                            }
                            if (callback != null && !AvSender.handle(211, 0, (String) msg.obj, null)) {
                                this.owner.playEventDispatcher.onAudioInput(type, state, sampleRate);
                            }
                            break;
                        }
                        // Video input request: state 1 first announces that input started, then
                        // AvSender is called with 199 for type 1 and 212 otherwise.
                        case 13: {
                            int type = 0;
                            int state = 0;
                            int width = 0;
                            int height = 0;
                            try {
                                JSONObject json = new JSONObject((String) msg.obj);
                                type = json.getInt("type");
                                state = json.getInt("state");
                                width = json.getInt("width");
                                height = json.getInt("height");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            SmartLog.d(12, "PLAY_ONSENSORINPUT_ON type:" + msg.arg1 + " on param:" + msg.obj);
                            if (state == 1) {
                                PlayerCallback callback = this.owner.playerCallback;
                                if (callback != null) {
                                    callback.onVideoInputStarted();
                                }
                            }

                            PlayerCallback callback = this.owner.playerCallback;
                            if (callback != null) {
                                if (!AvSender.handle(type == 1 ? 199 : 212, state, (String) msg.obj, new SendCallback() {
                                    @Override
                                    public void onAudioData(byte[] data) {
                                        EventHandler.this.owner.sendAudio(3, data);
                                    }

                                    @Override
                                    public void onLog(String text) {
                                        SmartLog.i("sDataSource", text);
                                    }

                                    @Override
                                    public void onError(String text) {
                                        SmartLog.i("sDataSource", "onErr sErrNum: " + errorCount);
                                        if (errorCount == 0) {
                                            ErrorReporter.reportError(60520005, "sDataSource " + text);
                                        }

                                        ++errorCount;
                                    }

                                    @Override
                                    public void onAudioHead(int codec, int sampleRate, int channels) {
                                        if (owner != null) {
                                            owner.sendAudioHead(codec, sampleRate, channels);
                                        }
                                    }

                                    @Override
                                    public void onVideoHead(int width, int height, int frameRate, byte[] sps, byte[] pps) {
                                        if (owner != null) {
                                            owner.sendVideoHead(width, height, frameRate, sps, pps);
                                        }
                                    }

                                    @Override
                                    public void onAvData(int avType, int frameType, byte[] data) {
                                        SmartLog.d(12, "sendAVData avType: " + avType + ", frameType: " + frameType + ", len: " + data.length);
                                        switch (avType) {
                                            case 199:
                                            case 212:
                                                if (owner != null) {
                                                    owner.sendVideo(frameType, data);
                                                }
                                                break;
                                            case 211:
                                                if (owner != null) {
                                                    owner.sendAudio(frameType, data);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onException(Exception e, String text) {
                                        SmartLog.ex("sDataSource " + text, e);
                                    }

                                    @Override
                                    public void onMessage(String text) {
                                        if (owner != null && owner.playerCallback != null) {
                                            owner.playerCallback.onStreamMessage(text);
                                        }
                                    }
                                })) {
                                    this.owner.playEventDispatcher.onVideoInput(212, state, width, height);
                                }
                                break;
                            }
                            if (callback != null && !AvSender.handle(msg.arg1, state, (String) msg.obj, null)) {
                                this.owner.playEventDispatcher.onVideoInput(212, state, width, height);
                            }
                            break;
                        }
                        // Video-params event: the rotation is stored in PlayConfig first, so the
                        // listener, the callback and later notifyVideoStreamChanged calls all see
                        // it.
                        case 14: {
                            int rotation = 0;
                            int fps = 0;
                            int bitrate = 0;
                            int width = 0;
                            int height = 0;
                            try {
                                JSONObject json = new JSONObject((String) msg.obj);
                                rotation = json.getInt("rotation");
                                fps = json.getInt("fps");
                                bitrate = json.getInt("bitrate");
                                width = json.getInt("width");
                                height = json.getInt("height");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            PlayConfig.setVideoRotation(rotation);
                            DataSource source = this.owner;
                            DataSource.OnVideoStreamChangedListener listener = source.mOnVideoStreamChangedListener;
                            if (listener != null) {
                                listener.onRotationChanged(source, rotation);
                            }

                            if (this.owner.playerCallback != null) {
                                this.owner.playerCallback.onVideoRotation(rotation);
                            }

                            this.owner.playEventDispatcher.onVideoParams(rotation, fps, bitrate, width, height);
                            break;
                        }
                        // Transparent request: obj is the content and the bundle's "msg" entry is
                        // the text.
                        case 15: {
                            String content = msg.obj instanceof String ? (String) msg.obj : null;
                            String text = data.getString("msg", null);
                            int code = msg.arg1;
                            if (this.owner.playerCallback != null) {
                                this.owner.playerCallback.onTransparentMsgReq(code, text, content);
                            }
                            break;
                        }
                        case 16: {
                            String content = msg.obj instanceof String ? (String) msg.obj : null;
                            String text = data.getString("msg", null);
                            int code = msg.arg1;
                            // When obj is a string it replaces the bundle text, so text and
                            // content are then equal.
                            if (msg.obj instanceof String) {
                                text = (String) msg.obj;
                            }

                            if (this.owner.playerCallback != null) {
                                this.owner.playerCallback.onTransparentMsgRes(code, text, content);
                            }
                            break;
                        }
                        default:
                            switch (msg.what) {
                                case 18:
                                    if (this.owner.playerCallback != null) {
                                        String content;
                                        if (msg.obj != null && msg.obj instanceof String) {
                                            content = (String) msg.obj;
                                        } else {
                                            content = null;
                                        }

                                        this.owner.playerCallback.onAuthEvent(content);
                                    }
                                    break;
                                case 19:
                                    if (this.owner.playerCallback != null) {
                                        this.owner.playerCallback.onStreamState(msg.arg1, msg.arg2);
                                    }
                                    break;
                                case 20:
                                    if (this.owner.playerCallback != null) {
                                        this.owner.playerCallback.onMediaInfo(msg.arg1, (String) msg.obj);
                                    }
                                    break;
                                default:
                                    switch (msg.what) {
                                        // Peer control messages: APPLY_CTRL goes to onApplyControl
                                        // and APPLY_CTRL_ANSWER to onApplyControlAnswer with its
                                        // "accept" flag; other types and parse failures are
                                        // dropped.
                                        case 24:
                                            if (this.owner.playerCallback != null) {
                                                String content = (String) msg.obj;
                                                try {
                                                    JSONObject json = new JSONObject(content);
                                                    String messageType = json.getString("messageType");
                                                    if ("APPLY_CTRL".equals(messageType)) {
                                                        this.owner.playerCallback.onApplyControl(content);
                                                        return;
                                                    }
                                                    if ("APPLY_CTRL_ANSWER".equals(messageType)) {
                                                        try {
                                                            this.owner.playerCallback.onApplyControlAnswer(content, json.getBoolean("accept"));
                                                            return;
                                                        } catch (Exception answerError) {
                                                            Log.e("sDataSource", "paas msg convert err");
                                                            answerError.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("sDataSource", "paas msg convert err");
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        case 25: {
                                            // obj is a boxed Integer; a null obj reports -1.
                                            int playTime = msg.obj == null ? -1 : ((Integer) msg.obj).intValue();
                                            this.owner.playerCallback.onPlayTime(playTime);
                                            break;
                                        }
                                        // Delayed retry posted by onDisconnect: unless the session
                                        // is in state 1 it forces a reconnect and records when
                                        // reconnecting started; in state 1 it only stores a
                                        // non-fatal error code.
                                        case 26:
                                            SmartLog.d("sDataSource", "DS_WEBSOCKET_DISCONNECTED msg=" + msg.arg2);
                                            if (this.owner != null && this.owner.commonStates.getSession().getState() != 1) {
                                                this.owner.setReconnectable(false);
                                                this.owner.requestReconnect();
                                                CollectData.getInstance().setReconnectStartTime(System.currentTimeMillis());
                                                break;
                                            }
                                            this.owner.commonStates.setErrorCode(msg.arg1);
                                            this.owner.commonStates.setFatalError(false);
                                            break;
                                        case 27: {
                                            int state = msg.arg1;
                                            Log.e("sDataSource", "DS_EVENT_ON_INPUT_CURSOR: state:" + state);
                                            this.owner.playerCallback.onInputCursor(state);
                                            break;
                                        }
                                        // One step of the one-second delay-command loop started by
                                        // onConnection.
                                        case 28:
                                            if (this.owner != null) {
                                                Log.d("sDataSource", "Start sending delay commands");
                                                this.owner.sendDelayedCommands();
                                            }
                                            break;
                                        case 29: {
                                            String ispCode = msg.obj.toString();
                                            if (this.owner != null && this.owner.playerCallback != null) {
                                                this.owner.playerCallback.onNetworkChanged(ispCode);
                                            }
                                            break;
                                        }
                                        default:
                                            switch (msg.what) {
                                                // Network delay in arg2: reported to the callback,
                                                // fed to adjustBitrate on this thread, and in TCP
                                                // mode published as stats JSON.
                                                case 22: {
                                                    if (this.owner.playerCallback != null) {
                                                        this.owner.playerCallback.onNetDelay(msg.arg2);
                                                    }

                                                    this.owner.adjustBitrate(msg.arg2);
                                                    if (ProtocolType.TCP == DataSource.mProtocolType) {
                                                        this.owner.netDelayMs = msg.arg2;
                                                        String stats = this.owner.buildStatsJson();
                                                        if (this.owner.playerCallback != null) {
                                                            this.owner.playerCallback.onStatsInfo(stats);
                                                        }
                                                    }
                                                    break;
                                                }
                                                // Stats text: in TCP mode it goes to onStatsInfo,
                                                // for other protocols to the WebRTC play-info
                                                // handler.
                                                case 204: {
                                                    String info = (String) msg.obj;
                                                    SmartLog.i("sDataSource", "tcp status info " + info);
                                                    SessionState2.setPlayInfo(NetInfoFormatter.format(info));
                                                    if (this.owner != null) {
                                                        SdkTrackingMetrics.reportPlayInfo(this.owner.sdkTrackingData, info);
                                                        if (ProtocolType.TCP != DataSource.mProtocolType) {
                                                            this.owner.onGetWebrtcPlayInfo(info);
                                                        } else if (this.owner.playerCallback != null) {
                                                            this.owner.playerCallback.onStatsInfo(info);
                                                        }
                                                    }
                                                    break;
                                                }
                                                case 250:
                                                    SmartLog.i("sDataSource", "PLAY_ONWSSHAKE_SUCCESSED" + msg.what);
                                                    break;
                                                // TCP connect result: arg1 is the state and arg2 the
                                                // reconnect number; the connect cost is recorded
                                                // only when arg1 is 0.
                                                case 253:
                                                    if (this.owner != null && this.owner.baseInfo != null) {
                                                        SmartLog.i("sDataSource", "PLAY_TCP_CONNECTED state: " + msg.arg1 + ", reconnectNum: " + msg.arg2);
                                                        this.owner.baseInfo.setTcpState(msg.arg1);
                                                        if (msg.arg1 == 0) {
                                                            this.owner.baseInfo.setTcpConnectCost(System.currentTimeMillis() - this.owner.baseInfo.getStartTime());
                                                        }
                                                    }
                                                    break;
                                                case 999:
                                                    if (this.owner.playerCallback != null) {
                                                        this.owner.playerCallback.onVideoSizeChanged(msg.arg1, msg.arg2);
                                                    }
                                                    break;
                                                case 10002:
                                                    if (this.owner != null) {
                                                        this.owner.onGetWebrtcState(msg.arg1);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                    }
                            }
                    }
            }
        }
    }

    /**
     * Translates writer events into numbered messages for eventHandler, so listener work runs on
     * the handler thread in posting order.
     */
    WsCallback wsCallback = new WsCallback() {
        @Override
        public void onChangeNetwork(String ispCode) {
            SmartLog.i("sDataSource", "onChangeNetwork ispCode=" + ispCode);
            Message message = SmartDataSource.this.eventHandler.obtainMessage();
            message.what = 29;
            message.obj = ispCode;
            SmartDataSource.this.eventHandler.sendMessage(message);
        }

        // Marks the source started. times above 1 means a reconnect, so message 1 is posted ahead
        // of message 2 and is handled first. A preemption play reports onPreemption and skips the
        // connected message.
        public void onAuthSuccess(int times) {
            SmartDataSource.this.started = true;
            if (times > 1) {
                Message message = SmartDataSource.this.eventHandler.obtainMessage();
                message.what = 1;
                message.arg1 = 1;
                message.arg2 = 0;
                SmartDataSource.this.eventHandler.sendMessage(message);
                CollectData.getInstance().setReconnectSuccessTime(System.currentTimeMillis());
            }

            SdkConfig.put("isPreemption", Boolean.FALSE);
            if (SmartDataSource.this.playParams != null && SmartDataSource.this.playParams.isPreemption()) {
                SdkConfig.put("isPreemption", Boolean.valueOf(SmartDataSource.this.playParams.isPreemption()));
                SmartDataSource.this.playerCallback.onPreemption();
                return;
            }
            Message message = SmartDataSource.this.eventHandler.obtainMessage();
            message.what = 2;
            SmartDataSource.this.eventHandler.sendMessage(message);
        }

        // Stores the writer's connecting flag, which blocks requestReconnect while true.
        @Override
        public void onConnecting(boolean connecting) {
            SmartDataSource.this.connected = connecting;
        }

        // Stores the codec set in playParams, runs the auth-success path, then posts message 28 to
        // start the delay-command loop.
        @Override
        public void onConnection(int times, int codecs) {
            SmartLog.d("TimeConsuming", "websocket authR\ttime\t" + System.currentTimeMillis() + "\ttimes=" + times + "\tcodecs=" + codecs);
            SmartLog.i("sDataSource", "onConnection times=" + times + ",codecs=" + codecs);
            SmartDataSource.this.playParams.setVideoCodec(codecs);
            this.onAuthSuccess(times);
            Message message = SmartDataSource.this.eventHandler.obtainMessage();
            message.what = 28;
            SmartDataSource.this.eventHandler.sendMessage(message);
        }

        // Drops both static queues and clears connected. Once 6 reconnects have been counted it
        // reports a retry failure directly; otherwise message 26 is posted after 1000 ms times the
        // count, or 1000 ms when the count is 0, so a count of 3 waits 3000 ms.
        @Override
        public void onDisconnect(int errCode) {
            SmartLog.i("sDataSource", "onDisconnect errCode=" + errCode);
            Message message = SmartDataSource.this.eventHandler.obtainMessage();
            CollectData.getInstance().setErrorCode("" + errCode);
            SmartDataSource.videoQueue = null;
            SmartDataSource.audioQueue = null;
            SmartDataSource.this.connected = false;
            if (SmartDataSource.reconnectCount >= 6) {
                SmartDataSource.this.commonStates.setErrorCode(errCode);
                SmartDataSource.this.commonStates.setFatalError(false);
                SmartDataSource.this.handleDisconnect(NetworkErrorCode.WS_NETWORK_STATE_RETRY_ERR.getCode(), NetworkErrorCode.WS_NETWORK_STATE_RETRY_ERR.getMsg());
                return;
            }
            SmartLog.i("sDataSource", "onDisconnect reconnect times=" + SmartDataSource.reconnectCount);
            message.arg1 = 60510005;
            message.arg2 = errCode;
            message.obj = SmartDataSource.reconnectCount;
            message.what = 26;
            if (SmartDataSource.this.eventHandler != null) {
                long delay = SmartDataSource.reconnectCount != 0 ? 1000L * SmartDataSource.reconnectCount : 1000L;
                SmartDataSource.this.eventHandler.sendMessageDelayed(message, delay);
            }
        }

        // One Message is obtained up front and filled in by whichever type matches; types without
        // a case leave it unsent.
        @Override
        public void onMessage(int type, FlatTable table) {
            Message message = SmartDataSource.this.eventHandler.obtainMessage();
            switch (type) {
                // Posts message 4, then stores the size and mime; in TCP mode it also builds the
                // Opus decoder when the audio codec is 1 and posts the size as message 999.
                case 1003: {
                    PlayResponse response = (PlayResponse) table;
                    long now = System.currentTimeMillis();
                    SmartLogTrace.markPlayResponse(now);
                    SmartLog.d("TimeConsuming", "websocket playR\ttime\t" + now + "\tvCodec=" + response.getVideoCodec()
                            + "\tprotocol=" + DataSource.mProtocolType);
                    message.what = 4;
                    message.obj = DataSource.mProtocolType;
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    SmartDataSource.this.videoWidth = response.getWidth();
                    SmartDataSource.this.videoHeight = response.getHeight();
                    // 265 selects "video/hevc"; any other codec value selects "video/avc".
                    if (response.getVideoCodec() == 265) {
                        videoMime = "video/hevc";
                    } else {
                        videoMime = "video/avc";
                    }
                    SmartDataSource.this.playParams.setVideoCodec(response.getVideoCodec());
                    if (ProtocolType.TCP == DataSource.mProtocolType) {
                        SmartDataSource.this.audioCodec = response.getAudioCodec();
                        if (SmartDataSource.this.audioCodec == 1) {
                            int sampleRate = response.getSampleRate();
                            int channels = response.getChannels();
                            try {
                                SmartDataSource.this.opusDecoder = new OpusDecoder(sampleRate, channels);
                                SmartLog.i("TAG", "OpusDecoder init success");
                            } catch (Exception e) {
                                SmartLog.e("sDataSource", String.format("OpusDecoder init err,aCode:%d,sampleRate:%d,channel:%d",
                                        Integer.valueOf(SmartDataSource.this.audioCodec), Integer.valueOf(sampleRate), Integer.valueOf(channels)));
                                e.printStackTrace();
                            }
                        }
                        if (SmartDataSource.this.eventHandler != null) {
                            Message sizeMessage = SmartDataSource.this.eventHandler.obtainMessage();
                            sizeMessage.what = 999;
                            sizeMessage.arg1 = SmartDataSource.this.videoWidth;
                            sizeMessage.arg2 = SmartDataSource.this.videoHeight;
                            SmartDataSource.this.eventHandler.sendMessage(sizeMessage);
                        }
                    }
                    break;
                }
                // A non-zero offer code falls back to TCP and drops the data channel; code 0
                // switches to WebRTC and forwards the SDP as message 5.
                case 1005: {
                    long now = System.currentTimeMillis();
                    SmartLogTrace.markOfferResponse(now);
                    OfferResponse response = (OfferResponse) table;
                    SmartLog.d("TimeConsuming", "websocket offerR\ttime\t" + now + "\tcode=" + response.getCode());
                    SmartLog.i("sDataSource", "OfferR code=" + response.getCode() + ",msg=" + response.getMsg());
                    if (response.getCode() != 0) {
                        SmartDataSource.this.playerCallback.onProtocolChanged(1);
                        ConnectionMode.setMode(1);
                        DataSource.mProtocolType = ProtocolType.TCP;
                        SmartDataSource.this.setDataChannelReady(false);
                        SmartDataSource.this.setDataChannelSender(null);
                    } else {
                        ConnectionMode.setMode(2);
                        DataSource.mProtocolType = ProtocolType.WEBRTC;
                        message.what = 5;
                        message.obj = response.getSdp();
                        SmartDataSource.this.eventHandler.sendMessage(message);
                    }
                    break;
                }
                case 1007: {
                    long now = System.currentTimeMillis();
                    SmartLogTrace.markAnswerResponse(now);
                    SmartLog.d("TimeConsuming", "websocket answerR\ttime\t" + now);
                    message.what = 6;
                    message.arg1 = 1007;
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                case 1008: {
                    long now = System.currentTimeMillis();
                    SmartLogTrace.markCandidate(now);
                    SmartLog.d("TimeConsuming", "websocket candidate\ttime\t" + now);
                    IceCandidate2 candidate = (IceCandidate2) table;
                    Map<String, Object> map = new HashMap<>();
                    // The candidate is packed as JSON with keys mid, mlineindex (as a string) and
                    // candidate for message 7.
                    map.put("mid", candidate.getMid());
                    map.put("mlineindex", String.valueOf(candidate.getMlineIndex()));
                    map.put("candidate", candidate.getCandidate());
                    JSONObject json = new JSONObject(map);
                    message.what = 7;
                    message.obj = json.toString();
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                case 1011:
                    SmartLog.i("sDataSource", "DATACHANNEL_READY_R received via " + DataSource.mProtocolType
                            + ", touch switches to datachannel if available");
                    SmartDataSource.this.refreshDataChannelReady();
                    break;
                // Service error becomes fatal message 3 with the code in arg1 and readable text in
                // obj; the code is also stored in session state.
                case 1099: {
                    ServiceErrorEvent error = (ServiceErrorEvent) table;
                    message.what = 3;
                    message.arg1 = error.getCode();
                    message.obj = "推流服务异常，连接断开[1099:code=" + error.getCode() + ",msg=" + error.getMsg() + "]";
                    SessionState2.setServiceErrorCode(error.getCode());
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                case 2011: {
                    ApplyCtrlEvent event = (ApplyCtrlEvent) table;
                    try {
                        JSONObject json = new JSONObject(event.getContent());
                        // An accepted control answer posts message 2 before message 24, so
                        // onConnected runs before onApplyControlAnswer.
                        if ("APPLY_CTRL_ANSWER".equals(json.getString("messageType")) && json.getBoolean("accept")) {
                            Message connectedMessage = SmartDataSource.this.eventHandler.obtainMessage();
                            connectedMessage.what = 2;
                            SmartDataSource.this.eventHandler.sendMessage(connectedMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    message.what = 24;
                    message.obj = event.getContent();
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                case 2013: {
                    PlayTimeEvent event = (PlayTimeEvent) table;
                    message.what = 25;
                    message.obj = event.getPlayTime();
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                case 2007: {
                    TextRecord record = (TextRecord) table;
                    message.what = 15;
                    message.arg1 = 1;
                    message.obj = record.getContent();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", record.getMsg());
                    message.setData(bundle);
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                case 2008: {
                    StreamEvent event = (StreamEvent) table;
                    message.what = 16;
                    message.arg1 = event.getCode();
                    message.obj = event.getContent();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", event.getMsg());
                    message.setData(bundle);
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                // Updates the stored video size and posts the params as JSON message 14; in TCP
                // mode it also updates the stream stats and posts them as message 204.
                case 4000: {
                    VideoParamsEvent event = (VideoParamsEvent) table;
                    Map<String, Object> map = new HashMap<>();
                    map.put("rotation", event.getRotation());
                    map.put("fps", event.getFps());
                    map.put("bitrate", event.getBitrate());
                    map.put("width", event.getWidth());
                    map.put("height", event.getHeight());
                    SmartDataSource.this.videoWidth = event.getWidth();
                    SmartDataSource.this.videoHeight = event.getHeight();
                    message.what = 14;
                    message.obj = new JSONObject(map).toString();
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    if (ProtocolType.TCP == DataSource.mProtocolType) {
                        SmartDataSource.this.streamWidth = event.getWidth();
                        SmartDataSource.this.streamHeight = event.getHeight();
                        SmartDataSource.this.streamFps = event.getFps();
                        SmartDataSource.this.streamBitrate = event.getBitrate();
                        Message statsMessage = SmartDataSource.this.eventHandler.obtainMessage();
                        statsMessage.what = 204;
                        statsMessage.obj = SmartDataSource.this.buildStatsJson();
                        SmartDataSource.this.eventHandler.sendMessage(statsMessage);
                    }
                    break;
                }
                case 4001: {
                    AuthEvent event = (AuthEvent) table;
                    message.what = 18;
                    message.obj = event.getContent();
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                case 4003: {
                    MediaInfoEvent event = (MediaInfoEvent) table;
                    message.what = 20;
                    message.arg1 = event.getType();
                    message.obj = event.getInfo();
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                case 4005: {
                    DecodeStateEvent event = (DecodeStateEvent) table;
                    message.what = 11;
                    message.arg1 = event.getType();
                    message.arg2 = event.getState();
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                // Audio input state packed as JSON with type, state and samplerate for message 12.
                case 4006: {
                    StatsTable stats = (StatsTable) table;
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", stats.getType());
                    map.put("state", stats.getState());
                    map.put("samplerate", stats.getSampleRate());
                    message.what = 12;
                    message.obj = new JSONObject(map).toString();
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                case 4007: {
                    RecordTable record = (RecordTable) table;
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", record.getType());
                    map.put("state", record.getState());
                    map.put("width", record.getWidth());
                    map.put("height", record.getHeight());
                    message.what = 13;
                    message.obj = new JSONObject(map).toString();
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                case 4008: {
                    CursorStateEvent event = (CursorStateEvent) table;
                    message.what = 27;
                    message.arg1 = event.getState();
                    SmartDataSource.this.eventHandler.sendMessage(message);
                    break;
                }
                // Codec changes are handled only in TCP mode; a size outside 1 to 65535 is logged
                // and ignored. Example: codec 265 at 1920x1080 sets "video/hevc" and notifies
                // listeners, with codecChanged true if the previous mime differed.
                case 4011:
                    if (ProtocolType.TCP == DataSource.mProtocolType) {
                        try {
                            VideoCodecChangeEvent outVCodecChange = (VideoCodecChangeEvent) table;

                            if (outVCodecChange != null) {
                                int newWidth = outVCodecChange.getWidth();
                                int newHeight = outVCodecChange.getHeight();
                                int vCodec = outVCodecChange.getVideoCodec();

                                if (newWidth <= 0 || newWidth > 65535 || newHeight <= 0 || newHeight > 65535) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("OUT_VCODEC_CHANGE: 无效的视频尺寸，width=");
                                    sb.append(newWidth);
                                    sb.append(", height=");
                                    sb.append(newHeight);
                                    SmartLog.e("sDataSource", sb.toString());
                                    break;
                                }

                                SmartDataSource.this.videoWidth = newWidth;
                                SmartDataSource.this.videoHeight = newHeight;
                                String newMime = (vCodec == 265) ? "video/hevc" : "video/avc";
                                videoMime = newMime;
                                StringBuilder sb = new StringBuilder();
                                sb.append("OUT_VCODEC_CHANGE: 切换到 ");
                                sb.append((vCodec == 265) ? "H.265" : "H.264");
                                sb.append(" 编码，分辨率=");
                                sb.append(newWidth);
                                sb.append("x");
                                sb.append(newHeight);
                                if (vCodec != 265) {
                                    sb.append(", vcodec=");
                                    sb.append(vCodec);
                                }
                                SmartLog.i("sDataSource", sb.toString());
                                SmartDataSource.this.playParams.setVideoCodec(vCodec);
                                SmartDataSource.this.notifyVideoStreamChanged();
                            } else {
                                SmartLog.e("sDataSource", "OUT_VCODEC_CHANGE: outVCodecChange 为 null");
                            }
                        } catch (Exception e) {
                            SmartLog.ex("OUT_VCODEC_CHANGE: 处理视频编码变更失败", e);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onBinaryMessage(int type, byte[] data) {
            if (type != 4009) {
                if (type == 4010 && SmartDataSource.this.started && ProtocolType.TCP == DataSource.mProtocolType) {
                    Queue<DecoderInputBuffer> queue = SmartDataSource.audioQueue;
                    // The first audio packet after a reset creates the queue and announces a fixed
                    // format of codec 2, 48000 Hz, 2 channels before any frame is queued.
                    if (queue == null) {
                        queue = new ConcurrentLinkedQueue<>();
                        SmartDataSource.audioQueue = queue;
                        SmartDataSource.this.onAudioFormatChanged(2, 48000, 2);
                    }

                    // Audio packets of 20 bytes or fewer are discarded.
                    if (data.length > 20) {
                        DecoderInputBuffer audioInputBuffer = new DecoderInputBuffer(data);
                        queue.offer(audioInputBuffer);
                    }

                    // Keeps at most 100 entries by dropping the oldest after an insert.
                    if (queue.size() > 100) {
                        queue.poll();
                    }
                }

            } else {
                if (ProtocolType.TCP == DataSource.mProtocolType) {
                    if (!SmartDataSource.this.started) {
                        return;
                    }

                    Queue<DecoderInputBuffer> queue = SmartDataSource.videoQueue;
                    if (queue == null) {
                        queue = new ConcurrentLinkedQueue<>();
                        SmartDataSource.videoQueue = queue;
                        // The first video packet after a reset recreates the queue and triggers
                        // notifyVideoStreamChanged.
                        SmartDataSource.this.notifyVideoStreamChanged();
                    }

                    // A packet must be longer than 24 bytes; its first 16 bytes, read into
                    // ptsBytes and dtsBytes, are discarded and the rest is queued, so a 1000-byte
                    // packet leaves 984.
                    if (data.length > 24) {
                        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
                        byteBuffer.order(ByteOrder.BIG_ENDIAN);
                        byte[] ptsBytes = new byte[8];
                        byte[] dtsBytes = new byte[8];
                        byte[] videoData = new byte[data.length - 8 - 8];
                        byteBuffer.get(ptsBytes);
                        byteBuffer.get(dtsBytes);
                        byteBuffer.get(videoData);
                        DecoderInputBuffer videoInputBuffer = new DecoderInputBuffer(videoData);
                        queue.offer(videoInputBuffer);
                    }

                    if (queue.size() > 100) {
                        queue.poll();
                    }
                }

            }
        }

        @Override
        public void onTextMessage(int type, String text) {
            if (SmartDataSource.this.eventHandler != null) {
                Message message = SmartDataSource.this.eventHandler.obtainMessage();
                if (type == 2009) {
                    message.what = 22;
                    message.arg2 = Integer.parseInt(text);
                    SmartDataSource.this.netDelayMs = message.arg2;
                    if (SmartDataSource.this.eventHandler != null) {
                        SmartDataSource.this.eventHandler.sendMessage(message);
                    }
                }
            }
        }
    };
}
