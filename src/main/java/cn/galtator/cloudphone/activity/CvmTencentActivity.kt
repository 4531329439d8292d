/*
 * Shows a remote cloud phone's screen through the Tencent SDK wrapper (TencentHelper), with a
 * floating ball menu, on-screen navigation bars and stream/event reporting. setUp reads the pod
 * from the launch intent and builds RenderState and the ball. It then runs oversold replacement
 * and a permission check in sequence; only after both pass does initRenderView call
 * connectCloudPhone, which hands the SDK the keyboard field and render view. SDK callbacks from
 * CVMTencentListener drive the rest: handleRenderFirstFrame reports entry and queries rotation,
 * handleDisconnect shows a retry/exit dialog, and updateRTT refreshes latency. The static
 * EXIT_REASON is set at each exit point and consumed once in onDestroy, while mOrientation decides
 * the render view's layout and which nav bar is shown.
 */
package cn.galtator.cloudphone.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.activity.ball.BallPopup
import cn.galtator.cloudphone.activity.ball.BallTencentImpl
import cn.galtator.cloudphone.activity.ball.IBallHolder
import cn.galtator.cloudphone.activity.lingyi.GpsPenetrator
import cn.galtator.cloudphone.activity.tencent.TencentHelper
import cn.galtator.cloudphone.constant.BdPhoneErrorCode
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.getExtra
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.helper.report.StreamReportHelper
import cn.galtator.cloudphone.service.vo.PadCodesRequest
import cn.galtator.cloudphone.service.vo.UpdateVmStatusRequest
import cn.galtator.cloudphone.widget.NavView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.postDelay
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.vc.videosdk.TopicManager
import com.vc.videosdk.interfaces.ScreenOrientationListener
import com.galtator.MainApplication
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ActivityCvmTencentBinding
import com.galtator.utils.gone
import com.galtator.utils.ex.PodsCache
import com.galtator.utils.function.SafeClickListener
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import pers.pslilysm.sdk_library.util.ScreenUtil

/**
 * 腾讯云 SDK 的云实例 Activity
 */

class CvmTencentActivity : BaseCompatActivity<ActivityCvmTencentBinding>(), CVMTencentListener {

    /**
     * Wall-clock milliseconds stamped by initView on every (re)initialisation.
     */
    private var connectTime: Long = 0
    /**
     * Assigned only in setUp when the intent carries a pod; onDestroy checks isInitialized because
     * setUp may return before assigning it.
     */
    private lateinit var cloudVM: CloudVM
    /**
     * Parsed lazily from the intent on first access and then fixed, so a later intent delivered to
     * onNewIntent does not change it.
     */
    private val inExtra: InExtra? by lazy { getExtra(this) }
    /**
     * Popup toggled by the float ball; reset to null when a second click dismisses it.
     */
    private var floatBallDialog: BallPopup? = null
    private var floatWindowDialog: BallPopup? = null
    private var errorDialog: MessageAlertDialog? = null


    /**
     * Inflates from this activity's own LayoutInflater rather than the supplied one.
     */
    override fun inflateViewBinding(inflater: LayoutInflater): ActivityCvmTencentBinding {
        Log.d(TAG, "inflateViewBinding")
        return ActivityCvmTencentBinding.inflate(LayoutInflater.from(this))
    }

    override fun setUp(savedInstanceState: Bundle?) {
        Log.d(TAG, "setUp: savedInstanceState=$savedInstanceState")
        // Without a pod the method returns before renderState and cloudVM exist; onResume then
        // shows the re-enter dialog and onDestroy skips reporting.
        val currPod = inExtra?.currPod ?: run {
            ToastUtils.showShort("未获得设备ID，请退出刷新再重进")
            return
        }
        renderState = RenderState(this)
        cloudVM = currPod
        initView(intent)
        // Clicking the ball toggles the popup: if it is showing, it is dismissed and cleared;
        // otherwise a new one is built.
        renderState.setFloatBallClickListener(object : SafeClickListener {

            override fun onSafeClick(v: View) {
                Log.d(TAG, "setFloatBallClickListener.onSafeClick: v=$v, isShow=${floatBallDialog?.isShow}")
                floatBallDialog?.apply {
                    if (isShow) {
                        dismiss()
                        floatBallDialog = null
                        return
                    }
                }
                // The soft keyboard is hidden before the popup is shown in view mode, so the two
                // do not overlap.
                floatBallDialog = BallPopup(this@CvmTencentActivity).apply {
                    KeyboardUtils.hideSoftInput(this@CvmTencentActivity)
                    XPopup
                        .Builder(this@CvmTencentActivity)
                        .isViewMode(true)
                        .asCustom(this)
                        .show()
                }
            }
        })
        // The returned token identifies this registration and is handed back to IBallHolder.clear
        // in onDestroy. The fullscreen toggle persists its flag in VMOSMMKV so the rotation
        // handler reapplies the same choice.
        iBallToken = IBallHolder.set(
            BallTencentImpl(mCVMList,
                dismissListener = {
                    floatBallDialog?.dismiss()
                },
                onRttChanged = null,
                onToggleNavBar = { visible ->
                    initNavigationBarOrientation()
                },
                onToggleFullscreen = { full ->
                    VMOSMMKV.Default.podFullScreen = full
                    val params = mBinding.sdkView.layoutParams as ConstraintLayout.LayoutParams
                    if (mOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        // In landscape, width 0 (match constraints) lets ConstraintLayout derive
                        // width from the full height; portrait derives height instead. An empty
                        // ratio in fullscreen lets the view fill its constraints.
                        params.width = 0
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = 0
                    }
                    params.dimensionRatio = if (full) "" else "w,16:9"
                    mBinding.sdkView.layoutParams = params
                },
                onAudioInjectionStateChanged = null,
                onLocalInputEnable = { show ->
                    TencentHelper.getInstance().toggleLocalInput(show)
                })
        )
        // Replacement must finish before the permission check; if it fails, the reason is recorded
        // and the page closes without connecting.
        lifecycleScope.launch {
            val replaced = OversoldReplacementHelper.replaceBeforeRender(this@CvmTencentActivity, renderState, cloudVM)
            if (!replaced) {
                // 替换失败，记录退出原因并关闭页面
                EXIT_REASON = "OVERSOLD_REPLACE_FAILED"
                finish()
                return@launch
            }
            // Any error in the permission flow closes the page; every emitted value calls
            // initRenderView, so each emission starts a connection.
            CheckCVMPermission
                .checkIfGranted(cloudVM)
                .catch {
                    Log.e(TAG, "checkIfGranted: $it")
                    finish()
                }
                .collect {
                    initRenderView(cloudVM)
                }
        }
    }

    /**
     * Shared by setUp and onNewIntent; the intent is only logged, and system UI flags are
     * reapplied each time.
     */
    private fun initView(intent: Intent) {
        Log.d(TAG, "initView: intent=$intent")
        val window = window
        ScreenUtil.setSystemUiFlag(window, true, true, false, true)
        connectTime = System.currentTimeMillis()
    }

    /**
     * Resets to portrait, then reconnects with the already-held cloudVM rather than data from the
     * new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent: intent=$intent")
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        initView(intent)
        initRenderView(cloudVM)
    }


    /**
     * A null pod is ignored; the coroutine is needed because connectCloudPhone suspends while
     * waiting for a previous session to stop.
     */
    internal fun initRenderView(cloudVm: CloudVM?) {
        Log.d(TAG, "initRenderView: $cloudVm")
        cloudVm ?: return
        lifecycleScope.launch {
            renderState.onConnecting(this@CvmTencentActivity, cloudVm)
            connectCloudPhone()
        }
    }


    /**
     * Reports a stream start first. If the SDK is already connected, it is stopped and given 500
     * ms before callSdk starts the new session. The error dialog's retry button reuses this path.
     */
    private suspend fun connectCloudPhone() {
        Log.d(TAG, "connectCloudPhone")
        reportStartPullStream()
        if (TencentHelper.sdkState == TencentHelper.TencentStatus.CONNECTED) {
            TencentHelper.getInstance().stop()
            // 等待 stop 完成
            delay(500)
        }
        TencentHelper.getInstance(this@CvmTencentActivity)
            .callSdk(this@CvmTencentActivity, cloudVM, mBinding.edtKeyboard, mBinding.sdkView)
    }

    /**
     * Mirrors requestedOrientation; read by the fullscreen toggle, the rotation handler and
     * initNavigationBarOrientation to choose layout and nav bar.
     */
    private var mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    /**
     * 屏幕旋转角度监听器
     */
    val screenOrientation = object : ScreenOrientationListener {
        // Maps the remote rotation code to an activity orientation, e.g. 1 → LANDSCAPE, giving
        // width 0 and height MATCH_PARENT. An unknown code keeps the previous orientation but
        // still relayouts and calls onConnected. All of this is posted to the UI thread because it
        // touches views.
        override fun onResult(rotation: Int, message: String, requestId: String) {
            Log.d(TAG, "screenOrientation getRemotePhoneRotation onPhoneRotation rotation=$rotation")
            ThreadUtils.runOnUiThread {
                when (rotation) {
                    Constant.ROTATION_NORMAL -> {
                        // 竖屏竖直
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    Constant.ROTATION_90 -> {
                        mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                    Constant.ROTATION_180 -> {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        mOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    }
                    Constant.ROTATION_270 -> {
                        mOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    }
                }
                // Same sizing rule as the fullscreen toggle, reusing the persisted fullscreen flag
                // so rotation keeps the user's choice.
                val params = mBinding.sdkView.layoutParams as ConstraintLayout.LayoutParams
                if (mOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    params.width = 0
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = 0
                }
                params.dimensionRatio = if (VMOSMMKV.Default.podFullScreen) "" else "w,16:9"
                mBinding.sdkView.layoutParams = params
                // A visible error dialog is dismissed and shown again so it is laid out for the
                // new orientation.
                errorDialog?.apply {
                    if (isShowing) {
                        dismissDialog()
                        show()
                    }
                }
                initNavigationBarOrientation()
                // Connected state is applied only once the rotation result is in, after the first
                // frame.
                renderState.onConnected(this@CvmTencentActivity, cloudVM)
            }
        }
    }

    /**
     * Snapshot of the cached pod list taken at construction, or an empty list if none is cached;
     * passed to the ball implementation.
     */
    private val mCVMList: ArrayList<CloudVM> = PodsCache.cloudVMList ?: ArrayList()

    /**
     * Plain backing field; the accessors only add logging.
     */
    override var dismissListener: (() -> Unit)? = null
        get() {
            Log.d(TAG, "dismissListener.get")
            return field
        }
        set(value) {
            Log.d(TAG, "dismissListener.set: value=$value")
            field = value
        }
    /**
     * Token from IBallHolder.set, needed to unregister this activity's ball in onDestroy.
     */
    private var iBallToken: String? = null

    /**
     * Volume keys adjust the remote device's volume and are consumed; every other key falls
     * through to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                TencentHelper.getInstance().volumeUp()
                return true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                TencentHelper.getInstance().volumeDown()
                return true
            }
        }
        // Volume keys are forwarded to the remote device and consumed; other keys go to super.
        return super.onKeyDown(keyCode, event).apply {
            Log.d(TAG, "onKeyDown: keyCode=$keyCode, result=$this")
        }
    }

    /**
     * Measured with elapsedRealtime so wall-clock changes cannot break the double-press window.
     */
    private var mLastOnBackPressedTimeMillis: Long = 0
    override fun onBackPressed() {
        Log.d(TAG, "onBackPressed")
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Exit needs two presses within 2000 ms. Example: press at 10,000 then 11,500 → 1500 <
        // 2000, so it exits. A second press at 12,500 would show the toast again and restart the
        // window.
        if (elapsedRealtime - mLastOnBackPressedTimeMillis < 2000) {
            EXIT_REASON = "ON_BACK_CLICK"
            super.onBackPressed()
            // The event is posted before finish, which stops the SDK and GPS.
            GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
            finish()
        } else {
            mLastOnBackPressedTimeMillis = elapsedRealtime
            ToastUtils.showShort(ResUtil.getString(R.string.cvm_renderer_press_again_then_exit))
        }
    }

    /**
     * Runs on the UI thread so SDK callbacks can call it. Portrait modes show the portrait bar and
     * landscape modes the landscape bar, either hidden when isNavBarHide is set. Both nav views
     * get the same key-forwarding callback.
     */
    fun initNavigationBarOrientation() {
        ThreadUtils.runOnUiThread {
            android.util.Log.e(TAG, "initNavigationBarOrientation:${mOrientation} ")
            if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                mBinding.portraitNavigation.visibleOrGone(!VMOSMMKV.Default.isNavBarHide)
                mBinding.landNavigation.gone()
            } else {
                mBinding.portraitNavigation.gone()
                mBinding.landNavigation.visibleOrGone(!VMOSMMKV.Default.isNavBarHide)
            }
            mBinding.navView.onClickCallback = onNavClickCallback
            mBinding.navViewLand.onClickCallback = onNavClickCallback
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d(
            TAG,
            "onConfigurationChanged newConfig $newConfig, orientation: ${newConfig.orientation} isPortrait: ${ScreenUtils.isPortrait()}"
        )
        // Forwards only while attached and active, and only once setUp has created renderState.
        if (isAttachedToWindow() && isActivityActive()) {
            if (this::renderState.isInitialized) {
                renderState.onConfigurationsChanged(this, newConfig);
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        Log.d(TAG, "onRestart")
        // The delay gives the window time to regain focus before the ball reads and pastes the
        // clipboard.
        postDelay(1000) { IBallHolder.instance?.pasteClipboard() }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        // A missing pod blocks the SDK calls below and offers only an exit, recording
        // NO_CLOUD_VM_DATA.
        if (null == inExtra?.currPod) {
            DialogPacks.showConfirm(
                this@CvmTencentActivity,
                content = "请退出刷新再重新进入",
                cancel = null,
                options = { popup ->
                    popup.binding.dialogConfirm.click {
                        EXIT_REASON = "NO_CLOUD_VM_DATA"
                        this@CvmTencentActivity.finish()
                    }
                })
            return
        }
        // Resumes the SDK, reapplies UI flags and nav bar, and reapplies the stored audio setting.
        // Keep-screen-on is added here and cleared in onDestroy.
        TencentHelper.getInstance().resume()
        ScreenUtil.setSystemUiFlag(window, true, true, false, true)
        initNavigationBarOrientation()
        TencentHelper.getInstance().muteAudio(VMOSMMKV.Default.podAudioEnable)
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        dismissLoading()
    }


    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause: ")
        // Pauses the SDK; onResume resumes it.
        TencentHelper.getInstance().pause()
    }

    companion object {
        const val TAG = "CvmTencentActivity"
        /**
         * Static, so it outlives the instance. Exit paths set it, handleRenderFirstFrame sets
         * SYSTEM_EXIT as a baseline that later paths overwrite, and onDestroy reads and clears it.
         */
        var EXIT_REASON = ""
    }

    /**
     * Every close path goes through here, so SDK and GPS are stopped before the activity finishes.
     */
    override fun finish() {
        Log.d(TAG, "finish: $this")
        TencentHelper.getInstance().stop()
        GpsPenetrator.getInstance().stop()
        super.finish()
    }

    override fun onDestroy() {
        // Read and cleared before super.onDestroy so the next instance starts with an empty
        // reason.
        val exitReason = EXIT_REASON
        EXIT_REASON = ""
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // 未拿到云机数据就退出时无需上报
        if (!this::cloudVM.isInitialized) return
        // Reports the exit with the captured reason and elapsed time 0, closes the stream report
        // as user-initiated, unregisters the ball and tells the application the pad's stream
        // stopped.
        Reporter.fire(
            REvent.ON_EVENT_EXIT_POD(padCode = cloudVM.padCode,
                sdkProvider = Constant.KEY_TENCENT_SDK,
                elapsedTime = 0,
                exitReason = exitReason,
                supplierType = cloudVM.supplierType,
                equipmentId = cloudVM.equipmentId)
        )
        reportStopPullStream("主动")
        IBallHolder.clear(iBallToken)
        (application as MainApplication).padStreamStop(
            UpdateVmStatusRequest(
                cloudVM.padCode.toString(), ""
            )
        )
    }


    /**
     * Returns the longer side over the shorter regardless of orientation, e.g. 1080×1920 →
     * 1920/1080 ≈ 1.78. If either side is 0 or negative, it returns 1.0.
     */
    fun getAspectRatio(srcWidth: Int, srcHeight: Int): Float {
        Log.d(TAG, "getAspectRatio: srcWidth=$srcWidth, srcHeight=$srcHeight")
        val widthPixels = if (srcWidth > srcHeight) srcWidth else srcHeight
        val heightPixels = if (srcWidth > srcHeight) srcHeight else srcWidth
        var dimensionRatio = 1.0f
        if (widthPixels > 0 && heightPixels > 0) {
            dimensionRatio = widthPixels / heightPixels.toFloat()
        }
        return dimensionRatio
    }


    /**
     * The stream stop is reported on the calling thread; the failed state and error dialog are
     * applied on the UI thread.
     */
    override fun handleDisconnect(errCode: Int, errMsg: String) {
        Log.d(TAG, "handleDisconnect: errCode=$errCode, errMsg=$errMsg")
        reportStopPullStream("断连")
        ThreadUtils.runOnUiThread {
            renderState.onConnectFailed(this@CvmTencentActivity)
            showErrorDialog(errCode, errMsg)
        }
    }

    /**
     * Rotation codes matched against the SDK's result in screenOrientation; KEY_TENCENT_SDK tags
     * reported events.
     */
    object Constant {
        const val ROTATION_NORMAL = 0
        const val ROTATION_90 = 1
        const val ROTATION_180 = 2
        const val ROTATION_270 = 3

        const val KEY_TENCENT_SDK = "tencent"
    }


    /**
     * Created in setUp after the pod check; onConfigurationChanged guards on isInitialized.
     */
    private lateinit var renderState: RenderState

    /**
     * Sets the SYSTEM_EXIT baseline, reports entry, reapplies UI flags and pastes the clipboard.
     * It then schedules the rotation query that ends in renderState.onConnected.
     */
    override fun handleRenderFirstFrame() {
        Log.d(TAG, "handleRenderFirstFrame")
        EXIT_REASON = "SYSTEM_EXIT" // 常规退出云机，该字段为空，在此处定义 “正常结束” 为 一个临时基准
        ThreadUtils.runOnUiThread {
            Reporter.fire(
                REvent.ON_EVENT_ENTER_POD(padCode = cloudVM.padCode,
                    sdkProvider = Constant.KEY_TENCENT_SDK,
                    supplierType = cloudVM.supplierType,
                    equipmentId = cloudVM.equipmentId,
                    elapsedTime = 0)
            )
            ScreenUtil.setSystemUiFlag(window, true, true, false, true)
            IBallHolder.instance?.pasteClipboard()
            // The anti-fraud screenshot is requested only for a pod granted to this user, with its
            // single pad code.
            if (cloudVM.isGrantedToMe()) {
                val padCodesRequest = PadCodesRequest()
                padCodesRequest.padCodes = mutableListOf(cloudVM.padCode.toString())
                cloudModel.antiFraudScreenshot(padCodesRequest)
            }
        }


        // After a 1 s delay the remote rotation is queried; the argument 0 is only logged.
        lifecycleScope.launch {
            delay(1000)
            getRemotePhoneRotation(0)
        }
    }

    /**
     * Delegates to the SDK helper in the given scope; the context is only logged.
     */
    override fun localScreenshot(context: Context, scope: CoroutineScope) {
        Log.d(TAG, "localScreenshot: context=$context, scope=$scope")
        TencentHelper.getInstance().doScreenshot(scope, true)
    }

    /**
     * One entry point for both showing and hiding the shared loading indicator.
     */
    override fun showLoading(isShowing: Boolean) {
        Log.d(TAG, "showLoading: isShowing=$isShowing")
        if (isShowing) {
            showCommonLoading(R.string.loading)
        } else {
            dismissLoading()
        }
    }


    /**
     * Activity-scoped ViewModel used for the anti-fraud screenshot request.
     */
    private val cloudModel: CloudModel by viewModels()
    /**
     * Reports the entry error, using the readable text for the code when message is null, and
     * dismisses the float window popup. The confirm button reconnects and the cancel button exits
     * with ON_ERROR_EXIT.
     */
    override fun showErrorDialog(
        code: Int,
        message: String?,
        confirmString: String,
        cancelString: String
    ) {
        Log.d(TAG, "showErrorDialog: code=$code, message=$message")
        Reporter.fire(
            REvent.ON_EVENT_ENTER_POD_ERR(padCode = cloudVM.padCode,
                sdkProvider = cloudVM.supplierType,
                supplierType = cloudVM.supplierType,
                equipmentId = cloudVM.equipmentId,
                reason = message ?: BdPhoneErrorCode.getReadableMessage(code),
                errorCode = code)
        )
        floatWindowDialog?.dismiss()
        val notUseString = getString(R.string.cvm_renderer_device_disconnected_message, (message ?: BdPhoneErrorCode.getReadableMessage(code)), code)

        DialogPacks.showConfirm(this@CvmTencentActivity,
            content = notUseString,
            cancel = cancelString,
            confirm = confirmString,
            options = { popup ->
                popup.binding.dialogConfirm.click {
                    // Retry runs in a coroutine because connectCloudPhone suspends; it also
                    // reports a fresh stream start.
                    lifecycleScope.launch {
                        popup.dismiss()
                        renderState.onConnecting(this@CvmTencentActivity, cloudVM)
                        connectCloudPhone()
                    }
                }
                popup.binding.dialogCancel.click {
                    EXIT_REASON = "ON_ERROR_EXIT"
                    this@CvmTencentActivity.finish()
                }
            })

    }

    // ------------------------- Start Reporter ------------------------ //

    private val streamReportHelper = StreamReportHelper()

    /**
     * Opens a stream report for the current pod; reportStopPullStream closes it with a reason.
     */
    private fun reportStartPullStream() {
        streamReportHelper.reportStart(
            equipmentId = cloudVM.equipmentId,
            padCode = cloudVM.padCode,
            configCode = cloudVM.configCode,
            supplierType = cloudVM.supplierType,
            status = 2
        )
    }

    /**
     * Closes the stream report with a reason: "断连" on disconnect, "主动" on destroy.
     */
    private fun reportStopPullStream(exitReason: String) {
        streamReportHelper.reportStop(exitReason)
    }

    // ------------------------- Stop Reporter ------------------------ //

    data class InExtra(
        // 当前的云机数据
        var currPod: CloudVM?,
    ) : Parcelable {
        /**
         * Reads back the single pod field written by writeToParcel, using this class's class
         * loader.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(InExtra::class.java.classLoader),
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(currPod, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Companion named CREATOR so the Parcelable machinery can rebuild InExtra from a parcel.
         */
        companion object CREATOR : Parcelable.Creator<InExtra> {
            override fun createFromParcel(parcel: Parcel): InExtra {
                return InExtra(parcel)
            }

            override fun newArray(size: Int): Array<InExtra?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * On the UI thread, forwards RTT and packet loss to the ball's listener if one is set, and
     * recolours the RTT indicator.
     */
    override fun updateRTT(toInt: Int, packetLossRate: Int) {
        Log.d(TAG, "updateRTT: rtt=$toInt, packetLossRate=$packetLossRate")
        ThreadUtils.runOnUiThread {
            IBallHolder.instance?.onRttChanged?.invoke(toInt, packetLossRate)
            renderState.updateRttColor(toInt)
        }
    }

    /**
     * Asks the SDK for the remote screen orientation; the answer arrives asynchronously in
     * screenOrientation.onResult.
     */
    override fun getRemotePhoneRotation(rotation: Int) {
        Log.d(TAG, "getRemotePhoneRotation: rotation=$rotation")
        lifecycleScope.launch {
            TopicManager.getInstance().getScreenOrientation(screenOrientation)
        }
    }

    /**
     * Created once on first use and shared by both nav views, forwarding each key code to the
     * remote device.
     */
    private val onNavClickCallback: NavView.OnClickCallback by lazy {
        object : NavView.OnClickCallback {
            override fun onClick(keyCode: Int) {
                TencentHelper.getInstance().sendKeyEvent(keyCode)
            }
        }
    }


}
