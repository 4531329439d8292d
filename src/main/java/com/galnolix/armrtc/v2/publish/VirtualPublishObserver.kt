package com.galnolix.armrtc.v2.publish

import com.galnolix.armrtc.v2.util.ArmLogUtil
import com.galnolix.armrtc.v2.ws.RtcEnvelope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * 观察 [envelopes]，自动驱动 [VirtualPublishControlHandle]：
 *  - [handleEnvelope] 优先识别并消费 virtualInjectClaim：
 *    * 来自本地 uid → 忽略（不处理自身 claim）
 *    * 来自他人 uid → 若本地正在推流：调用 [VirtualPublishControlHandle.stopByKick]；
 *                   若本地尚未起 publish：调用 [VirtualPublishControlHandle.markIncomingKick]，
 *                   由 controller 在 start 后处理。
 *  - 其余 envelope：
 *      有请求为 true → 未 publishing 则 start / 已 publishing 且状态变化则 restart
 *      全 false → stop
 */
internal class VirtualPublishObserver(
    private val envelopes: SharedFlow<RtcEnvelope>,
    private val controller: VirtualPublishControlHandle,
    private val scope: CoroutineScope
) {
    private companion object {
        const val TAG = "VirtualPublishObs"
    }

    @Volatile private var collectJob: Job? = null
    @Volatile private var desiredCamera: Boolean = false
    @Volatile private var desiredAudio: Boolean = false
    @Volatile private var desiredCameraFront: Boolean = false
    private var activeCamera: Boolean = false
    private var activeAudio: Boolean = false
    @Volatile private var activeCameraFront: Boolean = false

    fun start() {
        // The previous collector is cancelled so that calling start twice never handles each
        // envelope twice.
        collectJob?.cancel()
        collectJob = scope.launch {
            envelopes.collect { handleEnvelope(it) }
        }
        ArmLogUtil.d(TAG, "started")
    }

    fun stop() {
        collectJob?.cancel()
        collectJob = null
        ArmLogUtil.d(TAG, "stopped")
    }

    suspend fun stopAndJoin() {
        // This waits for an in-flight handleEnvelope to finish before it returns.
        collectJob?.cancelAndJoin()
        collectJob = null
        ArmLogUtil.d(TAG, "stopped (joined)")
    }

    private suspend fun handleEnvelope(envelope: RtcEnvelope) {
        // Claims are handled first and return early, so a claim envelope never changes the desired
        // camera or audio state.
        if (VirtualPublishProtocol.isVirtualInjectClaim(envelope)) {
            handleClaim(envelope)
            return
        }
        val update = VirtualPublishProtocol.normalizeVirtualControl(envelope) ?: return
        // A null field keeps the earlier desired value, so partial updates merge. For example,
        // audio=true followed by camera=true leaves both on.
        update.cameraRequested?.let { desiredCamera = it }
        update.audioRequested?.let { desiredAudio = it }
        update.cameraFrontRequested?.let { desiredCameraFront = it }

        // These locals snapshot the volatile fields once, so the log line and every branch below
        // see the same values.
        val cameraOn = desiredCamera
        val audioOn = desiredAudio
        val cameraFront = desiredCameraFront
        val publishing = controller.isPublishing()
        ArmLogUtil.d(
            TAG, "envelope cam=${update.cameraRequested} audio=${update.audioRequested} " +
                "front=${update.cameraFrontRequested} → desired(cam=$cameraOn, audio=$audioOn, front=$cameraFront) publishing=$publishing"
        )

        if (!cameraOn && !audioOn) {
            // The active flags are checked too, so stop is still sent when the controller reports
            // not publishing but this observer last started it.
            if (publishing || activeCamera || activeAudio) {
                ArmLogUtil.d(TAG, "→ stop (desired all false)")
                controller.stop()
            }
            activeCamera = false
            activeAudio = false
            activeCameraFront = false
            return
        }

        if (!publishing) {
            ArmLogUtil.d(TAG, "→ start(camera=$cameraOn, audio=$audioOn, front=$cameraFront)")
            controller.start(cameraOn, audioOn, cameraFront)
            activeCamera = cameraOn
            activeAudio = audioOn
            activeCameraFront = cameraFront
            return
        }

        // A front or back change forces a restart only when the camera is on and this update
        // actually carried a front value.
        if (
            activeCamera == cameraOn &&
            activeAudio == audioOn &&
            (!cameraOn || update.cameraFrontRequested == null || activeCameraFront == cameraFront)
        ) {
            ArmLogUtil.d(TAG, "→ skip (already publishing, controller is idempotent)")
            return
        }

        ArmLogUtil.d(TAG, "→ restart(camera=$cameraOn, audio=$audioOn, front=$cameraFront)")
        // A restart stops before it starts again, so the new parameters always reach a fresh
        // start.
        controller.stop()
        controller.start(cameraOn, audioOn, cameraFront)
        activeCamera = cameraOn
        activeAudio = audioOn
        activeCameraFront = cameraFront
    }

    private suspend fun handleClaim(envelope: RtcEnvelope) {
        // 忽略来自本地 uid 的 claim
        val selfUid = controller.localUid
        // If the local uid is null or blank, no claim counts as self, so every claim is acted on.
        if (!selfUid.isNullOrBlank() && envelope.uid == selfUid) {
            ArmLogUtil.d(TAG, "virtualInjectClaim from self uid=$selfUid, ignored")
            return
        }
        if (!controller.isPublishing()) {
            // 还没起流 → 标记一下，等 start 后自踢
            ArmLogUtil.w(
                TAG,
                "virtualInjectClaim from uid=${envelope.uid} but not publishing yet → mark for post-start kick"
            )
            controller.markIncomingKick()
            return
        }
        ArmLogUtil.w(TAG, "virtualInjectClaim from uid=${envelope.uid} → KICK self")
        controller.stopByKick()
    }
}
