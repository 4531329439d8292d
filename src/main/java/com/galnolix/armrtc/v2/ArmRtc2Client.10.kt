/*
 * Manages one streaming session on a caller-supplied coroutine scope. Once a peer connection
 * manager exists, a repeating job samples its stats each second and passes the round-trip time to
 * the player listener. User-chosen fps, bitrate, resolution and custom quality are staged in
 * pending fields, then published together as one profile with a generation count. Each attached
 * renderer gets a shared layout listener that redoes the display layout and reports offsets when
 * its size changes. Attaching a renderer also rebuilds the composite sink on the track and sets up
 * touch handling.
 */
package com.galnolix.armrtc.v2

import android.view.View
import com.galnolix.armrtc.v2.innerapi.ICloudControl
import com.galnolix.armrtc.v2.innerapi.IPlayerListener
import com.galnolix.armrtc.v2.rtc.PeerConnectionManager
import com.galnolix.armrtc.v2.rtc.TextureViewRenderer
import com.galnolix.armrtc.v2.session.NetworkQualitySnapshot
import com.galnolix.armrtc.v2.session.StreamQualityProfile
import com.galnolix.armrtc.v2.util.ArmLogUtil
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class ArmRtc2Client(private val scope: CoroutineScope) : ICloudControl {
    companion object {
        private const val TAG = "ArmRtc2Client"
        private const val STATS_INTERVAL_MS = 1_000L

        val SHAKE_SENSOR_TYPES = arrayOf("acceleration", "gyroscope", "gravity")
    }

    private enum class ConnectionPhase {
        IDLE,
        SIGNALING,
        STREAM_CONNECTING,
    }

    private data class CallArgs(
        val deviceSerial: String,
        val accessToken: String,
        val userId: String,
        val apiEndpoint: String,
        val videoStreamUrl: String,
        val audioStreamUrl: String,
    )

    private var pcManager: PeerConnectionManager? = null
    private var statsJob: Job? = null
    private var config = ArmRtcConfig()
    private var currentParams = CallArgs("", "", "", "", "", "")
    private var shakeManager: ShakeManager? = null
    private var sensorManager: SensorManager? = null
    private var appLifecycleObserver: AppLifecycleObserver? = null
    private var controlChannelManager: ControlChannelManager? = null
    private var imeManager: AndroidImeManager? = null
    private var sessionTimeoutMs = 0L
    private var hasEstablishedMediaSession = false

    var playerListener: IPlayerListener? = null

    /**
     * Volatile so a profile published by resetUserQualityTarget is seen by reads on any thread.
     */
    @Volatile
    private var effectiveQuality: StreamQualityProfile? = null
    /**
     * Bumped once per reset, so each published target has its own generation number.
     */
    private val qualityTargetGeneration = AtomicLong()

    /**
     * Pending levels start at the Constants defaults and only take effect when
     * resetUserQualityTarget builds a profile from them.
     */
    private var pendingFpsLevel = Constants.DEF_STREAM_FPS_INDEX
    private var pendingBitrateLevel = Constants.DEF_STREAM_BITRATE_INDEX
    private var pendingResolutionLevel = Constants.DEF_STREAM_RESOLUTION_INDEX
    private var pendingCustomQuality: CustomStreamQuality? = null

    private fun startStatsJob() {
        // The old job is cancelled first so only one polling loop runs; if pcManager is null, no
        // new job starts.
        statsJob?.cancel()
        val manager = pcManager ?: return
        // The loop keeps the manager captured here, so a new pcManager needs another call. It runs
        // until the job or scope is cancelled.
        statsJob = scope.launch {
            delay(STATS_INTERVAL_MS)
            while (true) {
                val snapshot = fetchNetworkQualitySnapshot(manager)
                // A throwing listener is logged and the loop goes on with the next sample.
                runCatching { playerListener?.networkQualityRtt(snapshot.rttMs) }
                    .onFailure { ArmLogUtil.w(TAG, "networkQualityRtt listener threw: ${it.message}") }
                delay(STATS_INTERVAL_MS)
            }
        }
    }

    private fun resetUserQualityTarget(source: String) {
        val target = StreamQualityProfile(
            fpsLevel = pendingFpsLevel,
            bitrateLevel = pendingBitrateLevel,
            resolutionLevel = pendingResolutionLevel,
            customQuality = pendingCustomQuality,
        )
        // The profile is stored before the generation is bumped.
        effectiveQuality = target
        qualityTargetGeneration.incrementAndGet()
        ArmLogUtil.d(TAG, "user quality reset source=$source target=$target")
    }

    /**
     * Suspends until getStatsAsync calls back with a snapshot; cancelling the stats job ends the
     * wait.
     */
    private suspend fun fetchNetworkQualitySnapshot(manager: PeerConnectionManager): NetworkQualitySnapshot =
        suspendCancellableCoroutine { cont ->
            manager.getStatsAsync { snapshot -> cont.resume(snapshot) }
        }

    // Rotation is needed when the video's orientation differs from its container's.
    private fun shouldRotateVideoForDevice(
        videoWidth: Int,
        videoHeight: Int,
        parentWidth: Int,
        parentHeight: Int,
    ): Boolean {
        // Any non-positive size means no rotation. Example: a 1920x1080 video in a 1080x2400
        // parent gives false != true, so it rotates. A square counts as portrait.
        if (videoWidth <= 0 || videoHeight <= 0 || parentWidth <= 0 || parentHeight <= 0) return false
        return (parentWidth > parentHeight) != (videoWidth > videoHeight)
    }

    private val layoutChangeListener =
        View.OnLayoutChangeListener { view, oldLeft, oldTop, oldRight, oldBottom,
                                      left, top, right, bottom ->
            val viewW = right - left
            val viewH = bottom - top
            val oldW = oldRight - oldLeft
            val oldH = oldBottom - oldTop
            // A move without a resize does nothing, not even a renderer reset.
            if (viewW == oldW && viewH == oldH) return@OnLayoutChangeListener
            // The reset still runs when the new size is zero, but layout is only applied to a
            // positive size.
            videoRenderer?.resetLastRendered()
            if (viewW <= 0 || viewH <= 0) return@OnLayoutChangeListener
            // The returned pair is split into x and y offsets for onTransform.
            val transform = videoRenderer?.applyDisplayLayout(viewW, viewH, true)
            ArmLogUtil.d(
                TAG,
                "[display] 旋转或尺寸变更: ${oldW}x$oldH -> ${viewW}x$viewH 触发旋转重置",
            )
            transform?.let { (offsetX, offsetY) -> playerListener?.onTransform(offsetX, offsetY) }
            syncVideoDisplay()
            view.requestLayout()
        }

    @JvmOverloads
    fun attachRenderer(
        renderer: TextureViewRenderer,
        touchPolicy: TouchPolicy? = null,
    ) {
        attachedRenderers.add(renderer)
        renderer.semanticTouchMode = config.isSemanticTouchMode
        renderer.setOnLayoutChangeListener(layoutChangeListener)
        // The previous composite is removed from the track, then the composite is rebuilt over
        // every attached renderer and added as the track's sink.
        track?.removeSink(videoRenderer)
        videoRenderer = CompositeVideoRenderer(attachedRenderers)
        track?.addSink(videoRenderer)
        updateTextureFullScreen(renderer)
        // An explicit policy wins over the active one. If neither exists, touch handling is left
        // as it is.
        val policy = touchPolicy ?: activeTouchPolicy
        if (policy != null) {
            // Identity check: a different policy object clears forceKeepOriginalRatio and attaches
            // a new handler. The same object only updates the handler.
            if (activeTouchPolicy !== policy) {
                renderer.forceKeepOriginalRatio = false
                attachTouchHandler(policy)
                return
            }
            updateTouchHandler(policy)
        }
    }

}
