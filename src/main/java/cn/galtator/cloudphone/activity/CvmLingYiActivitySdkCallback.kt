/*
 * Turns streaming SDK events into actions on one CvmLingYiActivity and on the shared LingYiEngine.
 * Each instance is tied to the generation it was built with. Most handlers drop an event when that
 * generation no longer equals activity.playbackGeneration, or when the activity is finishing or
 * destroyed. Connection events set LingYiEngine.sdkState and pass control to the activity's
 * handleInitSuccess, handleConnectFail or handleDisconnect. onFirstFrame then reports entry,
 * starts the optional GPS, mic and camera feeds, and switches the screen to immersive mode. UI
 * changes are run through ThreadUtils.runOnUiThread or lifecycleScope.
 */
package cn.galtator.cloudphone.activity

import android.content.pm.ActivityInfo
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.activity.ball.IBallHolder
import cn.galtator.cloudphone.activity.lingyi.GpsPenetrator
import cn.galtator.cloudphone.activity.lingyi.LingYiEngine
import cn.galtator.cloudphone.activity.lingyi.LingYiEngine.LingYiStatus
import cn.galtator.cloudphone.constant.CommonConstant
import cn.galtator.cloudphone.dialog.StandbyDisconnectPolicy
import cn.galtator.cloudphone.helper.CloudPlaybackWindow
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.quality.DefaultQuality
import cn.galtator.cloudphone.service.vo.PadCodesRequest
import cn.galtator.cloudphone.service.vo.UpdateVmStatusRequest
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.smart.sdk.SdkCallback
import com.tencent.mars.xlog.Log
import com.galtator.MainApplication
import com.galtator.R
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.launch

private const val TAG = "CvmLingYiActivity"

/**
 * Once the activity's playbackGeneration moves past generation, the guarded handlers below ignore
 * every event from this instance.
 */
class CvmLingYiActivitySdkCallback(
    private val generation: Int,
    private val activity: CvmLingYiActivity,
) : SdkCallback() {


    override fun onInitSuccess() {
        Log.d(TAG, "onInitSuccess")
        if (generation != activity.playbackGeneration || activity.isFinishing || activity.isDestroyed) return
        // The work runs in the activity's lifecycleScope, so it is cancelled along with that scope
        // when the activity is destroyed.
        activity.lifecycleScope.launch {
            activity.handleInitSuccess(generation)
        }
    }

    override fun onInitFail(code: Int, msg: String) {
        Log.d(TAG, "onInitFail: code=${code}, msg=${msg}")
        if (generation != activity.playbackGeneration || activity.isFinishing || activity.isDestroyed) return
        activity.handleDisconnect(code, msg)
    }

    override fun onConnectSuccess() {
        Log.d(TAG, "onConnectSuccess")
        if (generation != activity.playbackGeneration || activity.isFinishing || activity.isDestroyed) return
        // The state is set at once, before the navigation bar refresh that is run on the main
        // thread.
        LingYiEngine.sdkState = LingYiStatus.CONNECTED
        ThreadUtils.runOnUiThread {
            activity.initNavigationBarOrientation()
        }
    }

    override fun onConnectFail(code: Int, msg: String) {
        Log.d(TAG, "onConnectFail: code=${code}, msg=${msg}")
        if (generation != activity.playbackGeneration || activity.isFinishing || activity.isDestroyed) return
        // code=60103002 单独处理，不走断开流程
        if (code == 60103002) {
            activity.lifecycleScope.launch {
                // This path leaves sdkState unchanged, unlike the other failures, which set
                // CONNECTED_FAILED below.
                activity.handleConnectFail(generation)
            }
            return
        }
        LingYiEngine.sdkState = LingYiStatus.CONNECTED_FAILED
        activity.handleDisconnect(code, msg)
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        LingYiEngine.getInstance().onStop()
    }

    override fun onReconnect(times: Int) {
        Log.d(TAG, "onReconnect: times=${times}")
    }

    override fun onDisconnect(errCode: Int) {
        Log.d(TAG, "onDisconnect: errCode=${errCode}")
        if (generation != activity.playbackGeneration || activity.isFinishing || activity.isDestroyed) return
        // The state is set before branching, so even the ignored 504008 marks the engine as
        // disconnected.
        LingYiEngine.sdkState = LingYiStatus.DISCONNECTED
        when {
            errCode == 504008 -> {
                // 504008 不处理
            }
            StandbyDisconnectPolicy.isLingYiIdle(errCode) -> {
                // 无操作超时：交给待机提醒处理
                ThreadUtils.runOnUiThread {
                    // The guard is repeated inside the runnable because the activity can finish,
                    // or a newer playback can start, between posting and running.
                    if (generation != activity.playbackGeneration || activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                    // When onStandby() returns true, the pop-ups are closed and the stop is
                    // reported; when it returns false, the normal disconnect path runs with an
                    // idle-timeout message.
                    if (activity.standbyReminder.onStandby()) {
                        // 进入待机，隐藏悬浮球与悬浮窗
                        activity.floatBallDialog?.dismiss()
                        activity.floatWindowDialog?.dismiss()
                        // 补报一次停止拉流
                        activity.reportStopPullStream("超时")
                        return@runOnUiThread
                    }
                    // 未进入待机，走正常的断开流程
                    activity.handleDisconnect(errCode, "无操作超时，画面连接已断开")
                }
            }
            else -> {
                // A null message leaves the wording to handleDisconnect.
                activity.handleDisconnect(errCode, null)
            }
        }
    }

    override fun onPhoneRotation(rotation: Int) {
        Log.d(TAG, "onPhoneRotation: rotation=${rotation}")
        ThreadUtils.runOnUiThread {
            // Rotations 0 and 2 force portrait, 1 and 3 force landscape, and any other value only
            // refreshes the navigation bar. mOrientation keeps a copy of the choice.
            when (rotation) {
                0, 2 -> {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    activity.mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    // A visible error dialog is dismissed and shown again, so it reappears after
                    // the switch to portrait.
                    if (activity.errorDialog?.isShowing == true) {
                        activity.errorDialog?.dismissDialog()
                        activity.errorDialog?.show()
                    }
                    // Only the portrait branch dismisses the float ball.
                    activity.floatBallDialog?.dismiss()
                    activity.initNavigationBarOrientation()
                }
                1, 3 -> {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    activity.mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    // Landscape replaces the errorDialog reference with a new, unshown dialog that
                    // uses FullDialogTheme.
                    activity.errorDialog = MessageAlertDialog(
                        activity,
                        R.style.FullDialogTheme
                    )
                    activity.initNavigationBarOrientation()
                }

                else -> {
                    activity.initNavigationBarOrientation()
                }
            }
        }
    }

    override fun onInfo(info: String) {
        Log.d(TAG, "onInfo: info=${info}")
        try {
            // Malformed or empty info lands in the catch, so rttMs keeps its previous value.
            val sdkInfo = GsonUtils.fromJson(info, SDKInfoData::class.java)
            // The SDK's netDelay becomes rttMs. The float ball and the latency colour then read
            // that field on the main thread.
            activity.rttMs = sdkInfo.netDelay
            ThreadUtils.runOnUiThread {
                // 通知悬浮球更新延迟展示
                IBallHolder.getInstance()?.onRttChanged?.invoke(activity.rttMs, 0)
                // 更新延迟颜色显示
                activity.renderState.updateRttColor(activity.rttMs)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onChangeResolution(width: Int, height: Int) {
        if (generation != activity.playbackGeneration || activity.isFinishing || activity.isDestroyed) return
        // SDK 切换分辨率完成后，与待切换的画质档位比对，一致则完成切换
        val session = activity.qualitySession
        // With no quality change pending, the resolution report is ignored.
        val lvl = session.pendingLevel ?: return
        val expectedProfile = CommonConstant.lingYiProfileList[lvl]
        // Both sides are compared as (short, long) pairs, so orientation does not matter. For
        // example, a report of 1920x1080 against a profile of 1080x1920 gives 1080/1920 on both
        // sides, which counts as matched.
        val w0 = minOf(width, height)
        val w1 = maxOf(width, height)
        val e0 = minOf(expectedProfile.width, expectedProfile.height)
        val e1 = maxOf(expectedProfile.width, expectedProfile.height)
        val matched = w0 == e0 && w1 == e1
        // On a mismatch, nothing completes and pendingLevel stays set.
        if (matched) {
            DefaultQuality.complete(session, lvl, true)
        }
    }

    override fun onFirstFrame(width: Int, height: Int) {
        Log.d(TAG, "onFirstFrame: width=${width}, height=${height}")
        if (generation != activity.playbackGeneration || activity.isFinishing || activity.isDestroyed) return
        // 首帧到达：通知悬浮球与待机提醒已连接，并上报进入云机
        activity.lingyiBall?.onFirstFrame(width, height)
        activity.standbyReminder.onConnected()
        // EXIT_REASON is set to "SYSTEM_EXIT" only after a first frame of the current generation
        // arrives.
        CvmLingYiActivity.EXIT_REASON = "SYSTEM_EXIT"
        // A null padCode is reported as null here. The string templates in padStreamStart and the
        // screenshot request below turn a null padCode into the text "null".
        Reporter.fire(
            REvent.ON_EVENT_ENTER_POD(
                padCode = activity.inExtra?.currPod?.padCode,
                model = "lingyi",
                type = 0,
                supplierType = activity.inExtra?.currPod?.supplierType,
                equipmentId = activity.inExtra?.currPod?.equipmentId,
            )
        )
        (activity.application as MainApplication).padStreamStart(
            UpdateVmStatusRequest(
                padCode = "${activity.inExtra?.currPod?.padCode}",
                scaleRatio = ""
            )
        )
        // GPS, mic and camera are each started only for an unauthorized pod whose stored
        // permission flag is true. Each flag defaults to false.
        activity.inExtra?.currPod?.let { pod ->
            if (!pod.isAuthorized() && VMOSMMKV.permission()
                    .getBoolean("LOCATION_PERMISSION", false)
            ) {
                // Every location the penetrator produces is forwarded to the engine through
                // sendLocation.
                GpsPenetrator.getInstance { location ->
                    LingYiEngine.getInstance().sendLocation(location)
                }.start()
            }
        }
        // 授权给我的云机，请求一次防诈截图
        activity.inExtra?.currPod?.let { pod ->
            if (pod.isGrantedToMe()) {
                // The request carries a single pad code, that of the current pod.
                activity.cloudModel.antiFraudScreenshot(
                    PadCodesRequest().apply {
                        padCodes = mutableListOf("${activity.inExtra?.currPod?.padCode}")
                    }
                )
            }
        }
        // The navigation bar layout is refreshed again now that the frame size is known.
        activity.initNavigationBarOrientation()
        // 按"云机音频"设置设置声音
        LingYiEngine.getInstance().muteAudio(VMOSMMKV.Default.podAudioEnable)
        activity.inExtra?.currPod?.let { pod ->
            if (!pod.isAuthorized() && VMOSMMKV.permission()
                    .getBoolean("MICRO_PHONE", false)
            ) {
                LingYiEngine.getInstance()
                    .turnOnMic()
            }
        }
        activity.inExtra?.currPod?.let { pod ->
            if (!pod.isAuthorized() && VMOSMMKV.permission()
                    .getBoolean("CAMERA_PERMISSION", false)
            ) {
                LingYiEngine.getInstance()
                    .turnOnCamera()
            }
        }
        // ThreadUtils.runOnUiThread runs the block directly on the main thread and posts it
        // otherwise. This catch therefore covers exceptions from a posted block only while
        // posting, not while the block runs later.
        try {
            ThreadUtils.runOnUiThread {
                // 通知渲染状态已连接，并进入沉浸模式
                activity.renderState.onConnected(activity, activity.inExtra?.currPod)
                CloudPlaybackWindow.enterImmersive(
                    activity.window
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The clipboard is pasted last, after the rest of the connect setup.
        IBallHolder.getInstance()?.pasteClipboard()
    }

    override fun onRequestPermission(type: String) {
        Log.d(TAG, "onRequestPermission: type=${type}")
    }

    override fun onOutCopy(data: String) {
        Log.d(TAG, "onOutCopy: data=${data}")
        ThreadUtils.runOnUiThread {
            // The text is copied only when the clipboard-to-phone setting is on and the text is
            // not blank. It is also recorded through VMOSMMKV.addClipboard.
            if ( VMOSMMKV.Default.isClipboardToRealPhone) {
                if (data.isNotBlank()) {
                    ClipboardUtils.copyText(data)
                    VMOSMMKV.addClipboard(data)
                }
            }
        }
    }

    override fun onAccessKeyExp(code: Int, msg: String?) {
        Log.e(TAG, "onAccessKeyExp")
        // The error is logged, then handling is left to the SdkCallback base class.
        super.onAccessKeyExp(code, msg)
    }

    override fun onDelayTime(delayTime: Int) {
        super.onDelayTime(delayTime)
        // The base handling runs before the delay is logged.
        Log.e(TAG, "onDelayTime: $delayTime")
    }
}
