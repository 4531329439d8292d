/*
 * Handles the SDK's auto-recycle time result on the UI thread. When the generation still matches,
 * the activity is alive and the VM's supplier type lacks Paas3 support, it arms a standby reminder
 * that stops playback.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.sdk.paas3.Paas3StreamSdkContract
import com.belbelio.armcloudsdk.GalnoLixEngine
import com.belbelio.armcloudsdk.innerapi.SetAutoRecycleTimeCallback
import com.blankj.utilcode.util.ThreadUtils
import com.tencent.mars.xlog.Log

internal class AutoRecycleTimeCallback(
    private val generation: Int,
    private val activity: CvmGalnoLixActivity,
) : SetAutoRecycleTimeCallback {
    override fun onResult(autoRecycleTime: Int) {
        Log.d(CvmGalnoLixActivity.TAG, "setAutoRecycleTimeCallback.onResult: autoRecycleTime=$autoRecycleTime")
        ThreadUtils.runOnUiThread {
            if (generation != activity.playbackGeneration) return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            val pendingCloudVM = activity.cloudVM
            if (!Paas3StreamSdkContract.supports(pendingCloudVM?.supplierType)) {
                activity.standbyReminder.onStandby {
                    activity.floatBallDialog?.dismiss()
                    activity.resetTimer(false)
                    // Bumping the generation before stopping makes every callback or collector
                    // still holding the old value ignore later results.
                    activity.playbackGeneration++
                    GalnoLixEngine.stop()
                    activity.reportStopPullStream("超时")
                }
            }
        }
    }
}
