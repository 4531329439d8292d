/*
 * Receives stream callbacks from the engine for one playback session and applies them to
 * CvmGalnoLixActivity on the UI thread. It uses the same guard as the player listener: generation
 * match, not finishing, not destroyed. The first remote video frame is where the activity switches
 * to connected, updating window, quality session, standby reminder, render state, navigation bar,
 * timer and clipboard in turn. Connection state changes decide whether an error dialog appears, by
 * a rule that differs for PaaS3-supported suppliers. Remote screen rotation sets the activity's
 * orientation.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.helper.CloudPlaybackWindow
import cn.galtator.cloudphone.activity.ball.IBallHolder
import cn.galtator.cloudphone.sdk.paas3.Paas3StreamSdkContract

import com.belbelio.armcloudsdk.innerapi.IStreamListener
import com.blankj.utilcode.util.ThreadUtils.runOnUiThread
import com.tencent.mars.xlog.Log

import java.nio.ByteBuffer

// Callbacks from an older playback session (generation mismatch) are ignored.
class CvmGalnoLixActivityStreamListener(
    private val generation: Int,
    private val activity: CvmGalnoLixActivity
) : IStreamListener {

    override fun onFirstAudioFrame(uid: String) {
        Log.d(CvmGalnoLixActivity.TAG, "onFirstAudioFrame $uid")
        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
        }
    }

    override fun onStreamConnectionStateChanged(state: Int, reason: Int) {
        Log.d(CvmGalnoLixActivity.TAG, "onStreamConnectionStateChanged: $state, $reason")
        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            val isPaaS3 = Paas3StreamSdkContract.supports(activity.cloudVM?.supplierType)
            // State 7 counts as failure for every supplier, while 15 and 16 count only for
            // suppliers outside the PaaS3 contract. For example, state 15 on a PaaS3 supplier is
            // logged and ignored, but on any other supplier it opens the dialog with code 15.
            val isFailed = state == 7 ||
                (!isPaaS3 && (state == 15 || state == 16))
            if (isFailed) {
                // The connection state itself is passed as the error code.
                activity.showErrorDialog(state, msg = "媒体流连接错误")
            } else if (isPaaS3 && (state == 15 || state == 16)) {
                Log.d(CvmGalnoLixActivity.TAG, "PaaS3 stream transition ignored: state=$state, reason=$reason")
            }
        }
    }

    override fun onFirstRemoteVideoFrame(uid: String, width: Int, height: Int) {
        // Set on the callback thread ahead of the guard, so even a stale session's first frame
        // changes the shared EXIT_REASON.
        CvmGalnoLixActivity.EXIT_REASON = "SYSTEM_EXIT"
        Log.d(CvmGalnoLixActivity.TAG, "onFirstRemoteVideoFrame: uid: $uid, width: $width, height: $height")
        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            CloudPlaybackWindow.enterImmersive(activity.window)
            // The standby reminder is told the session is connected here, alongside the quality
            // session and render state.
            activity.qualitySession.connected()
            activity.standbyReminder.onConnected()
            activity.renderState.onConnected(activity, activity.cloudVM)
            activity.initNavigationBarOrientation()
            activity.resetTimer(false)
            // Skipped when there is no ball holder instance.
            IBallHolder.instance?.pasteClipboard()
        }
    }

    override fun onScreenRotation(rotationType: Int) {
        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            // rotationType is used directly as the requested orientation and also kept in
            // mOrientation. The navigation bar is re-laid out only after both are set.
            activity.requestedOrientation = rotationType
            activity.mOrientation = rotationType
            activity.initNavigationBarOrientation()
            Log.d(CvmGalnoLixActivity.TAG, "orientation: [$rotationType], requestedOrientation=${activity.requestedOrientation}")
        }
    }

    override fun onStreamPaused() {
        Log.d(CvmGalnoLixActivity.TAG, "onStreamPaused ")
        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
        }
    }

    override fun onVideoSizeChanged(uid: String, width: Int, height: Int) {
        Log.d(CvmGalnoLixActivity.TAG, "onVideoSizeChanged: uid: $uid, width: $width, height: $height")
        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
        }
    }

    override fun onRemoteAudio(byteBuffer: ByteBuffer) {}
}
