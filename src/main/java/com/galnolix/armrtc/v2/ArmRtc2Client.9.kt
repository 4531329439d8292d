/*
 * Keeps a remote stream playing and brings it back after it drops, reporting to the outside
 * listener only once a recovery succeeds or is finally given up. onStreamFailed sorts each
 * RecoveryReason into an aggressive or a lighter registration on streamRecoveryCoordinator. A
 * recovery attempt runs recoverStreamOnce, which stops the old session and restarts it with the
 * saved stream type and effectiveQuality. It then waits for streaming and, when video is expected,
 * waits for a newer frame. The volatile flags playbackWanted and hasStreamingSession gate every
 * path. When a tier's onExhausted fires, notifyRecoveryExhausted reports a single onError and
 * leaves playback state alone.
 */
package com.galnolix.armrtc.v2

import android.content.Context
import com.galnolix.armrtc.v2.innerapi.ICloudControl
import com.galnolix.armrtc.v2.innerapi.IPlayerListener
import com.galnolix.armrtc.v2.rtc.StreamRenderer
import com.galnolix.armrtc.v2.session.SessionManager
import com.galnolix.armrtc.v2.session.StreamQualityProfile
import com.galnolix.armrtc.v2.session.StreamRecoveryCoordinator
import com.galnolix.armrtc.v2.session.StreamRecoveryCoordinator.RecoveryReason
import com.galnolix.armrtc.v2.util.ArmLogUtil
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

/**
 * v2 主入口：
 *  - 同一实例可重复 play，自动复用最后一份 ArmRtc2Config 重连；
 *  - 通过 stop 停播后仍可再次 play，无需新建实例；
 *  - 内置空闲心跳：连续 [ArmRtcConstant.STOP_FAIL_LIMIT] 次无人连接后断流并 onStopSuccess；
 *  - 运行期断流（PC 不可用 / 首帧超时 / 视频卡顿）做分级自动重连，耗尽后 onError，不擅自 onStopSuccess；
 *  - 退后台视频暂停 + 暂停心跳；回前台恢复视频并重置心跳倒计时；
 *  - 摇一摇断流；倒计时弹窗可续播重置心跳 / 立即停播；
 *  - 视频区收到远端首帧（[onVideoAvailable] 且含宽高）回调 onFirstFrame。
 */
class ArmRtc2Client : ICloudControl {

    /**
     * Both lateinit fields must be set before a recovery runs, because recoverStreamOnce calls
     * streamRenderer without a check.
     */
    private lateinit var context: Context
    private lateinit var streamRenderer: StreamRenderer
    /**
     * While null, recoverStreamOnce returns false at once.
     */
    private var sessionManager: SessionManager? = null

    /** 播放 / 停止状态与收发器常量请从 [State] 读取，与 [com.galnolix.armrtc.protocol.ArmRtcConstant] 同值。 */
    val state = State

    /**
     * The caller's intent to play; every recovery path reads it and bails out when it is false.
     */
    @Volatile private var playbackWanted: Boolean = false
    /**
     * Cleared when the stream drops and when a recovery starts, and set again only after
     * awaitStreaming returns; onStreamFailed ignores failures while it is false.
     */
    @Volatile private var hasStreamingSession: Boolean = false
    /**
     * Makes onPlaySuccess and the idle monitor start happen once, on the first successful
     * recovery.
     */
    @Volatile private var playSuccessDelivered: Boolean = false

    /** 最近一次 play 的配置（仅当前选流生效）；stop 停播后保留。 */
    private var lastPlayConfig: ArmRtc2Config? = null

    /** 最近一次 play 的外部监听（仅当前选流生效）；stop 停播后保留。 */
    private var playerListener: IPlayerListener? = null
    /**
     * Its value is snapshotted before a restart and passed as the baseline to
     * recoveryHealthyReceivedFreshFrame.
     */
    private val remoteVideoFrameSequence = AtomicLong()
    /**
     * When true, recovery skips the fresh-frame wait, and onStreamRecovered reapplies it to the
     * renderer.
     */
    @Volatile private var remoteVideoMuted: Boolean = false
    /**
     * Set on exhaustion to suppress freeze callbacks for a known drop, and cleared when recovery
     * is aborted.
     */
    @Volatile private var remoteVideoFreezeNotified: Boolean = false
    @Volatile private var expectsRemoteVideo: Boolean = false
    /**
     * Used as the onError code only for SESSION_START_FAILED; written by start's onError callback
     * and by onStreamFailed.
     */
    @Volatile private var lastRecoveryErrorCode: Int = ArmRtcConstant.ERROR_SESSION_START
    /**
     * Appended to the exhaustion log and shown to the user as-is for SESSION_START_FAILED.
     */
    @Volatile private var lastRecoveryFailureMessage: String? = null

    /** 当前生效的画质档位，断流自动重连时沿用。 */
    @Volatile private lateinit var effectiveQuality: StreamQualityProfile

    /**
     * 执行一次恢复尝试：**先执行完重连 + 画面确认，唯一成功回调在其后**（避免“还没真连上就提示连接成功”）。
     * 成功（连上且确认到新画面）为 true；失败为 false。**不在此提示用户**。
     * 挂起等待连上（[SessionManager.awaitStreaming]）；成功仅回调一次。
     */
    private suspend fun recoverStreamOnce(reason: RecoveryReason, attempt: Int): Boolean {
        val manager = sessionManager ?: return false
        val playConfig = lastPlayConfig ?: return false
        if (!playbackWanted) return false
        // From here on isPlaying reports false until the new session is streaming.
        hasStreamingSession = false
        // 重新起流之前清掉旧帧状态，免得把旧帧当成新画面。
        resetRemoteVideoFrameState()
        // 先摘掉视频轨、把音频 sink 从旧轨摘除，再停旧会话。
        runCatching { streamRenderer.setVideoTrack(null) }
        // Each teardown step is wrapped so that one failure does not stop the restart.
        runCatching { remoteAudioSink.detach() }
        return try {
            manager.stop(true, 2000L)
            // Rechecked because playback may have been stopped while the old session was shutting
            // down.
            if (!playbackWanted) return false
            // Taken after the old session stops and before the new one starts, so any later
            // increase comes from the new session.
            val previousFrameSequence = remoteVideoFrameSequence.get()
            // Only streamType comes from the saved config; frame rate, bitrate, resolution and
            // custom quality come from effectiveQuality.
            val cfg = playConfig.mBuilder
            // 按当前生效画质重新起流。
            manager.start(
                cfg.streamType, effectiveQuality.fpsLevel,
                effectiveQuality.bitrateLevel, null, effectiveQuality.resolutionLevel,
                onError = { code: Int, error: Throwable ->
                    lastRecoveryErrorCode = code
                    lastRecoveryFailureMessage = error.message
                },
                customQuality = effectiveQuality.customQuality,
            )
            // 先等连上，再确认到"新"画面——避免在真正恢复成功前就回调。
            manager.awaitStreaming()
            // Set before the frame check, so a recovery that then returns false still leaves a
            // live session flagged.
            hasStreamingSession = true
            // For example, with expectsRemoteVideo true, the video unmuted and the renderer
            // attached, a fresh frame must arrive within 8000 ms; if any of the three is false,
            // recovery counts as successful as soon as streaming starts.
            val expectsVideo = expectsRemoteVideo && !remoteVideoMuted && streamRenderer.isAttached()
            // withTimeoutOrNull yields null on timeout, and `== true` folds both null and false
            // into failure.
            val recovered = !expectsVideo || withTimeoutOrNull(8000L) {
                recoveryHealthyReceivedFreshFrame(previousFrameSequence)
            } == true
            if (!recovered) {
                // Overwrites any earlier message so that the exhaustion report explains a
                // connected but blank stream.
                lastRecoveryFailureMessage = "connected but no fresh video frame"
                ArmLogUtil.w("ArmRtc2Client", "recovery connected but no fresh frame reason=$reason attempt=$attempt")
            }
            if (recovered && !playSuccessDelivered) {
                playSuccessDelivered = true
                // 首次播放成功后才启动空闲计时。
                if (playbackWanted) idleTimeoutMonitor.start()
                // 仅首次成功回调 playerListener。
                runCatching { playerListener?.onPlaySuccess(0) }
                    .onFailure { t -> ArmLogUtil.w("ArmRtc2Client", "playerListener.onPlaySuccess threw: ${t.message}") }
            }
            // The coordinator uses this result to decide whether to try again.
            recovered
        } catch (t: Throwable) {
            // Cancellation is rethrown so the coroutine stops; every other throwable becomes a
            // failed attempt.
            if (t is CancellationException) throw t
            lastRecoveryFailureMessage = t.message
            ArmLogUtil.w("ArmRtc2Client", "recovery failed reason=$reason attempt=$attempt: ${t.message}")
            false
        }
    }

    override fun isPlaying(): Boolean {
        // 播放上下文 = 外部意图（playbackWanted）∧ 我们记录的流会话（hasStreamingSession）。
        // 不再查 mReactor——环境占用与否是提交时的判据（见 play），而非常驻状态；更稳健，不破坏车控。
        return playbackWanted && hasStreamingSession
    }

    /**
     * 断流恢复期间：撑起 keepalive 车控通道、暂停远帧超时、抑制
     * token 过期 / inspected 等会下线（无法全自动重登）的副作用，并停空闲计时，免得恢复期被误停播 / 重登打断。
     */
    override fun onStreamDropping() {
        // Because this is cleared first, onStreamFailed calls that arrive during recovery are
        // ignored.
        hasStreamingSession = false
        // The keepalive, idle-stop and frame-timeout steps run only when playback is wanted; the
        // cleanup below runs either way.
        if (playbackWanted) {
            keepAliveSwitchUseCase.start()
            idleTimeoutMonitor.stop()
            remoteVideoFrameTimeoutMonitor.pause()
        }
        keepLivePlaybackContext()
        // 远端退出 / RTC 异常会丢 data channel，chunk 内存与投递状态一并清空。
        // 系统剪贴板不动：用户已开启的"写入云机剪贴板"意图跨断流保留，不能因 RTC 抖动无声恢复成默认。
        inputClipboardTextFlow.update { it.copy(pendingChunks = emptyList(), isDelivering = false) }
        sensorShakeShowCondition.set(false)
        resetOverlayOwnership()
        // onStreamRecovered unmutes audio and restarts the sensor monitor, reversing this muting
        // and the unregistering below.
        remoteAudioMuted = true
        runCatching { sensorManager?.unregisterListener(shakeSensorEventListener) }
    }

    /** 恢复成功后退出断流保护；此时会话已就绪，远帧超时会因前后台状态自行装定 / 暂停。 */
    override fun onStreamRecovered() {
        // Returns early once playback is unwanted, so audio stays muted and the sensors stay off.
        if (!playbackWanted) return
        remoteAudioMuted = false
        runCatching { streamRenderer.setVideoMuted(remoteVideoMuted) }
        startSensorMonitor()
        updateVideo()
    }

    /** 断流恢复失败 / 被取代：清掉保护态、无人连接即停播，不擅自回送 onStopSuccess。 */
    override fun onStreamRecoveryAborted() {
        // Clears the suppression that notifyRecoveryExhausted set, so later freezes can be
        // reported again.
        remoteVideoFreezeNotified = false
        updateVideo()
        restoreIdleLifecycleAfterRecovery()
    }

    /**
     * 恢复失败后的统一收口（分级，见 [StreamRecoveryCoordinator]）：PC 断(激进重连) / 首帧超时(确保可恢复) 走激进档，
     * 视频卡(温和) / 起流常规失败(轻量) 走防抖档——都先调度自动重连（用户无感），**不提示用户**；**仅当自动重连耗尽**才收口给用户
     * （详见 [notifyRecoveryExhausted]）。任一等级耗尽都走同一收口，由各等级注册器带入自身 attempts/windowMs 决策。
     */
    override fun onStreamFailed(reason: RecoveryReason, errorCode: Int, message: String?) {
        // Ignores failures that arrive when playback is unwanted or before a session has streamed.
        if (!playbackWanted || !hasStreamingSession) return
        when (reason) {
            RecoveryReason.SESSION_START_FAILED -> {
                // This branch keeps the caller's errorCode; PC_FAILED, FIRST_FRAME_TIMEOUT and the
                // else branch overwrite it with ERROR_DISCONNECTED, and PC_DISCONNECTED leaves it
                // unchanged.
                lastRecoveryErrorCode = errorCode
                lastRecoveryFailureMessage = message
                streamRecoveryCoordinator.registerLighter(
                    reason = reason,
                    maxAttempts = SESSION_RECOVERY_MAX_ATTEMPTS,
                    windowMs = SESSION_RECOVERY_WINDOW_MS,
                    tag = "session_start_failed",
                    onExhausted = { notifyRecoveryExhausted(reason, it) },
                )
            }
            RecoveryReason.PC_DISCONNECTED -> {
                lastRecoveryFailureMessage = message
                streamRecoveryCoordinator.registerAggressive(reason, "pc_disconnected") {
                    notifyRecoveryExhausted(reason, it)
                }
            }
            RecoveryReason.PC_FAILED -> {
                lastRecoveryErrorCode = ArmRtcConstant.ERROR_DISCONNECTED
                lastRecoveryFailureMessage = message
                streamRecoveryCoordinator.registerAggressive(reason, "pc_failed") {
                    notifyRecoveryExhausted(reason, it)
                }
            }
            RecoveryReason.FIRST_FRAME_TIMEOUT -> {
                lastRecoveryErrorCode = ArmRtcConstant.ERROR_DISCONNECTED
                lastRecoveryFailureMessage = message
                streamRecoveryCoordinator.registerAggressive(reason, "first_frame_timeout") {
                    notifyRecoveryExhausted(reason, it)
                }
            }
            else -> {
                // The friendly-message `when` below covers five reasons with no else, so this
                // branch catches only VIDEO_FRAME_STALL.
                lastRecoveryErrorCode = ArmRtcConstant.ERROR_DISCONNECTED
                lastRecoveryFailureMessage = message
                streamRecoveryCoordinator.registerLighter(
                    reason = reason,
                    maxAttempts = STREAM_FAILED_RECOVERY_MAX_ATTEMPTS,
                    windowMs = STREAM_FAILED_RECOVERY_WINDOW_MS,
                    tag = "stream_failed",
                    onExhausted = { notifyRecoveryExhausted(reason, it) },
                )
            }
        }
    }

    /**
     * 自动重连耗尽后的唯一用户收口（所有分级的 onExhausted 都汇到这里）：通过 onError 告知用户。
     * **不擅自停播 / 回 onStopSuccess**。不可控（非 playbackWanted）则忽略。
     */
    private fun notifyRecoveryExhausted(reason: RecoveryReason, attempts: Int) {
        // Does nothing once playback is no longer wanted.
        if (!playbackWanted) return
        // 进入耗尽态：停空闲计时。
        idleTimeoutMonitor.stop()
        // 抑制对已知断流再回调 onVideoFrozen。
        remoteVideoFreezeNotified = true
        // Only SESSION_START_FAILED reports the recorded code; PC_FAILED maps to the fixed code 7
        // and every other reason to 15.
        val code = when (reason) {
            RecoveryReason.SESSION_START_FAILED -> lastRecoveryErrorCode
            RecoveryReason.PC_FAILED -> 7
            else -> 15
        }
        // For example, a last message of "timeout" gives " lastError=timeout", and a null message
        // gives an empty string.
        val detail = lastRecoveryFailureMessage?.let { " lastError=$it" }.orEmpty()
        val logText = "stream recovery exhausted reason=$reason attempts=$attempts$detail"
        // With no else branch, adding a RecoveryReason forces this mapping to be updated before
        // the code compiles.
        val friendly = when (reason) {
            RecoveryReason.SESSION_START_FAILED -> lastRecoveryFailureMessage ?: "连接云机失败，请稍后重试"
            RecoveryReason.PC_DISCONNECTED,
            RecoveryReason.FIRST_FRAME_TIMEOUT, RecoveryReason.VIDEO_FRAME_STALL -> "云机连接已断开，请检查网络后重试"
            RecoveryReason.PC_FAILED -> "云机连接失败，请检查网络后重试"
        }
        ArmLogUtil.e("ArmRtc2Client", logText)
        // The listener call is guarded so that its exception is logged instead of propagating;
        // playback state and onStopSuccess are left untouched.
        runCatching { playerListener?.onError(code, friendly) }.onFailure { t ->
            ArmLogUtil.w("ArmRtc2Client", "playerListener.onError threw: ${t.message}")
        }
    }
}

/** 约束快速切换的时机，内部表驱动判定，对外仅这一个覆盖版 [ArmRtc2Client.updateConstrictResQuick]。 */
internal enum class QuickConstrictTiming {
    /** 播放中 + 空闲计时器在跑：仅刷新该档闲轮询（[IdleTimeoutMonitor.setPollIntervalSecondsConstrict]），不重开投流。 */
    TUNE_POLL,
    /** 播放中但空闲 / 锁屏 / 非前台挡住专家模式：只缓存（含缓存专家模式），等解锁后自动应用。 */
    CACHE_ONLY,
    /** 播放中且可立即生效：mapper 约束切档，并按新档重锁空闲轮询并续一次。 */
    APPLY_CONSTRICT,
    /** 未播放：只缓存（含专家模式）；闲轮询延到下一次 play/resume 成功在状态内分配，不在此提前锁定。 */
    CACHE_SWITCH,
    /** 未播放且可立即生效：播放开始后 mapper 约束切档（闲轮询由 play/resume 成功复位）。 */
    PENDING_RESUME,
}
