/*
 * Manages one WebRTC PeerConnection that only sends local media. createOffer builds the connection
 * on first use, attaches the given tracks with per-sender encoding caps, and turns the
 * callback-based offer and local-description steps into suspending calls. It returns the SDP after
 * SdpMunger.publishOnlyH264 has rewritten it. setRemoteAnswer then applies the peer's answer to
 * that same connection, so it must come after createOffer. The nullable pc field is the shared
 * state: ensurePeerConnection fills it, close clears it, and connectionState follows both of them
 * and the observer's connection callbacks.
 */
package com.galnolix.armrtc.v2.publish

import com.galnolix.armrtc.v2.rtc.SdpMunger
import com.galnolix.armrtc.v2.util.ArmLogUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpParameters
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Publish 通道。
 *
 * - bitrate 在 sender 层：video `maxBitrateBps=2_000_000,maxFramerate=15`、audio `maxBitrateBps=64_000`
 * - 不开 dataChannel
 *
 * 用法：
 * ```
 * val offerSdp = pc.createOffer(videoTrack, audioTrack)
 * // 把 offer 发给信令服务器 → 拿 answer
 * pc.setRemoteAnswer(answerSdp)
 * ```
 *
 * 注意：
 * - 创建前必须保证 [PeerConnectionFactory] 已构造
 * - 如需重建 pc，调 [close] 后再 createOffer
 */
internal class PublishPeerConnection(
    private val factory: PeerConnectionFactory,
) {

    @Volatile
    private var pc: PeerConnection? = null
    /**
     * Starts at NEW, is reset to NEW for every new connection and set to CLOSED by close;
     * onConnectionChange writes every state in between.
     */
    private val _connectionState = MutableStateFlow(PeerConnection.PeerConnectionState.NEW)
    val connectionState: StateFlow<PeerConnection.PeerConnectionState> = _connectionState.asStateFlow()

    /**
     * One observer is shared by every connection this instance creates. onIceCandidate does
     * nothing, so no candidate is signalled on its own; the peer learns only what the SDP string
     * returned by createOffer carries.
     */
    private val observer = object : PeerConnection.Observer {
        override fun onSignalingChange(state: PeerConnection.SignalingState) {
            ArmLogUtil.d(TAG, "onSignalingChange: $state")
        }
        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
            ArmLogUtil.d(TAG, "onIceConnectionChange: $state")
        }
        override fun onIceConnectionReceivingChange(receiving: Boolean) { /* 不关心 */ }
        override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
        override fun onIceCandidate(candidate: IceCandidate) {}
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
        override fun onAddStream(stream: MediaStream) {}
        override fun onRemoveStream(stream: MediaStream) {}
        override fun onDataChannel(channel: DataChannel) {}
        override fun onRenegotiationNeeded() {}
        override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {}
        override fun onConnectionChange(state: PeerConnection.PeerConnectionState) {
            ArmLogUtil.d(TAG, "onConnectionChange: $state")
            // Because this is a StateFlow, a collector that falls behind sees only the latest
            // state, not each transition.
            _connectionState.value = state
        }
        override fun onTrack(transceiver: RtpTransceiver) {}
    }

    /**
     * 创建 PeerConnection + 添加本地轨 + 创建 Offer + 应用 SDP 优化 + setLocalDescription。
     *
     * 返回优化后的 SDP 字符串，调方需要把它发给信令服务器换 Answer。
     */
    @Suppress("DEPRECATION")
    suspend fun createOffer(
        videoTrack: VideoTrack?,
        audioTrack: AudioTrack?,
    ): String {
        // A second call without close reuses the existing connection and adds the tracks to it
        // again.
        val p = ensurePeerConnection()

        // 添加 tracks（streamIds 用一个虚拟 ID）
        val streamIds = listOf("ARDAMS-virtual")
        // Either track may be null; with both null no sender is added before the offer is created.
        if (videoTrack != null) {
            // Caps are written right after addTrack, so they are already on the sender when the
            // offer is negotiated.
            val sender = p.addTrack(videoTrack, streamIds)
            applyVideoSenderParameters(sender)
        }
        if (audioTrack != null) {
            val sender = p.addTrack(audioTrack, streamIds)
            applyAudioSenderParameters(sender)
        }

        // 创建 Offer + 应用 SdpMunger + setLocalDescription
        val rawOffer = createOfferInternal(p)
        // The raw offer is never set locally, so the local description and the returned string are
        // the same text.
        val munged = SdpMunger.publishOnlyH264(rawOffer.description)
        val mungedOffer = SessionDescription(SessionDescription.Type.OFFER, munged)
        // If this fails, the IllegalStateException reaches the caller and pc stays set with its
        // tracks attached, so close is needed before trying again.
        setLocalDescriptionInternal(p, mungedOffer)

        ArmLogUtil.d(TAG, "createOffer ok video=${videoTrack != null} audio=${audioTrack != null} sdpLen=${munged.length}")
        ArmLogUtil.dLong(TAG, "createOffer SDP", munged)
        return munged
    }

    /**
     * 把 Service 回传的 Answer SDP setRemoteDescription。
     * 上一步 [createOffer] 必须已经调用过。
     */
    suspend fun setRemoteAnswer(answerSdp: String) {
        // Throws IllegalStateException before any createOffer and after close, because both leave
        // pc null.
        val p = pc ?: error("PC not created; call createOffer first")
        // The answer is applied as received; unlike the offer, it is not passed through SdpMunger.
        val answer = SessionDescription(SessionDescription.Type.ANSWER, answerSdp)
        setRemoteDescriptionInternal(p, answer)
        ArmLogUtil.d(TAG, "setRemoteAnswer ok sdpLen=${answerSdp.length}")
        ArmLogUtil.dLong(TAG, "setRemoteAnswer SDP", answerSdp)
    }

    /** 关闭并 dispose 当前 PeerConnection。 */
    fun close() {
        // Calling close again returns here and leaves connectionState unchanged.
        val current = pc ?: return
        // Each step is wrapped separately, so dispose still runs if close throws, and pc is still
        // cleared either way.
        runCatching { current.close() }.onFailure { ArmLogUtil.w(TAG, "pc.close failed: ${it.message}") }
        runCatching { current.dispose() }.onFailure { ArmLogUtil.w(TAG, "pc.dispose failed: ${it.message}") }
        pc = null
        _connectionState.value = PeerConnection.PeerConnectionState.CLOSED
        ArmLogUtil.d(TAG, "PC closed and disposed")
    }

    // ─────────────────────────────────────────────────────────────────────────

    private fun ensurePeerConnection(): PeerConnection {
        pc?.let { return it }
        // 不配置 ICE Server
        val rtcConfig = PeerConnection.RTCConfiguration(emptyList()).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE
        }
        val newPc = factory.createPeerConnection(rtcConfig, observer)
            ?: error("PeerConnectionFactory.createPeerConnection returned null")
        pc = newPc
        // Clears a CLOSED left by an earlier close, so collectors see the new connection start
        // fresh.
        _connectionState.value = PeerConnection.PeerConnectionState.NEW
        return newPc
    }

    /**
     * 写 video sender encoding：
     * - `scaleResolutionDownBy=1.0` 保持原分辨率不缩放
     * - `maxFramerate=15`
     * - `maxBitrateBps=2_000_000`
     */
    private fun applyVideoSenderParameters(sender: RtpSender) {
        // If parameters are null or have no encodings, only a warning is logged and the track
        // sends with its default limits.
        val params = sender.parameters ?: run {
            ArmLogUtil.w(TAG, "video sender.parameters null, skip")
            return
        }
        if (params.encodings.isEmpty()) {
            ArmLogUtil.w(TAG, "video sender encodings empty, skip params")
            return
        }
        // Every encoding gets the same caps. With scale 1.0 and MAINTAIN_RESOLUTION, frame rate
        // rather than resolution is reduced when bandwidth is short.
        params.encodings.forEach { enc ->
            enc.maxBitrateBps = VIDEO_MAX_BITRATE_BPS
            enc.maxFramerate = VIDEO_MAX_FPS
            enc.scaleResolutionDownBy = 1.0
        }
        params.degradationPreference = RtpParameters.DegradationPreference.MAINTAIN_RESOLUTION
        // A false result, meaning the parameters were rejected, is only logged; createOffer
        // carries on.
        val ok = sender.setParameters(params)
        ArmLogUtil.d(TAG, "applyVideoSenderParameters ok=$ok maxBps=$VIDEO_MAX_BITRATE_BPS maxFps=$VIDEO_MAX_FPS")
    }

    /**
     * Uses the same null and empty guards as the video path, but caps only bitrate and sets no
     * degradation preference.
     */
    private fun applyAudioSenderParameters(sender: RtpSender) {
        val params = sender.parameters ?: run {
            ArmLogUtil.w(TAG, "audio sender.parameters null, skip")
            return
        }
        if (params.encodings.isEmpty()) {
            ArmLogUtil.w(TAG, "audio sender encodings empty, skip params")
            return
        }
        params.encodings.forEach { enc ->
            enc.maxBitrateBps = AUDIO_MAX_BITRATE_BPS
        }
        val ok = sender.setParameters(params)
        ArmLogUtil.d(TAG, "applyAudioSenderParameters ok=$ok maxBps=$AUDIO_MAX_BITRATE_BPS")
    }

    // ─── createOffer / setLocal / setRemote 异步化 ────────────────────────

    @Suppress("DEPRECATION")
    private suspend fun createOfferInternal(p: PeerConnection): SessionDescription =
        suspendCancellableCoroutine { cont ->
            p.createOffer(object : SdpObserver {
                // This observer only handles the create callbacks; the set callbacks are never
                // expected here.
                override fun onCreateSuccess(sdp: SessionDescription) {
                    cont.resume(sdp)
                }
                override fun onCreateFailure(error: String?) {
                    // A null error shows up as "null" in the exception message.
                    cont.resumeWithException(IllegalStateException("createOffer failed: $error"))
                }
                override fun onSetSuccess() {}
                override fun onSetFailure(error: String?) {}
            }, MediaConstraints())
        }

    /**
     * If the calling coroutine is cancelled first, it ends with CancellationException and the
     * later callback's resume is ignored; the native operation itself keeps running.
     */
    @Suppress("DEPRECATION")
    private suspend fun setLocalDescriptionInternal(
        p: PeerConnection,
        desc: SessionDescription,
    ) = suspendCancellableCoroutine<Unit> { cont ->
        p.setLocalDescription(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription?) {}
            override fun onCreateFailure(error: String?) {}
            override fun onSetSuccess() {
                cont.resume(Unit)
            }
            override fun onSetFailure(error: String?) {
                cont.resumeWithException(IllegalStateException("setLocalDescription failed: $error"))
            }
        }, desc)
    }

    /**
     * Works the same way as the local-description wrapper; a failure here surfaces from
     * setRemoteAnswer as IllegalStateException.
     */
    @Suppress("DEPRECATION")
    private suspend fun setRemoteDescriptionInternal(
        p: PeerConnection,
        desc: SessionDescription,
    ) = suspendCancellableCoroutine<Unit> { cont ->
        p.setRemoteDescription(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription?) {}
            override fun onCreateFailure(error: String?) {}
            override fun onSetSuccess() {
                cont.resume(Unit)
            }
            override fun onSetFailure(error: String?) {
                cont.resumeWithException(IllegalStateException("setRemoteDescription failed: $error"))
            }
        }, desc)
    }

    /**
     * Limits are in bits or frames per second: 2_000_000 is 2 Mbps for video and 64_000 is 64 kbps
     * for audio.
     */
    private companion object {
        const val TAG = "PublishPC"

        /** video 最大码率。 */
        const val VIDEO_MAX_BITRATE_BPS: Int = 2_000_000

        /** video 最大帧率。 */
        const val VIDEO_MAX_FPS: Int = 15

        /** audio 最大码率。 */
        const val AUDIO_MAX_BITRATE_BPS: Int = 64_000
    }
}
