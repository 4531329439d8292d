/*
 * Runs one remote-device stream inside an activity. setUp checks that a CloudVM was passed and
 * builds the SDK manager, floating ball and render state. It then starts a coroutine that syncs
 * quality, attempts a pre-render replacement, and collects a permission check flow with
 * ConnectingCollector. connecting() fetches a single token and packs it with the view, a quality
 * level and timeouts into the map given to sdkManager.init. The BaiduSdkCallBack it creates calls
 * play() on a zero onInit code and finishes setup on the first rendered frame. Several callbacks
 * compare the generation they were built with against playbackGeneration, so events from a stopped
 * or replaced session are dropped. Local input, volume keys, camera, microphone, GPS and sensor
 * forwarding all depend on currPod.isAuthorized and on flags stored in VMOSMMKV.
 */
package cn.galtator.cloudphone.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.PersistableBundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.activity.ball.BallBaiduImpl
import cn.galtator.cloudphone.activity.ball.BallPopup
import cn.galtator.cloudphone.activity.ball.IBallHolder
import cn.galtator.cloudphone.constant.BdPhoneErrorCode
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.dialog.StandbyDisconnectPolicy
import cn.galtator.cloudphone.dialog.StandbyReminderController
import cn.galtator.cloudphone.helper.CloudPlaybackWindow
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.getExtra
import cn.galtator.cloudphone.helper.report.PageRecorder
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.helper.report.StreamReportHelper
import cn.galtator.cloudphone.permissions.StreamInputGuard
import cn.galtator.cloudphone.quality.DefaultQuality
import cn.galtator.cloudphone.quality.PlaybackQualitySession
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.GetSingleTokenReq
import cn.galtator.cloudphone.service.vo.PadCodesRequest
import cn.galtator.cloudphone.service.vo.UpdateVmStatusRequest
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.postDelay
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.xpopup.XPopup
import com.nortetec.base.av.HandlerAV
import com.nortetec.commonplaysdk.PlayMCISdkManagerV2
import com.nortetec.commonplaysdk.PlaySdkCallbackInterfaceV2
import com.tencent.mars.xlog.Log
import com.galtator.MainApplication
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ActivityCvmBaiduBinding
import com.galtator.mci_sdk.hardware.GpsPenetrator
import com.galtator.mci_sdk.hardware.SensorPenetrator
import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.gone
import com.galtator.utils.ex.PodsCache
import com.galtator.utils.function.SafeClickListener
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatActivity
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class CvmBaiduActivity : BaseCompatActivity<ActivityCvmBaiduBinding>() {
    companion object {
        const val TAG = "CvmBaiduActivity"

        /**
         * Each exit path sets a tag here just before finishing, and the first rendered frame sets
         * "SYSTEM_EXIT". onDestroy reads it into the exit report and resets it to empty.
         */
        var EXIT_REASON: String = ""
    }

    internal var sdkManager: PlayMCISdkManagerV2? = null
    private val sensorPenetrator = SensorPenetrator()

    /**
     * Session counter bumped by connecting(), releaseSdk() and the quality watcher in setUp.
     * Example: connecting() raises it to 3 and builds BaiduSdkCallBack(3); a later releaseSdk()
     * makes it 4, so a late onInit from that callback sees 3 != 4 and returns without calling
     * play().
     */
    @Volatile
    private var playbackGeneration = 0

    /**
     * Makes releaseSdk() run its teardown once. The delayed camera retries also read it. Only the
     * standby restore path clears it again, right before creating a fresh manager.
     */
    private var sdkReleased: Boolean = false

    /**
     * Built lazily on first use. On restore it first releases the old manager, then clears
     * sdkReleased so the new manager can be released later. It also hands the new manager to the
     * ball, whose own reference would otherwise still point at the released one, and then launches
     * standbyConnecting. A restore timeout releases the SDK and shows the error dialog with code
     * -1.
     */
    private val standbyReminder by lazy {
        StandbyReminderController(
            activity = this,
            onExit = {
                EXIT_REASON = "ON_STANDBY_EXIT"
                finish()
            },
            onRestore = {
                releaseSdk()
                sdkReleased = false
                sdkManager = PlayMCISdkManagerV2(this)
                baiduBall?.sdkManager = sdkManager
                lifecycleScope.launch { standbyConnecting(this@CvmBaiduActivity) }
            },
            onShowRestoreLoading = { onDrawn ->
                renderState.onConnecting(this@CvmBaiduActivity, inExtra?.currPod, onDrawn)
            },
            onRestoreTimeout = {
                releaseSdk()
                showErrorDialog(-1, getString(R.string.cvm_standby_restore_timeout))
            }
        )
    }

    /**
     * Keeps its own sdkManager reference, so every place that replaces the activity's manager must
     * also update this one.
     */
    private var baiduBall: BallBaiduImpl? = null

    /**
     * Decides in dispatchTouchEvent whether a touch is swallowed before normal dispatch.
     */
    private val streamInputGuard = StreamInputGuard()

    /**
     * The quality store session for this stream, labelled "baidu". setUp finishes the activity at
     * once if it is not current, and onDestroy closes it.
     */
    private var qualitySession = PlaybackQualitySession(DefaultQuality.store, "baidu")

    private val onNavClickCallback by lazy {
        NavClickCallback(this)
    }

    /**
     * In this file it is used only to start the screenshot recording request for pods granted to
     * this user.
     */
    private val cloudModel by viewModels<CloudModel>()


    /**
     * One instance is created per connecting() call, and it captures that call's generation.
     * Callbacks that touch playback state return early when the generation no longer matches or
     * the activity is going away.
     */
    inner class BaiduSdkCallBack(private val generation: Int) : PlaySdkCallbackInterfaceV2() {

        override fun onInit(code: Int, msg: String?) {
            super.onInit(code, msg)
            Log.d("CvmBaiduActivity", "onInit: code=$code, msg=$msg")
            if (generation != playbackGeneration || isFinishing || isDestroyed) return
            // A zero code means init succeeded, and only then is the stream started. Any other
            // code goes straight to the error dialog with the SDK's message.
            if (code == 0) {
                sdkManager?.play()
            }else{
                showErrorDialog(code, msg)
            }
        }

        override fun onConnected() {
            super.onConnected()
            Log.d("CvmBaiduActivity", "onConnected")
        }

        override fun onOutputClipper(data: String?) {
            super.onOutputClipper(data)
            Log.d("CvmBaiduActivity", "onOutputClipper: data=$data")
            // The callback may arrive off the main thread. Text is copied to the local clipboard
            // and saved to history only when the clipboard-to-phone setting is on; null or empty
            // data is ignored.
            ThreadUtils.runOnUiThread {
                //是否复制到真机
                if (VMOSMMKV.Default.isClipboardToRealPhone) {
                    if(data.isNullOrEmpty()) return@runOnUiThread
                    ClipboardUtils.copyText(data)
                    VMOSMMKV.addClipboard(data)
                }
            }
        }

        override fun onRenderedFirstFrame(width: Int, height: Int) {
            super.onRenderedFirstFrame(width, height)
            Log.d("CvmBaiduActivity", "onRenderedFirstFrame: width=$width, height=$height")
            // The first frame marks the connection as live. Standby tracking, the exit reason, the
            // render state and the nav bars are updated here before the report events are fired.
            if (generation != playbackGeneration || isFinishing || isDestroyed) return
            baiduBall?.onFirstFrame(width, height)
            standbyReminder.onConnected()
            EXIT_REASON = "SYSTEM_EXIT"
            renderState.onConnected(this@CvmBaiduActivity, inExtra?.currPod)
            initNavigationBarOrientation()
            Reporter.fire(REvent.ON_EVENT_ENTER_POD(null,
                inExtra?.currPod?.padCode,
                "baidu",
                null,
                width,
                null,
                null,
                inExtra?.currPod?.supplierType,
                inExtra?.currPod?.equipmentId,
            )) // 当前渲染

            Reporter.fire(REvent.ON_EVENT_ENTER_POD(null,
                inExtra?.currPod?.padCode,
                "baidu",
                null,
                width,
                null,
                null,
                inExtra?.currPod?.supplierType,
                inExtra?.currPod?.equipmentId,
            )) // 进入环境

            (application as MainApplication).padStreamStart(UpdateVmStatusRequest(inExtra?.currPod?.padCode.toString(), ""))

            // GPS forwarding starts only for pods whose isAuthorized is exactly false and only
            // while the stored location flag is true. refreshPermission clears that flag when
            // neither location permission is granted.
            if (inExtra?.currPod?.isAuthorized==false && VMOSMMKV.permission().getBoolean("LOCATION_PERMISSION", false)) { // 授权 且打开位置权限
                GpsPenetrator().start(sdkManager)
            }
            if(inExtra?.currPod?.isAuthorized==false && VMOSMMKV.permission().getBoolean("SENSOR_PERMISSION", false)){
                sensorPenetrator.start(sdkManager)
            }
            // The remote keyboard is turned off only when isAuthorized is false and local input is
            // enabled. For example, false with local input on gives
            // setRemoteKeyboardActive(false); every other combination gives true.
            sdkManager?.setRemoteKeyboardActive(!(inExtra?.currPod?.isAuthorized==false && VMOSMMKV.Default.isLocalInputEnable)) // 授权 且是本地输入
            // isGrantedToMe() must be exactly true, so a null pod skips the request.
            if (inExtra?.currPod?.isGrantedToMe() == true) {
                //被授权APP，开始录制截屏
                cloudModel.antiFraudScreenshot(PadCodesRequest().apply {
                    this.padCodes = mutableListOf(inExtra?.currPod?.padCode.toString())
                })
            }
            // Tries to open the camera once the stream shows its first frame, and onCameraOpen
            // tries again when the remote side asks for it.
            openCameraIfNeeded("first_frame")
            IBallHolder.instance?.pasteClipboard()
        }

        override fun onReconnecting(times: Int) {
            super.onReconnecting(times)
            Log.d("CvmBaiduActivity", "onReconnecting: times=$times")
            // Shown on every reconnect attempt; the attempt count is only logged.
            ToastUtils.showShort(R.string.reconnect_change_network)
        }

        override fun onDisconnected(code: Int) {
            super.onDisconnected(code)
            Log.d("CvmBaiduActivity", "onDisconnected: code=$code")
            val activity = this@CvmBaiduActivity
            // Work is moved to the UI thread and the generation check is done there, so a
            // disconnect from an older session cannot show a dialog over a newer one.
            ThreadUtils.runOnUiThread {
                if (generation != playbackGeneration || activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                renderState.onConnectFailed(activity)
                reportStopPullStream("断连")
                // An idle disconnect code that the standby reminder accepts becomes a standby
                // prompt and only the ball popup is closed. Any other code, or an idle code the
                // reminder declines, shows the error dialog.
                if (StandbyDisconnectPolicy.isBaiduIdle(code) && standbyReminder.onStandby()) {
                    floatWindowDialog?.dismiss()
                } else {
                    showErrorDialog(code)
                }
            }

        }

        override fun onScreenRotation(rotation: Int) {
            super.onScreenRotation(rotation)
            Log.d("CvmBaiduActivity", "onScreenRotation: rotation=$rotation")
            // Rotation 0 locks portrait and any other value locks landscape. The nav bars are then
            // re-laid out for the new orientation.
            this@CvmBaiduActivity.requestedOrientation = if (rotation == 0)   ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            initNavigationBarOrientation()
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            super.onVideoSizeChanged(width, height)
            if (generation != playbackGeneration || isFinishing || isDestroyed) return
            // A pending quality change counts as complete only when the new video size matches the
            // level's size, compared by shorter and longer side. Levels map to codes as 4 minus
            // videoQuality. Example: videoQuality 1 gives code 3, and a 1280x720 frame matches a
            // 720x1280 level because min and max are compared.
            qualitySession.pendingLevel?.let { code ->
                val level = BallBaiduImpl.videoQualities.first { 4 - it.videoQuality == code }
                if (
                    minOf(width, height) == minOf(level.width, level.height) &&
                    maxOf(width, height) == maxOf(level.width, level.height)
                ) {
                    DefaultQuality.complete(qualitySession, code, true)
                }
            }
        }

        override fun onPlayInfo(json: String?) {
            super.onPlayInfo(json)
            Log.d("CvmBaiduActivity", "onPlayInfo: info=$json")
            // delayTime defaults to 0. packetsLost is parsed as an integer; a non-numeric value
            // becomes 0 for the ball but stays null for the render state.
            val info = GsonUtils.fromJson(json, BaiduPlayInfo::class.java)
            IBallHolder.instance?.onRttChanged?.invoke(info.delayTime ?: 0, info.packetsLost?.toIntOrNull() ?: 0)
            renderState.updateRttColor(info.delayTime ?: 0, info.packetsLost?.toIntOrNull())
        }

        override fun onRemoteKeyboardActive(active: Boolean) {
            super.onRemoteKeyboardActive(active)
            Log.d("CvmBaiduActivity", "onRemoteKeyboardActive: active=$active")
        }

        override fun onCameraOpen(open: Boolean) {
            super.onCameraOpen(open)
            Log.d("CvmBaiduActivity", "onCameraOpen: open=$open")
            if (open) {
                openCameraIfNeeded("callback")
            }
        }

        override fun onSensorControlPermissionChanged(linkPriority: Int, linkUsing: Boolean) {
            Log.d("CvmBaiduActivity", "onSensorControlPermissionChanged: linkPriority=$linkPriority, linkUsing=$linkUsing")

            ThreadUtils.runOnUiThread {
                // The first time the link reports the camera in use, sensor control is requested.
                // Each later report only shows a toast, because isFirstCamera stays false for the
                // rest of this activity.
                if(linkUsing){
                    if(isFirstCamera){
                        sdkManager?.acquireSensorControl(75)
                        isFirstCamera =false
                    }else{
                        ToastUtils.showShort("摄像头被强制占用")
                    }
                    Log.e(TAG,"摄像头被强制占用")
                }
            }
        }

        override fun onSensorControlResult(result: Int, linkPriority: Int) {
            Log.d("CvmBaiduActivity", "onSensorControlResult: result=$result, linkPriority=$linkPriority")
            ThreadUtils.runOnUiThread {
            }
        }
    }

    internal lateinit var renderState: RenderState
    private var floatWindowDialog: BallPopup? = null // 浮球

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityCvmBaiduBinding {
        Log.d("CvmBaiduActivity", "inflateViewBinding")
        return ActivityCvmBaiduBinding.inflate(layoutInflater)
    }

    override fun shouldAvoidNavigationBarOverlap(): Boolean = true

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val center = mBinding.sdkView
        // When the guard consumes the touch, dispatch stops here and the event never reaches any
        // view.
        if (streamInputGuard.consume(ev, center, inExtra?.currPod?.isAuthorized != false)) return true
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean {
        val inputEnabled = inExtra?.currPod?.isAuthorized != false
        // When isAuthorized is true or null, generic motion events are swallowed here. Only pods
        // with isAuthorized exactly false pass them on.
        if (inputEnabled) return true
        return super.dispatchGenericMotionEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        //  授权 且不是返回键时 拦截
        val inputEnabled = (inExtra?.currPod?.isAuthorized != false && event.keyCode != KeyEvent.KEYCODE_BACK)
        // When isAuthorized is not false, every key except Back is swallowed. So onKeyDown sees
        // other keys only for pods whose isAuthorized is false.
        if (inputEnabled) return true
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // For those pods, volume keys are sent to the cloud device and consumed, so local volume
        // is not changed. All other keys fall through to the system handling.
        if (inExtra?.currPod?.isAuthorized == false) { // 授权状态才拦截声音键
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    sdkManager?.sendKeyEvent(-1, 115)
                    Log.d("CvmBaiduActivity", "onKeyDown: volume up")
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    sdkManager?.sendKeyEvent(-1, 114)
                    Log.d("CvmBaiduActivity", "onKeyDown: volume down")
                    return true
                }
                else -> {
                    val result = super.onKeyDown(keyCode, event) // 其他走系统
                    Log.d("CvmBaiduActivity", "onKeyDown: keyCode=$keyCode, result=$result")
                    return result
                }
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d("CvmBaiduActivity", "onNewIntent: intent=$intent")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("CvmBaiduActivity", "onConfigurationChanged: $newConfig")
        // renderState is assigned only after setUp passes its pod check, so this guard skips
        // changes that arrive when setUp finished early.
        if (isAttachedToWindow() && isActivityActive()) {
            if (::renderState.isInitialized) {
                renderState.onConfigurationsChanged(this, newConfig)
                updateDimensionRatio(newConfig.orientation)
                initNavigationBarOrientation()
            }
        }
    }

    private var iBallToken: String? = null

    /**
     * Read once from the launch intent. currPod is a var so setUp and onRestoreInstanceState can
     * fill it from saved state.
     */
    internal val inExtra: InExtra? by lazy { getExtra<InExtra>(this) }

    /**
     * Hand-written Parcelable carrying only the pod. It is read back with this class's loader and
     * passed again under "_extra_" when the error dialog reconnects.
     */
    data class InExtra(var currPod: CloudVM?) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(currPod, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<InExtra> = object : Parcelable.Creator<InExtra> {
                override fun createFromParcel(parcel: Parcel): InExtra {
                    return InExtra(parcel.readParcelable(InExtra::class.java.classLoader))
                }

                override fun newArray(size: Int): Array<InExtra?> {
                    val arr = arrayOfNulls<InExtra>(size)
                    return arr
                }
            }
        }
    }

    override fun setUp(savedInstanceState: Bundle?) {
        // If the quality account changes, the session is closed, the generation is bumped so
        // pending callbacks are ignored, and the SDK is released before the activity finishes.
        DefaultQuality.watch(this, qualitySession.account) {
            qualitySession.close()
            playbackGeneration++
            releaseSdk()
            finish()
        }
        // A stale quality session ends the activity before any reporting or SDK setup.
        if (!qualitySession.isCurrent()) {
            finish()
            return
        }
        ExpiredTimerUtils.observe(this) { }
        Log.d("CvmBaiduActivity", "setUp: $savedInstanceState")
        Reporter.fire(REvent.ON_JUMP_RENDER(
            url = inExtra?.currPod?.padCode,
            fromClass = PageRecorder.pages.lastOrNull(),
            targetClass = TAG,
            supplierType = inExtra?.currPod?.supplierType,
            supplierDesc = inExtra?.currPod?.supplierType,
            equipmentId = inExtra?.currPod?.equipmentId,
        )) // 跳转渲染页面

        // Falls back to the pod saved by onSaveInstanceState under the same "EXTRA_CLOUD_VM" key.
        if (inExtra?.currPod == null) {
            inExtra?.currPod = savedInstanceState?.getParcelable("EXTRA_CLOUD_VM")
        }

        CloudPlaybackWindow.enterImmersive(window)
        ScreenUtils.setFullScreen(this)
        BarUtils.setStatusBarVisibility(this, false)

        // Without a pod nothing below can run, so the activity exits with a toast and the exit
        // tag.
        if (inExtra?.currPod == null) {
            ToastUtils.showShort("无效的设备信息，请刷新重进！")
            EXIT_REASON = "NO_CLOUD_VM_DATA"
            finish()
            return
        }

        // Must be assigned before initNavigationBarOrientation and the ball wiring, which both use
        // it.
        renderState = RenderState(this)
        // 权限
        refreshPermission()

        initNavigationBarOrientation()

        // Both the activity and the ball get the same manager. onLocalInputEnable repeats the
        // remote-keyboard rule from the first frame using the new local-input value.
        sdkManager = PlayMCISdkManagerV2(this)
        floatWindowDialog = BallPopup(this)
        val cloudVMList = PodsCache.cloudVMList ?: ArrayList<CloudVM>()
        baiduBall = BallBaiduImpl(cloudVMList, dismissListener = {
            floatWindowDialog?.dismiss()
        }, onRttChanged = null, onToggleNavBar = { navBarHide ->
            initNavigationBarOrientation()
            VMOSMMKV.Default.isNavBarHide = navBarHide
        }, onToggleFullscreen = { fullScreen ->
            VMOSMMKV.Default.podFullScreen = fullScreen
            updateDimensionRatio(resources.configuration.orientation)
        }, onAudioInjectionStateChanged = null, sdkManager = sdkManager, onLocalInputEnable = { active ->
            sdkManager?.setRemoteKeyboardActive(!(active && inExtra?.currPod?.isAuthorized == false)) // 授权 且是本地输入
        })

        // The returned token is kept so onDestroy clears only the holder entry this activity set.
        iBallToken = IBallHolder.set(baiduBall!!)
        IBallHolder.instance?.qualitySession = qualitySession
        renderState.bindControls(IBallHolder.instance)
        // The ball button toggles the popup: a showing popup is dismissed and dropped, otherwise a
        // new popup is built and shown with the soft keyboard hidden.
        renderState.setFloatBallClickListener(object : SafeClickListener {
            override fun onSafeClick(v: View) {
                Log.d("CvmBaiduActivity", "mFloatBallClickListener.onSafeClick: isShow=${floatWindowDialog?.isShow}")
                if (floatWindowDialog?.isShow == true) {
                    floatWindowDialog?.dismiss()
                    floatWindowDialog = null
                    return
                }
                floatWindowDialog = BallPopup(this@CvmBaiduActivity)
                KeyboardUtils.hideSoftInput(this@CvmBaiduActivity)
                XPopup.Builder(this@CvmBaiduActivity)
                    .isViewMode(true)
                    .asCustom(floatWindowDialog)
                    .show()
            }
        })

        // 异步调用
        lifecycleScope.launch {
            // The session is captured before the suspend call. If sync fails, or qualitySession
            // refers to a different object afterwards, connecting is abandoned.
            val session = qualitySession
            val synced = DefaultQuality.syncBeforeConnect(session)
            if (!synced || session!=qualitySession) return@launch
            // A failed replacement ends the activity before any render state change.
            val replaced = OversoldReplacementHelper.replaceBeforeRender(
                activity = this@CvmBaiduActivity,
                renderState = renderState,
                cloudVM = inExtra?.currPod
            )
            if (!replaced) {
                EXIT_REASON = "OVERSOLD_REPLACE_FAILED"
                finish()
                return@launch
            }
            // A failure anywhere in the permission flow is routed to connectFailed.
            renderState.onConnecting(this@CvmBaiduActivity, inExtra?.currPod)
            CheckCVMPermission.checkIfGranted(inExtra?.currPod)
                .catch { connectFailed(this@CvmBaiduActivity) }
                .collect(ConnectingCollector(this@CvmBaiduActivity))
        }

        // Deferred with post so the ratio is applied through the view's message queue after setUp
        // returns.
        mBinding.sdkView.post {
            updateDimensionRatio(resources.configuration.orientation)
        }
    }


    private fun initNavigationBarOrientation() {
        // Runs on the UI thread because SDK callbacks and the ball's toggle also call it. Only the
        // bar for the current orientation can show, and only when isNavBarHide is false.
        runOnUiThread {
            Log.d("CvmBaiduActivity", "initNavigationBarOrientation: orientation=${resources.configuration.orientation}, isNavBarHide=${VMOSMMKV.Default.isNavBarHide}")
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mBinding.navBar.visibleOrGone(!VMOSMMKV.Default.isNavBarHide)
                mBinding.landNavigation.gone()
            } else {
                mBinding.landNavigation.visibleOrGone(!VMOSMMKV.Default.isNavBarHide)
                mBinding.navBar.gone()
            }

            mBinding.navView.setOnClickCallback(onNavClickCallback)
            // The nav views are dimmed to 0.45 unless isAuthorized is exactly false.
            mBinding.navView.alpha = if (inExtra?.currPod?.isAuthorized!=false) 0.45f else 1f
            mBinding.navViewLand.setOnClickCallback(onNavClickCallback)
            mBinding.navViewLand.alpha =  if (inExtra?.currPod?.isAuthorized!=false) 0.45f else 1f
        }
    }

    //权限
    private fun refreshPermission() {
        Log.d("CvmBaiduActivity", "refreshPermission")
        //麦克风权限
        if (!XXPermissions.isGranted(this, Permission.RECORD_AUDIO)) {
            VMOSMMKV.permission().putBoolean("MICRO_PHONE", false)
        }
        //摄像头权限
        if (!XXPermissions.isGranted(this, Permission.CAMERA)) {
            VMOSMMKV.permission().putBoolean("CAMERA_PERMISSION", false)
        }
        // 位置权限
        if (!XXPermissions.isGranted(
                this, Permission.ACCESS_FINE_LOCATION
            ) && !XXPermissions.isGranted(
                this, Permission.ACCESS_COARSE_LOCATION
            )
        ) {
            VMOSMMKV.permission().putBoolean("LOCATION_PERMISSION", false)
        }
    }

    // 屏幕比例
    private fun updateDimensionRatio(orientation: Int) {
        // Full-screen mode sets no ratio. Otherwise the "w," prefix has ConstraintLayout size the
        // width from the height, at 16:9 in landscape or 9:16 in portrait.
        val ratio = if (VMOSMMKV.Default.podFullScreen) {
            ""
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            "w,16:9"
        } else {
            "w,9:16"
        }

        (mBinding.sdkView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The params object is assigned back so the view picks up the changed ratio.
            dimensionRatio = ratio
            mBinding.sdkView.layoutParams = this
        }
        Log.d("CvmBaiduActivity", "updateDimensionRatio: orientation=$orientation, podFullScreen=${VMOSMMKV.Default.podFullScreen}, dimensionRatio=$ratio")
    }


    internal suspend fun connecting() {
        val padCode = inExtra?.currPod?.padCode
        Log.d("CvmBaiduActivity", "connecting: currPod=$padCode")
        // Prepares the quality and standby state and takes a new generation before the network
        // call. Any release or reconnect that happens during the call will then invalidate this
        // attempt.
        qualitySession.reconnect()
        standbyReminder.onConnecting()
        playbackGeneration++
        val generation = playbackGeneration
        reportStartPullStream()
        // Only the first returned token is used. An empty or missing list falls through to the
        // error dialog with the response code and message.
        val it = httpCall2(false) {
            getSingleToken(GetSingleTokenReq(padCodes = listOf(inExtra?.currPod?.padCode ?: "")))
        }
        // Checked after the suspend so a request that finishes late does not init a released or
        // replaced manager.
        if (generation != playbackGeneration || isFinishing || isDestroyed) return
        it.data?.firstOrNull()?.let {
            // Chooses the level whose 4 minus videoQuality equals the session's connection level,
            // and falls back to index 1 when none matches.
            val videoLevel = BallBaiduImpl.videoQualities.firstOrNull {
                4 - it.videoQuality == qualitySession.connectionLevel
            } ?: BallBaiduImpl.videoQualities[1]
            // The callback built here with this generation receives onInit; foreground and
            // background timeouts share the same stored wait seconds.
            val server = hashMapOf<String, Any?>(
                "deviceInfo" to GsonUtils.toJson(it),
                "sdkView" to mBinding.sdkView,
                "uuid" to UserManager.getUserInfo()?.userId,
                "width" to videoLevel.width,
                "height" to videoLevel.height,
                "bitrate" to videoLevel.bitrate,
                "fps" to videoLevel.maxFps,
                "sdkCallback" to BaiduSdkCallBack(generation),
                "foregroundTimeOut" to VMOSMMKV.Default.vmNoOpWaitTimeSecond, // 前台超时设置
                "backgroundTimeOut" to VMOSMMKV.Default.vmNoOpWaitTimeSecond, // 后台超时设置
                "noVideoDataTimeout" to 15,  // 非首帧数据超时设置
                "gameScreenRotate" to false,
                "isAudioPlay" to VMOSMMKV.Default.podAudioEnable
            )
            // Camera and microphone capture are enabled only for pods with isAuthorized false and
            // with the matching stored permission flag still true.
            sdkManager?.setUseSdkCollectVideo(inExtra?.currPod?.isAuthorized==false && VMOSMMKV.permission().getBoolean("CAMERA_PERMISSION", false))
            sdkManager?.setUseSdkCollectAudio(inExtra?.currPod?.isAuthorized==false && VMOSMMKV.permission().getBoolean("MICRO_PHONE", false))
            sdkManager?.setProtocolMode(1) // 选择通道(1<-->tcp,2<-->udp)
            sdkManager?.autoSwitchDecodeMode(true) // 硬解失败切换到软件解码
            sdkManager?.setNotScreenRotation(false)  // 屏幕旋转
            sdkManager?.setDefaultRotation(0) // 默认旋转角度

            // init must come after the capture, protocol and rotation settings. Its result arrives
            // in onInit, which starts play().
            sdkManager?.init(server)
            return
        }
        // Reached only when no token entry was returned.
        showErrorDialog(it.code, it.msg)
        renderState.onConnectFailed(this)
    }

    private fun openCameraIfNeeded(reason: String) {
        val cameraPermission = inExtra?.currPod?.isAuthorized==false && VMOSMMKV.permission().getBoolean("CAMERA_PERMISSION", false)
        Log.d("CvmBaiduActivity", "openCameraIfNeeded: reason=$reason, cameraPermission=$cameraPermission")
        // Opens the camera now and again at 300, 1000 and 1800 ms after the call. Each delayed try
        // is skipped if the SDK has been released or the activity is closing.
        if (cameraPermission) {
            openCameraAfterPreviewRebind(reason)
            listOf(300L, 1000L, 1800L).forEach { delay ->
                mBinding.sdkView.postDelayed({
                    if (sdkReleased || isFinishing || isDestroyed) return@postDelayed
                    openCameraAfterPreviewRebind("$reason delay=${delay}ms")
                }, delay)
            }
        }
    }

    private fun openCameraAfterPreviewRebind(reason: String) {
        rebindCameraPreviewTexture(reason)
        sdkManager?.openCamera()
    }

    private fun rebindCameraPreviewTexture(reason: String) {
        val preview = runCatching {
            // Reads the "cameraPreview" field by reflection. getDeclaredField looks only at the
            // view's own class, so a missing field or non-TextureView value leaves preview null.
            val field = mBinding.sdkView.javaClass.getDeclaredField("cameraPreview").apply {
                isAccessible = true
            }
            field.get(mBinding.sdkView) as? TextureView
        }.onFailure {
            Log.w("CvmBaiduActivity", "rebindCameraPreviewTexture: reason=$reason, error=${it.message}")
        }.getOrNull()
        Log.d("CvmBaiduActivity", "rebindCameraPreviewTexture: reason=$reason, preview=$preview, attached=${preview?.isAttachedToWindow}")
        // A null preview skips the rebind, but openCamera is still called afterwards.
        preview?.let(HandlerAV::setPreviewTextureView)
    }




    /**
     * Starts true per activity and is cleared by the first camera-in-use report.
     */
    private var isFirstCamera = true
    /**
     * Public entry point for releasing the stream; it relies on releaseSdk's one-time guard.
     */
    fun releaseSdkBeforeSwitch() {
        Log.d("CvmBaiduActivity", "releaseSdkBeforeSwitch")
        releaseSdk()
    }

    private fun showErrorDialog(code: Int, message: String? = null) {
        Log.d("CvmBaiduActivity", "showErrorDialog: code=$code, message=$message")
        ThreadUtils.runOnUiThread {
            // Standby tracking is told of the failure and the ball popup is closed before the
            // dialog shows.
            if (isFinishing || isDestroyed) return@runOnUiThread
            standbyReminder.onFailure()
            floatWindowDialog?.dismiss()
            DialogPacks.showConfirm(this,
                content = getString(R.string.cvm_renderer_device_disconnected_message, message ?: BdPhoneErrorCode.getReadableMessage(code), code),
                confirm = getString(R.string.commons_reconnect),
                cancel = getString(R.string.commons_exit),
                options = { popup ->
                    popup.binding.dialogConfirm.click {//重新连接
                        // Reconnect finishes this activity and starts a fresh one carrying the
                        // same InExtra, so the new instance runs setUp from the start.
                        finish()
                        val intent = Intent(this, CvmBaiduActivity::class.java)
                        inExtra?.let { intent.putExtra("_extra_", it) }
                        if (this !is android.app.Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(intent)
                        popup.dismiss()
                    }
                    popup.binding.dialogCancel.click {//退出
                        EXIT_REASON = "ON_ERROR_EXIT"
                        finish()
                    }
                })
        }
        // The error event is fired even when the dialog was skipped because the activity is
        // finishing. It uses the same readable-message fallback as the dialog text.
        Reporter.fire(REvent.ON_EVENT_ENTER_POD_ERR(null,
            inExtra?.currPod?.padCode,
            "baidu",
            message ?: BdPhoneErrorCode.getReadableMessage(code),
            null,
            code,
            null,
            null,
            inExtra?.currPod?.supplierType,
            inExtra?.currPod?.equipmentId,
        )) // 错误埋点
    }

    //如果是控制摄像头授权，确认摄像头是否使用
    private fun showCameraDialog() {
        // The confirm button requests sensor control with the same priority value as the callback
        // path; the other button only dismisses.
        Log.d("CvmBaiduActivity", "showCameraDialog")
        ThreadUtils.runOnUiThread {
            // 显示 Dialog
            DialogPacks.showConfirm(context =  this,
                content = getString(R.string.cvm_renderer_camera_use_dialog_title),
                confirm = getString(R.string.cancel),
                cancel = getString(R.string.cvm_renderer_camera_use_dialog_sure),
                options = { popup ->
                    popup.binding.dialogConfirm.click {
                        sdkManager?.acquireSensorControl(75)
                        popup.dismiss()
                    }
                    popup.binding.dialogCancel.click {
                        popup.dismiss()
                }
            })
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onRestoreInstanceState(savedInstanceState, persistentState)
        Log.d("CvmBaiduActivity", "onRestoreInstanceState: savedInstanceState=$savedInstanceState, persistentState=$persistentState")
        // Fills currPod only if neither the intent nor setUp already provided it.
        if (inExtra?.currPod == null) {
            inExtra?.currPod = savedInstanceState?.getParcelable("EXTRA_CLOUD_VM")
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        Log.d("CvmBaiduActivity", "onSaveInstanceState: outState=$outState, outPersistentState=$outPersistentState")
        // Saved under the key that setUp and onRestoreInstanceState read back.
        if (inExtra?.currPod != null) {
            outState.putParcelable("EXTRA_CLOUD_VM", inExtra?.currPod)
        }
    }

    private var mLastOnBackPressedTimeMillis = 0L

    override fun onBackPressed() {
        val now = SystemClock.elapsedRealtime()
        // Two presses within 2000 ms exit. Example: a press at 10000 ms and another at 11500 ms
        // exits; a second press at 12500 ms instead resets the timestamp and shows the toast
        // again.
        if (now - mLastOnBackPressedTimeMillis < 2000) {
            GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
            EXIT_REASON = "ON_BACK_CLICK"
            super.onBackPressed()
            Log.d("CvmBaiduActivity", "onBackPressed: exit")
        } else {
            mLastOnBackPressedTimeMillis = now
            ToastUtils.showShort(ResUtil.getString(R.string.cvm_renderer_press_again_then_exit))
        }
    }

    override fun onRestart() {
        super.onRestart()
        Log.d("CvmBaiduActivity", "onRestart")
        // Pastes the clipboard one second after the activity comes back from stopped.
        this.postDelay(1000){
            IBallHolder.instance?.pasteClipboard()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("CvmBaiduActivity", "onResume")
        // Playback resumes in onResume but pauses only in onStop, so it keeps running while the
        // activity is partly hidden.
        sdkManager?.resume()
    }

    override fun onStop() {
        super.onStop()
        Log.d("CvmBaiduActivity", "onStop")
        sdkManager?.pause()
    }

    override fun onDestroy() {
        val exitReason = EXIT_REASON
        EXIT_REASON = ""
        // The quality session is closed before super.onDestroy and before the exit report is
        // fired.
        qualitySession.close()
        super.onDestroy()
        Log.d("CvmBaiduActivity", "onDestroy")
        // exitReason is the reason set last before finish. EXIT_REASON is a companion var, shared
        // by all instances, so it is cleared once read.
        Reporter.fire(REvent.ON_EVENT_EXIT_POD( null,
            inExtra?.currPod?.padCode,
            "baidu",
            null,
            0,
            exitReason,
            null,
            null,
            inExtra?.currPod?.supplierType,
            inExtra?.currPod?.equipmentId,
        )) // 退出环境
        reportStopPullStream("主动") // 结束拉流统计
        // Clears only the holder entry matching this activity's token.
        IBallHolder.clear(iBallToken)

        // The SDK is released after the reports so stream stop is recorded first.
        releaseSdk() //销毁了
        (application as MainApplication).padStreamStop(UpdateVmStatusRequest(inExtra?.currPod?.padCode.toString(),""))
    }

    private fun releaseSdk() {
        // The first call sets the flag and tears everything down; later calls only log and return.
        if (sdkReleased) {
            Log.d("CvmBaiduActivity", "releaseSdk: already released")
            return
        }
        sdkReleased = true
        sensorPenetrator.stop()
        GpsPenetrator().stop()
        // Bumping the generation before stopping makes any callback still in flight from this
        // manager return early.
        playbackGeneration++
        sdkManager?.stop()
        sdkManager?.release()
        sdkManager = null
    }

    // ==================== 拉流统计 ====================
    private val streamReportHelper = StreamReportHelper()

    private fun reportStartPullStream() {
        // Records the stream start with the pod's identifiers; reportStopPullStream closes it with
        // an end reason.
        streamReportHelper.reportStart(
            equipmentId = inExtra?.currPod?.equipmentId,
            padCode = inExtra?.currPod?.padCode,
            configCode = inExtra?.currPod?.configCode,
            supplierType = inExtra?.currPod?.supplierType,
            status = 2
        )
    }

    private fun reportStopPullStream(endReason: String) {
        streamReportHelper.reportStop(endReason)
    }

}
