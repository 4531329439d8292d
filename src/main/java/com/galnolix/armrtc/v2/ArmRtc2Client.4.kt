/*
 * Part of the client class that lays out the remote video view, forwards touch and key input over
 * the room websocket, and enables or disables the remote tracks. applyAspectAdjust picks one of
 * two layouts. In the first, it counter-rotates a wrapper (or the renderer) by the device display
 * rotation and swaps its width and height. In the second, it fits the renderer with
 * AspectAdjustCalc and puts back any wrapper size it swapped earlier. In both, streamRenderer's
 * frame rotation and touchAdapter's view rotation are set together so that drawing and touch
 * mapping agree. Touch calls stamp each gesture with a trace id and a sequence number, then send
 * it through a dispatcher that is built lazily and sends through rtcWs.
 */
package com.galnolix.armrtc.v2

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galnolix.armrtc.v2.bean.SystemKeyStrokeEnum
import com.galnolix.armrtc.v2.def.AspectAdjustCalc
import com.galnolix.armrtc.v2.innerapi.ICloudControl
import com.galnolix.armrtc.v2.internal.LowLatencyTouchDispatcher
import com.galnolix.armrtc.v2.rtc.PeerConnectionManager
import com.galnolix.armrtc.v2.rtc.StreamRenderer
import com.galnolix.armrtc.v2.rtc.TextureViewRenderer
import com.galnolix.armrtc.v2.rtc.TouchAdapter
import com.galnolix.armrtc.v2.util.ArmLogUtil
import com.galnolix.armrtc.v2.ws.RoomMessage
import com.galnolix.armrtc.v2.ws.RtcWebSocket
import org.webrtc.PeerConnection

class ArmRtc2Client : ICloudControl {

    private var pcManager: PeerConnectionManager? = null

    internal val streamRenderer: StreamRenderer

    private val touchAdapter: TouchAdapter

    private var rtcWs: RtcWebSocket? = null

    /**
     * Set to elapsedRealtime only when video is unmuted while the peer connection is CONNECTED.
     */
    @Volatile
    internal var remoteVideoConnectedAtMs: Long = 0L

    /**
     * Stored even when no audio track exists yet; muteAudio then only logs that the track is
     * pending.
     */
    @Volatile
    internal var remoteAudioMuted: Boolean = false

    @Volatile
    private var remoteVideoMuted: Boolean = false

    /**
     * Only the value 1 enables the rotated-wrapper path and the touch-rotation correction in
     * applyAspectAdjust.
     */
    @Volatile
    private var currentVideoRotationMode: Int = 0

    /**
     * A value of 0 counts as unknown: the touch-rotation check in applyAspectAdjust requires both
     * dimensions to be above 0.
     */
    @Volatile
    private var deviceDisplayWidth: Int = 0

    @Volatile
    private var deviceDisplayHeight: Int = 0

    /**
     * restoreRendererLayout sets the renderer back to this width with MATCH_PARENT height.
     */
    private var originalRendererLayoutWidth: Int = 0

    /**
     * Non-null only while the wrapper holds a swapped size. It is captured once, before the first
     * swap, so later calls cannot overwrite it with an already swapped size.
     */
    private var originalWrapperLayoutSize: Pair<Int, Int>? = null

    /**
     * Created on first use by requireTouchDispatcher and shared by single-pointer and
     * multi-pointer touch.
     */
    @Volatile
    private var touchDispatcher: LowLatencyTouchDispatcher<kotlinx.serialization.json.JsonObject>? = null

    /**
     * Incremented once per DOWN; each gesture's trace id is the new counter value. Example: two
     * taps give ids 1 and 2.
     */
    @Volatile
    private var gestureTraceCounter: Long = 0L

    @Volatile
    private var currentGestureTraceId: Long = 0L

    /**
     * Reset to 0 on DOWN and incremented for every other event, so DOWN, MOVE, MOVE, UP carry 0,
     * 1, 2, 3 under one trace id. The increment happens before the socket check, so events that
     * fail to send still use up a number.
     */
    @Volatile
    private var currentGestureSeq: Long = 0L

    /**
     * Measures the available area and asks shouldRotateVideoForDevice whether the whole picture
     * should turn to match the device. Rotation mode 1 then takes the rotated path; any other case
     * takes the fit path. Each path resets the state the other one sets.
     */
    private fun applyAspectAdjust(
        renderer: TextureViewRenderer,
        videoWidth: Int,
        videoHeight: Int,
        rotation: Int,
        fillParent: Int,
    ) {
        // A renderer with no ViewGroup parent is left untouched.
        val parent = renderer.parent as? ViewGroup ?: return
        // While the wrapper holds a swapped size, the available area is measured from its own parent.
        val sizeSource = if (originalWrapperLayoutSize != null) parent.parent as? ViewGroup ?: parent else parent
        val parentW = sizeSource.width
        val parentH = sizeSource.height
        val shouldRotateWholeScreen = shouldRotateVideoForDevice(
            videoWidth = videoWidth,
            videoHeight = videoHeight,
            parentWidth = parentW,
            parentHeight = parentH,
        )
        if (shouldRotateWholeScreen && currentVideoRotationMode == 1) {
            val wrapper = renderer.parent as? ViewGroup
            val frameExtraRotation = deviceDisplayRotationDegrees()
            // Counter-rotates the view by the frame rotation. Examples: frame 90 gives view 270,
            // frame 270 gives 90, and frame 0 gives 0 rather than 360.
            val viewRotation = ((360 - frameExtraRotation) % 360).toFloat()
            // Frame rotation and touch view rotation change together; otherwise taps would map to
            // the unrotated picture.
            streamRenderer.setExtraFrameRotationDegrees(frameExtraRotation)
            touchAdapter.setLocalViewRotationDegrees(viewRotation)
            if (wrapper != null) {
                wrapper.rotation = viewRotation
                val lp = wrapper.layoutParams
                val outer = wrapper.parent as? ViewGroup
                val targetW = outer?.width ?: parentW
                val targetH = outer?.height ?: parentH
                if (lp != null && originalWrapperLayoutSize == null) originalWrapperLayoutSize = lp.width to lp.height
                // The wrapper takes the outer size with width and height swapped, so that a
                // quarter-turn covers the outer view. Example: an outer view of 1080x2400 gives a
                // wrapper of 2400x1080. Layout is only reassigned when the size differs.
                if (lp != null && (lp.width != targetH || lp.height != targetW)) {
                    lp.width = targetH
                    lp.height = targetW
                    if (lp is FrameLayout.LayoutParams) lp.gravity = Gravity.CENTER
                    wrapper.layoutParams = lp
                }
                ArmLogUtil.d(
                    TAG,
                    "renderer INTERNAL wrapper-rotated viewRot=$viewRotation frameExtraRot=$frameExtraRotation " +
                        "wrapper=${lp?.width}x${lp?.height} for video ${videoWidth}x${videoHeight} rot=$rotation " +
                        "device=${deviceDisplayWidth}x${deviceDisplayHeight} " +
                        "(parent ${parentW}x${parentH})",
                )
            } else {
                // Without a wrapper the renderer itself is rotated and resized, and
                // originalWrapperLayoutSize is not touched.
                val lp = renderer.layoutParams ?: return
                if (lp.width != parentH || lp.height != parentW || renderer.rotation != viewRotation) {
                    renderer.rotation = viewRotation
                    lp.width = parentH
                    lp.height = parentW
                    if (lp is FrameLayout.LayoutParams) lp.gravity = Gravity.CENTER
                    renderer.layoutParams = lp
                }
                ArmLogUtil.d(
                    TAG,
                    "renderer INTERNAL view-rotated (no wrapper fallback) viewRot=$viewRotation " +
                        "frameExtraRot=$frameExtraRotation for video ${videoWidth}x${videoHeight}",
                )
            }
            // Returning here keeps the fit path below from resetting the rotation that was just
            // applied.
            return
        }
        // Whole-screen rotation outside mode 1 is handled by fitting with a fixed 90 instead of
        // the stream's rotation.
        val effectiveRotation = if (shouldRotateWholeScreen) 90 else rotation
        // When calc returns null nothing changes, not even a swapped wrapper, which is restored
        // further down.
        val r = AspectAdjustCalc.calc(fillParent, videoWidth, videoHeight, effectiveRotation, parentW, parentH) ?: return
        val newW = r.width
        val newH = r.height
        val frameExtraRotation = if (shouldRotateWholeScreen) deviceDisplayRotationDegrees() else 0
        val lp = renderer.layoutParams ?: return
        streamRenderer.setExtraFrameRotationDegrees(frameExtraRotation)
        val videoIsLandscape = videoWidth > videoHeight
        val deviceIsLandscape = deviceDisplayWidth > deviceDisplayHeight && deviceDisplayWidth > 0
        // Touch is only rotated in mode 1 without whole-screen rotation, with a known device size,
        // when video and device orientations differ. Example: 1920x1080 video on a 1080x2400
        // device uses deviceDisplayRotationDegrees.
        val touchRotationDegrees = if (!shouldRotateWholeScreen &&
            currentVideoRotationMode == 1 &&
            deviceDisplayWidth > 0 &&
            deviceDisplayHeight > 0 &&
            videoIsLandscape != deviceIsLandscape
        ) {
            deviceDisplayRotationDegrees().toFloat()
        } else {
            0f
        }
        touchAdapter.setLocalViewRotationDegrees(touchRotationDegrees)
        // Leaving the rotated path: clear the wrapper rotation and restore its recorded size, then
        // forget the record.
        val swappedWrapper = originalWrapperLayoutSize
        if (swappedWrapper != null) {
            originalWrapperLayoutSize = null
            parent.rotation = 0f
            parent.layoutParams?.let { wlp ->
                wlp.width = swappedWrapper.first
                wlp.height = swappedWrapper.second
                parent.layoutParams = wlp
            }
        }
        // The renderer is only re-laid out when its size or rotation actually differs.
        if (lp.width == newW && lp.height == newH && renderer.rotation == 0f) return
        lp.width = newW
        lp.height = newH
        if (lp is FrameLayout.LayoutParams) lp.gravity = Gravity.CENTER
        renderer.rotation = 0f
        renderer.layoutParams = lp
        val mode = if (fillParent == 4) "FILL_PRIMARY" else "FIT-letterbox"
        ArmLogUtil.d(
            TAG,
            "renderer aspect-adjusted ($mode) to ${newW}x$newH frameExtraRot=$frameExtraRotation " +
                "viewRot=0.0 touchRot=$touchRotationDegrees for video " +
                "${videoWidth}x$videoHeight rot=$rotation device=${deviceDisplayWidth}x$deviceDisplayHeight " +
                "(parent ${parentW}x$parentH)",
        )
    }

    /**
     * 在渲染视图线程上清除旋转，并把渲染视图恢复为原始宽度、MATCH_PARENT 高度。
     */
    private fun restoreRendererLayout(renderer: TextureViewRenderer) {
        // The reset runs when the posted task runs, so it reads originalRendererLayoutWidth at
        // that moment. The frame and touch rotations are always cleared, even when the layout
        // already matches.
        renderer.post {
            renderer.rotation = 0f
            streamRenderer.setExtraFrameRotationDegrees(0)
            touchAdapter.setLocalViewRotationDegrees(0f)
            val lp = renderer.layoutParams ?: return@post
            if (lp.width == originalRendererLayoutWidth && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) return@post
            lp.width = originalRendererLayoutWidth
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            renderer.layoutParams = lp
            ArmLogUtil.d(TAG, "renderer layout restored to ${lp.width}x${lp.height}")
        }
    }
    /**
     * Re-applies the layout when the mode changes, and every time mode 1 is set even if it was
     * already 1. Failures are logged, not thrown.
     */
    override fun setVideoRotationMode(mode: Int) {
        val prev = currentVideoRotationMode
        currentVideoRotationMode = mode
        ArmLogUtil.d(TAG, "setVideoRotationMode=$mode (was $prev)")
        if (prev != mode || mode == 1) {
            runCatching { reapplyAspect() }
                .onFailure { ArmLogUtil.w(TAG, "setVideoRotationMode reapplyAspect failed: ${it.message}") }
        }
    }

    override fun screenShot(screenShotType: Int) {
        ArmLogUtil.w(TAG, "screenShot($screenShotType) — TODO M5 真机实现，no-op")
    }

    /**
     * The flag is stored first. With no remote track yet, only a log line is written.
     */
    override fun muteAudio(isMute: Boolean) {
        remoteAudioMuted = isMute
        val track = pcManager?.remoteAudioTrack?.value
        if (track != null) {
            track.setEnabled(!isMute)
        } else {
            ArmLogUtil.d(TAG, "muteAudio($isMute) — pending remote audio track")
        }
    }

    override fun muteVideo(isMute: Boolean) {
        remoteVideoMuted = isMute
        // Unmuting clears the frame state and restarts the connected timestamp, but only if the
        // peer connection is already CONNECTED.
        if (!isMute) {
            resetRemoteVideoFrameState()
            if (pcManager?.connectionState?.value == PeerConnection.PeerConnectionState.CONNECTED) {
                remoteVideoConnectedAtMs = SystemClock.elapsedRealtime()
            }
        }
        val track = pcManager?.remoteVideoTrack?.value
        if (track != null) {
            track.setEnabled(!isMute)
        } else {
            ArmLogUtil.w(TAG, "muteVideo($isMute) — no remote video track yet")
        }
    }

    /**
     * Double-checked creation under this object's lock. Scheduling posts to the main looper and
     * returns a Cancellable that removes the posted runnable. The sender reports false when there
     * is no socket; endpoint messages pass 16384L as the extra argument and others pass null.
     */
    private fun requireTouchDispatcher(): LowLatencyTouchDispatcher<kotlinx.serialization.json.JsonObject> {
        return touchDispatcher ?: synchronized(this) {
            touchDispatcher ?: run {
                val handler = Handler(Looper.getMainLooper())
                LowLatencyTouchDispatcher<kotlinx.serialization.json.JsonObject>(
                    schedule = { delayMs, task ->
                        val runnable = Runnable { task() }
                        handler.postDelayed(runnable, delayMs)
                        LowLatencyTouchDispatcher.Cancellable { handler.removeCallbacks(runnable) }
                    },
                    listener = { },
                    sender = { payload, isEndpoint ->
                        val socket = rtcWs
                        socket != null && socket.sendRoomMessage(payload, if (isEndpoint) 16384L else null)
                    },
                ).also { touchDispatcher = it }
            }
        }
    }

    /**
     * Clears the dispatcher's pending work but keeps the instance for reuse.
     */
    private fun clearTouchDispatcher() {
        touchDispatcher?.clear()
    }

    fun sendTouch(
        motionAction: Int,
        x: Float,
        y: Float,
        widthPixels: Int,
        heightPixels: Int,
    ): Boolean {
        // The idle timer is reset before the action is checked, so even an unsupported action
        // counts as input.
        val idleTimeoutMonitor = getIdleTimeoutMonitor()
        // Remote control resets idle on every UI interaction, including DOWN/UP.
        idleTimeoutMonitor.input()
        // Gesture action codes: 0 down, 1 up, 2 move, 3 cancel.
        val action = when (motionAction) {
            // Unsupported actions return false before the gesture counters change.
            MotionEvent.ACTION_DOWN -> 0
            MotionEvent.ACTION_UP -> 1
            MotionEvent.ACTION_MOVE -> 2
            MotionEvent.ACTION_CANCEL -> 3
            else -> return false
        }
        if (action == 0) {
            currentGestureTraceId = ++gestureTraceCounter
            currentGestureSeq = 0L
        } else {
            currentGestureSeq++
        }
        // The counters have already advanced by the time the socket checks can reject the event.
        val ws = rtcWs ?: run {
            ArmLogUtil.w(TAG, "sendTouch: ws not ready")
            return false
        }
        if (!ws.isConnected) {
            ArmLogUtil.w(TAG, "sendTouch: ws not connected")
            return false
        }
        val msg = RoomMessage.gesture(
            action,
            x,
            y,
            widthPixels,
            heightPixels,
            gestureTraceId = currentGestureTraceId,
            gestureSeq = currentGestureSeq,
        )
        // MOVE goes through dispatchMove. DOWN, UP and CANCEL go through dispatchBoundary, and
        // only DOWN is marked as an endpoint.
        val ok = if (action == 2) {
            requireTouchDispatcher().dispatchMove(msg)
        } else {
            requireTouchDispatcher().dispatchBoundary(msg, isEndpoint = action == 0)
        }
        // Log only DOWN and UP, not every MOVE.
        if (action == 0 || action == 1) {
            ArmLogUtil.d(
                TAG,
                "sendTouch action=$action x=$x y=$y target=${widthPixels}x$heightPixels ok=$ok",
            )
        }
        return ok
    }

    /**
     * 多点触控透传。
     *
     * @param rawAction `MotionEvent.getAction` 原始值（含 pointer index）
     * @param pointCount 触点数，`xs` / `ys` 至少要有这么多项
     * @param xs 各触点的 x
     * @param ys 各触点的 y
     */
    fun sendTouchMulti(
        rawAction: Int,
        pointCount: Int,
        xs: FloatArray,
        ys: FloatArray,
        widthPixels: Int,
        heightPixels: Int,
    ): Boolean {
        // Bad arguments return false before the idle reset and before the counters change, unlike
        // sendTouch.
        if (pointCount <= 0 || xs.size < pointCount || ys.size < pointCount) {
            ArmLogUtil.w(TAG, "sendTouchMulti: bad args pointCount=$pointCount xs=${xs.size} ys=${ys.size}")
            return false
        }
        // Keeps only the action type. Example: ACTION_POINTER_DOWN for pointer index 1 (raw 0x105)
        // becomes 5.
        val action = rawAction and MotionEvent.ACTION_MASK  // 拆 ACTION_INDEX
        // see comment in sendTouch(): idle touch should be counted on every interaction.
        getIdleTimeoutMonitor().input()
        // Only the first finger's DOWN starts a new trace; POINTER_DOWN and POINTER_UP continue
        // the current sequence.
        if (action == MotionEvent.ACTION_DOWN) {
            currentGestureTraceId = ++gestureTraceCounter
            currentGestureSeq = 0L
        } else {
            currentGestureSeq++
        }
        val ws = rtcWs ?: run {
            ArmLogUtil.w(TAG, "sendTouchMulti: ws not ready")
            return false
        }
        if (!ws.isConnected) {
            ArmLogUtil.w(TAG, "sendTouchMulti: ws not connected")
            return false
        }
        // The message carries the unmasked rawAction, so the pointer index still reaches the
        // remote side.
        val msg = RoomMessage.gestureMulti(
            rawAction = rawAction,
            pointCount = pointCount,
            xs = xs,
            ys = ys,
            targetWidth = widthPixels,
            targetHeight = heightPixels,
            gestureTraceId = currentGestureTraceId,
            gestureSeq = currentGestureSeq,
        )
        val ok = if (action == MotionEvent.ACTION_MOVE) {
            requireTouchDispatcher().dispatchMove(msg)
        } else {
            // Every action other than MOVE is sent as a boundary, including CANCEL, but only
            // ACTION_DOWN is marked as an endpoint.
            requireTouchDispatcher().dispatchBoundary(
                msg,
                isEndpoint = action == MotionEvent.ACTION_DOWN
            )
        }
        // 只在 boundary 事件（DOWN / UP / POINTER_DOWN / POINTER_UP）时 log
        val isBoundary = action == MotionEvent.ACTION_DOWN ||
            action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_POINTER_DOWN ||
            action == MotionEvent.ACTION_POINTER_UP
        if (isBoundary) {
            ArmLogUtil.d(
                TAG,
                "sendTouchMulti action=$rawAction n=$pointCount target=${widthPixels}x$heightPixels ok=$ok",
            )
        }
        return ok
    }

    override fun sendKeyEvent(systemKeyStrokeEnum: SystemKeyStrokeEnum) {
        // The idle timer is reset even when the socket is missing. The result of sendRoomMessage
        // is not checked here.
        getIdleTimeoutMonitor().input()
        val ws = rtcWs
        if (ws == null) {
            ArmLogUtil.w(TAG, "sendKeyEvent: ws not ready")
            return
        }
        ws.sendRoomMessage(RoomMessage.keystroke(systemKeyStrokeEnum.keyCode))
    }

    /**
     * 按 Android `KeyEvent` 键码透传（如 [android.view.KeyEvent.KEYCODE_BACK]）。
     */
    fun sendKeystroke(keyCode: Int) {
        // Same flow as sendKeyEvent but with a raw key code, and the send result is logged.
        getIdleTimeoutMonitor().input()
        val ws = rtcWs
        if (ws == null) {
            ArmLogUtil.w(TAG, "sendKeystroke($keyCode): ws not ready")
            return
        }
        val ok = ws.sendRoomMessage(RoomMessage.keystroke(keyCode))
        ArmLogUtil.d(TAG, "sendKeystroke($keyCode) ok=$ok")
    }

}
