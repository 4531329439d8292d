package com.galnolix.armrtc.v2.publish

import android.content.Context
import com.galnolix.armrtc.v2.http.VirtualPublishSourceMetadata
import com.galnolix.armrtc.v2.util.ArmLogUtil
import org.webrtc.AudioTrack
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoTrack

/**
 * 默认实现：组合 [CameraCapture] + [MicCapture] + [PublishPeerConnection]。
 * 每次 [prepareOffer] 都会新建 PC 并替换当前持有的引用。
 */
class DefaultPublishPipeline(
    private val context: Context,
    private val factory: PeerConnectionFactory,
    private val preferFrontCamera: Boolean = false,
    private val displayWidth: Int = 720,
    private val displayHeight: Int = 1280,
) : PublishPipeline {

    /**
     * The connection and both captures live from one prepareOffer until the next prepareOffer or
     * close, and applyAnswer reads pc, so an offer must come first.
     */
    private var pc: PublishPeerConnection? = null
    private var camera: CameraCapture? = null
    private var mic: MicCapture? = null

    override suspend fun prepareOffer(
        cameraRequested: Boolean,
        audioRequested: Boolean,
        cameraFrontRequested: Boolean?,
    ): PublishPipeline.PrepareResult {
        // If neither camera nor audio is requested, this throws IllegalArgumentException before
        // any earlier state is closed.
        require(cameraRequested || audioRequested) {
            "at least one of camera/audio must be requested"
        }
        // Release the PC and captures from any earlier offer before replacing them.
        close()
        val newPc = PublishPeerConnection(factory)
        pc = newPc

        val videoTrack: VideoTrack? = if (cameraRequested) {
            // A null request falls back to the constructor's preferFrontCamera, while true or
            // false overrides it.
            val useFront = cameraFrontRequested ?: preferFrontCamera
            val cap = CameraCapture(
                context = context,
                factory = factory,
                displayWidth = displayWidth,
                displayHeight = displayHeight,
                preferFrontCamera = useFront,
            )
            // The capture is stored before start, so a later close can still release it if start
            // throws.
            camera = cap
            cap.start()
        } else null

        val audioTrack: AudioTrack? = if (audioRequested) {
            val cap = MicCapture(factory)
            mic = cap
            cap.start()
        } else null

        // Either track may be null, but the require above ensures that they are not both null.
        val offer = newPc.createOffer(videoTrack, audioTrack)

        // Without video, the width, height, fps and video bitrate are all 0, so an audio-only
        // offer reports 0x0, 0 fps, 0 video kbps and 64 audio kbps.
        val metadata = VirtualPublishSourceMetadata(
            width = camera?.effectiveWidth ?: 0,
            height = camera?.effectiveHeight ?: 0,
            fps = if (videoTrack != null) camera?.effectiveFps ?: 0 else 0,
            videoTargetKbps = if (videoTrack != null) DEFAULT_VIDEO_BITRATE_KBPS else 0,
            audioTargetKbps = if (audioTrack != null) DEFAULT_AUDIO_BITRATE_KBPS else 0,
            videoCodec = "H264",
            audioCodec = "OPUS",
        )
        return PublishPipeline.PrepareResult(offerSdp = offer, localTracksMetadata = metadata)
    }

    override suspend fun applyAnswer(answerSdp: String) {
        // This throws IllegalStateException if no offer was prepared or if close has run since.
        val p = pc ?: error("prepareOffer must be called before applyAnswer")
        p.setRemoteAnswer(answerSdp)
    }

    override fun close() {
        // Each release is wrapped on its own, so one failing close does not skip the others, and
        // its exception is dropped.
        runCatching { pc?.close() }
        runCatching { camera?.close() }
        runCatching { mic?.close() }
        // The references are cleared even when a release threw, so close can be called again.
        pc = null
        camera = null
        mic = null
        ArmLogUtil.d(TAG, "closed")
    }

    private companion object {
        const val TAG = "DefaultPublishPipeline"
        /**
         * These bitrates are reported in the metadata only when the matching track exists.
         */
        const val DEFAULT_VIDEO_BITRATE_KBPS = 2000
        const val DEFAULT_AUDIO_BITRATE_KBPS = 64
    }
}
