/*
 * Receives player callbacks from the streaming engine for one playback session and applies them to
 * CvmGalnoLixActivity on the UI thread. Each callback that changes the activity first posts to the
 * UI thread. It then drops itself if the activity's playbackGeneration has moved past the
 * generation captured at construction, or if the activity is finishing or destroyed. Errors go
 * either to the standby reminder or to the connect-failure path. RTT drives the float ball and
 * render colour, and service init records the ingest type and registers the SDK listener for the
 * same generation.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.dialog.StandbyDisconnectPolicy
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.sdk.paas3.Paas3StreamSdkContract
import cn.galtator.cloudphone.activity.ball.IBallHolder

import com.belbelio.armcloudsdk.GalnoLixEngine
import com.belbelio.armcloudsdk.innerapi.IPlayerListener
import com.blankj.utilcode.util.ThreadUtils.runOnUiThread
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mars.xlog.Log

// Callbacks from an older playback session (generation mismatch) are ignored.
class CvmGalnoLixActivityPlayerListener(
    private val generation: Int,
    private val activity: CvmGalnoLixActivity
) : IPlayerListener {

    override fun networkQualityRtt(rtt: Int) {
        Log.d(CvmGalnoLixActivity.TAG, "networkQualityRtt: $rtt")
        // A negative RTT is dropped before any UI work, so the ball and the colour only ever see
        // values of 0 or more.
        if (rtt < 0) return
        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            // The second argument is always 0 from this listener.
            IBallHolder.instance?.onRttChanged?.invoke(rtt, 0)
            activity.renderState.updateRttColor(rtt)
        }
    }

    override fun onError(code: Int, msg: String) {
        // For suppliers the PaaS3 contract supports, the user sees a fixed message instead of the
        // SDK's msg, and only the code is logged. Other suppliers get the SDK's msg in both
        // places.
        val isSupplier = Paas3StreamSdkContract.supports(activity.cloudVM?.supplierType)
        val displayMsg = if (isSupplier) "云机连接失败，请重试" else msg
        if (isSupplier) {
            Log.e(CvmGalnoLixActivity.TAG, "onError: code=$code, supplierType=${activity.cloudVM?.supplierType}")
        } else {
            Log.e(CvmGalnoLixActivity.TAG, "onError: $code, $msg")
        }
        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            val supplierType = activity.cloudVM?.supplierType
            // Only a disconnect that StandbyDisconnectPolicy judges idle for this supplier and
            // code is offered to the standby reminder. If onStandby returns true, the reminder has
            // taken over and the failure dialog below is skipped.
            if (StandbyDisconnectPolicy.isPaaS3Idle(supplierType.orEmpty(), code)) {
                // The block dismisses both dialogs and resets the timer. It then bumps
                // playbackGeneration, so this listener and any of its callbacks still queued fail
                // the generation check from then on.
                if (activity.standbyReminder.onStandby {
                        activity.errorDialog?.dismissDialog()
                        activity.errorDialog = null
                        activity.floatBallDialog?.dismiss()
                        activity.resetTimer(false)
                        activity.playbackGeneration++
                        activity.reportStopPullStream("超时")
                    }
                ) return@runOnUiThread
            }
            // Reached when the disconnect is not idle or onStandby returned false. The render
            // state is marked failed, then the dialog shows the raw code with displayMsg, then the
            // stop is reported.
            activity.renderState.onConnectFailed(activity)
            activity.showErrorDialog(code, msg = displayMsg)
            activity.reportStopPullStream("断连")
        }
    }

    override fun onNetworkChanged(rtt: Int) {
        Log.d(CvmGalnoLixActivity.TAG, "onNetworkChanged: rtt=$rtt")
        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
        }
    }

    override fun onPlaySuccess(videoStreamProfileId: Int) {
        Log.d(CvmGalnoLixActivity.TAG, "onPlaySuccess: $videoStreamProfileId")
        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            if (Paas3StreamSdkContract.supports(activity.cloudVM?.supplierType)) {
                // The stored setting is negated: with podAudioEnable true, muteAudio(false) is
                // called and audio plays.
                GalnoLixEngine.muteAudio(!VMOSMMKV.Default.podAudioEnable)
            }
        }
        // The enter event is fired once, as this player's own ("elf", as its enter errors name it),
        // outside the UI block, so neither generation nor finishing state stops it.
        Reporter.fire(
            REvent.ON_EVENT_ENTER_POD(
                padCode = activity.cloudVM?.padCode,
                fromType = "elf",
                status = 0,
                supplierType = activity.cloudVM?.supplierType,
                equipmentId = activity.cloudVM?.equipmentId
            )
        )
    }

    override fun onServiceInit(extras: Map<String, Any>?) {
        // Only the key names are kept, sorted and comma-joined. With null extras the result is
        // empty, and it is used for both the log and the crash report.
        val keys = extras?.keys?.sorted()?.joinToString(",") ?: ""
        Log.d(CvmGalnoLixActivity.TAG, "onServiceInit: keys=$keys")
        // Assigned on the callback thread before the generation check, so a stale session's init
        // still overwrites ingestType. "VolcanoRtc" gives 1, "ArmRtc" gives 2, and anything else,
        // including a missing key, gives 0.
        activity.ingestType = when (extras?.get("ingestType")) {
            "VolcanoRtc" -> 1
            "ArmRtc" -> 2
            else -> 0
        }

        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            // Registers the SDK listener with this listener's generation, only while that
            // generation is still current.
            activity.setSDKListener(generation)
        }

        // Runs whatever the generation or activity state is.
        CrashReport.putUserData(activity, "extrasKeys", keys)
    }

    override fun onWarning(code: Int, msg: String) {
        Log.w(CvmGalnoLixActivity.TAG, "onWarning: $code, $msg")
        runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
        }
    }

    override fun onMultiCloudPhoneJoin(padCode: String) {}

    override fun onMultiCloudPhoneLeave(padCode: String) {}
}
