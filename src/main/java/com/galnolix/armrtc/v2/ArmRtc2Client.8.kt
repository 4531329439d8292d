/*
 * Keeps a cloud-phone stream playing by watching remote video and asking a recovery coordinator to
 * restart the stream when frames never arrive, stop arriving, or the peer connection drops. A
 * one-second watchdog coroutine on the Main dispatcher reads shared volatile frame flags and
 * timestamps, and calls requestStreamRecovery when a threshold passes. The lazily built
 * StreamRecoveryCoordinator then calls back into this class. shouldRecover and
 * isRecoverableFailure decide whether to retry, attemptRecovery runs recoverStream, and the
 * reconnect callbacks forward progress to streamListener. Before recovering, awaitRecoveryNetwork
 * can hold a retry until a validated internet connection exists.
 */
package com.galnolix.armrtc.v2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import com.galnolix.armrtc.v2.http.HttpException
import com.galnolix.armrtc.v2.innerapi.ICloudControl
import com.galnolix.armrtc.v2.innerapi.IStreamListener
import com.galnolix.armrtc.v2.rtc.PeerConnectionManager
import com.galnolix.armrtc.v2.rtc.StreamRenderer
import com.galnolix.armrtc.v2.session.SessionManager
import com.galnolix.armrtc.v2.session.StreamRecoveryCoordinator
import com.galnolix.armrtc.v2.session.StreamRecoveryCoordinator.RecoveryReason
import com.galnolix.armrtc.v2.util.ArmLogUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.webrtc.PeerConnection

/**
 * ARM 云手机播放框架的播放器类
 */
class ArmRtc2Client(ctx: Context) : ICloudControl {

    companion object {
        
    }

    /**
     * Held weakly so the client does not keep the Context alive; hasUsableNetwork treats a cleared
     * reference as a usable network.
     */
    private val ctxRef = WeakReference(ctx)

    /** 注册流状态和消息回调 */
    var streamListener: IStreamListener? = null

    // ── 内部协程 ──────────────────────────────────────────────────
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // ── RTC 组件 ──────────────────────────────────────────────────
    override val streamRenderer = StreamRenderer()
    /**
     * While this is null, shouldRecoverStream refuses every recovery reason.
     */
    private var sessionManager: SessionManager? = null
    /**
     * Its connectionState drives both the watchdog and the PC_* recovery checks; a null manager
     * counts as not connected.
     */
    private var pcManager: PeerConnectionManager? = null

    // 当前播放配置
    private var lastPlayConfig: ArmRtc2Config? = null

    // 播放意图标志：true = 允许自动重连，false = 用户主动停止，不自动重连
    @Volatile internal var playbackWanted = false
    /**
     * Set to the coordinator's attempt number before each recovery and reset to 0 once a recovery
     * succeeds.
     */
    private var reconnectAttempt = 0
    private var recoveryWatchdogJob: Job? = null
    private var remoteVideoFrameWatchdogJob: Job? = null
    /**
     * Elapsed-realtime timestamp of the last remote frame, compared against the 10000 ms stall
     * threshold.
     */
    @Volatile private var lastRemoteVideoFrameAtMs: Long = 0L
    /**
     * When this is 0 or less, the watchdog fills it with the current time on its first connected
     * tick; the first-frame timeout is measured from this value.
     */
    @Volatile internal var remoteVideoConnectedAtMs: Long = 0L
    @Volatile private var remoteVideoFrameSeen = false
    /**
     * Latch set when the watchdog requests recovery, so it does not ask again until
     * resetRemoteVideoFrameState clears it.
     */
    @Volatile private var remoteVideoFreezeNotified = false
    @Volatile private var remoteVideoMuted = false
    @Volatile private var expectsRemoteVideo = false
    @Volatile internal var lastRecoveryFailureMessage: String? = null

    /**
     * Built on first use so that its callbacks capture this fully constructed client and share its
     * scope.
     */
    private val streamRecoveryCoordinator by lazy {
        StreamRecoveryCoordinator(
            scope = scope,
            attemptRecovery = { reason, attempt ->
                try {
                    // The running coroutine's Job is stored while recoverStream runs and cleared
                    // on every exit path.
                    recoveryWatchdogJob = currentCoroutineContext()[Job]
                    reconnectAttempt = attempt
                    // The attempt reports true only if recoverStream returns without throwing; any
                    // throwable is recorded in lastRecoveryFailureMessage and reported as false.
                    recoverStream(reason)
                    recoveryWatchdogJob = null
                    true
                } catch (e: CancellationException) {
                    recoveryWatchdogJob = null
                    lastRecoveryFailureMessage = e.message ?: "recovery cancelled"
                    recoveryWatchdogJob = null
                    false
                } catch (e: Throwable) {
                    lastRecoveryFailureMessage = e.message ?: e.javaClass.simpleName
                    recoveryWatchdogJob = null
                    false
                }
            },
            shouldRecover = { reason ->
                shouldRecoverStream(reason)
            },
            isRecoverableFailure = { reason, failure ->
                when (reason) {
                    // Only start failures are filtered by HTTP status; failures for every other
                    // reason are always treated as retryable.
                    RecoveryReason.SESSION_START_FAILED -> isRecoverableStartFailure(failure)
                    else -> true
                }
            },
            onReconnecting = { reason, attempt, delayMs ->
                val description = when (reason) {
                    RecoveryReason.SESSION_START_FAILED -> "CloudPhone start attempt $attempt"
                    RecoveryReason.PC_DISCONNECTED -> "WebRTC reconnect attempt $attempt"
                    RecoveryReason.PC_FAILED -> "WebRTC recovery attempt $attempt"
                    RecoveryReason.FIRST_FRAME_TIMEOUT -> "remote video first-frame recovery attempt $attempt"
                    RecoveryReason.VIDEO_FRAME_STALL -> "remote video frame stall recovery attempt $attempt"
                }
                ArmLogUtil.i("ArmRtc2Client", "$description reason=$reason delayMs=$delayMs")
                streamListener?.onStreamReconnecting(description, delayMs)
            },
            onReconnected = {
                val description = "$it recovered"
                reconnectAttempt = 0
                streamListener?.onStreamReconnected(description)
            },
            onReconnectFailed = { reason, attempt, failure ->
                val description = "$reason failed after $attempt attempts: ${failure.message ?: failure.javaClass.simpleName}"
                lastRecoveryFailureMessage = failure.message ?: failure.javaClass.simpleName
                streamListener?.onStreamReconnectFailed(description)
            },
        )
    }

    /**
     * Any earlier watchdog is cancelled first, so at most one polling loop runs from this method.
     */
    private fun startRemoteVideoFrameWatchdog() {
        remoteVideoFrameWatchdogJob?.cancel()
        remoteVideoFrameWatchdogJob = scope.launch {
            while (true) {
                delay(1_000)
                // A tick is skipped while playback is unwanted, video is not expected, is muted or
                // has no attached renderer, a recovery was already requested, or the coordinator
                // is mid-recovery.
                if (
                    !playbackWanted ||
                    !expectsRemoteVideo ||
                    remoteVideoMuted ||
                    !streamRenderer.isAttached ||
                    remoteVideoFreezeNotified ||
                    streamRecoveryCoordinator.isRecovering()
                ) {
                    continue
                }
                val connected = pcManager?.connectionState?.value ==
                    PeerConnection.PeerConnectionState.CONNECTED
                if (!connected) continue

                val now = SystemClock.elapsedRealtime()
                if (!remoteVideoFrameSeen) {
                    // Example: the first connected tick at 100000 ms stores 100000, and a tick at
                    // 108000 ms reaches the 8000 ms limit and requests FIRST_FRAME_TIMEOUT.
                    if (remoteVideoConnectedAtMs <= 0L) {
                        remoteVideoConnectedAtMs = now
                    }
                    if (now - remoteVideoConnectedAtMs >= 8_000) {
                        remoteVideoFreezeNotified = true
                        requestStreamRecovery(RecoveryReason.FIRST_FRAME_TIMEOUT)
                    }
                    continue
                }
                // Example: with the last frame at 50000 ms, a tick at 60000 ms gives 10000 ms and
                // requests VIDEO_FRAME_STALL.
                if (now - lastRemoteVideoFrameAtMs >= 10_000) {
                    remoteVideoFreezeNotified = true
                    requestStreamRecovery(RecoveryReason.VIDEO_FRAME_STALL)
                }
            }
        }
    }

    /**
     * Passing false stops polling but keeps the timestamps and latch, so a later restart continues
     * from the current frame state.
     */
    private fun stopRemoteVideoFrameWatchdog(resetFrameState: Boolean) {
        remoteVideoFrameWatchdogJob?.cancel()
        remoteVideoFrameWatchdogJob = null
        if (resetFrameState) {
            resetRemoteVideoFrameState()
        }
    }

    private fun resetRemoteVideoFrameState() {
        lastRemoteVideoFrameAtMs = 0L
        remoteVideoConnectedAtMs = 0L
        remoteVideoFrameSeen = false
        remoteVideoFreezeNotified = false
    }

    internal fun requestStreamRecovery(reason: RecoveryReason, graceMs: Long = 0L) {
        ArmLogUtil.w("ArmRtc2Client", "request stream recovery reason=$reason graceMs=$graceMs")
        // A throwing listener is logged and ignored, so the coordinator request below still runs.
        try {
            streamListener?.onStreamConnectionStateChanged(15, 0)
        } catch (e: Throwable) {
            ArmLogUtil.w("ArmRtc2Client", "onStreamConnectionStateChanged listener threw: ${e.message}")
        }
        streamRecoveryCoordinator.request(reason, graceMs)
    }

    internal fun shouldRecoverStream(reason: RecoveryReason): Boolean {
        // No reason recovers after the user stops playback or before a session and a play config
        // exist.
        if (!playbackWanted || sessionManager == null || lastPlayConfig == null) return false
        return when (reason) {
            RecoveryReason.SESSION_START_FAILED -> true
            // A disconnect recovery still proceeds if the connection has since moved on to FAILED,
            // but not if it came back.
            RecoveryReason.PC_DISCONNECTED -> {
                val state = pcManager?.connectionState?.value
                state == PeerConnection.PeerConnectionState.DISCONNECTED ||
                    state == PeerConnection.PeerConnectionState.FAILED
            }
            RecoveryReason.PC_FAILED -> {
                val state = pcManager?.connectionState?.value
                state == PeerConnection.PeerConnectionState.FAILED
            }
            RecoveryReason.FIRST_FRAME_TIMEOUT -> {
                // Rechecked at recovery time, so a frame that arrives during the grace delay
                // cancels the first-frame recovery.
                expectsRemoteVideo && !remoteVideoMuted && streamRenderer.isAttached && !remoteVideoFrameSeen
            }
            RecoveryReason.VIDEO_FRAME_STALL -> {
                expectsRemoteVideo &&
                    !remoteVideoMuted &&
                    streamRenderer.isAttached &&
                    remoteVideoFrameSeen &&
                    SystemClock.elapsedRealtime() - lastRemoteVideoFrameAtMs >= 10_000
            }
        }
    }

    internal fun isRecoverableStartFailure(failure: Throwable): Boolean {
        // Non-HTTP failures are retried. HTTP failures are retried only for status -3 or 500 and
        // above, so 503 retries and 404 does not.
        val httpError = failure as? HttpException ?: return true
        return httpError.statusCode == -3 ||
            httpError.statusCode >= 500
    }

    /**
     * Returns at once when the network is usable. Otherwise it polls every 250 ms for up to 20000
     * ms and stops early if playback is no longer wanted.
     */
    internal suspend fun awaitRecoveryNetwork(reason: RecoveryReason, attempt: Int): Boolean {
        if (hasUsableNetwork()) return true

        val start = SystemClock.elapsedRealtime()
        ArmLogUtil.w("ArmRtc2Client", "recovery waiting for network reason=$reason attempt=$attempt")
        val usable = withTimeoutOrNull(20_000L) {
            while (playbackWanted && !hasUsableNetwork()) {
                delay(250)
            }
            playbackWanted && hasUsableNetwork()
        }
        // usable is null on timeout and false when playback was stopped during the wait; both give
        // up this attempt.
        if (usable != true) {
            lastRecoveryFailureMessage = "network unavailable for 20000ms"
            ArmLogUtil.w(
                "ArmRtc2Client",
                "recovery network wait timed out reason=$reason attempt=$attempt waitedMs=${SystemClock.elapsedRealtime() - start}",
            )
            return false
        }

        // After the network returns, a 500 ms pause and a second check catch a connection that
        // drops again at once.
        delay(500)
        val stillUsable = playbackWanted && hasUsableNetwork()
        ArmLogUtil.i(
            "ArmRtc2Client",
            "recovery network ${if (stillUsable) "available" else "lost-again"} reason=$reason attempt=$attempt waitedMs=${SystemClock.elapsedRealtime() - start}",
        )
        return stillUsable
    }

    private fun hasUsableNetwork(): Boolean {
        // Without a context or a ConnectivityManager the check cannot run, so recovery goes ahead
        // as if the network were available.
        val appContext = ctxRef.get() ?: return true
        return try {
            val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return true
            // No active network, or no capabilities for it, counts as unusable.
            val network = manager.activeNetwork ?: return false
            val capabilities = manager.getNetworkCapabilities(network) ?: return false
            // The network must both offer internet and be validated, so a network that only claims
            // internet access is not enough.
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } catch (e: Throwable) {
            // Network state inspection is best-effort.
            ArmLogUtil.w("ArmRtc2Client", "network state unavailable, fall back to direct recovery: ${e.message}")
            // An exception during inspection falls back to true so recovery is not blocked.
            true
        }
    }

}
