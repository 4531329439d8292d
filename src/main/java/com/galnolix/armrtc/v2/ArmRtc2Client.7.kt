/*
 * Tracks the remote video size and the cloud device's screen size and orientation, and turns both
 * into landscape (0) or portrait (1) rotation reports. Screen-state room messages go through
 * handleScreenStateEnvelope, which pulls out the data object, updates the stored device size and
 * touch mapping, refits the renderer and reports the orientation. Video frame sizes reach the same
 * reporting step through notifyScreenRotationFromVideoFrame. notifyScreenRotation drops repeated
 * values, and in rotation mode 1 it handles the change internally instead of calling the listener.
 * The session and connection observers cancel any earlier job before they start a new one.
 */
package com.galnolix.armrtc.v2

import android.os.SystemClock
import com.galnolix.armrtc.v2.http.StreamApi
import com.galnolix.armrtc.v2.innerapi.ICloudControl
import com.galnolix.armrtc.v2.innerapi.IStreamListener
import com.galnolix.armrtc.v2.rtc.PeerConnectionManager
import com.galnolix.armrtc.v2.rtc.TouchAdapter
import com.galnolix.armrtc.v2.session.SessionManager
import com.galnolix.armrtc.v2.util.ArmLogUtil
import com.galnolix.armrtc.v2.ws.RoomMessage
import com.galnolix.armrtc.v2.ws.RtcEnvelope
import com.galnolix.armrtc.v2.ws.RtcWebSocket
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import org.webrtc.PeerConnection

/**
 * v2 SDK 客户端，实现 [ICloudControl] 接口。
 */
class ArmRtc2Client : ICloudControl {

    // ---- 远端视频尺寸缓存 ----
    @Volatile private var cachedVideoWidth: Int = 0
    /**
     * Both cached video dimensions must be positive before handleScreenStateEnvelope refits the
     * renderer. Zero means no frame size is known yet.
     */
    @Volatile private var cachedVideoHeight: Int = 0
    @Volatile private var cachedVideoRotation: Int = 0
    /**
     * When this is 1, notifyScreenRotation refits the view itself and never calls streamListener.
     */
    @Volatile private var currentVideoRotationMode: Int = 0
    @Volatile private var currentRenderMode: Int = 0

    // ---- 云机屏幕尺寸/方向 ----
    @Volatile private var deviceDisplayWidth: Int = 0
    /**
     * Stays zero until the first valid screen message arrives. The landscape test in
     * notifyScreenRotationFromVideoFrame treats zero as not landscape.
     */
    @Volatile private var deviceDisplayHeight: Int = 0
    /**
     * Raw rotation index from the device message. It keeps its previous value when a message
     * leaves it out.
     */
    @Volatile private var deviceDisplayRotation: Int = 0
    /**
     * Null means nothing has been reported yet, so the first rotation always goes through.
     */
    @Volatile private var lastScreenRotationNotified: Int? = null

    // ---- 远端 video track 帧断流检测 ----
    @Volatile private var remoteVideoFrameSeen: Boolean = false
    /**
     * Uses elapsedRealtime, so a change to the wall clock does not affect it.
     */
    @Volatile private var lastRemoteVideoFrameAtMs: Long = 0L
    @Volatile private var remoteVideoFreezeNotified: Boolean = false
    /**
     * Goes up by one for each rendered remote frame.
     */
    val remoteVideoFrameSequence: AtomicLong = AtomicLong(0L)

    private var rtcWs: RtcWebSocket? = null

    private val scope: CoroutineScope
    private val touchAdapter: TouchAdapter

    var streamListener: IStreamListener? = null

    private var sessionManager: SessionManager? = null
    private var observeSessionStateJob: Job? = null

    private var observeConnStateJob: Job? = null

    private var pcManager: PeerConnectionManager? = null

    /**
     * observeSessionState：观察 sessionManager 的状态变化。
     * sessionManager 为 null 时直接 return 不 launch。
     */
    private fun observeSessionState() {
        // The old job is cancelled before the null check, so a null sessionManager leaves no
        // observer running.
        observeSessionStateJob?.cancel()
        val sm = sessionManager ?: return
        observeSessionStateJob =
            scope.launch { runObserveSessionState(sm, this@ArmRtc2Client) }
    }

    /**
     * observeConnState：观察 PeerConnectionManager 的连接状态。
     * pcManager 为 null 时直接 return 不 launch。
     */
    private fun observeConnState() {
        // Same order as observeSessionState: the previous observer is cancelled even when
        // pcManager is null.
        observeConnStateJob?.cancel()
        val pm = pcManager ?: return
        observeConnStateJob =
            scope.launch { runObserveConnState(pm, this@ArmRtc2Client) }
    }

    /** PeerConnection 状态映射为 SDK 对外的连接状态码。 */
    internal fun mapPcStateToConnectState(state: PeerConnection.PeerConnectionState): Int =
        when (state) {
            // The when covers all six enum states, and the codes are not in enum order. For
            // example, CONNECTED maps to 3.
            PeerConnection.PeerConnectionState.NEW -> 10
            PeerConnection.PeerConnectionState.CONNECTING -> 11
            PeerConnection.PeerConnectionState.CONNECTED -> 3
            PeerConnection.PeerConnectionState.FAILED -> 7
            PeerConnection.PeerConnectionState.DISCONNECTED -> 15
            PeerConnection.PeerConnectionState.CLOSED -> 16
        }

    /** 处理 refreshUiType / deviceState 广播，更新云机屏幕尺寸并重新适配画面。 */
    private fun handleScreenStateEnvelope(env: RtcEnvelope) {
        // Only these two event types carry screen state. Any other envelope is ignored.
        if (env.event != "roomBroadcast" && env.event != "userMessage") return
        val payload = env.payload as? JsonObject ?: return
        val key = (payload["key"] as? JsonPrimitive)?.contentOrNull ?: return
        if (key != "refreshUiType" && key != "deviceState") return
        // The deviceState message nests its size under "screen". If that key is missing, the outer
        // data object is used as it is.
        var data = parseEnvelopeDataObject(payload) ?: return
        if (key == "deviceState") {
            (data["screen"] as? JsonObject)?.let { data = it }
        }
        updateDeviceDisplay(data)
        val renderer = currentRenderer()
        // Refitting waits until a video size is known. Exceptions thrown by the renderer code are
        // swallowed.
        if (renderer != null && cachedVideoWidth > 0 && cachedVideoHeight > 0) {
            runCatching {
                applyAspectAdjust(currentRenderMode, renderer, cachedVideoWidth, cachedVideoHeight, cachedVideoRotation)
            }
        }
        // Example: width 1080 and height 1920 give 1 (portrait), which is then passed on for
        // de-duplication and delivery.
        val rotation = parseScreenRotation(data)
        if (rotation != null) {
            notifyScreenRotation(rotation, "roomBroadcast key=$key data=$data")
        }
    }

    private fun updateDeviceDisplay(screen: JsonObject) {
        val width = (screen["width"] as? JsonPrimitive)?.intOrNull ?: return
        val height = (screen["height"] as? JsonPrimitive)?.intOrNull ?: return
        // A size of zero or less is rejected, and the stored size stays unchanged.
        if (width <= 0 || height <= 0) return
        // A change only counts when a size was stored before, so the first message never triggers
        // a refit. Example: stored 1920x1080, new 1080x1920 gives wasLandscape true and
        // isLandscape false, so the orientation has changed.
        val hadSize = deviceDisplayWidth > 0 && deviceDisplayHeight > 0
        val wasLandscape = hadSize && deviceDisplayWidth > deviceDisplayHeight
        val isLandscape = width > height
        val orientationChanged = hadSize && wasLandscape != isLandscape
        deviceDisplayWidth = width
        deviceDisplayHeight = height
        deviceDisplayRotation = (screen["rotation"] as? JsonPrimitive)?.intOrNull ?: deviceDisplayRotation
        if (orientationChanged) {
            ArmLogUtil.d(
                "ArmRtc2Client",
                "updateDeviceDisplay: orientation changed to ${if (isLandscape) "LANDSCAPE" else "PORTRAIT"} (${width}x$height)"
            )
        }
        // The touch mapping is updated on every valid message, not only when the orientation
        // changes.
        touchAdapter.setDeviceDisplaySize(width, height)
        if (orientationChanged) {
            runCatching { reapplyAspect() }.exceptionOrNull()?.let {
                ArmLogUtil.w("ArmRtc2Client", "updateDeviceDisplay reapplyAspect failed: ${it.message}")
            }
        }
    }

    /**
     * Index 1 gives 270, 2 gives 180 and 3 gives 90. Index 0 and any other value fall back to 270.
     */
    private fun deviceDisplayRotationDegrees(): Int = when (deviceDisplayRotation) {
        1 -> 270
        2 -> 180
        3 -> 90
        else -> 270
    }

    /** data 字段可能是 JSON 对象，也可能是 JSON 字符串。 */
    private fun parseEnvelopeDataObject(payload: JsonObject): JsonObject? {
        // A missing "data" key yields null.
        val data = payload["data"] ?: return null
        return when (data) {
            is JsonObject -> data
            is JsonPrimitive -> {
                val text = data.contentOrNull ?: return null
                // String data is parsed as JSON. Malformed text or a non-object result gives null
                // instead of throwing.
                runCatching { StreamApi.DEFAULT_JSON.parseToJsonElement(text) as? JsonObject }.getOrNull()
            }
            else -> null
        }
    }

    /** 0 = 横屏，1 = 竖屏；尺寸无效或正方形时返回 null。 */
    private fun parseScreenRotation(screen: JsonObject): Int? {
        val width = (screen["width"] as? JsonPrimitive)?.intOrNull ?: return null
        val height = (screen["height"] as? JsonPrimitive)?.intOrNull ?: return null
        // A square size such as 1000x1000 has no orientation and gives null.
        if (width > 0 && height > 0 && width != height) {
            return if (width > height) 0 else 1
        }
        return null
    }

    private fun notifyScreenRotationFromVideoFrame(videoWidth: Int, videoHeight: Int, rotation: Int) {
        if (videoWidth <= 0 || videoHeight <= 0 || videoWidth == videoHeight) return
        // At rotation 90 or 270 the width and height swap. Example: a 1920x1080 frame at rotation
        // 90 displays as 1080x1920 (portrait), but a landscape device size still makes the result
        // 0.
        val upright = rotation % 180 == 0
        val displayedWidth = if (upright) videoWidth else videoHeight
        val displayedHeight = if (upright) videoHeight else videoWidth
        val videoLandscape = displayedWidth > displayedHeight
        val deviceLandscape = deviceDisplayWidth > 0 && deviceDisplayHeight > 0 &&
            deviceDisplayWidth > deviceDisplayHeight
        notifyScreenRotation(
            if (deviceLandscape || videoLandscape) 0 else 1,
            "device=${deviceDisplayWidth}x$deviceDisplayHeight video=${videoWidth}x$videoHeight rot=$rotation"
        )
    }

    private fun notifyScreenRotation(rotationType: Int, source: String) {
        val last = lastScreenRotationNotified
        // The value is stored before the mode check, so a rotation handled internally also counts
        // as already reported.
        if (last != null && last == rotationType) return
        lastScreenRotationNotified = rotationType
        if (currentVideoRotationMode == 1) {
            // 内部吸收旋转，不回调业务
            ArmLogUtil.d("ArmRtc2Client", "\u2192 INTERNAL absorb rotation=$rotationType from $source (no biz callback)")
            runCatching { reapplyAspect() }.exceptionOrNull()?.let {
                ArmLogUtil.w("ArmRtc2Client", "INTERNAL reapplyAspect failed: ${it.message}")
            }
        } else {
            ArmLogUtil.d("ArmRtc2Client", "\u2192 listener.onScreenRotation($rotationType) from $source")
            // Exceptions from the listener are logged and not rethrown.
            runCatching { streamListener?.onScreenRotation(rotationType) }.exceptionOrNull()?.let {
                ArmLogUtil.w("ArmRtc2Client", "onScreenRotation listener threw: ${it.message}")
            }
        }
    }

    /** 延迟请求一次 deviceState，并再重试一次。 */
    private fun requestDeviceStateBestEffort() {
        // Sends one request about 1 s after the call and a second about 3 s after it. A null rtcWs
        // is logged as sent=false.
        scope.launch {
            delay(1000L)
            ArmLogUtil.d(
                "ArmRtc2Client",
                "deviceState request sent=${rtcWs?.sendRoomMessage(RoomMessage.deviceState()) == true}"
            )
            delay(2000L)
            ArmLogUtil.d(
                "ArmRtc2Client",
                "deviceState request retry sent=${rtcWs?.sendRoomMessage(RoomMessage.deviceState()) == true}"
            )
        }
    }

    private fun onRemoteVideoFrameRendered() {
        // Each frame clears the freeze-notified flag and records the time of the newest frame.
        lastRemoteVideoFrameAtMs = SystemClock.elapsedRealtime()
        remoteVideoFrameSeen = true
        remoteVideoFreezeNotified = false
        remoteVideoFrameSequence.incrementAndGet()
    }

}
