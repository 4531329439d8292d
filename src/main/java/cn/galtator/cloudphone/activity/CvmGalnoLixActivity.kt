/*
 * Runs the streaming session for one cloud device. setUp resolves the device from PodsCache using
 * the equipment id in the intent and waits for privacy consent. startConsentedSession then
 * prepares the engine, builds the views, and runs the replacement and permission checks before
 * initRenderView. initRenderView fetches a legacy STS token or a PaaS3 token, chosen by supplier
 * type, and passes it to connectCloudPhone, which builds a PhonePlayConfig and starts
 * GalnoLixEngine. playbackGeneration is shared state: connect, reconnect, stop and destroy paths
 * bump it, and async steps compare the value they captured so stale results are dropped. Failures
 * go through showErrorDialog, which offers exit or reconnect.
 */
package cn.galtator.cloudphone.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.lifecycle.lifecycleScope

import cn.galtator.cloudphone.activity.ball.BallElfImpl
import cn.galtator.cloudphone.activity.ball.BallPopup
import cn.galtator.cloudphone.activity.ball.IBallHolder
import cn.galtator.cloudphone.constant.CommonConstant
import cn.galtator.cloudphone.constant.ElfPhoneErrorCode
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.dialog.StandbyReminderController
import cn.galtator.cloudphone.helper.GalnoLixPrivacyConsent
import cn.galtator.cloudphone.helper.CloudPlaybackWindow
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.helper.report.StreamReportHelper
import cn.galtator.cloudphone.permissions.StreamInputGuard
import cn.galtator.cloudphone.quality.DefaultQuality
import cn.galtator.cloudphone.quality.PlaybackQualitySession
import cn.galtator.cloudphone.sdk.paas3.Paas3StreamSdkConfigurator
import cn.galtator.cloudphone.sdk.paas3.Paas3StreamSdkContract
import cn.galtator.cloudphone.sdk.paas3.Paas3StreamToken
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.Paas3SdkTokenResponse
import cn.galtator.cloudphone.service.vo.StsTokenResponse
import cn.galtator.cloudphone.service.vo.UpdateVmStatusRequest
import cn.galtator.cloudphone.widget.NavView

import com.belbelio.armcloudsdk.GalnoLixEngine
import com.belbelio.armcloudsdk.bean.SystemKeyStrokeEnum
import com.belbelio.armcloudsdk.config.PhonePlayConfig
import com.belbelio.armcloudsdk.innerapi.IClipBoardListener
import com.belbelio.armcloudsdk.innerapi.IPlayerListener
import com.belbelio.armcloudsdk.innerapi.IStreamListener
import com.belbelio.armcloudsdk.innerapi.ScreenShotCallBack
import com.belbelio.armcloudsdk.innerapi.SetAutoRecycleTimeCallback
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.XXPermissions
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.androidktx.util.CountDownWorker
import com.tencent.mars.xlog.Log
import com.galtator.InitSdkHelper
import com.galtator.MainApplication
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ActivityCvmGalnoLixBinding
import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.gone
import com.galtator.utils.ex.PodsCache
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.MessageAlertDialog

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Lifecycle owner of one playback session; the companion's start shows the extras it expects.
 */
class CvmGalnoLixActivity : BaseCompatActivity<ActivityCvmGalnoLixBinding>() {

    companion object {
        internal const val TAG = "CvmGalnoLixActivity"

        /**
         * 进入页面, 启动 CvmGalnoLixActivity
         */
        fun start(context: Context, vm: CloudVM) {
            // Both equipmentId and padCode are passed, but setUp reads back only the equipment id
            // and resolves the device again through PodsCache.
            Log.d(
                TAG,
                "start: context=$context, equipmentId=${vm.equipmentId}"
            )
            context.startActivity(Intent(context, CvmGalnoLixActivity::class.java).apply {
                putExtra("EXTRA_CURR_EQUIPMENT_ID", vm.equipmentId)
                putExtra("EXTRA_CURR_POD_CODE", vm.padCode)
            })
        }

        /**
         * 退出 本Activity时 给到统计的退出原因
         */
        var EXIT_REASON = ""
        /**
         * When true, initRenderView waits one second after getting a token before connecting; as
         * companion state it is shared by every instance.
         */
        var IS_NEED_WAIT = false
    }
    
    /**
     * Set only after prepareGalnoLix succeeds; onKeyDown, initRenderView, onNewIntent, onResume,
     * onPause and onDestroy check it before using the engine.
     */
    private var sessionStarted = false

    /**
     * The four callbacks let the controller finish the activity, reconnect, redraw the connecting
     * state, or handle a restore timeout by invalidating the generation, stopping the engine and
     * showing an error.
     */
    internal val standbyReminder by lazy {
        StandbyReminderController(
            this,
            {
                EXIT_REASON = "ON_STANDBY_EXIT"
                finish()
            },
            { reconnect() },
            { onDrawn -> renderState.onConnecting(this, cloudVM, onDrawn) },
            {
                // Bumping first makes pending coroutines in initRenderView and reconnect, which
                // compare their captured generation, discard their results.
                playbackGeneration++
                GalnoLixEngine.stop()
                showErrorDialog(null, msg = getString(R.string.cvm_standby_restore_timeout))
            }
        )
    }

    /**
     * Counter incremented by every connect, reconnect, stop and destroy path; code that starts
     * async work captures it and abandons the work once it has changed. Volatile makes each write
     * visible across threads.
     */
    @Volatile
    var playbackGeneration: Int = 0
    /**
     * Initial session keyed "arm"; setUp and onNewIntent close it and replace it with one keyed
     * "arm:" plus the device's supplierType.
     */
    var qualitySession = PlaybackQualitySession(DefaultQuality.store, "arm")

    /**
     * elapsedRealtime of the last back press that did not exit, used for the two-second
     * double-press rule.
     */
    private var mLastOnBackPressedTimeMillis = 0L

    // 从 pods 缓存读取云机列表
    private var mCVMList = PodsCache.cloudVMList ?: ArrayList()

    // 屏幕方向，默认竖屏
    var mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    
    /**
     * Assigned early in setUp; reading it before that throws, and the standbyReminder callbacks
     * depend on it.
     */
    lateinit var renderState: RenderState

    /**
     * Only one is kept: showErrorDialog dismisses the previous dialog before building a new one,
     * and onNewIntent clears it.
     */
    var errorDialog: MessageAlertDialog? = null
    /**
     * Null until setUp or onNewIntent resolves a device; with null, every `?.isAuthorized() ==
     * false` check is false, so branches that need isAuthorized() to return false are skipped.
     */
    var cloudVM: CloudVM? = null
    var ingestType: Int? = null
    /**
     * Token returned by IBallHolder.set, handed back to IBallHolder.clear in onDestroy.
     */
    private var iBallToken: String? = null
    /**
     * Replaced on each float ball click; dismissed on pause, on error, on a new intent, and
     * through the ball's callback.
     */
    var floatBallDialog: BallPopup? = null

    /**
     * Countdown recreated by resetTimer; the old one is cancelled before each replacement so only
     * one exists.
     */
    private var connectDownTimer: CountDownWorker? = null

    private val streamReportHelper = StreamReportHelper()
    private val streamInputGuard = StreamInputGuard()

    /**
     * The inflater argument is ignored; the binding is inflated from this activity's context.
     */
    override fun inflateViewBinding(inflater: LayoutInflater): ActivityCvmGalnoLixBinding {
        Log.d(TAG, "inflateViewBinding: inflater=$inflater")
        return ActivityCvmGalnoLixBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * denied is true when cloudVM is null or isAuthorized() returns true; the guard decides with
     * the renderer view whether to consume the event, and a consumed event never reaches the view
     * hierarchy.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (streamInputGuard.consume(
                ev = ev,
                streamView = mBinding.cvmRenderer,
                denied = cloudVM?.isAuthorized() != false
            )
        ) return true
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean {
        // 仅在云机未授权时交给系统分发，其余情况吃掉通用输入事件
        if (cloudVM?.isAuthorized() == false) {
            return super.dispatchGenericMotionEvent(ev)
        }
        return true
    }

    /**
     * Back always takes the normal path so onBackPressed's double-press exit still works; other
     * keys pass only when isAuthorized() returns false, and the rest are swallowed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (cloudVM?.isAuthorized() == false || event.keyCode == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event)
        }
        return true
    }

    /**
     * Volume keys go to the engine only after the session has started and when isAuthorized()
     * returns false; before the start they act as local keys.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (cloudVM?.isAuthorized() == false) {
            if (!sessionStarted) return super.onKeyDown(keyCode, event)
            when (keyCode) {
                // Volume keys are sent to the cloud phone instead of changing local volume.
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    GalnoLixEngine.sendKeyEvent(SystemKeyStrokeEnum.VOLUME_ADD)
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    GalnoLixEngine.sendKeyEvent(SystemKeyStrokeEnum.VOLUME_LESS)
                    return true
                }
            }
            val dispatched = super.onKeyDown(keyCode, event)
            Log.d(TAG, "onKeyDown: keyCode=$keyCode, event=$event, result=$dispatched")
            return dispatched
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shared by the portrait and landscape nav views; each button sends the matching system key
     * stroke to the engine.
     */
    private val onNavClickCallback by lazy {
        object : NavView.OnClickCallback {
            override fun onBackClick() {
                GalnoLixEngine.sendKeyEvent(SystemKeyStrokeEnum.BACK)
            }

            override fun onHomeClick() {
                GalnoLixEngine.sendKeyEvent(SystemKeyStrokeEnum.HOME)
            }

            override fun onMenuClick() {
                GalnoLixEngine.sendKeyEvent(SystemKeyStrokeEnum.MENU)
            }
        }
    }

    /**
     * The previous popup is dismissed before a new one is shown, so only one BallPopup is
     * referenced.
     */
    private val mFloatBallClickListener by lazy {
        object : View.OnClickListener {
            override fun onClick(v: View) {
                floatBallDialog?.dismiss()
                floatBallDialog = BallPopup(this@CvmGalnoLixActivity).apply { show() }
            }
        }
    }

    /**
     * Only clears stored flags when a runtime permission is missing and never sets them true;
     * connectCloudPhone later reads MICRO_PHONE and CAMERA_PERMISSION from the same store.
     */
    private fun refreshPermission() {
        Log.d(TAG, "refreshPermission")
        if (!XXPermissions.isGranted(this, "android.permission.RECORD_AUDIO")) {
            VMOSMMKV.permission().putBoolean("MICRO_PHONE", false)
        }
        if (!XXPermissions.isGranted(this, "android.permission.CAMERA")) {
            VMOSMMKV.permission().putBoolean("CAMERA_PERMISSION", false)
        }
        // The location flag is cleared only when neither fine nor coarse location is granted.
        if (!XXPermissions.isGranted(this, "android.permission.ACCESS_FINE_LOCATION") && !XXPermissions.isGranted(
                this,
                "android.permission.ACCESS_COARSE_LOCATION"
            )
        ) {
            VMOSMMKV.permission().putBoolean("LOCATION_PERMISSION", false)
        }
    }

    /**
     * Kept so onDestroy can dismiss it if the activity is destroyed while it is showing.
     */
    private var sdkPrivacyDialog: MessageAlertDialog? = null

    /**
     * Order matters here: the quality watcher and session check run first, then the device is
     * resolved and the quality session rekeyed, and only after consent does startConsentedSession
     * run.
     */
    @SuppressLint("CheckResult")
    override fun setUp(savedInstanceState: Bundle?) {
        // When the watcher's callback fires, the session is closed, the generation bumped so
        // pending work is dropped, the engine stopped and the activity finished.
        DefaultQuality.watch(this, qualitySession.account) {
            qualitySession.close()
            playbackGeneration++
            GalnoLixEngine.stop()
            finish()
        }
        // A session that is no longer current ends the activity before any device or engine work.
        if (!qualitySession.isCurrent()) {
            finish()
            return
        }
        ExpiredTimerUtils.observe(this) { }

        Log.d(TAG, "setUp: savedInstanceState=$savedInstanceState")
        renderState = RenderState(this)
        
        // A missing extra yields -1, which is passed to selectPlaybackDevice unchanged; a null
        // result ends the activity.
        val cvm = PodsCache.selectPlaybackDevice(intent.getIntExtra("EXTRA_CURR_EQUIPMENT_ID", -1))
        if (cvm == null) {
            ToastUtils.showShort("未获得设备ID，请退出刷新再重进")
            finish()
            return
        }
        cloudVM = cvm
        // The session from the field initializer is closed before being replaced by one keyed with
        // this device's supplier type.
        qualitySession.close()
        qualitySession = PlaybackQualitySession(DefaultQuality.store, "arm:${cvm.supplierType}")

        // When canInitialize returns false, a non-cancelable dialog holds back the start until the
        // user agrees or refuses.
        if (!GalnoLixPrivacyConsent.canInitialize(
                hasAcceptedPrivacyNotice = VMOSMMKV.Default.isAgreePrivacyPolicy,
                acceptedPrivacyVersion = VMOSMMKV.Default.galnoLixPrivacyVersion
            )
        ) {
            val dialog = MessageAlertDialog(this).apply {
                setDialogTitle(R.string.arm_cloud_privacy_title)
                // 长文案限高为屏高 45%，超出部分在 TextView 内滚动
                setMessage { tv ->
                    tv.text = getString(R.string.arm_cloud_privacy_message)
                    tv.gravity = Gravity.START
                    // Example: on a 2000-pixel-tall screen the message is capped at 900 pixels.
                    tv.maxHeight = (resources.displayMetrics.heightPixels * 0.45f).toInt()
                    tv.movementMethod = ScrollingMovementMethod()
                    tv.isVerticalScrollBarEnabled = true
                }
                setConfirmClickListener(R.string.agree) { dlg, _ ->
                    VMOSMMKV.Default.galnoLixPrivacyVersion = 1
                    dlg.dismissDialog()
                    startConsentedSession()
                }
                setCancelClickListener(R.string.commons_refuse) { dlg, _ ->
                    dlg.dismissDialog()
                    EXIT_REASON = "SDK_PRIVACY_DECLINED"
                    finish()
                }
                // With both flags off, the dialog closes only through its two buttons.
                setDialogOutsideCancelable(false)
                setDialogCancelable(false)
            }
            sdkPrivacyDialog = dialog
            dialog.showDialog()
            // Returning here leaves the start to the confirm button.
            return
        }

        startConsentedSession()
    }

    private fun startConsentedSession() {
        // Idempotent: the privacy dialog and setUp can both lead here, and sessionStarted blocks a
        // second start. If prepareGalnoLix throws, sessionStarted stays false, so onDestroy skips
        // exit reporting and engine stop.
        if (isFinishing || isDestroyed || sessionStarted) return
        try {
            InitSdkHelper.prepareGalnoLix(application)
        } catch (e: Exception) {
            Log.e(TAG, "prepareGalnoLix failed", e)
            ToastUtils.showShort("云机组件初始化失败，请重新进入")
            finish()
            return
        }
        sessionStarted = true
        // Permission flags are refreshed before connectCloudPhone reads them.
        refreshPermission()
        setView()
        
        // The timeout countdown starts at once and so covers replacement, the permission check and
        // the token fetch.
        lifecycleScope.launch { resetTimer(true) }

        lifecycleScope.launch {
            // A false result ends the activity with its own exit reason before any permission
            // check.
            val replaced = OversoldReplacementHelper.replaceBeforeRender(this@CvmGalnoLixActivity, renderState, cloudVM)
            if (!replaced) {
                EXIT_REASON = "OVERSOLD_REPLACE_FAILED"
                finish()
                return@launch
            }
            // 同步 intent 中的设备 ID 与 padCode
            cloudVM?.let { vm ->
                intent.putExtra("EXTRA_CURR_EQUIPMENT_ID", vm.equipmentId)
                intent.putExtra("EXTRA_CURR_POD_CODE", vm.padCode)
            }
            // The flow's Unit value means granted and leads to initRenderView; any other value
            // finishes the activity, and an exception reports the stop and shows the error dialog.
            CheckCVMPermission.checkIfGranted(cloudVM)
                .catch {
                    reportStopPullStream("权限检测异常: ${it.message}")
                    showErrorDialog(null, msg = "权限检测失败：${it.message}")
                }.collect { granted ->
                    if (granted == Unit) {
                        initRenderView(cloudVM)
                    } else {
                        reportStopPullStream("无权限")
                        ToastUtils.showShort("无权限")
                        finish()
                    }
                }
        }
    }

    /**
     * Called before each connect and after each granted reconnect check; its fields are read from
     * cloudVM at call time.
     */
    private fun reportStartPullStream() {
        streamReportHelper.reportStart(
            equipmentId = cloudVM?.equipmentId,
            padCode = cloudVM?.padCode,
            configCode = cloudVM?.configCode,
            supplierType = cloudVM?.supplierType,
            status = 2
        )
    }

    /**
     * Only one nav container is visible at a time: the portrait one for portrait and reverse
     * portrait, the landscape one otherwise, and either stays hidden while isNavBarHide is set.
     * The nav views are opaque only when isAuthorized() returns false, otherwise at 45% alpha.
     */
    fun initNavigationBarOrientation() {
        Log.d(TAG, "initNavigationBarOrientation: mOrientation=$mOrientation")
        when (mOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> {
                mBinding.portraitNavigation.visibleOrGone(!VMOSMMKV.Default.isNavBarHide)
                mBinding.landNavigation.gone()
            }

            else -> {
                mBinding.portraitNavigation.gone()
                mBinding.landNavigation.visibleOrGone(!VMOSMMKV.Default.isNavBarHide)
            }
        }
        mBinding.navView.setOnClickCallback(onNavClickCallback)
        mBinding.navView.alpha = if (cloudVM?.isAuthorized() == false) 1f else 0.45f
        mBinding.navViewLand.setOnClickCallback(onNavClickCallback)
        mBinding.navViewLand.alpha = if (cloudVM?.isAuthorized() == false) 1f else 0.45f
    }

    // cloudVm 为空时回退到当前 cloudVM
    @SuppressLint("CheckResult")
    internal fun initRenderView(cloudVm: CloudVM?) {
        // Ignored until the session has started. Each call bumps and captures the generation, so a
        // later call or reconnect makes this coroutine return at its next check.
        if (!sessionStarted) return
        Log.d(TAG, "initRenderView: cloudVm=$cloudVm")
        playbackGeneration++
        val requestGeneration = playbackGeneration
        // Both the standby controller and the render state are put into the connecting state
        // before any async work.
        standbyReminder.onConnecting()
        renderState.onConnecting(this, cloudVM)
        lifecycleScope.launch {
            val session = qualitySession
            // Stops if the sync fails or the quality session was replaced while it ran.
            if (!DefaultQuality.syncBeforeConnect(session) || session !== qualitySession) return@launch
            val cvm = cloudVm ?: cloudVM
            val padCode = cvm?.padCode?.takeIf { it.isNotBlank() }
            // Suppliers the PaaS3 contract does not support take the legacy STS token path;
            // supported ones need a non-blank padCode to request the PaaS3 token.
            if (!Paas3StreamSdkContract.supports(cvm?.supplierType)) {
                val response = httpCall2 {
                    requestStsToken(cvm)
                }
                // Generation and lifecycle are checked again after each suspension (the request
                // and the optional delay), because the activity may have reconnected or finished
                // meanwhile.
                if (requestGeneration != playbackGeneration || isFinishing || isDestroyed) return@launch
                val stsToken = (response.data as? StsTokenResponse)?.token
                // A failed response or a blank token shows the error with the server message
                // appended.
                if (!response.isOk || stsToken.isNullOrBlank()) {
                    showTokenError(response.msg)
                    return@launch
                }
                if (IS_NEED_WAIT) {
                    delay(1000)
                }
                if (requestGeneration != playbackGeneration || isFinishing || isDestroyed) return@launch
                connectCloudPhone(stsToken)
                return@launch
            }
            if (padCode == null) {
                showTokenError(null)
                return@launch
            }
            val response = httpCall2 {
                requestPaas3SdkToken(padCode)
            }
            if (requestGeneration != playbackGeneration || isFinishing || isDestroyed) return@launch
            val paasToken = (response.data as? Paas3SdkTokenResponse)?.toPaas3StreamToken()
            // All three token fields are required; if any is null the error is shown without a
            // server message.
            if (!response.isOk || paasToken?.plexAccessToken == null || paasToken.plexBaseUrl == null || paasToken.plexInstanceId == null) {
                showTokenError(null)
                return@launch
            }
            if (IS_NEED_WAIT) {
                delay(1000)
            }
            if (requestGeneration != playbackGeneration || isFinishing || isDestroyed) return@launch
            connectCloudPhone(paasStreamToken = paasToken)
        }
    }

    private fun showTokenError(msg: String?) {
        // Example: msg "timeout" gives the suffix " timeout"; a null or blank msg gives an empty
        // suffix.
        val suffix = msg?.takeIf { it.isNotBlank() }?.let { " $it" }.orEmpty()
        showErrorDialog(null, "", "设备信息缺失,无法连接,请重试或联系客服$suffix")
    }

    /**
     * Hides the system bars, registers the float ball implementation globally in IBallHolder, and
     * keeps its token so onDestroy can clear it.
     */
    private fun setView() {
        Log.d(TAG, "setView")
        // 隐藏系统状态栏
        CloudPlaybackWindow.enterImmersive(window)
        BarUtils.setStatusBarVisibility(this, false)
        
        renderState.setFloatBallClickListener(mFloatBallClickListener)
        
        // 隐藏软键盘
        KeyboardUtils.hideSoftInput(this)

        val allPods = PodsCache.cloudVMList ?: arrayListOf()
        // The lambdas let the ball dismiss this activity's popup, re-apply the nav bar layout, and
        // toggle the local keyboard.
        val token = IBallHolder.set(
            BallElfImpl(
                allPods,
                { floatBallDialog?.dismiss() },
                null,
                { initNavigationBarOrientation() },
                null,
                null,
                { setLocalKeyboardEnabled(it) }
            )
        )
        iBallToken = token
        // The ball holder gets the current quality session; onNewIntent updates it whenever the
        // session is replaced.
        IBallHolder.instance?.qualitySession = qualitySession
        renderState.bindControls(IBallHolder.instance)
    }

    /**
     * The local keyboard is enabled only when requested and when isAuthorized() returns false, so
     * a null cloudVM disables it. The hidden input buffer is cleared before enabling, and after
     * disabling its focus is also dropped.
     */
    private fun setLocalKeyboardEnabled(enabled: Boolean) {
        val keyboardEnabled = enabled && cloudVM?.isAuthorized() == false
        if (keyboardEnabled) {
            clearGalnoLixLocalImeBuffer(clearFocus = false)
            GalnoLixEngine.enableLocalKeyboard(true)
        } else {
            GalnoLixEngine.enableLocalKeyboard(false)
            clearGalnoLixLocalImeBuffer(clearFocus = true)
        }
    }

    /**
     * Acts only on EditText children of the renderer that are exactly 1x1 with alpha 0; any other
     * child is skipped.
     */
    private fun clearGalnoLixLocalImeBuffer(clearFocus: Boolean) {
        val binding = mBinding
        for (i in 0 until binding.cvmRenderer.childCount) {
            val child = binding.cvmRenderer.getChildAt(i) as? EditText ?: continue
            val params = child.layoutParams ?: continue
            if (params.width != 1 || params.height != 1 || child.alpha != 0f) continue
            child.clearComposingText()
            child.text?.clear()
            if (clearFocus) {
                child.clearFocus()
                child.isFocusable = false
                child.isFocusableInTouchMode = false
            }
        }
    }

    /**
     * The new device is resolved before any state changes; on failure the activity finishes and
     * the old intent stays. Before the session starts only the state is updated and no reconnect
     * happens.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent: intent=$intent")
        val cvm = PodsCache.selectPlaybackDevice(
            intent?.getIntExtra("EXTRA_CURR_EQUIPMENT_ID", -1) ?: -1
        )
        if (cvm == null) {
            ToastUtils.showShort("未获得设备ID，请退出刷新再重进")
            finish()
            return
        }
        setIntent(intent)
        cloudVM = cvm
        qualitySession.close()
        qualitySession = PlaybackQualitySession(DefaultQuality.store, "arm:${cvm.supplierType}")
        IBallHolder.instance?.qualitySession = qualitySession
        mCVMList = PodsCache.cloudVMList!!
        if (!sessionStarted) return
        
        // 同步悬浮球的云机列表
        IBallHolder.instance?.vmList = mCVMList

        floatBallDialog?.dismiss()
        errorDialog?.dismissDialog()
        errorDialog = null

        // Orientation is reset to portrait for the new device before reconnecting.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // 重连云机前确保状态栏隐藏
        CloudPlaybackWindow.enterImmersive(window)

        // reconnect bumps the generation, so a pending connect for the previous device is dropped.
        renderState.onConnecting(this, cvm)
        reconnect()
    }

    /**
     * Index into CommonConstant.elfProfileList that selects definition, frame rate and bitrate.
     */
    val currQuality: Int get() = qualitySession.connectionLevel

    /**
     * Expects legacyToken for legacy suppliers and paasStreamToken for PaaS3 ones, where
     * requireNotNull enforces it. It bumps the generation again, so the listeners built here carry
     * a newer value than the one initRenderView captured.
     */
    private suspend fun connectCloudPhone(
        legacyToken: String? = null,
        paasStreamToken: Paas3StreamToken? = null,
    ) {
        playbackGeneration++
        val generation = playbackGeneration
        Log.d(
            TAG,
            "connectCloudPhone: supplierType=${cloudVM?.supplierType}, equipmentId=${cloudVM?.equipmentId}"
        )
        reportStartPullStream()
        // Location is offered only when isAuthorized() returns false and coarse or fine location
        // is granted.
        val enableLocation =
            cloudVM?.isAuthorized() == false &&
                    (PermissionUtils.isGranted("android.permission.ACCESS_COARSE_LOCATION") || PermissionUtils.isGranted(
                        "android.permission.ACCESS_FINE_LOCATION"
                    ))
        // Vibrator and local clipboard sync do not depend on isAuthorized(), unlike mic, camera,
        // location, the local keyboard and cloud-side clipboard sync.
        val enableVibrator =
            VMOSMMKV.permission().getBoolean("VIBRATOR_PERMISSION", false)
        val enableMic =
            cloudVM?.isAuthorized() == false &&
                    VMOSMMKV.permission().getBoolean("MICRO_PHONE", false)
        // The session's reconnect runs before currQuality is read, so the chosen profile reflects
        // its state after that call.
        qualitySession.reconnect()
        val quality = currQuality
        // userId joins the device id and the user id; with no user info the second part becomes
        // the text "null".
        val config = PhonePlayConfig.Builder()
            .context(this)
            .userId("Android_${DeviceUtils.getUniqueDeviceId()}_${UserManager.getUserInfo()?.userId}")
            .clientType("Android")
            .rotation(1)
            .container(mBinding.cvmRenderer)
            .videoStreamProfileId(
                CommonConstant.elfProfileList[quality].definition,
                CommonConstant.elfProfileList[quality].frameRate,
                CommonConstant.elfProfileList[quality].bitrate
            )
            .enableVibrator(enableVibrator)
            .enableLocationService(enableLocation)
            .enableGyroscopeSensor(false)
            .enableLocalKeyboard(
                cloudVM?.isAuthorized() == false &&
                    VMOSMMKV.Default.isLocalInputEnable
            )
            .enableClipboardLocalPhoneSync(
                VMOSMMKV.Default.isClipboardToRealPhone
            )
            .enableClipboardCloudPhoneSync(
                cloudVM?.isAuthorized() == false &&
                    VMOSMMKV.Default.isClipboardToCVM
            )
            .enableCamera(
                cloudVM?.isAuthorized() == false &&
                    VMOSMMKV.permission().getBoolean("CAMERA_PERMISSION", false)
            )
            .enableMic(enableMic)
            .streamType(if (VMOSMMKV.Default.podAudioEnable) "both" else "video")
            .videoRenderMode(if (VMOSMMKV.Default.podFullScreen) 3 else 2)
            .videoRotationMode(0)
            .streamListener(CvmGalnoLixActivityStreamListener(generation, this@CvmGalnoLixActivity))
            .apply {
                streamType(if (!VMOSMMKV.Default.podAudioEnable) "video" else "both")
                // PaaS3 suppliers use the user's idle recycle time and the configurator applies
                // the token; other suppliers get 300 plus the padCode and token, each blank when
                // null.
                if (Paas3StreamSdkContract.supports(cloudVM?.supplierType)) {
                    // PaaS3 使用用户设置的无操作回收时间
                    autoRecycleTime(VMOSMMKV.Default.vmNoOpWaitTimeSecond)
                    Paas3StreamSdkConfigurator.configure(
                        builder = this,
                        supplierType = cloudVM?.supplierType,
                        streamToken = requireNotNull(paasStreamToken),
                    )
                } else {
                    autoRecycleTime(300)
                    padCode(cloudVM?.padCode ?: "").token(legacyToken ?: "")
                }
            }
            .build()
        // Pauses 500 ms before the engine starts.
        withTimeoutOrNull(5_000) {
            delay(500)
        }
        Log.d(
            TAG,
            "connectCloudPhone: SDK config ready, supplierType=${cloudVM?.supplierType}, equipmentId=${cloudVM?.equipmentId}"
        )
        // The player listener is built with this call's generation and the activity.
        GalnoLixEngine.start(config, CvmGalnoLixActivityPlayerListener(generation, this))
    }

    /**
     * Registers the clipboard, auto-recycle and screenshot callbacks; the auto-recycle callback is
     * set only for non-PaaS3 suppliers, whose recycle time connectCloudPhone fixes at 300.
     */
    internal fun setSDKListener(generation: Int) {
        Log.d(TAG, "setSDKListener")
        // 监听云机剪切板
        GalnoLixEngine.getClipBoardServiceManager()?.setBoardSyncClipListener(object : IClipBoardListener {
            override fun onClipBoardMessageReceived(data: String?) {
                Log.d(TAG, "onClipBoardMessageReceived: data=$data")
            }
        })
        if (!Paas3StreamSdkContract.supports(cloudVM?.supplierType)) {
            GalnoLixEngine.setAutoRecycleTimeCallback(AutoRecycleTimeCallback(generation, this))
        }
        // The screenshot callback only logs the bitmap size, from an IO coroutine launched on the
        // UI thread.
        GalnoLixEngine.setScreenShotCallBack(object : ScreenShotCallBack {
            override fun onScreenShot(bitmap: Bitmap) {
                Log.d(TAG, "onScreenShot: bitmap=$bitmap")
                ThreadUtils.runOnUiThread {
                    lifecycleScope.launch(Dispatchers.IO) {
                        Log.d(TAG, "onScreenShot: size=${bitmap.width}x${bitmap.height}")
                    }
                }
            }
        })
    }

    /**
     * Window state is restored even before the session starts. If the equipment id is not in
     * mCVMList, a confirm dialog offers to exit. The engine is resumed only once the session has
     * started, and muting follows podAudioEnable.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        Log.d(TAG, "onResume  7 ,14 , 16  ,10  , 15, 3")
        // 重新隐藏系统状态栏
        CloudPlaybackWindow.enterImmersive(window)
        // 开启屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val targetEquipmentId = intent.getIntExtra("EXTRA_CURR_EQUIPMENT_ID", -1)
        // mCVMList is the PodsCache list snapshot, refreshed in onNewIntent, not the device that
        // selectPlaybackDevice chose.
        val cvm = mCVMList.firstOrNull { it.equipmentId == targetEquipmentId }
        if (cvm == null) {
            DialogPacks.showConfirm(this, content = "请退出刷新再重新进入") { popup ->
                popup.binding.dialogConfirm.click {
                    EXIT_REASON = "NO_CLOUD_VM_DATA"
                    finish()
                }
            }
            return
        }
        if (!sessionStarted) return

        GalnoLixEngine.resume()
        // 按用户设置恢复静音
        GalnoLixEngine.muteAudio(!VMOSMMKV.Default.podAudioEnable)
    }

    /**
     * Returns false, with a toast, when no device has been resolved.
     */
    private fun isPodParamOk(): Boolean {
        Log.d(TAG, "isPodParamOk: cloudVM=$cloudVM")
        if (cloudVM == null) {
            ToastUtils.showShort("未获得设备ID，请退出刷新再重进")
            return false
        }
        return true
    }

    /**
     * Engine pause is skipped before the session starts, when prepareGalnoLix may not have run.
     */
    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
        if (sessionStarted) GalnoLixEngine.pause()
        floatBallDialog?.dismiss()
    }

    override fun onBackPressed() {
        // 2 秒内再次按返回键才退出
        val now = SystemClock.elapsedRealtime()
        // Example: presses at 10000 ms and 11500 ms exit; with presses at 10000 and 12500 the
        // second only restarts the two-second window and shows the toast.
        if (now - mLastOnBackPressedTimeMillis < 2000) {
            EXIT_REASON = "ON_BACK_CLICK"
            // The same createCvmSuccess message is posted by the error dialog's exit button.
            GlobalEventBus.getInstance().getPublisher()
                .post(EventMessage("createCvmSuccess"))
            super.onBackPressed()
            Log.d(TAG, "onBackPressed: exit")
            finish()
            return
        }
        mLastOnBackPressedTimeMillis = now
        
        lifecycleScope.launch {
            com.luck.picture.lib.utils.ToastUtils.showToast(
                this@CvmGalnoLixActivity,
                resources.getString(R.string.cvm_renderer_press_again_then_exit)
            )
        }
    }

    /**
     * Forwarded to renderState only while the activity is attached and active.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d(TAG, "onConfigurationChanged: newConfig=$newConfig")
        if (isAttachedToWindow() && isActivityActive()) {
            renderState.onConfigurationsChanged(this, newConfig)
        }
    }

    /**
     * A blank msg falls back to the readable text for code. Reporting runs on the caller's thread;
     * dialog work runs on the UI thread and is dropped if the activity is finishing or destroyed.
     */
    fun showErrorDialog(code: Int?, prefix: String = "", msg: String) {
        Log.d(
            TAG,
            "showErrorDialog: code=$code, prefix=$prefix, msg=$msg"
        )
        
        val finalMsg = msg.ifBlank { null } ?: ElfPhoneErrorCode.getReadableMessage(code)
        Reporter.fire(
            REvent.ON_EVENT_ENTER_POD_ERR(
                spendTime = null,
                podCode = cloudVM?.padCode,
                sdkName = "elf",
                errStr = finalMsg,
                vmRet = null,
                errCode = code,
                netqua = null,
                decodeCode = null,
                connectType = cloudVM?.supplierType,
                equipmentId = cloudVM?.equipmentId,
                mgr = 209,
                httpData = null
            )
        )
        
        ThreadUtils.runOnUiThread {
            if (isFinishing || isDestroyed) return@runOnUiThread
            
            standbyReminder.onFailure()
            errorDialog?.dismissDialog()
            floatBallDialog?.dismiss()
            
            renderState.onConnectFailed(this)
            
            // 重置连接超时计时器（不启动）
            resetTimer(false)
            
            errorDialog = MessageAlertDialog(
                this,
                R.style.FullDialogTheme
            ).apply {
                // Example: prefix "", msg "x" and code 5 give " x (5)"; with a null code the
                // parentheses are left out.
                setMessage("$prefix $finalMsg ${code?.let { "($code)" } ?: ""}")
                setDialogTitle(R.string.kind_tips)
                setCancelClickListener(R.string.commons_exit) { dialog, _ ->
                    dialog.dismissDialog()
                    GlobalEventBus.getInstance().getPublisher()
                        .post(EventMessage("createCvmSuccess"))
                    EXIT_REASON = "ON_ERROR_EXIT"
                    finish()
                }
                setConfirmClickListener(R.string.commons_reconnect) { dialog, _ ->
                    dialog.dismissDialog()
                    reconnect()
                }
                setDialogCancelable(false)
            }
            
            val dialog = errorDialog
            // launchWhenResumed defers showing the dialog until the activity is resumed, so an
            // error raised in the background appears on return.
            lifecycleScope.launchWhenResumed {
                dialog?.showDialog()
            }
        }
    }

    /**
     * Bumps the generation before stopping the engine, so the permission result is ignored if
     * another reconnect or stop comes first. When granted, it reports start, resets the render
     * state and calls initRenderView, which bumps the generation again.
     */
    fun reconnect() {
        Log.d(TAG, "reconnect")
        standbyReminder.onConnecting()
        playbackGeneration++
        val generation = playbackGeneration
        CloudPlaybackWindow.enterImmersive(window)
        GalnoLixEngine.stop()
        lifecycleScope.launch {
            CheckCVMPermission.checkIfGranted(cloudVM).catch {
                reportStopPullStream("重连权限检测异常: ${it.message}")
                // The catch path checks only the lifecycle, not the generation.
                if (isFinishing || isDestroyed) return@catch
                showErrorDialog(null, msg = "重连权限检测失败：${it.message}")
            }.collect { granted ->
                if (generation != playbackGeneration || isFinishing || isDestroyed) return@collect
                if (granted == Unit) {
                    reportStartPullStream()
                    renderState.onReconnect(this@CvmGalnoLixActivity, cloudVM)
                    initRenderView(cloudVM)
                    renderState.clearEffects()
                } else {
                    reportStopPullStream("重连无权限")
                    ToastUtils.showShort("重连无权限")
                    finish()
                }
            }
        }
    }

    /**
     * The previous countdown is always cancelled on the UI thread; with immediateStart false a
     * fresh timer is created but not started, which showErrorDialog relies on to halt the timeout
     * while an error is shown.
     */
    internal fun resetTimer(immediateStart: Boolean) {
        Log.d(TAG, "resetTimer: immediateStart=$immediateStart")
        Exception().printStackTrace()
        ThreadUtils.runOnUiThread {
            connectDownTimer?.cancel()
            // When the countdown ends, a timeout error is shown unless GalnoLixEngine.getStatus()
            // returns 4.
            connectDownTimer = CountDownWorker(this, 20, onFinish = {
                if (GalnoLixEngine.getStatus() != 4) {
                    showErrorDialog(
                        null,
                        "",
                        resources.getString(R.string.reconnect_overtime)
                    )
                }
            })
            if (immediateStart) {
                connectDownTimer?.start()
            }
        }
    }

    override fun onDestroy() {
        // EXIT_REASON is read and cleared first so the next instance starts with it empty.
        val exitReason = EXIT_REASON
        EXIT_REASON = ""
        qualitySession.close()
        // The quality session is closed and the generation bumped even when the session never
        // started; reporting, ball clearing, the stream stop call and the engine stop run only
        // after a start.
        playbackGeneration++
        sdkPrivacyDialog?.dismissDialog()
        sdkPrivacyDialog = null
        if (!sessionStarted) {
            super.onDestroy()
            return
        }
        Reporter.fire(
            REvent.ON_EVENT_EXIT_POD(
                spendTime = null,
                podCode = cloudVM?.padCode,
                sdkName = "baidu",
                exitCodeSource = null,
                runSeconds = 0,
                exitCode = exitReason,
                vmRet = null,
                decodeCode = null,
                connectType = cloudVM?.supplierType,
                equipmentId = cloudVM?.equipmentId,
                mgr = 201,
                httpData = null
            )
        )
        // The stop report is sent here after the exit event, with a fixed reason.
        reportStopPullStream("主动")
        IBallHolder.clear(iBallToken)

        (application as MainApplication).padStreamStop(UpdateVmStatusRequest(cloudVM?.padCode.toString(),""))

        GalnoLixEngine.stop()
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    internal fun reportStopPullStream(endReason: String) {
        streamReportHelper.reportStop(endReason)
    }

    override fun shouldAvoidNavigationBarOverlap(): Boolean = true
}
