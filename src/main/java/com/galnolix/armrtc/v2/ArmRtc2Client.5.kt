/*
 * Implements ICloudControl by turning control calls into room messages on an RtcWebSocket and
 * keeping state for calls that arrive before the socket or the publish coordinator exists.
 * enableLocalKeyboard records the keyboard state, sends it, then starts or stops the input-state
 * dispatcher. If no IInputStateListener is registered, it shows or hides the soft keyboard through
 * a hidden EditText bridge on the renderer's parent. Text typed into that bridge flows back
 * through sendInputText, and Enter/Delete go out as keystrokes. Camera and mic toggles are written
 * into lastPlayConfig's builder, and are kept as pending values while publishCoordinator is null.
 * shake runs a coroutine on the IO scope that sends decaying sensor frames.
 */
package com.galnolix.armrtc.v2

import android.Manifest
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.galnolix.armrtc.v2.innerapi.IClipBoardServiceManager
import com.galnolix.armrtc.v2.innerapi.ICloudControl
import com.galnolix.armrtc.v2.innerapi.IExecuteAdbCommandCallback
import com.galnolix.armrtc.v2.innerapi.IInputStateListener
import com.galnolix.armrtc.v2.innerapi.ILocalInputManager
import com.galnolix.armrtc.v2.innerapi.ILocationService
import com.galnolix.armrtc.v2.innerapi.IMessageChannel
import com.galnolix.armrtc.v2.innerapi.IPlayerListener
import com.galnolix.armrtc.v2.innerapi.IStreamListener
import com.galnolix.armrtc.v2.innerapi.LocationEventListener
import com.galnolix.armrtc.v2.innerapi.ScreenShotCallBack
import com.galnolix.armrtc.v2.innerapi.SetAutoRecycleTimeCallback
import com.galnolix.armrtc.v2.innerapi.StreamProfileChangeCallBack
import com.galnolix.armrtc.v2.internal.ClipBoardServiceImpl
import com.galnolix.armrtc.v2.internal.ClipBoardServiceStub
import com.galnolix.armrtc.v2.internal.InputStateDispatcher
import com.galnolix.armrtc.v2.internal.LocalInputManagerStub
import com.galnolix.armrtc.v2.internal.LocationServiceStub
import com.galnolix.armrtc.v2.internal.MessageChannelServiceImpl
import com.galnolix.armrtc.v2.internal.MessageChannelStub
import com.galnolix.armrtc.v2.publish.VirtualPublishCoordinator
import com.galnolix.armrtc.v2.rtc.TextureViewRenderer
import com.galnolix.armrtc.v2.util.ArmLogUtil
import com.galnolix.armrtc.v2.ws.RoomMessage
import com.galnolix.armrtc.v2.ws.RtcWebSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * v2 主门面：plex 后端。
 */
internal class ArmRtc2Client : ICloudControl {

    companion object {
        const val TAG = "ArmRtc2Client"

        /** 触感晃动默认帧间隔（毫秒） */
        const val SHAKE_DEFAULT_INTERVAL_MS = 50L

        /** 触感晃动默认帧数 */
        const val SHAKE_DEFAULT_COUNT = 8

        /** 三类触感传感器，shake 每帧对三者各发一次 */
        private val SHAKE_SENSOR_TYPES =
            arrayOf("acceleration", "gyroscope", "gravity")
    }

    /**
     * SupervisorJob keeps one failed child, such as a shake job, from cancelling the scope.
     * Dispatchers.IO keeps shake frames and their delays off the main thread.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Null until a session exists; every sender here reads it once into a local and logs or
     * returns when it is null.
     */
    private var rtcWs: RtcWebSocket? = null

    // region 监听器持有点
    private var screenShotCallBack: ScreenShotCallBack? = null
    private var autoRecycleTimeCallback: SetAutoRecycleTimeCallback? = null
    private var streamProfileChangeCallBack: StreamProfileChangeCallBack? = null
    private var streamListener: IStreamListener? = null
    private var publishCoordinator: VirtualPublishCoordinator? = null
    /**
     * publishCoordinator 尚未就绪时缓存的启用意图。
     * null 表示无待补发的意图。
     */
    private var pendingCameraEnabled: Boolean? = null
    /**
     * Same meaning as pendingCameraEnabled, for the microphone; enableMic sets it only while
     * publishCoordinator is null.
     */
    private var pendingMicEnabled: Boolean? = null
    private var clipBoardService: ClipBoardServiceImpl? = null
    private var messageChannelService: MessageChannelServiceImpl? = null
    private var playerListener: IPlayerListener? = null
    private var executeAdbCommandCallback: IExecuteAdbCommandCallback? = null

    // ── 远程键盘 / 输入状态监听 ──
    /** 输入状态分发器 */
    private var inputStateDispatcher: InputStateDispatcher? = null
    /** 客户端注册的输入状态 listener */
    private var inputStateListener: IInputStateListener? = null

    /**
     * 本地键盘开关状态，默认 false。
     * ws 未就绪时只记下此值，由 ensureSession 取用。
     */
    @Volatile
    private var localKeyboardEnabled: Boolean = false

    /**
     * 启播配置备份；摄像头 / 麦克风开关会同步写回其 builder。
     */
    private var lastPlayConfig: ArmRtc2Config? = null

    /**
     * 触感晃动协程的当前 job；多次调 [shake] 时取消旧的、起新的。
     * 通过 [scope] 调度。
     */
    private var shakeJob: Job? = null

    /**
     * 最近一次 [autoRecycleTime] 设置，供 [getAutoRecycleTime] 反查。
     */
    private var autoRecycleSeconds: Int = 0

    /** 位置事件监听；目前仅保存 */
    private var locationEventListener: LocationEventListener? = null
    // endregion

    // ====================================================================
    // region IArmRtcControl
    // ====================================================================

    override fun sendInputText(inputTxt: String) {
        // Idle monitoring is told of non-empty text before the ws check, so typing counts as
        // activity even when the message cannot be sent.
        if (inputTxt.isNotEmpty())
            idleTimeoutMonitor.input()
        val ws = rtcWs
        if (ws == null) {
            ArmLogUtil.w(TAG, "sendInputText: ws not ready")
            return
        }
        // Only the length is logged, so the typed text itself never reaches the log.
        val ok = ws.sendRoomMessage(RoomMessage.input(inputTxt))
        ArmLogUtil.d(TAG, "sendInputText(len=${inputTxt.length}) ok=$ok")
    }

    override fun enableLocalKeyboard(enabled: Boolean) {
        // Stored before the ws check, so the value survives a missing socket and is there for
        // session setup to read.
        localKeyboardEnabled = enabled
        val ws = rtcWs
        if (ws == null) {
            // 状态先记下，由 ensureSession 取用 localKeyboardEnabled。
            ArmLogUtil.w(TAG, "enableLocalKeyboard($enabled) — ws not ready, deferred until ensureSession picks up localKeyboardEnabled")
            return
        }
        val ok = ws.sendRoomMessage(RoomMessage.keyBoardType(enabled))
        ArmLogUtil.d(TAG, "enableLocalKeyboard($enabled) ws sent ok=$ok")
        // The dispatcher follows the state just sent, and is touched only on the path where ws
        // exists.
        inputStateDispatcher?.let { if (enabled) it.start() else it.stop() }
        // 客户端注册了 IInputStateListener → IME 控制由客户端 listener 接管，
        // SDK 不再用内部 EditText 控制键盘。
        // 没注册 listener 时：SDK 以 renderer 为锚点控制 IMM。
        if (inputStateListener != null) {
            ArmLogUtil.d(TAG, "enableLocalKeyboard($enabled) inputStateListener registered → 跳过 SDK 内部 IME 控制（由 listener 接管）")
            return
        }

        // 本地 IME 显隐需在主线程执行，post 到 renderer。
        val r = currentRenderer() ?: run {
            ArmLogUtil.d(TAG, "enableLocalKeyboard: renderer not ready, skip local IME control")
            return
        }
        // IME show/hide is posted to the renderer, so it runs on the UI thread whatever thread
        // called enableLocalKeyboard; failures are only logged.
        r.post {
            try {
                if (enabled) showLocalIme(r) else hideLocalIme(r)
            } catch (e: Throwable) {
                ArmLogUtil.w(TAG, "local IME toggle($enabled) failed: ${e.message}")
            }
        }
    }

    /**
     * 注册客户端的输入状态监听器，并同步给 [InputStateDispatcher]。传 null 反注册。
     */
    fun setInputStateListener(listener: IInputStateListener?) {
        this.inputStateListener = listener
        // With no dispatcher yet, the field alone holds the listener; enableLocalKeyboard still
        // checks that field to decide whether the SDK drives the IME.
        inputStateDispatcher?.setListener(listener)
    }

    /**
     * 在 [renderer] 的父容器上挂 IME 桥接 EditText（1x1，alpha 0），
     * 取得焦点后请求 InputMethodManager 弹出软键盘。
     */
    private fun showLocalIme(renderer: TextureViewRenderer) {
        // If the renderer is not inside a ViewGroup there is nowhere to attach the bridge, and the
        // keyboard is silently not shown.
        val parent = renderer.parent as? ViewGroup ?: return
        val et = ensureImeBridge(parent)
        // Focusability is set before requestFocus, because a non-focusable view cannot take focus
        // and showSoftInput would then have no target.
        if (!et.isFocusable) {
            et.isFocusable = true
            et.isFocusableInTouchMode = true
        }
        et.requestFocus()
        val imm = renderer.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard as a non-forced request, and a missing
        // InputMethodManager simply skips it.
        imm?.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
        ArmLogUtil.d(TAG, "showLocalIme: requested IMM showSoftInput on hidden EditText")
    }

    private fun hideLocalIme(renderer: TextureViewRenderer) {
        // If show was never called there is no bridge, so there is nothing to hide.
        val et = imeBridgeEditText ?: return
        et.clearFocus()
        val imm = renderer.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // EditText 未挂载时 windowToken 可能为 null；回退用 renderer 的
        val token = et.windowToken ?: renderer.windowToken
        // With neither token available the hide request is skipped rather than passed a null
        // token.
        if (token != null) imm?.hideSoftInputFromWindow(token, 0)
        ArmLogUtil.d(TAG, "hideLocalIme: requested IMM hideSoftInputFromWindow")
    }

    /**
     * The single bridge instance is shared by show and hide; ensureImeBridge recreates it when the
     * renderer's parent changes.
     */
    private var imeBridgeEditText: EditText? = null

    /**
     * 在 [parent] 上挂一个隐藏 EditText 作为 IME 桥接；已挂在同一 parent 上则复用，
     * 否则从旧 parent 移除后新建。
     */
    private fun ensureImeBridge(parent: ViewGroup): EditText {
        imeBridgeEditText?.let {
            // Same parent: reuse as is. Different parent: the old view is detached first, and a
            // fresh bridge is built below.
            if (it.parent == parent) return it
            (it.parent as? ViewGroup)?.removeView(it)
        }
        val et = EditText(parent.context).apply {
            // 1x1，不影响布局；alpha 0 不被看见
            background = null
            // Color 0 is fully transparent, so neither text nor hint shows even if alpha were
            // raised.
            setTextColor(0)
            setHintTextColor(0)
            alpha = 0f
            isCursorVisible = false
            layoutParams = ViewGroup.LayoutParams(1, 1)
            setSingleLine(true)
            // NO_EXTRACT_UI keeps the IME from opening its full-screen extract editor in
            // landscape, so the hidden field never surfaces.
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
            // 回车 / 删除键转发到 ws；只处理 ACTION_DOWN
            setOnKeyListener { _, keyCode, event ->
                if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
                // Only Enter and Delete are consumed. Any other key returns false and is handled
                // by the EditText normally, which is how characters reach afterTextChanged.
                // Enter/Delete are consumed even when ws is null, so they are dropped then.
                if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DEL) return@setOnKeyListener false
                rtcWs?.let {
                    it.sendRoomMessage(RoomMessage.keystroke(keyCode))
                }
                true
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    val typed = s?.toString().orEmpty()
                    if (typed.isEmpty()) return
                    // Forwarding through sendInputText also feeds idle monitoring. The clear that
                    // follows fires afterTextChanged again with empty text, and the isEmpty return
                    // above ends that re-entry.
                    this@ArmRtc2Client.sendInputText(typed)
                    // 已转发的文字从桥接 EditText 清掉
                    s?.clear()
                }
            })
        }
        parent.addView(et)
        imeBridgeEditText = et
        return et
    }

    override fun startCaptureVideoAndAudio(isOpenVideo: Boolean, isOpenAudio: Boolean) {
        // Both flags are passed unchanged to the virtual publish path.
        startVirtualPublish(isOpenVideo, isOpenAudio)
    }

    override fun stopRecord(isStopVideo: Boolean, isStopAudio: Boolean) {
        // 仅停止本地发布，并同步写回 lastPlayConfig。
        publishCoordinator?.stopLocalMedia(isStopVideo, isStopAudio)
        // Only the stopped side is written back; for example stopRecord(true, false) sets the
        // camera flag to false and leaves the mic flag as it was.
        if (isStopAudio) lastPlayConfig?.mBuilder?.setEnableMic(false)
        if (isStopVideo) lastPlayConfig?.mBuilder?.setEnableCamera(false)
    }

    override fun switchCamera(isBack: Boolean) {
        // 尚未实现，仅告警。
        ArmLogUtil.w(TAG, "switchCamera(isBack=$isBack) — pending M6+ real impl, no-op")
    }

    override fun enableCamera(isEnable: Boolean) {
        // coordinator 未就绪时先缓存意图。
        lastPlayConfig?.mBuilder?.setEnableCamera(isEnable)
        // For example, enableCamera(true) with no coordinator stores pendingCameraEnabled = true
        // and skips the null-safe call below. Once a coordinator exists the call goes straight
        // through and the pending value is left alone.
        if (publishCoordinator == null) pendingCameraEnabled = isEnable
        publishCoordinator?.enableCamera(isEnable)
    }

    override fun enableMic(isEnable: Boolean) {
        lastPlayConfig?.mBuilder?.setEnableMic(isEnable)
        if (publishCoordinator == null) pendingMicEnabled = isEnable
        publishCoordinator?.enableMic(isEnable)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // requestCode and grantResults are ignored: any result that lists camera or audio makes
        // the coordinator re-read permissions itself.
        if (permissions.any { it == Manifest.permission.RECORD_AUDIO || it == Manifest.permission.CAMERA }) {
            publishCoordinator?.refreshPermissions()
        }
    }

    override fun rotate(rotationType: Int) {
        ArmLogUtil.w(TAG, "rotate($rotationType) not supported by plex backend (need M8.2), no-op")
    }

    override fun executeAdbCommand(command: String) {
        ArmLogUtil.w(TAG, "executeAdbCommand($command) not supported (need M13), no-op")
    }

    override fun enableVibrator(enabled: Boolean) {
        ArmLogUtil.w(TAG, "enableVibrator($enabled) not supported (need M12.2), no-op")
    }

    override fun enableGyroscopeSensor(enable: Boolean) {
        ArmLogUtil.w(TAG, "enableGyroscopeSensor($enable) not supported (need M12.1), no-op")
    }

    override fun enableAccelerometerSensor(enable: Boolean) {
        ArmLogUtil.w(TAG, "enableAccelerometerSensor($enable) not supported (need M12.1), no-op")
    }

    /**
     * 扩展 API（非 ICloudControl 接口要求）—— 虚拟手机晃动。
     *
     * 通过 `RoomMessage.sdkSensor` 向 ws 发送传感器帧。
     *
     * 重复调用：取消前一个 shake 协程，用新参数重新起。
     *
     * @param count 总帧数；<= 0 时回落默认 8
     * @param intervalMs 帧间隔毫秒；<= 0 时回落默认 50ms
     */
    fun shake(count: Int = SHAKE_DEFAULT_COUNT, intervalMs: Long = SHAKE_DEFAULT_INTERVAL_MS) {
        if (rtcWs == null) {
            ArmLogUtil.w(TAG, "shake($count, $intervalMs) — ws not ready, no-op")
            return
        }
        // For example, shake(0, -5) runs 8 frames 50 ms apart, and shake(3, 20) runs 3 frames 20
        // ms apart.
        val totalFrames = if (count <= 0) SHAKE_DEFAULT_COUNT else count
        val gap = if (intervalMs <= 0) SHAKE_DEFAULT_INTERVAL_MS else intervalMs

        // The earlier job is cancelled before the new one starts, so two shakes never interleave
        // frames.
        shakeJob?.cancel()
        shakeJob = scope.launch {
            repeat(totalFrames) { i ->
                if (isActive) {
                    // The sign alternates + - + - by frame parity. For 8 frames, magnitude is 10
                    // at i=0, 9.875 at i=1 and 9.125 at i=7. Because i/totalFrames stays below 1,
                    // magnitude stays above 9.
                    val sign = if (i and 1 == 0) 1f else -1f
                    val mag = 10f * (1f - 0.1f * (i / totalFrames.toFloat()))
                    emitShakeFrame(sign * mag, sign * mag, sign * mag)
                }
                // The delay also follows the last frame. Being cancellable, it ends a cancelled
                // job at the next wait.
                delay(gap)
            }
        }
    }

    /** shake 协程的帧发射：对 [SHAKE_SENSOR_TYPES] 中每类传感器各发一帧 (x, y, z) */
    private fun emitShakeFrame(x: Float, y: Float, z: Float) {
        // ws is re-read each frame, so if it becomes null mid-shake the remaining frames send
        // nothing while the loop keeps running.
        val ws = rtcWs ?: return
        for (sensorType in SHAKE_SENSOR_TYPES)
            // Three messages go out per frame, so a default shake sends 24 sensor messages over
            // about 400 ms.
            ws.sendRoomMessage(RoomMessage.sdkSensor(sensorType, x, y, z))
    }

    override fun autoRecycleTime(recycleTime: Int) {
        // 同时记下给 [getAutoRecycleTime] 反查；0 表示关闭空闲回收。
        idleTimeoutMonitor.configure(recycleTime)
        // The value is stored as given, including 0, so getAutoRecycleTime returns exactly what
        // was last set.
        autoRecycleSeconds = recycleTime
        ArmLogUtil.d(TAG, "autoRecycleTime=$recycleTime seconds (0=disabled)")
    }

    override fun getAutoRecycleTime(): Int = autoRecycleSeconds

    override fun setLocationServiceMode(mode: Int) {
        ArmLogUtil.w(TAG, "setLocationServiceMode($mode) not supported (need M11), no-op")
    }

    override fun getLocationServer(): ILocationService = LocationServiceStub

    override fun getClipBoardServiceManager(): IClipBoardServiceManager =
        clipBoardService ?: ClipBoardServiceStub

    override fun getLocalInputManager(): ILocalInputManager = LocalInputManagerStub

    override fun getMessageChannel(): IMessageChannel =
        messageChannelService ?: MessageChannelStub
    // endregion

    override fun setScreenShotCallBack(screenShotCallBack: ScreenShotCallBack) {
        this.screenShotCallBack = screenShotCallBack
    }

    override fun setStreamListener(streamListener: IStreamListener) {
        this.streamListener = streamListener
        // The same listener is also handed to remoteAudioSink, so remote audio events reach it
        // too.
        remoteAudioSink.setListener(streamListener)
    }

    override fun setExecuteAdbCommandCallback(iExecuteAdbCommandCallback: IExecuteAdbCommandCallback) {
        // 仅保存回调；executeAdbCommand 目前未实现。
        this.executeAdbCommandCallback = iExecuteAdbCommandCallback
        ArmLogUtil.d(TAG, "setExecuteAdbCommandCallback registered (will fire after M13)")
    }

    override fun setPlayListener(playerListener: IPlayerListener) {
        this.playerListener = playerListener
    }

    override fun setStreamProfileChangeCallBack(streamProfileChangeCallBack: StreamProfileChangeCallBack) {
        this.streamProfileChangeCallBack = streamProfileChangeCallBack
    }

    override fun setAutoRecycleTimeCallback(autoRecycleTimeCallback: SetAutoRecycleTimeCallback) {
        // 空闲超时通过 onError(10007) 通知；这里仅保存回调，不触发。
        this.autoRecycleTimeCallback = autoRecycleTimeCallback
        // Only stored here; idle-timeout notice goes through onError with code 10007.
        ArmLogUtil.d(TAG, "legacy recycle callback registered; idle timeout is reported via onError(10007)")
    }

    override fun setLocationEventListener(locationEventListener: LocationEventListener) {
        this.locationEventListener = locationEventListener
        ArmLogUtil.d(TAG, "setLocationEventListener registered (will fire after M11.2)")
    }
}
