/*
 * Cloud-play client that turns the public ICloudControl calls into work for a session manager, a
 * WebSocket and a peer connection, all held in nullable fields. play() writes any pending mic,
 * camera and stream-type overrides into the config. It continues only when a token provider and a
 * base URL are both present; it then resets the per-play flags, obtains a session, starts the
 * observers, the frame watchdog and the stats job, and launches startPlayback on a main-thread
 * coroutine scope. pause and resumePlay only toggle audio and video muting, and stop hands session
 * shutdown to a coroutine. release tears everything down and then cancels the scope, so coroutines
 * launched later on this instance do not run.
 */
package com.galnolix.armrtc.v2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.galnolix.armrtc.v2.auth.AccessTokenProvider
import com.galnolix.armrtc.v2.innerapi.ICloudControl
import com.galnolix.armrtc.v2.innerapi.IPlayerListener
import com.galnolix.armrtc.v2.innerapi.IStreamListener
import com.galnolix.armrtc.v2.internal.ClipBoardServiceImpl
import com.galnolix.armrtc.v2.internal.InputStateDispatcher
import com.galnolix.armrtc.v2.internal.MessageChannelServiceImpl
import com.galnolix.armrtc.v2.publish.VirtualPublishController
import com.galnolix.armrtc.v2.publish.VirtualPublishCoordinator
import com.galnolix.armrtc.v2.publish.VirtualPublishObserver
import com.galnolix.armrtc.v2.rtc.PeerConnectionManager
import com.galnolix.armrtc.v2.rtc.RemoteAudioSink
import com.galnolix.armrtc.v2.rtc.StreamRenderer
import com.galnolix.armrtc.v2.rtc.TouchAdapter
import com.galnolix.armrtc.v2.session.IdleTimeoutMonitor
import com.galnolix.armrtc.v2.session.SessionManager
import com.galnolix.armrtc.v2.session.SessionState
import com.galnolix.armrtc.v2.session.StreamRecoveryCoordinator
import com.galnolix.armrtc.v2.util.ArmLogUtil
import com.galnolix.armrtc.v2.ws.EventDispatcher
import com.galnolix.armrtc.v2.ws.RtcWebSocket
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * ArmRtc 2.0 cloud-play client.
 *
 * 薄壳调度者 — 只接 public API, 内部把调用委托给 [SessionManager] /
 * [RtcWebSocket] / [PeerConnectionManager].
 */
class ArmRtc2Client(
    private val ctxRef: WeakReference<Context>,
) : ICloudControl {

    private var accessTokenProvider: AccessTokenProvider? = null
    private var boundInstanceId: String? = null
    private var clipBoardService: ClipBoardServiceImpl? = null
    private var configuredBaseUrl: String? = null
    /**
     * Overwritten from the config on every play, whether or not the play proceeds.
     */
    @Volatile
    private var currentVideoRotationMode: Int = 0
    private var eventDispatcher: EventDispatcher? = null
    @Volatile
    private var hasStreamingSession: Boolean = false
    private var inputStateDispatcher: InputStateDispatcher? = null
    /**
     * Both are recorded on every play, including the fallback path that starts nothing.
     */
    private var lastPlayConfig: ArmRtc2Config? = null
    private var lastPlayListener: IPlayerListener? = null
    @Volatile
    private var lastRecoveryFailureMessage: String? = null
    @Volatile
    private var lastScreenRotationNotified: Int? = null
    private var messageChannelService: MessageChannelServiceImpl? = null
    private var observeAudioJob: Job? = null
    private var observeConnStateJob: Job? = null
    private var observeSessionStateJob: Job? = null
    private var observeVideoJob: Job? = null
    private var pcManager: PeerConnectionManager? = null
    /**
     * One-shot overrides: play writes them into the config's builder and then clears them.
     */
    private var pendingCameraEnabled: Boolean? = null
    private var pendingMicEnabled: Boolean? = null
    @Volatile
    private var playSuccessDelivered: Boolean = false
    @Volatile
    private var playbackWanted: Boolean = false
    private var playerListener: IPlayerListener? = null
    private var publishController: VirtualPublishController? = null
    private var publishCoordinator: VirtualPublishCoordinator? = null
    private var publishObserver: VirtualPublishObserver? = null
    @Volatile
    private var remoteVideoMuted: Boolean = false
    private var rtcWs: RtcWebSocket? = null
    private var sessionManager: SessionManager? = null
    private var statsJob: Job? = null
    private var streamListener: IStreamListener? = null

    /**
     * Every callback is empty; release unregisters this object when the context is still alive and
     * is an Application.
     */
    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Main dispatcher with a SupervisorJob, so a failing child coroutine does not cancel its
     * siblings. release cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Lazy, so the first call to stop() or release() creates the coordinator just to cancel it if
     * play never ran.
     */
    private val streamRecoveryCoordinator by lazy {
        StreamRecoveryCoordinator(client = this, scope = scope)
    }

    /**
     * Fallback status that getStatus returns only while no session manager exists. play sets 3
     * when it cannot proceed, and stop sets 5.
     */
    @Volatile
    private var phoneState: Int = 0
    private val streamRenderer: StreamRenderer
    private val touchAdapter: TouchAdapter
    @Volatile
    private var expectsRemoteVideo: Boolean = false
    /**
     * play resets this to 15 each time; it is the code passed to onFail when startPlayback throws.
     */
    @Volatile
    private var lastRecoveryErrorCode: Int = 0

    private val remoteAudioSink by lazy {
        RemoteAudioSink()
    }

    /**
     * Unlike the mic and camera overrides, play never clears this, so it applies to every later
     * play.
     */
    private var pendingStreamType: String? = null
    @Volatile
    private var currentRenderMode: Int = 0

    private val idleTimeoutMonitor by lazy {
        IdleTimeoutMonitor(scope)
    }

    /** 渲染视图的触摸回调: 逐指针换算到远端坐标后整体下发. */
    private fun onRendererTouch(view: View, event: MotionEvent): Boolean {
        val pointerCount = event.pointerCount
        if (pointerCount <= 0) {
            return true
        }
        val xs = FloatArray(pointerCount)
        val ys = FloatArray(pointerCount)
        var width = view.width
        var height = view.height
        for (i in 0 until pointerCount) {
            val output = touchAdapter.compute(
                event.actionMasked, event.getX(i),
                event.getY(i), view.width, view.height,
            )
            if (output != null) {
                xs[i] = output.x
                ys[i] = output.y
                width = output.widthPixels
                height = output.heightPixels
            } else {
                xs[i] = event.getX(i)
                ys[i] = event.getY(i)
            }
        }
        sendTouchMulti(event.action, pointerCount, xs, ys, width, height)
        return true
    }

    private fun currentRemoteUid(): String {
        // Returns an empty string when there is no WebSocket or its uid is null.
        return rtcWs?.uid?.value ?: ""
    }

    fun detachRenderer() {
        stopRemoteVideoFrameWatchdog(true)
        streamRenderer.detach()
    }

    /**
     * Cancels the observers and stats before closing the media and transport objects. Most steps
     * are wrapped in runCatching so one failing component does not stop the rest. phoneState is
     * left unchanged, so getStatus afterwards returns whatever value it last held.
     */
    fun release() {
        idleTimeoutMonitor.stop()
        playbackWanted = false
        hasStreamingSession = false
        streamRecoveryCoordinator.cancel()
        clearTouchDispatcher()
        observeVideoJob?.cancel()
        observeVideoJob = null
        observeAudioJob?.cancel()
        observeAudioJob = null
        observeConnStateJob?.cancel()
        observeConnStateJob = null
        observeSessionStateJob?.cancel()
        observeSessionStateJob = null
        stopRemoteVideoFrameWatchdog(true)
        lastScreenRotationNotified = null
        statsJob?.cancel()
        statsJob = null
        runCatching { remoteAudioSink.detach() }
        runCatching { inputStateDispatcher?.stop() }
        inputStateDispatcher = null
        eventDispatcher = null
        runCatching { publishObserver?.stop() }
        publishObserver = null
        publishCoordinator?.close()
        publishCoordinator = null
        publishController = null
        val sessionManager = this.sessionManager
        if (sessionManager != null) {
            // A keepalive failure is logged and teardown continues.
            try {
                sessionManager.stopKeepalive()
            } catch (e: Throwable) {
                ArmLogUtil.w("ArmRtc2Client", "release: stopKeepalive failed: ${e.message}")
            }
        }
        runCatching { streamRenderer.detach() }
        runCatching { clipBoardService?.close() }
        clipBoardService = null
        runCatching { messageChannelService?.close() }
        messageChannelService = null
        runCatching { pcManager?.close() }
        runCatching { rtcWs?.disconnect() }
        // The session manager is cleared only after the peer connection and the socket are closed.
        // From then on, getStatus falls back to phoneState.
        this.sessionManager = null
        pcManager = null
        rtcWs = null
        boundInstanceId = null
        runCatching {
            (ctxRef.get() as? Application)?.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
        }
        // Done last: after this, launches from play or stop on this instance are cancelled
        // immediately.
        scope.cancel()
        ArmLogUtil.d("ArmRtc2Client", "ArmRtc2Client released")
    }

    override fun play(config: ArmRtc2Config, playListener: IPlayerListener?) {
        idleTimeoutMonitor.stop()
        // The idle monitor is stopped above and then re-armed from this config's autoRecycleTime.
        autoRecycleTime(config.mBuilder.autoRecycleTime)
        // A null listener keeps the previously registered one.
        if (playListener != null) {
            playerListener = playListener
        }
        val mStreamListener = config.mBuilder.mStreamListener
        // A config's stream listener is taken only when none is set, so a later config cannot
        // replace it.
        if (mStreamListener != null && streamListener == null) {
            setStreamListener(mStreamListener)
        }
        // If not explicitly set, the render mode from an earlier play is kept.
        if (config.mBuilder.videoRenderModeExplicitlySet) {
            currentRenderMode = config.mBuilder.videoRenderMode
        }
        currentVideoRotationMode = config.mBuilder.videoRotationMode
        lastPlayConfig = config
        lastPlayListener = playListener
        // This mutates the caller's config builder, so the overrides stay visible in
        // lastPlayConfig.
        pendingMicEnabled?.let { config.mBuilder.enableMic = it }
        pendingCameraEnabled?.let { config.mBuilder.enableCamera = it }
        pendingStreamType?.let { config.mBuilder.streamType = it }
        pendingMicEnabled = null
        pendingCameraEnabled = null
        val accessTokenProvider = this.accessTokenProvider
        val configuredBaseUrl = this.configuredBaseUrl
        // Both must be present; otherwise play does nothing but set the fallback status.
        if (accessTokenProvider != null && configuredBaseUrl != null) {
            streamRecoveryCoordinator.cancel()
            playbackWanted = true
            hasStreamingSession = false
            // Only the exact value "audio" turns off the expectation of remote video.
            expectsRemoteVideo = config.mBuilder.streamType != "audio"
            remoteVideoMuted = false
            playSuccessDelivered = false
            lastRecoveryFailureMessage = null
            lastRecoveryErrorCode = 15
            resetRemoteVideoFrameState()
            resetUserQualityTarget("play")
            // Reuses or creates the session for this pad code; the later observer calls read it
            // from the fields.
            val manager = ensureSession(accessTokenProvider, configuredBaseUrl, config.mBuilder.padCode)
            observeSessionState()
            publishCoordinator?.applyConfiguration(config.mBuilder.enableMic, config.mBuilder.enableCamera)
            observeRemoteVideoTrack()
            observeRemoteAudioTrack()
            observeConnState()
            startRemoteVideoFrameWatchdog()
            startStatsJob()
            // Dispatchers.Main always posts, so when play runs on the main thread, startPlayback
            // begins only after play returns. By then requestDeviceStateBestEffort has already
            // run. Only Exception is caught here.
            scope.launch {
                try {
                    manager.startPlayback()
                } catch (e: Exception) {
                    // The registered playerListener is used, so a null argument still reports the
                    // failure to the previously registered listener.
                    playerListener?.onFail(lastRecoveryErrorCode, e.message)
                }
            }
            requestDeviceStateBestEffort()
            return
        }
        // getStatus reports 3 while no session exists, the same value as Connecting or
        // Negotiating.
        phoneState = 3
        ArmLogUtil.w(
            "ArmRtc2Client",
            "play(padCode=${config.mBuilder.padCode}) \u2014 configure() not called, fall back to no-op",
        )
    }

    override fun resumePlay() {
        // Unmuting needs a session; without one the call is logged and ignored.
        if (sessionManager == null) {
            ArmLogUtil.w("ArmRtc2Client", "resumePlay() \u2014 no active session, no-op")
            return
        }
        muteVideo(false)
        muteAudio(false)
    }

    override fun pause() {
        if (sessionManager == null) {
            ArmLogUtil.w("ArmRtc2Client", "pause() \u2014 no active session, no-op")
            return
        }
        // The listener is notified only after both mutes. An exception it throws is logged and not
        // propagated.
        muteVideo(true)
        muteAudio(true)
        runCatching { streamListener?.onStreamPaused() }
            .exceptionOrNull()
            ?.let { e -> ArmLogUtil.w("ArmRtc2Client", "onStreamPaused listener threw: ${e.message}") }
    }

    override fun stop() {
        // The flags are cleared and local media is stopped even when there is no session.
        idleTimeoutMonitor.stop()
        playbackWanted = false
        hasStreamingSession = false
        streamRecoveryCoordinator.cancel()
        clearTouchDispatcher()
        publishCoordinator?.stopLocalMedia(true, true)
        val sessionManager = this.sessionManager
        if (sessionManager == null) {
            phoneState = 5
            lastScreenRotationNotified = null
            stopRemoteVideoFrameWatchdog(true)
            ArmLogUtil.w("ArmRtc2Client", "stop() \u2014 no active session, no-op")
            return
        }
        lastScreenRotationNotified = null
        stopRemoteVideoFrameWatchdog(true)
        // Remote playback is detached on the calling thread before the session is asked to stop.
        runCatching { streamRenderer.setVideoTrack(null) }
        runCatching { remoteAudioSink.detach() }
        // Session shutdown is asynchronous, so stop returns before it finishes. sessionManager
        // stays set, so getStatus keeps reflecting its state rather than the 5 written below.
        scope.launch {
            sessionManager.stop()
        }
        phoneState = 5
    }

    override fun getStatus(): Int {
        // Streaming maps to 4, Connecting and Negotiating to 3, and Disconnected and Failed to 5.
        // With no session manager the stored phoneState is returned.
        return when (sessionManager?.state?.value) {
            is SessionState.Streaming -> 4
            is SessionState.Connecting,
            is SessionState.Negotiating -> 3
            is SessionState.Disconnected -> 5
            is SessionState.Failed -> 5
            null -> phoneState
        }
    }

    override fun streamType(type: String) {
        // Takes effect when play copies it into the config. It is not cleared, so it persists
        // across plays.
        pendingStreamType = type
        ArmLogUtil.d("ArmRtc2Client", "streamType=$type (effective on next play)")
    }
}
