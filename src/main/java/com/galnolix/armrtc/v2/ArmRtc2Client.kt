/*
 * Binds a remote cloud-phone stream to local Android views and listeners, implementing
 * ICloudControl over a WebRTC peer connection, a signalling websocket and publish helpers held in
 * nullable fields. Renderer callbacks from attachRenderer feed the frame timestamps, cached video
 * size, touch adapter and stream listener. Recovery runs through a lazily built
 * StreamRecoveryCoordinator, which closes and nulls every session object before handing a
 * descriptor to startMediaSession. Most mutable fields are @Volatile because they are written from
 * coroutines on Dispatchers.Default and read from main-thread renderer and touch callbacks.
 */
package com.galnolix.armrtc.v2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.widget.EditText
import com.galnolix.armrtc.v2.auth.AccessTokenProvider
import com.galnolix.armrtc.v2.def.TouchPolicy
import com.galnolix.armrtc.v2.innerapi.ICloudControl
import com.galnolix.armrtc.v2.innerapi.IExecuteAdbCommandCallback
import com.galnolix.armrtc.v2.innerapi.IInputStateListener
import com.galnolix.armrtc.v2.innerapi.IPlayerListener
import com.galnolix.armrtc.v2.innerapi.IStreamListener
import com.galnolix.armrtc.v2.innerapi.IVirtualPublishListener
import com.galnolix.armrtc.v2.innerapi.LocationEventListener
import com.galnolix.armrtc.v2.innerapi.ScreenShotCallBack
import com.galnolix.armrtc.v2.innerapi.SetAutoRecycleTimeCallback
import com.galnolix.armrtc.v2.innerapi.StreamProfileChangeCallBack
import com.galnolix.armrtc.v2.internal.ClipBoardServiceImpl
import com.galnolix.armrtc.v2.internal.InputStateDispatcher
import com.galnolix.armrtc.v2.internal.LowLatencyTouchDispatcher
import com.galnolix.armrtc.v2.internal.MessageChannelServiceImpl
import com.galnolix.armrtc.v2.publish.VirtualPublishController
import com.galnolix.armrtc.v2.publish.VirtualPublishCoordinator
import com.galnolix.armrtc.v2.publish.VirtualPublishObserver
import com.galnolix.armrtc.v2.rtc.PeerConnectionManager
import com.galnolix.armrtc.v2.rtc.RemoteAudioSink
import com.galnolix.armrtc.v2.rtc.StreamRenderer
import com.galnolix.armrtc.v2.rtc.TextureViewRenderer
import com.galnolix.armrtc.v2.rtc.TouchAdapter
import com.galnolix.armrtc.v2.session.IdleTimeoutMonitor
import com.galnolix.armrtc.v2.session.SessionManager
import com.galnolix.armrtc.v2.session.StreamQualityProfile
import com.galnolix.armrtc.v2.session.StreamRecoveryCoordinator
import com.galnolix.armrtc.v2.util.ArmLogUtil
import com.galnolix.armrtc.v2.ws.EventDispatcher
import com.galnolix.armrtc.v2.ws.RtcWebSocket
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.JsonObject
import org.webrtc.PeerConnection
import org.webrtc.RendererCommon

/**
 * WebRTC 客户端（v2）
 */
class ArmRtc2Client(context: Context) : ICloudControl {

    /**
     * Keeps only the application context, weakly, so the client never pins an Activity, and the
     * Application cast in init can still succeed.
     */
    private val ctxRef = WeakReference(context.applicationContext)
    /**
     * Only the resume event is handled; it is moved off the main thread into scope, where
     * handleActivityResumed runs as a coroutine.
     */
    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {
            scope.launch { handleActivityResumed() }
        }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    init {
        // A context that is not an Application makes the safe cast yield null, so registration is
        // skipped without any log; only a thrown exception reaches the warning.
        runCatching {
            (ctxRef.get() as? Application)?.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        }.onFailure {
            ArmLogUtil.w(TAG, "registerActivityLifecycleCallbacks failed: ${it.message}")
        }
    }

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling its siblings or the scope
     * itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * StreamRecoveryCoordinator：统一管理推流恢复（关闭 → 重启）流程。
     */
    private val streamRecoveryCoordinator: StreamRecoveryCoordinator by lazy {
        // The close step resets the mute flags and stops the frame watchdog, then closes the peer
        // connection, event dispatcher, websocket and publish observer. It then nulls them all,
        // together with the publish helpers, session manager and bound instance id, so
        // performStart always starts from empty fields.
        StreamRecoveryCoordinator(
            scope = scope,
            onRestartStarted = { ctx ->
                ArmLogUtil.d(TAG, "stream recovery started ctx=$ctx")
            },
            performClose = { ctx ->
                remoteVideoMuted = false
                remoteAudioMuted = false
                stopRemoteVideoFrameWatchdog(true)
                pcManager?.close()
                pcManager = null
                eventDispatcher?.stop()
                eventDispatcher = null
                rtcWs?.close()
                rtcWs = null
                publishObserver?.stop()
                publishCoordinator = null
                publishObserver = null
                publishController = null
                sessionManager = null
                boundInstanceId = null
                ArmLogUtil.w(TAG, "recovery full close for $ctx")
            },
            performStart = { descriptor ->
                startMediaSession(descriptor)
            },
            onRestartCompleted = { ctx, outcome ->
                ArmLogUtil.d(TAG, "stream recovery finished ctx=$ctx outcome=$outcome")
            }
        )
    }

    /**
     * Stored by configure; nothing here checks them for null or validates the URL.
     */
    private var configuredBaseUrl: String? = null
    private var accessTokenProvider: AccessTokenProvider? = null

    /**
     * Session objects are created per media session and all set back to null by the recovery close
     * step.
     */
    private var pcManager: PeerConnectionManager? = null
    private var rtcWs: RtcWebSocket? = null
    private var eventDispatcher: EventDispatcher? = null
    private var sessionManager: SessionManager? = null
    private var boundInstanceId: String? = null

    // 云机状态
    @Volatile private var phoneState: Int = 1

    // 流与渲染相关
    private val streamRenderer = StreamRenderer()
    private val touchAdapter = TouchAdapter()
    /**
     * Frame bookkeeping is updated by onRemoteVideoFrameRendered, which every renderer callback
     * calls first.
     */
    private val remoteVideoFrameSequence = AtomicLong(0L)
    @Volatile private var lastRemoteVideoFrameAtMs: Long = 0L
    @Volatile private var remoteVideoFrameSeen: Boolean = false
    @Volatile private var expectsRemoteVideo: Boolean = true
    @Volatile private var remoteVideoFreezeNotified: Boolean = false
    @Volatile private var remoteVideoMuted: Boolean = false
    @Volatile private var remoteAudioMuted: Boolean = false
    /**
     * Refreshed in attachRenderer when playback is wanted, no frame has arrived yet and the peer
     * connection is already CONNECTED.
     */
    @Volatile private var remoteVideoConnectedAtMs: Long = 0L
    private var remoteVideoFrameWatchdogJob: Job? = null
    @Volatile private var lastRecoveryErrorCode: Int = 15
    @Volatile private var lastRecoveryFailureMessage: String? = null
    @Volatile internal var playbackWanted: Boolean = false
    private var lastPlayConfig: ArmRtc2Config? = null
    private var lastPlayListener: IPlayerListener? = null

    // 音频回放
    private val remoteAudioSink by lazy { RemoteAudioSink(streamListener) }

    // ── 流配置 ─────────────────────────────────────────────────────
    private var pendingStreamType: String = "both"
    /**
     * effectiveQuality is built from these three levels when the object is constructed, so editing
     * a default here also changes the initial snapshot, but later writes to these fields do not
     * touch it.
     */
    private var pendingFpsLevel: Int = 3
    private var pendingBitrateLevel: Int = 3
    private var pendingResolutionLevel: Int = 1

    // 本地维护的生效流质量快照，初始为 3/3/1。
    @Volatile
    private var effectiveQuality: StreamQualityProfile =
        StreamQualityProfile(
            fps = pendingFpsLevel,
            bitrate = pendingBitrateLevel,
            resolution = pendingResolutionLevel
        )
    // 序列化流质量更新的 mutex。
    private val qualityUpdateMutex: Mutex = Mutex()
    // 流质量更新的目标版本号。
    private val qualityTargetGeneration: AtomicLong = AtomicLong(0L)

    // ── 渲染控制 ──────────────────────────────────────────────────
    @Volatile internal var hasStreamingSession: Boolean = false

    @Volatile private var localKeyboardEnabled: Boolean = false
    /**
     * Starts at 2, one of the two modes (2 and 4) for which the resolution callback in
     * attachRenderer reruns applyAspectAdjust.
     */
    @Volatile private var currentRenderMode: Int = 2
    private var originalRendererLayoutWidth: Int = -1
    /**
     * Zero until the first onFrameResolutionChanged; that callback overwrites all three cached
     * values on each call.
     */
    @Volatile private var cachedVideoWidth: Int = 0
    @Volatile private var cachedVideoHeight: Int = 0
    @Volatile private var cachedVideoRotation: Int = 0
    @Volatile private var deviceDisplayWidth: Int = 0
    @Volatile private var deviceDisplayHeight: Int = 0
    @Volatile private var deviceDisplayRotation: Int = 0
    @Volatile private var currentVideoRotationMode: Int = 0
    @Volatile private var currentGestureSeq: Long = 0L
    @Volatile private var currentGestureTraceId: Long = 0L
    @Volatile private var gestureTraceCounter: Long = 0L

    // ── 定时任务 ──────────────────────────────────────────────────
    private var autoRecycleSeconds: Int = 300
    /**
     * Auto-recycle timeout in seconds defaults to 300, that is five minutes.
     */
    @Volatile private var playSuccessDelivered: Boolean = false

    // IdleTimeoutMonitor：依赖 [scope] + [SystemClock.elapsedRealtime]，由 lazy 构造，引用 autoRecycleSeconds。
    private val idleTimeoutMonitor: IdleTimeoutMonitor by lazy {
        // Child of the client scope on Dispatchers.Main.immediate, so cancelling scope also
        // cancels its work. The lambda reads autoRecycleSeconds on every call, so a new value
        // applies without rebuilding the monitor.
        IdleTimeoutMonitor(
            scope = CoroutineScope(scope.coroutineContext + Dispatchers.Main.immediate),
            clock = { SystemClock.elapsedRealtime() }
        ) { autoRecycleSeconds }
    }
    private var statsJob: Job? = null
    private var observeConnStateJob: Job? = null
    private var observeSessionStateJob: Job? = null
    private var observeAudioJob: Job? = null
    private var observeVideoJob: Job? = null

    // ── IME 投递桥 ─────────────────────────────────────────────────
    // SDK 内部 IME 投递的目标 EditText。
    private var imeBridgeEditText: EditText? = null

    // 播放回调
    private var playerListener: IPlayerListener? = null
    // 流事件回调
    private var streamListener: IStreamListener? = null
    // 输入状态回调
    private var inputStateListener: IInputStateListener? = null
    // 定位事件回调
    private var locationEventListener: LocationEventListener? = null
    // 截图回调
    private var screenShotCallBack: ScreenShotCallBack? = null
    // 流质量变化回调
    private var streamProfileChangeCallBack: StreamProfileChangeCallBack? = null
    // 虚拟推流回调
    private var virtualPublishListener: IVirtualPublishListener? = null
    // ADB 命令执行回调
    private var executeAdbCommandCallback: IExecuteAdbCommandCallback? = null
    // 自动回收时间回调
    private var autoRecycleTimeCallback: SetAutoRecycleTimeCallback? = null

    /**
     * Created per session; null whenever no session has set them.
     */
    private var clipBoardService: ClipBoardServiceImpl? = null
    private var messageChannelService: MessageChannelServiceImpl? = null

    // ── 传感器 / 触摸 ─────────────────────────────────────────────
    // 摇一摇发送任务
    private var shakeJob: Job? = null

    // 麦克风 / 摄像头开关缓存（null 表示未配置）
    private var pendingMicEnabled: Boolean? = null
    private var pendingCameraEnabled: Boolean? = null
    private var pendingCustomQuality: CustomStreamQuality? = null
    @Volatile private var lastScreenRotationNotified: Int? = null
    private var publishController: VirtualPublishController? = null
    private var publishCoordinator: VirtualPublishCoordinator? = null
    private var publishObserver: VirtualPublishObserver? = null
    @Volatile private var touchDispatcher: LowLatencyTouchDispatcher<JsonObject>? = null
    private var inputStateDispatcher: InputStateDispatcher? = null

    /**
     * Plain assignment; calling it again replaces both values.
     */
    fun configure(provider: AccessTokenProvider, defaultBaseUrl: String) {
        accessTokenProvider = provider
        configuredBaseUrl = defaultBaseUrl
    }

    /**
     * Can be called before or after the peer connection exists: a remote video track that is
     * already available is bound at once. Only TouchPolicy.AUTO installs the touch listener.
     */
    fun attachRenderer(renderer: TextureViewRenderer, touchPolicy: TouchPolicy = TouchPolicy.AUTO) {
        val events = object : RendererCommon.RendererEvents {
            // Belongs to this events object, so every attachRenderer call starts with a fresh
            // flag.
            @Volatile private var firstFrameReported = false

            // This callback carries no frame size, so the first-frame report sends 0 for width and
            // height.
            override fun onFirstFrameRendered() {
                ArmLogUtil.d(TAG, "renderer onFirstFrameRendered")
                onRemoteVideoFrameRendered()
                firstFrameReported = true
                // Listener exceptions are swallowed so they never propagate into the renderer's
                // callback.
                runCatching {
                    streamListener?.onFirstRemoteVideoFrame(currentRemoteUid(), 0, 0)
                }
            }

            override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
                ArmLogUtil.d(TAG, "renderer onFrameResolutionChanged ${videoWidth}x$videoHeight rot=$rotation")
                onRemoteVideoFrameRendered()
                // Runs before the cached size and rotation are overwritten, so those fields still
                // hold the previous frame's values during this call.
                notifyScreenRotationFromVideoFrame(videoWidth, videoHeight, rotation)
                cachedVideoWidth = videoWidth
                cachedVideoHeight = videoHeight
                cachedVideoRotation = rotation
                touchAdapter.onVideoSizeChanged(videoWidth, videoHeight, rotation)
                // Example: with the default mode 2, every size change reruns applyAspectAdjust;
                // any mode other than 2 or 4 leaves the layout alone.
                if (currentRenderMode == 2 || currentRenderMode == 4) {
                    runCatching {
                        applyAspectAdjust(currentRenderMode, renderer, videoWidth, videoHeight, rotation)
                    }
                }
                runCatching {
                    streamListener?.let { listener ->
                        val uid = currentRemoteUid()
                        // 首帧回调未上报时在此补发
                        if (!firstFrameReported) {
                            // Fallback when a size change arrives before onFirstFrameRendered; the
                            // listener then gets the real size, e.g. 1080 by 1920, instead of
                            // zeros.
                            firstFrameReported = true
                            listener.onFirstRemoteVideoFrame(uid, videoWidth, videoHeight)
                        }
                        // Sent on every resolution change, including the one that triggered the
                        // fallback report above.
                        listener.onVideoSizeChanged(uid, videoWidth, videoHeight)
                    }
                }
            }
        }
        // The trailing lambda routes every rendered frame into the same bookkeeping as the two
        // renderer events.
        streamRenderer.attach(renderer, events) { onRemoteVideoFrameRendered() }
        // Refreshes remoteVideoConnectedAtMs to the attach time when the connection came up before
        // this renderer existed and no frame has been seen yet.
        if (playbackWanted && !remoteVideoFrameSeen) {
            if (pcManager?.connectionState?.value == PeerConnection.PeerConnectionState.CONNECTED) {
                remoteVideoConnectedAtMs = SystemClock.elapsedRealtime()
            }
        }
        startRemoteVideoFrameWatchdog()
        // Missing layout params store -1, the same value as ViewGroup.LayoutParams.MATCH_PARENT,
        // so the two cases cannot be told apart afterwards.
        originalRendererLayoutWidth = renderer.layoutParams?.width ?: -1
        // A null track skips binding here.
        pcManager?.remoteVideoTrack?.value?.let { streamRenderer.setVideoTrack(it) }
        // Other policies leave the renderer's touch handling to the caller.
        if (touchPolicy == TouchPolicy.AUTO) {
            renderer.setOnTouchListener { view, event -> onRendererTouch(view, event) }
        }
    }

    private companion object {
        const val TAG = "ArmRtc2Client"
        const val STATS_INTERVAL_MS = 1_000L
        /**
         * Recovery, cleanup and grace timings, all in milliseconds.
         */
        const val RECOVERY_NETWORK_WAIT_TIMEOUT_MS = 20_000L
        const val RECOVERY_NETWORK_POLL_INTERVAL_MS = 250L
        const val RECOVERY_NETWORK_STABILIZATION_MS = 500L
        const val RECOVERY_REMOTE_CLEANUP_TIMEOUT_MS = 2_000L
        const val PC_DISCONNECTED_RECOVERY_GRACE_MS = 2_000L
        /**
         * Remote video timings in milliseconds: 8 seconds for the first frame, 10 seconds for a
         * freeze, and a 1-second check interval.
         */
        const val REMOTE_VIDEO_FIRST_FRAME_TIMEOUT_MS = 8_000L
        const val REMOTE_VIDEO_FRAME_FREEZE_MS = 10_000L
        const val REMOTE_VIDEO_WATCHDOG_INTERVAL_MS = 1_000L
        /**
         * The default count of 8 equals the number of rows in SHAKE_PATTERN, and the 50 ms
         * interval spaces those rows about 400 ms in all.
         */
        const val SHAKE_DEFAULT_COUNT = 8
        const val SHAKE_DEFAULT_INTERVAL_MS = 50L
        // 可合并触摸队列的字节上限（16KB）
        const val MAX_COALESCABLE_TOUCH_QUEUE_BYTES = 16 * 1024L
        /**
         * SHAKE_MAX_COALESCABLE aside, the byte limit above works out to 16 * 1024 = 16384 bytes;
         * these three strings name the sensor kinds the shake rows are sent as.
         */
        val SHAKE_SENSOR_TYPES = arrayOf("acceleration", "gyroscope", "gravity")
        
        // 预定义的摇一摇震动轨迹（模拟产生震动效果的行为）
        val SHAKE_PATTERN = arrayOf(
            floatArrayOf(20f, 20f, 15f),    // 第一次震动 - 强
            floatArrayOf(-15f, -18f, -10f), // 第二次震动 - 反向强
            floatArrayOf(18f, -20f, 12f),   // 第三次震动 - 交替
            floatArrayOf(-20f, 15f, -15f),  // 第四次震动 - 反向
            floatArrayOf(22f, 18f, 10f),    // 第五次震动 - 持续强
            floatArrayOf(-18f, -22f, -12f), // 第六次震动 - 强烈反向
            floatArrayOf(15f, 20f, 14f),    // 第七次震动 - 持续
            floatArrayOf(-22f, -15f, -14f)  // 第八次震动 - 最终
        )
    }
}
