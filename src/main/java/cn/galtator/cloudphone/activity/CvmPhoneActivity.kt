/*
 * Streams one cloud phone into the renderer view and passes local input, sensors, audio, camera
 * and clipboard to it. setUp picks the device from the intent's equipment id, runs the replacement
 * step and the grant check, and hands the grant result to RenderViewCollector. initRenderView
 * fetches a token, and connectCloudPhone starts the engine. Engine callbacks return through
 * onPlaySuccess, onServiceInit, onFirstRemoteVideoFrame, onError and onPodExit. Each connect,
 * reconnect or teardown bumps playbackGeneration and cancels connectionJob, and the wrapped
 * callbacks drop work whose captured generation is stale. Control is decided by
 * cloudVM.isAuthorized: only the value false lets touch, keys, sensors, microphone, camera and
 * Wi-Fi sync through.
 */
package cn.galtator.cloudphone.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.activity.ball.BallByteImpl
import cn.galtator.cloudphone.activity.ball.BallPopup
import cn.galtator.cloudphone.activity.ball.IBallHolder
import cn.galtator.cloudphone.api.MessageChannelReceive
import cn.galtator.cloudphone.constant.CommonConstant
import cn.galtator.cloudphone.constant.VePhoneErrorCode
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.dialog.StandbyDisconnectPolicy
import cn.galtator.cloudphone.dialog.StandbyReminderController
import cn.galtator.cloudphone.helper.CloudPlaybackWindow
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.helper.report.StreamReportHelper
import cn.galtator.cloudphone.permissions.StreamInputGuard
import cn.galtator.cloudphone.quality.DefaultQuality
import cn.galtator.cloudphone.quality.PlaybackQualitySession
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.NavigationBarRequest
import cn.galtator.cloudphone.service.vo.PadCodesRequest
import cn.galtator.cloudphone.service.vo.StsTokenResponse
import cn.galtator.cloudphone.service.vo.UpdateVmStatusRequest
import cn.galtator.cloudphone.widget.NavView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.XXPermissions
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.postDelay
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.tencent.mars.xlog.Log
import com.galtator.MainApplication
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ActivityCvmPhoneBinding
import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.gone
import com.galtator.utils.ex.PodsCache
import com.volcengine.androidcloud.common.model.RotationState
import com.volcengine.androidcloud.common.model.StreamStats
import com.volcengine.androidcloud.common.pod.Rotation
import com.volcengine.cloudcore.common.mode.CameraId
import com.volcengine.cloudcore.common.mode.LocalAudioStreamError
import com.volcengine.cloudcore.common.mode.LocalAudioStreamState
import com.volcengine.cloudcore.common.mode.LocalStreamStats
import com.volcengine.cloudcore.common.mode.StreamType
import com.volcengine.cloudcore.common.mode.SyncInfoStrategy
import com.volcengine.cloudphone.apiservice.AudioService
import com.volcengine.cloudphone.apiservice.outinterface.CameraManagerListener
import com.volcengine.cloudphone.apiservice.outinterface.IPlayerListener
import com.volcengine.cloudphone.apiservice.outinterface.IStreamListener
import com.volcengine.cloudphone.apiservice.outinterface.RemoteCameraRequestListener
import com.volcengine.phone.PhonePlayConfig
import com.volcengine.phone.VePhoneEngine
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.MessageAlertDialog
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch

/**
 * Serves as both the stream listener and the player listener of the engine. connectCloudPhone
 * registers wrappers around this instance. Some callbacks therefore arrive here on the UI thread,
 * after a generation check. The other callbacks are passed straight through, on whatever thread
 * the engine calls them from.
 */
class CvmPhoneActivity : BaseCompatActivity<ActivityCvmPhoneBinding>(), IStreamListener, IPlayerListener {
    /**
     * A new popup is created on each float-ball click. It is dismissed on rotation, errors,
     * standby and new intents, so this field always holds the latest popup.
     */
    internal var floatBallDialog: BallPopup? = null
    /**
     * The device being played. It is null only until setUp assigns it. Every `isAuthorized !=
     * false` check treats a null device as having no control.
     */
    internal var cloudVM: CloudVM? = null
    /**
     * Built in connectCloudPhone and stays null until the first connect. It is compared with the
     * id in audio-injection callbacks and is passed to enableControl.
     */
    private var localUserId: String? = null
    /**
     * Starts as a snapshot of the cached device list. It is handed to the float ball and checked
     * in onResume. onNewIntent replaces it with the current cache.
     */
    private var mCVMList: ArrayList<CloudVM> = PodsCache.cloudVMList ?: ArrayList()
    private val cloudModel: CloudModel by viewModels()
    /**
     * Holds the latest error dialog. showErrorDialogOnUiThread replaces it, and a deferred show
     * only runs while the dialog it scheduled is still this field.
     */
    private var errorDialog: MessageAlertDialog? = null
    /**
     * Wall-clock start of the current attempt, set in initView. It is read only to log the elapsed
     * time in onPlaySuccess.
     */
    private var connectTime = 0L
    /**
     * The token returned by IBallHolder.set. onDestroy passes it to IBallHolder.clear.
     */
    private var iBallToken: String? = null
    /**
     * Makes stopEngineOnce stop the engine at most once per session. reconnect clears the flag
     * after stopping, so a later finish can stop the new session.
     */
    private var isEngineStopped = false
    private val streamInputGuard = StreamInputGuard()
    /**
     * Created lazily on first use. A restore calls reconnect. A restore timeout first bumps
     * playbackGeneration and cancels the job, so late callbacks of the abandoned attempt are
     * dropped. It then stops the engine and shows the timeout text in the error dialog with code
     * -1.
     */
    private val standbyReminder by lazy {
        StandbyReminderController(
            activity = this,
            onExit = {
                EXIT_REASON = "ON_STANDBY_EXIT"
                finish()
            },
            onRestore = { reconnect() },
            onShowRestoreLoading = { onDrawn -> renderState.onConnecting(this, cloudVM, onDrawn) },
            onRestoreTimeout = {
                playbackGeneration++
                connectionJob?.cancel()
                stopEngineOnce()
                showErrorDialog(-1, getString(R.string.cvm_standby_restore_timeout))
            },
        )
    }
    /**
     * The quality session of this activity. onNewIntent closes and replaces it; onDestroy and the
     * DefaultQuality watcher close it. initRenderView compares it by identity to detect a
     * replacement that happens during the pre-connect sync.
     */
    private var qualitySession = PlaybackQualitySession(DefaultQuality.store, "volc")
    /**
     * The coroutine that fetches the token and starts the engine. It is cancelled before each new
     * attempt and on teardown. Cancelling it also ends the status polling loop in
     * connectCloudPhone at its next delay.
     */
    private var connectionJob: Job? = null

    // 每次连接/重连递增，用于丢弃过期连接的回调
    @Volatile internal var playbackGeneration = 0

    /**
     * Created in setUp only after a device is found. Callbacks that can run before that point
     * check isInitialized first.
     */
    private lateinit var renderState: RenderState

    /**
     * Stops the engine only if it has not already been stopped here. finish, reconnect, the
     * quality watcher and the standby timeout all stop the engine through this method.
     */
    private fun stopEngineOnce() {
        if (!isEngineStopped) {
            isEngineStopped = true
            VePhoneEngine.getInstance().stop()
        }
    }

    /**
     * Pairs the reportStart in connectCloudPhone with the reportStop calls from errors, pod exit,
     * failed permission checks and onDestroy.
     */
    private val streamReportHelper = StreamReportHelper()

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityCvmPhoneBinding {
        Log.d("CvmPhoneActivity", "inflateViewBinding")
        return ActivityCvmPhoneBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Touch is denied unless isAuthorized is exactly false, so a missing device also blocks it.
     * When consume returns true, the event is swallowed and never reaches the view tree or the
     * renderer.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val denied = cloudVM?.isAuthorized != false
        if (streamInputGuard.consume(event, mBinding.cvmRenderer, denied)) return true
        return super.dispatchTouchEvent(event)
    }

    /**
     * Mouse, joystick and other generic motion is not filtered: all of it is dropped while this
     * client lacks control.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        if (cloudVM?.isAuthorized != false) return true
        return super.dispatchGenericMotionEvent(event)
    }

    /**
     * Without control every key is swallowed except Back. The user can therefore still leave
     * through the two-press exit in onBackPressed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (cloudVM?.isAuthorized != false && event.keyCode != KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // Volume keys are forwarded to the cloud phone only when this client controls it, and
        // consumed there instead of changing local volume.
        if (cloudVM?.isAuthorized == false) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    VePhoneEngine.getInstance().volumeUp()
                    return true
                }

                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    VePhoneEngine.getInstance().volumeDown()
                    return true
                }
            }
            // Keys other than volume fall through to the default handling; only the result is
            // logged.
            return super.onKeyDown(keyCode, event).also {
                Log.d("CvmPhoneActivity", "onKeyDown: keyCode=$keyCode, result=$it")
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Order matters. The watcher is registered first; its callback closes the session, invalidates
     * pending callbacks, stops the engine and finishes. The device must resolve before renderState
     * is created. renderState must exist before the coroutine, the float-ball binding and onResume
     * use it.
     */
    override fun setUp(savedInstanceState: Bundle?) {
        DefaultQuality.watch(this, qualitySession.account) {
            qualitySession.close()
            playbackGeneration++
            connectionJob?.cancel()
            stopEngineOnce()
            finish()
        }
        // A session that is not current at start finishes at once, before any device lookup or
        // engine work.
        if (!qualitySession.isCurrent()) {
            finish()
            return
        }
        ExpiredTimerUtils.observe(this) { }
        Log.d("CvmPhoneActivity", "setUp: savedInstanceState=$savedInstanceState")
        // A missing extra becomes -1. When no cached device matches, a toast asks the user to
        // leave and refresh, and the activity finishes before renderState exists.
        val targetCloudVM = PodsCache.selectPlaybackDevice(intent.getIntExtra("EXTRA_CURR_EQUIPMENT_ID", -1))
        if (targetCloudVM == null) {
            ToastUtils.showShort("未获得设备ID，请退出刷新再重进")
            finish()
            return
        }
        renderState = RenderState(this)
        // Runs before any connect. The stored feature flags then reflect revoked OS permissions by
        // the time connectCloudPhone and onServiceInit read them.
        refreshPermission()

        this.cloudVM = targetCloudVM
        initView(intent)

        lifecycleScope.launch {
            // The replacement step runs before anything is rendered. A false result finishes with
            // its own exit reason, and the grant check is skipped.
            if (!OversoldReplacementHelper.replaceBeforeRender(this@CvmPhoneActivity, renderState, cloudVM)) {
                EXIT_REASON = "OVERSOLD_REPLACE_FAILED"
                finish()
                return@launch
            }
            // The extras are rewritten from cloudVM after the replacement step. The intent then
            // carries the id and pad code that cloudVM holds at this point, and onResume looks up
            // that id.
            cloudVM?.let {
                intent.putExtra("EXTRA_CURR_EQUIPMENT_ID", it.equipmentId)
                intent.putExtra("EXTRA_CURR_POD_CODE", it.padCode)
            }
            // Values from the grant check go to RenderViewCollector. Any exception in the flow
            // goes to checkPermissionErrorHandler, which reports it and finishes.
            CheckCVMPermission.checkIfGranted(cloudVM)
                .catch { throwable -> this@CvmPhoneActivity.checkPermissionErrorHandler(throwable) }
                .collect(RenderViewCollector(this@CvmPhoneActivity))
        }

        // Registers the float-ball backend and keeps the token for onDestroy. The callbacks passed
        // as null get no handler here. onToggleNavBar re-runs initNavigationBarOrientation with
        // the stored hide setting.
        iBallToken =
            IBallHolder.set(
                BallByteImpl(
                    vmList = mCVMList,
                    dismissListener = { floatBallDialog?.dismiss() },
                    onRttChanged = null,
                    onToggleNavBar = { initNavigationBarOrientation() },
                    onToggleFullscreen = null,
                    onAudioInjectionStateChanged = null,
                    onLocalInputEnable = { enable ->
                        VePhoneEngine.getInstance().localInputManager?.let {
                            // Keyboard type 1 is set only when this client controls the phone and
                            // local input is switched on; otherwise it is 0. Example: enable=true
                            // with isAuthorized=true still gives 0.
                            val type = if (cloudVM?.isAuthorized == false && enable) 1 else 0
                            it.setKeyboardType(type)
                        }
                    },
                ),
            )
        // The backend gets the same session object. onNewIntent also swaps it there, so both sides
        // always refer to one session.
        IBallHolder.instance?.qualitySession = qualitySession
        renderState.bindControls(IBallHolder.instance)
    }

    /**
     * Only ever writes false. A feature flag the user switched on is turned off when the matching
     * OS permission is missing, and no flag is ever turned on here.
     */
    private fun refreshPermission() {
        Log.d("CvmPhoneActivity", "refreshPermission")
        val granted = XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)
        if (!granted) {
            VMOSMMKV.permission().putBoolean("MICRO_PHONE", false)
        }
        val granted2 = XXPermissions.isGranted(this, Manifest.permission.CAMERA)
        if (!granted2) {
            VMOSMMKV.permission().putBoolean("CAMERA_PERMISSION", false)
        }
        // The location flag is cleared only when neither fine nor coarse location is granted.
        // Wi-Fi sync is cleared along with it, and is also cleared on its own when
        // ACCESS_WIFI_STATE is missing.
        if (!XXPermissions.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
            !XXPermissions.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            VMOSMMKV.permission().putBoolean("LOCATION_PERMISSION", false)
            VMOSMMKV.permission().putBoolean("ACCESS_WIFI_PERMISSION", false)
        }
        if (!XXPermissions.isGranted(this, Manifest.permission.ACCESS_WIFI_STATE)) {
            VMOSMMKV.permission().putBoolean("ACCESS_WIFI_PERMISSION", false)
        }
        // BLUETOOTH_SCAN exists from API 31 and NEARBY_WIFI_DEVICES from API 33, so each is
        // checked only on those levels. ACCESS_BACKGROUND_LOCATION is likewise checked only from
        // API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!XXPermissions.isGranted(this, Manifest.permission.BLUETOOTH_SCAN)) {
                VMOSMMKV.permission().putBoolean("BLUETOOTH_SCAN_PERMISSION", false)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!XXPermissions.isGranted(this, Manifest.permission.NEARBY_WIFI_DEVICES)) {
                    VMOSMMKV.permission().putBoolean("NEARBY_WIFI_DEVICES_PERMISSION", false)
                }
            }
        }
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !XXPermissions.isGranted(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        ) {
            VMOSMMKV.permission().putBoolean("ACCESS_BACKGROUND_LOCATION_PERMISSION", false)
        }
    }

    /**
     * Shared by setUp and onNewIntent. It sets the immersive window, lays out the navigation bar
     * for the current orientation and records a fresh connectTime.
     */
    private fun initView(intent: Intent?) {
        Log.d("CvmPhoneActivity", "initView: intent=$intent")
        CloudPlaybackWindow.enterImmersive(window)
        initNavigationBarOrientation()
        connectTime = System.currentTimeMillis()
    }

    /**
     * Switches this instance to another device. The old quality session is closed and replaced,
     * open dialogs are removed, and a full reconnect runs for the new device.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d("CvmPhoneActivity", "onNewIntent: intent=$intent")
        val targetCloudVM = PodsCache.selectPlaybackDevice(intent?.getIntExtra("EXTRA_CURR_EQUIPMENT_ID", -1) ?: -1)
        if (targetCloudVM == null) {
            ToastUtils.showShort("未获得设备ID，请退出刷新再重进")
            finish()
            return
        }
        // setIntent runs only after the device resolves. A failed lookup finishes without
        // replacing the intent.
        setIntent(intent)
        this.cloudVM = targetCloudVM
        qualitySession.close()
        qualitySession = PlaybackQualitySession(DefaultQuality.store, "volc")
        IBallHolder.instance?.qualitySession = qualitySession
        // The list is re-read from the cache, so onResume and the float ball see the same devices
        // as the new intent.
        mCVMList = PodsCache.cloudVMList!!
        IBallHolder.instance?.vmList = mCVMList
        floatBallDialog?.dismiss()
        errorDialog?.dismissDialog()
        errorDialog = null

        // Forces portrait until the new pod reports its rotation through onRotation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        initView(intent)
        renderState.onConnecting(this, targetCloudVM)
        reconnect()
    }

    /**
     * Starts a fresh attempt. The generation is bumped before it is captured, so callbacks of any
     * earlier attempt are dropped. The previous job is cancelled before the new one is launched.
     */
    internal fun initRenderView(cloudVm: CloudVM?) {
        Log.d("CvmPhoneActivity", "initRenderView: $cloudVm")
        if (cloudVm == null) return

        playbackGeneration++
        val generation = playbackGeneration
        standbyReminder.onConnecting()
        connectionJob?.cancel()
        connectionJob =
            lifecycleScope.launch {
                // The session is captured before the suspending sync. If onNewIntent swaps
                // qualitySession meanwhile, the identity check abandons this attempt. A failed
                // sync also ends it silently.
                val session = qualitySession
                if (!DefaultQuality.syncBeforeConnect(session) || session !== qualitySession) {
                    return@launch
                }
                renderState.onConnecting(this@CvmPhoneActivity, cloudVM)
                // The token is fetched for the device's supplier type. After this suspension, the
                // generation, finishing and destroyed checks discard a response that belongs to a
                // superseded attempt.
                val v = httpCall2 { getStsToken(cloudVM?.supplierType) }
                if (generation != playbackGeneration || isFinishing || isDestroyed) return@launch
                // Connects only when data is present and the response is ok. A null data field and
                // a non-ok response both show the error dialog with the response's code and
                // message.
                v.data?.let {
                    if (v.isOk) {
                        connectCloudPhone(it, generation)
                    } else {
                        showErrorDialog(v.code, v.msg)
                    }
                } ?: showErrorDialog(v.code, v.msg)
            }
    }

    /**
     * Builds the engine config from the token and stored settings, waits until the engine can
     * start, then starts it with listeners filtered by generation. Being private, it runs only
     * inside the job started by initRenderView, so cancelling connectionJob stops it at any delay.
     */
    private suspend fun connectCloudPhone(tokenBean: StsTokenResponse, generation: Int) {
        Log.d("CvmPhoneActivity", "connectCloudPhone")
        reportStartPullStream()
        // All five motion sensors share one flag. It is on only for a controlling client whose
        // SENSOR_PERMISSION setting is on.
        val sensorEnabled =
            cloudVM?.isAuthorized == false &&
                VMOSMMKV.permission().getBoolean("SENSOR_PERMISSION", false)
        // Falls back to the current time in milliseconds when no user id is known. In that case
        // the id differs on every connect.
        val realUserId = UserManager.getUserInfo()?.userId.takeIf { !it.isNullOrEmpty() } ?: System.currentTimeMillis().toString()
        qualitySession.reconnect()
        // connectionLevel indexes byteDanceProfileList, and the pair's first value is the profile
        // id sent to the engine. The session's reconnect is called just before this read.
        val videoStreamProfileId = CommonConstant.byteDanceProfileList[qualitySession.connectionLevel].first
        val renderMode = if (VMOSMMKV.Default.getPodFullScreen()) 1 else 0
        val builder = PhonePlayConfig.Builder()
        // Identifies this client to the engine. Example: device id D and user 42 give
        // Android_D_42.
        localUserId = "Android_${DeviceUtils.getUniqueDeviceId()}_$realUserId"
        val isSyncWifi = cloudVM?.isAuthorized == false && VMOSMMKV.permission().getBoolean("ACCESS_WIFI_PERMISSION", false)
        // Wi-Fi information is synced only for a controlling client with ACCESS_WIFI_PERMISSION
        // set. syncInfoScope is then -1; otherwise it is 0.
        val syncInfoScope = if (isSyncWifi) -1 else 0
        LogUtils.iTag("CvmPhoneActivity", "isSyncWifi: $isSyncWifi syncInfoScope: $syncInfoScope localUserId:$localUserId")
        // The token response must carry ak, sk, token and productId; the non-null assertions throw
        // inside the connection job otherwise. Audio is streamed along with video only when the
        // pod-audio setting is on. The full-screen setting picks render mode 1 instead of 0.
        builder
            .userId(localUserId)
            .ak(tokenBean.ak!!)
            .sk(tokenBean.sk!!)
            .token(tokenBean.token!!)
            .productId(tokenBean.productId!!)
            .podId(cloudVM?.padCode)
            .videoStreamProfileId(videoStreamProfileId)
            .remoteWindowSize(0, 0)
            .container(mBinding.cvmRenderer)
            .autoRecycleTime(
                VMOSMMKV.Default.getVmNoOpWaitTimeSecond(),
            ) // 设置云机自动回收时间，单位是秒
            .enableAccSensor(sensorEnabled)
            .enableGyroscopeSensor(sensorEnabled) // 陀螺仪
            .enableGravitySensor(sensorEnabled) // 重力感应
            .enableOrientationSensor(sensorEnabled) // 方向感应
            .enableMagneticSensor(sensorEnabled) // 磁力计感应
            .syncInfoScope(syncInfoScope)
            .syncInfoStrategy(SyncInfoStrategy.whenChanged())
            .videoRenderMode(renderMode) // 视频渲染缩放模式
            .videoRotationMode(0) // 视频渲染旋转模式
            .enableLocationService(true) // 获取地理位置
            .streamType(
                if (VMOSMMKV.Default.getPodAudioEnable()) StreamType.BOTH else StreamType.VIDEO,
            )
        // IStreamListener 回调不在主线程，统一通过 ThreadUtils.runOnUiThread 切到主线程处理
        val streamListener: IStreamListener = this@CvmPhoneActivity
        // 初始化回调接口监听（可选配置）
        builder
            .streamListener(
                object : IStreamListener by streamListener {
                    // Only three stream callbacks are wrapped: rotation, pod exit and first frame.
                    // Each hops to the UI thread and is dropped when a newer attempt has started
                    // or the activity is going away. Every other IStreamListener method is
                    // delegated straight to this activity.
                    override fun onRotation(rotationState: RotationState) {
                        ThreadUtils.runOnUiThread {
                            if (generation != playbackGeneration || isFinishing || isDestroyed) return@runOnUiThread
                            streamListener.onRotation(rotationState)
                        }
                    }

                    // Drops pod-exit notices from superseded attempts, so an old session stopping
                    // during a reconnect does not open the error dialog.
                    override fun onPodExit(
                        code: Int,
                        msg: String,
                    ) {
                        ThreadUtils.runOnUiThread {
                            if (generation != playbackGeneration || isFinishing || isDestroyed) return@runOnUiThread
                            streamListener.onPodExit(code, msg)
                        }
                    }

                    // Only the current attempt's first frame switches the UI to the connected
                    // state.
                    override fun onFirstRemoteVideoFrame(uid: String) {
                        ThreadUtils.runOnUiThread {
                            if (generation != playbackGeneration || isFinishing || isDestroyed) return@runOnUiThread
                            streamListener.onFirstRemoteVideoFrame(uid)
                        }
                    }
                },
            )

        builder.setLightSensorState(true)

        // The engine status is compared as a number. Above 2, the running engine is stopped and
        // given 300 ms before polling starts.
        if (VePhoneEngine.getInstance().status > 2) {
            VePhoneEngine.getInstance().stop()
            delay(300)
        }

        // Polls every 100 ms until the status equals 2. There is no count limit; only cancellation
        // of connectionJob at a delay ends the wait early.
        while (true) {
            if (VePhoneEngine.getInstance().status == 2) {
                break
            } else {
                delay(100)
            }
        }

        Log.d("CvmPhoneActivity", "connectCloudPhone: VePhoneEngine.start, status=${VePhoneEngine.getInstance().status}")

        // Checked again after the waits, since a reconnect, a new intent or finish can happen
        // while polling.
        if (generation != playbackGeneration || isFinishing || isDestroyed) return
        val config = builder.build()
        val playerListener: IPlayerListener = this@CvmPhoneActivity
        // Player callbacks get the same wrapping: onPlaySuccess and onError run on the UI thread,
        // and only for the current attempt. The other IPlayerListener methods go straight to this
        // activity.
        VePhoneEngine.getInstance().start(
            config,
            object : IPlayerListener by playerListener {
                override fun onPlaySuccess(
                    roundId: String,
                    videoStream: Int,
                ) {
                    ThreadUtils.runOnUiThread {
                        if (generation != playbackGeneration || isFinishing || isDestroyed) return@runOnUiThread
                        this@CvmPhoneActivity.onPlaySuccess(
                            roundId,
                            videoStream,
                        )
                    }
                }

                override fun onError(
                    code: Int,
                    msg: String,
                ) {
                    ThreadUtils.runOnUiThread {
                        if (generation != playbackGeneration || isFinishing || isDestroyed) return@runOnUiThread
                        this@CvmPhoneActivity.onError(code, msg)
                    }
                }
            },
        )
    }

    /**
     * Shows the bar that matches the current orientation unless the hide setting is on, and always
     * hides the other bar. Both nav views get the shared callback. Both are dimmed to 0.45 alpha
     * when this client lacks control.
     */
    private fun initNavigationBarOrientation() {
        Log.d(
            "CvmPhoneActivity",
            "initNavigationBarOrientation: orientation=${resources.configuration.orientation}, isNavBarHide=${VMOSMMKV.Default.isNavBarHide()}",
        )
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                mBinding.portraitNavigation.visibleOrGone(!VMOSMMKV.Default.isNavBarHide())
                mBinding.landNavigation.gone()
            }
            else -> {
                mBinding.portraitNavigation.gone()
                mBinding.landNavigation.visibleOrGone(!VMOSMMKV.Default.isNavBarHide())
            }
        }
        mBinding.navView.setOnClickCallback(onNavClickCallback)
        mBinding.navView.alpha = if (cloudVM?.isAuthorized == false) 1f else 0.45f
        mBinding.navViewLand.setOnClickCallback(onNavClickCallback)
        mBinding.navViewLand.alpha = if (cloudVM?.isAuthorized == false) 1f else 0.45f
    }

    /**
     * Built lazily once and shared by the portrait and landscape nav views.
     */
    private val onNavClickCallback: NavView.OnClickCallback by lazy {
        // Back, home and recent reach the phone through PhoneNavClickCallback.
        val keys = PhoneNavClickCallback(this)
        object : NavView.OnClickCallback {
            override fun onBack() = keys.onBack()

            override fun onHome() = keys.onHome()

            override fun onTask() = keys.onTask()

            // Routes to onBackPressed, so the two-press exit rule also applies to this button.
            override fun onBackClick() {
                onBackPressed()
            }

            // Shows the local keyboard and installs a new remote-input callback on every click.
            override fun onInputClick() {
                VePhoneEngine.getInstance().localInputManager?.let {
                    it.showKeyboard()
                    it.setRemoteInputCallBack(LocalInputCallBackImpl())
                }
            }

            override fun onScreenShotClick() {
            }

            override fun onWindowClick() {
            }

            override fun onShowBallClick() {
                // Passing null works because the listener's onClick never reads its view argument.
                mFloatBallClickListener.onClick(null)
            }

            override fun onShowNavClick() {
                // Flips the stored hide setting and applies the result to both the portrait and
                // the landscape bar. Nothing is stored, so the next initNavigationBarOrientation
                // call reapplies the stored setting.
                val isNavBarHide = !VMOSMMKV.Default.isNavBarHide()
                mBinding.portraitNavigation.visibleOrGone(!isNavBarHide)
                mBinding.landNavigation.visibleOrGone(!isNavBarHide)
            }

            override fun onSwitchClick() {
                // Asks the pod control service to switch to this device's pad code and shows the
                // returned message as a toast. cloudVM must be set.
                VePhoneEngine.getInstance().podControlService?.switchPod(cloudVM!!.padCode) { result, msg ->
                    ToastUtils.showShort(msg)
                }
            }

            override fun onCameraClick() {
            }

            override fun onRotationClick() {
            }

            override fun onForegroundClick() {
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        Log.d("CvmPhoneActivity", "onRestart")
        // Waits 1000 ms before pasting. onPlaySuccess also pastes, so both a first connect and a
        // return from the background sync the clipboard.
        postDelay(1000) {
            IBallHolder.instance?.pasteClipboard()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("CvmPhoneActivity", "onResume")
        // If the intent's device is no longer in the list, a confirm dialog appears and the method
        // returns before the engine is resumed. The confirm button finishes with NO_CLOUD_VM_DATA.
        if (mCVMList.find { it.equipmentId == intent.getIntExtra("EXTRA_CURR_EQUIPMENT_ID", -1) } == null) {
            DialogPacks.showConfirm(this, content = "请退出刷新再重新进入") {
                it.binding.dialogConfirm.click {
                    EXIT_REASON = "NO_CLOUD_VM_DATA"
                    finish()
                }
            }
            return
        }
        // The float-ball listener is re-attached on every resume. This is skipped when setUp never
        // created renderState.
        if (::renderState.isInitialized) {
            renderState.setFloatBallClickListener(mFloatBallClickListener)
        }
        VePhoneEngine.getInstance().resume()
        CloudPlaybackWindow.enterImmersive(window)
        // Mute follows the pod-audio setting on every resume. The screen is kept on while the
        // activity is visible, and onDestroy clears that flag.
        VePhoneEngine.getInstance().muteAudio(!VMOSMMKV.Default.getPodAudioEnable())
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        // Pausing also turns off audio injection and stops sending microphone audio. The cloud
        // phone gets no local audio while this activity is in the background.
        VePhoneEngine.getInstance().pause()
        Log.d("CvmPhoneActivity", "onPause")
        VePhoneEngine.getInstance().audioService?.apply {
            setAudioInjectionState(false)
            stopSendAudioStream()
        }
    }

    override fun onPlaySuccess(
        roundId: String,
        videoStream: Int,
    ) {
        // Runs on the UI thread, through the wrapper, for the current attempt only. It reports
        // entry and tells the server streaming started. It then applies mute and records the
        // profile actually used. Finally it restarts location, audio injection, navigation and
        // clipboard state for the new stream.
        Log.d("CvmPhoneActivity", "onPlaySuccess: $roundId, $videoStream")
        Reporter.fire(
            REvent.ON_EVENT_ENTER_POD(
                podId = cloudVM?.padCode,
                operationType = "volc",
                result = 0,
                supplierType = cloudVM?.supplierType,
                equipmentId = cloudVM?.equipmentId,
            ),
        )
        // A local copy, so the smart cast inside the isGrantedToMe branch holds.
        val cloudVM = cloudVM
        // 通知服务端云机开始推流
        (application as MainApplication).padStreamStart(
            UpdateVmStatusRequest(cloudVM?.padCode.toString(), ""),
        )
        // 按设置决定是否静音
        VePhoneEngine.getInstance().muteAudio(!VMOSMMKV.Default.getPodAudioEnable())

        // The anti-fraud screenshot is requested only for a device that isGrantedToMe reports as
        // granted to this user.
        if (cloudVM?.isGrantedToMe() == true) {
            cloudModel.antiFraudScreenshot(
                PadCodesRequest().apply {
                    padCodes = mutableListOf(cloudVM.padCode.toString())
                },
            )
        }
        Log.i("CvmPhoneActivity", "connectTime :" + (System.currentTimeMillis() - connectTime))
        // Maps the engine's stream id back to an index in byteDanceProfileList. Example: if the
        // third entry's first value equals videoStream, level 2 is recorded. An id not found gives
        // -1, and the current connectionLevel is kept.
        val profIndex =
            CommonConstant.byteDanceProfileList.indexOfFirst { it.first == videoStream }
        qualitySession.connected(if (profIndex < 0) qualitySession.connectionLevel else profIndex)
        // Play support is updated only when the OS grants coarse or fine location, this client
        // controls the phone, and the LOCATION_PERMISSION setting is on.
        if ((
                PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
            ) &&
            cloudVM?.isAuthorized == false &&
            VMOSMMKV.permission().getBoolean("LOCATION_PERMISSION", false)
        ) {
            lifecycleScope.launch {
                httpCall2(false) { updatePlaySupport(this@CvmPhoneActivity) }
            }
        }
        // The location service is enabled for every stream, regardless of the checks above.
        VePhoneEngine.getInstance().locationService?.enableLocationService(true)
        lifecycleScope.launch { setAudioInjectionAfterPlaySuccess() }
        CloudPlaybackWindow.enterImmersive(window)
        lifecycleScope.launch(Dispatchers.Main) {
            // Asks the server to turn the pod's navigation bar off. The response is not inspected
            // here.
            val request = NavigationBarRequest(this@CvmPhoneActivity.cloudVM?.padCode, "off")
            vmosHttpRequest<cn.galtator.cloudphone.service.vo.BaseResponse> {
                setApiServer { switchNavigationBar(request)!! }
            }
        }
        // 初始化导航栏
        initNavigationBarOrientation()
        // 粘贴剪贴板内容
        IBallHolder.instance?.pasteClipboard()
    }

    private var mLastOnBackPressedTimeMillis = 0L
    override fun onBackPressed() {
        SystemClock.elapsedRealtime().let {
            // A second press within 2000 ms of elapsedRealtime exits; otherwise the time is stored
            // and a toast asks for another press. Example: presses at 10000 and 11500 exit.
            // Presses at 10000 and 12500 only restart the window. Exiting also posts
            // createCvmSuccess on the global bus.
            if (it - mLastOnBackPressedTimeMillis < 2000) {
                EXIT_REASON = "ON_BACK_CLICK"
                super.onBackPressed()
                Log.d("CvmPhoneActivity", "onBackPressed: exit")
                GlobalEventBus.getInstance().getPublisher().post(
                    EventMessage("createCvmSuccess"),
                )
                finish()
            } else {
                mLastOnBackPressedTimeMillis = it
                ToastUtils.showShort(ResUtil.getString(R.string.cvm_renderer_press_again_then_exit))
            }
        }
    }

    override fun onError(
        code: Int,
        msg: String,
    ) {
        // Reached through the player wrapper for the current attempt. It marks the connection
        // failed, reports the stream stop as a disconnect and shows the dialog.
        if (::renderState.isInitialized) renderState.onConnectFailed(this)
        Log.e("CvmPhoneActivity", "onError() called with: code = [$code], msg = [$msg]")
        reportStopPullStream("断连")
        showErrorDialog(code, msg)
    }

    override fun onWarning(
        code: Int,
        msg: String,
    ) {
        Log.w("CvmPhoneActivity", "onWarning() called with: code = [$code], msg = [$msg]")
    }

    override fun onNetworkQuality(networkQuality: Int) {
    }

    override fun onNetworkChanged(networkType: Int) {
        Log.d("CvmPhoneActivity", "onNetworkChanged() called with: networkType = [$networkType]")
    }

    override fun onServiceInit() {
        Log.d("CvmPhoneActivity", "onServiceInit() isAuthorized：${cloudVM?.isAuthorized}")
    }

    /**
     * Runs when the engine's services are ready. It registers the listeners and switches sensors
     * and microphone according to control and the stored settings. The vibrator depends only on
     * its own setting, and location is always enabled.
     */
    override fun onServiceInit(extras: MutableMap<String, Any?>) {
        Log.d("CvmPhoneActivity", "onServiceInit: $extras")
        setVePhoneListener()
        // 云机模式下设置传感器数据发送是否开启
        VePhoneEngine.getInstance().apply {
            val sensorEnabled =
                cloudVM?.isAuthorized == false &&
                    VMOSMMKV.permission().getBoolean("SENSOR_PERMISSION", false)
            enableAccelSensor(sensorEnabled)
            enableGyroscopeSensor(sensorEnabled)
            enableGravitySensor(sensorEnabled)
            enableOrientationSensor(sensorEnabled)
            enableMagneticSensor(sensorEnabled)
            enableVibrator(
                VMOSMMKV.permission().getBoolean("VIBRATOR_PERMISSION", false),
            )
            val locationEnabled =
                cloudVM?.isAuthorized == false &&
                    VMOSMMKV.permission().getBoolean("LOCATION_PERMISSION", false)
            // 默认开启地理位置信息上报
            enableLocationService(true)
            enableMic(
                cloudVM?.isAuthorized == false &&
                    VMOSMMKV.permission().getBoolean("MICRO_PHONE", false),
            )
        }
    }

    private fun setVePhoneListener() {
        Log.d("CvmPhoneActivity", "setVePhoneListener")

        // The generation and session are captured now and given to StreamProfileListener along
        // with this activity. A later attempt or a replaced session does not change what that
        // listener holds.
        val gen = playbackGeneration
        val session = qualitySession
        VePhoneEngine.getInstance().clarityService?.setStreamProfileChangeListener(
            StreamProfileListener(gen, this, session),
        )

        // 通知开始/停止接收音频流
        VePhoneEngine.getInstance().audioService?.setAudioControlListener(
            object : AudioService.AudioControlListener {
                override fun onRemoteAudioPlaybackVolumeChanged(volume: Int) {
                    Log.i("CvmPhoneActivity", "onRemoteAudioPlaybackVolumeChanged:$volume")
                }

                // 通知开始采集麦克风音频流
                override fun onRemoteAudioStartRequest() {
                    Log.d("CvmPhoneActivity", "onRemoteAudioStartRequest: startSendAudioStream")
                    // The microphone request from the cloud phone is honoured only when this
                    // client controls it, MICRO_PHONE is on and RECORD_AUDIO is granted. Stop
                    // requests are always honoured.
                    if (cloudVM?.isAuthorized == false &&
                        VMOSMMKV.permission().getBoolean("MICRO_PHONE", false) &&
                        PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)
                    ) {
                        VePhoneEngine.getInstance().audioService?.startSendAudioStream()
                    }
                }

                // 通知停止麦克风音频流
                override fun onRemoteAudioStopRequest() {
                    Log.i("CvmPhoneActivity", "onRemoteAudioStopRequest")
                    VePhoneEngine.getInstance().audioService?.stopSendAudioStream()
                }

                // 系统音频播放输出通道变化回调
                override fun onAudioPlaybackDeviceChanged(device: Int) {
                    Log.i("CvmPhoneActivity", "onAudioPlaybackDeviceChanged:$device")
                }

                // 本地音频串流状态改变回调
                override fun onLocalAudioStateChanged(
                    state: LocalAudioStreamState,
                    error: LocalAudioStreamError,
                ) {
                    Log.i("CvmPhoneActivity", "onLocalAudioStateChanged: $state, $error")
                }
            },
        )
        VePhoneEngine.getInstance().audioService?.setAudioInjectionListener(
            object : AudioService.AudioInjectionListener {
                override fun onAudioInjectionStateChanged(
                    localUserId: String?,
                    state: Boolean,
                    code: Int,
                    msg: String?,
                ) {
                    val currentUserId = this@CvmPhoneActivity.localUserId
                    Log.i("CvmPhoneActivity", "onAudioInjectionStateChanged localUserId=$currentUserId callUserId=$localUserId, state=$state, code=$code, msg=$msg")
                    // Preemption check: our own id reporting off, or another id reporting on,
                    // means another client holds injection, so the UI shows off. Example with
                    // local id A: (B, true) shows off, and (A, true) shows on. With no local id
                    // yet, the reported state is shown as is.
                    if ((currentUserId != null && localUserId == currentUserId && !state) ||
                        (currentUserId != null && localUserId != currentUserId && state)
                    ) {
                        Log.w("CvmPhoneActivity", "onAudioInjectionStateChanged: Audio injection preempted by other client")
                        IBallHolder.instance?.onAudioInjectionStateChanged?.invoke(false)
                    } else {
                        Log.d("CvmPhoneActivity", "onAudioInjectionStateChanged: Updating UI state to $state")
                        IBallHolder.instance?.onAudioInjectionStateChanged?.invoke(state)
                    }
                }

                override fun onGetAudioInjectionState(
                    state: Boolean,
                    code: Int,
                    msg: String?,
                ) {
                    Log.e("CvmPhoneActivity", "onGetAudioInjectionState: $state, $code, $msg")
                }
            },
        )

        // 监听云机剪切板内容
        VePhoneEngine.getInstance().clipBoardServiceManager?.setBoardSyncClipListener { clipboard ->
            if (VMOSMMKV.Default.isClipboardToRealPhone() && clipboard.itemCount > 0) {
                val text = clipboard.getItemAt(0).text.toString()
                ClipboardUtils.copyText(text)
                VMOSMMKV.addClipboard(text)
            }
        }

        // Messages from the cloud phone go to MessageChannelReceive, which holds this activity.
        VePhoneEngine.getInstance().messageChannel?.setMessageListener(MessageChannelReceive(this))

        VePhoneEngine.getInstance().localInputManager?.setRemoteInputCallBack(LocalInputCallBackImpl())

        VePhoneEngine.getInstance().cameraManager?.setRemoteRequestListener(
            object : RemoteCameraRequestListener {
                // 收到云端摄像头启动通知
                override fun onVideoStreamStartRequested(cameraId: CameraId) {
                    // The camera starts only for a controlling client. Stop requests always stop
                    // the stream.
                    if (cloudVM?.isAuthorized == false) {
                        Log.d("CvmPhoneActivity", "onVideoStreamStartRequested, cameraId :$cameraId")
                        VePhoneEngine.getInstance().cameraManager?.startVideoStream(cameraId)
                    }
                }

                // 收到云端摄像头停止通知
                override fun onVideoStreamStopRequested() {
                    Log.d("CvmPhoneActivity", "onVideoStreamStopRequested ")
                    VePhoneEngine.getInstance().cameraManager?.stopVideoStream()
                }
            },
        )
        VePhoneEngine.getInstance().cameraManager?.setCameraManagerListener(
            object : CameraManagerListener {
                override fun onPreviewStarted() {
                }

                override fun onPreviewStopped() {
                }

                override fun onCapturePhotoRsp(
                    result: Boolean,
                    msg: String,
                    imageBuffer: ByteArray?,
                ) {
                    // The photo buffer is not used; only the result is shown as a toast.
                    if (result) {
                        ToastUtils.showShort("拍照成功")
                    } else {
                        ToastUtils.showShort("拍照失败")
                    }
                }
            },
        )
    }

    override fun onStreamReady(
        code: Int,
        type: StreamType,
    ) {
        Log.d("CvmPhoneActivity", "onStreamReady: code=$code, type=$type")
    }

    override fun onFirstAudioFrame(uid: String) {
        Log.d("CvmPhoneActivity", "onFirstAudioFrame $uid")
    }

    override fun onFirstRemoteVideoFrame(uid: String) {
        // The first frame of the current attempt makes SYSTEM_EXIT the default exit reason from
        // here on. The pod is told the local orientation, the connected UI replaces the loading
        // state, and the keyboard type is set by the same rule used in setUp.
        EXIT_REASON = "SYSTEM_EXIT"
        Log.d("CvmPhoneActivity", "onFirstRemoteVideoFrame $uid")
        VePhoneEngine.getInstance().rotate(resources.configuration.orientation)
        standbyReminder.onConnected()
        renderState.onConnected(this, cloudVM)
        VePhoneEngine.getInstance().localInputManager?.setKeyboardType(
            if (cloudVM?.isAuthorized == false && VMOSMMKV.Default.isLocalInputEnable()) 1 else 0,
        )
        // The auto-recycle time and the idle time both take the same stored no-op wait in seconds.
        // The result of setAutoRecycleTime is ignored.
        VePhoneEngine.getInstance().podControlService?.setAutoRecycleTime(
            VMOSMMKV.Default.getVmNoOpWaitTimeSecond(),
        ) { result, msg ->
        }
        VePhoneEngine.getInstance().podControlService?.setIdleTime(VMOSMMKV.Default.getVmNoOpWaitTimeSecond())
        // When isAuthorized is true, the engine disables control for localUserId. This happens
        // after localUserId was set in connectCloudPhone.
        if (cloudVM?.isAuthorized == true) {
            // 授权设备上关闭本端的控制权限
            VePhoneEngine.getInstance().userService?.enableControl(localUserId, false)
            Log.d("CvmPhoneActivity", "onServiceInit() enableControl localUserId:$localUserId")
        }
    }

    override fun onStreamStarted() {
        Log.d("CvmPhoneActivity", "onStreamStarted ")
    }

    override fun onStreamPaused() {
        Log.d("CvmPhoneActivity", "onStreamPaused ")
    }

    override fun onStreamResumed() {
        Log.d("CvmPhoneActivity", "onStreamResumed ")
    }

    override fun onStreamStats(streamStats: StreamStats) {
        // The formatted string is only logged. The rtt and the loss rate drive the UI.
        val fps = streamStats.rendererOutputFrameRate

        val info =
            String.format(
                Locale.getDefault(),
                "Fps: %d, Video: %d kbps LossRate: %.2f, stallCount: %d, " +
                    "rtt : %d, StallDuration: %d, FrozenRate: %d",
                fps,
                streamStats.receivedVideoBitRate,
                streamStats.videoLossRate,
                streamStats.stallCount,
                streamStats.rtt,
                streamStats.stallDuration,
                streamStats.frozenRate,
            )
        val profName =
            VePhoneEngine
                .getInstance()
                .clarityService
                ?.currentVideoStreamProfile
                ?.id
        currentMs = streamStats.rtt.toInt()
        // The loss rate is scaled to a whole percent and truncated: 0.034 becomes 3. The float
        // ball and renderState get the same rtt and percent pair.
        IBallHolder.instance?.onRttChanged?.invoke(currentMs, (streamStats.videoLossRate * 100).toInt())
        if (::renderState.isInitialized) renderState.updateRttColor(currentMs, (streamStats.videoLossRate * 100).toInt())

        Log.d("CvmPhoneActivity", "onStreamStats: $info id${profName}")
    }

    /**
     * The latest round-trip time from onStreamStats, in ms.
     */
    private var currentMs: Int = 0

    override fun onLocalStreamStats(localStreamStats: LocalStreamStats?) {
        Log.d("CvmPhoneActivity", "onLocalStreamStats: $localStreamStats")
    }

    override fun onStreamConnectionStateChanged(state: Int) {
        Log.d("CvmPhoneActivity", "onStreamConnectionStateChanged $state")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d(
            "CvmPhoneActivity",
            "onConfigurationChanged newConfig $newConfig, orientation: ${newConfig.orientation} isPortrait: ${ScreenUtils.isPortrait()}",
        )
        // Re-lays out the navigation bars and closes the float-ball popup anchored to the old
        // layout. renderState is updated only while the activity is attached and active. The
        // engine is then told the new orientation.
        initNavigationBarOrientation()
        floatBallDialog?.dismiss()
        if (isAttachedToWindow() && isActivityActive()) {
            if (::renderState.isInitialized) renderState.onConfigurationsChanged(this, newConfig)
        }
        VePhoneEngine.getInstance().rotate(newConfig.orientation)
    }

    override fun onDetectDelay(ms: Long) {
        Log.d("CvmPhoneActivity", "onDetectDelay: ms=$ms")
    }

    override fun shouldAvoidNavigationBarOverlap(): Boolean = true

    override fun onRotation(rotationState: RotationState) {
        Log.d("CvmPhoneActivity", "onRotation(RotationState): rotationState=$rotationState")
        ThreadUtils.runOnUiThread {
            if (isFinishing || isDestroyed) return@runOnUiThread
            // Landscape pods request SENSOR_LANDSCAPE, so either landscape side works; anything
            // else locks portrait. The engine is then told the same orientation.
            val podRotation = Rotation.from(rotationState.rotation)
            requestedOrientation =
                if (podRotation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            VePhoneEngine.getInstance().rotate(podRotation.orientation)
        }
    }

    override fun onPodExit(
        code: Int,
        msg: String,
    ) {
        Log.d("CvmPhoneActivity", "onPodExit() called with: code = [$code], msg = [$msg]")
        // Reports a disconnect first. On the UI thread, an idle code is offered to the standby
        // reminder. If onStandby returns true, only the float ball closes; otherwise the error
        // dialog is shown.
        reportStopPullStream("断连")
        ThreadUtils.runOnUiThread {
            if (StandbyDisconnectPolicy.isVolcanoIdle(code) && standbyReminder.onStandby()) {
                floatBallDialog?.dismiss()
                return@runOnUiThread
            }
            showErrorDialog(code, msg)
        }
    }

    fun showErrorDialog(
        code: Int,
        message: String? = null,
    ) {
        // Can be called from any thread; it always hops to the UI thread.
        ThreadUtils.runOnUiThread {
            showErrorDialogOnUiThread(code, message)
        }
    }

    private fun showErrorDialogOnUiThread(
        code: Int,
        message: String?,
    ) {
        // Returns if the activity is dying. Otherwise it marks the standby reminder failed and
        // replaces any open dialog.
        if (isFinishing || isDestroyed) return

        standbyReminder.onFailure()
        errorDialog?.dismissDialog()
        // Uses the given message unless it is null or blank, in which case the readable text for
        // the code is used. Example: code 5 with a blank message shows the VePhoneErrorCode text
        // for 5.
        val errorRes = message?.takeIf { it.isNotBlank() } ?: VePhoneErrorCode.getReadableMessage(code)
        Log.d("CvmPhoneActivity", "showErrorDialog: code=$code")
        Reporter.fire(
            REvent.ON_EVENT_ENTER_POD_ERR(
                podId = cloudVM?.padCode,
                operationType = "volc",
                errDesc =
                    this@CvmPhoneActivity.getString(
                        R.string.cvm_renderer_device_disconnected_message,
                        errorRes,
                        code,
                    ),
                errCode = code,
                supplierType = cloudVM?.supplierType,
                equipmentId = cloudVM?.equipmentId,
            ),
        )
        floatBallDialog?.dismiss()
        if (::renderState.isInitialized) renderState.onConnectFailed(this)
        Log.i("CvmPhoneActivity", "showCVMDisconnectedDialog :$code")
        val newDialog = MessageAlertDialog(this, R.style.FullDialogTheme)
        errorDialog = newDialog
        newDialog
            .setMessage(
                this@CvmPhoneActivity.getString(
                    R.string.cvm_renderer_device_disconnected_message,
                    errorRes,
                    code,
                ),
            )?.setDialogTitle(R.string.cvm_renderer_device_hint_title)
            ?.setCancelClickListener(R.string.commons_exit) { dialogFragment, v ->
                dialogFragment.dismissDialog()
                GlobalEventBus
                    .getInstance()
                    .getPublisher()
                    .post(EventMessage("createCvmSuccess"))
                // Exit posts createCvmSuccess, records ON_ERROR_EXIT and finishes. finish also
                // stops the engine.
                EXIT_REASON = "ON_ERROR_EXIT"
                finish()
                CloudPlaybackWindow.enterImmersive(window)
            }?.setConfirmClickListener(R.string.commons_reconnect) { dialogFragment, v ->
                dialogFragment.dismissDialog()
                // Reconnect keeps the activity open and runs the full grant check again.
                reconnect()
            }?.setDialogCancelable(false)
        // 实例已经下线，用户只能退出当前页面，不能重连
        if (code == VePhoneErrorCode.ERROR_INSTANCE_OFFLINE.code) {
            errorDialog?.setConfirmClickListener(0, null)
        }

        val dialog = errorDialog ?: return
        // The dialog is shown only once the activity is resumed, and only if no newer error
        // replaced errorDialog meanwhile. A burst of errors therefore ends with one visible
        // dialog.
        lifecycleScope.launchWhenResumed {
            if (ActivityUtils.isActivityAlive(this@CvmPhoneActivity) && errorDialog === dialog) {
                dialog.show()
            }
        }
    }

    /**
     * 重新连接云机
     */
    private fun reconnect() {
        // Same generation rule as initRenderView: the bump and the cancel come first. The engine
        // is then stopped and isEngineStopped is cleared, so the next session can be stopped
        // again. The grant check runs again with PhoneReconnectCollector carrying the new
        // generation.
        Log.d("CvmPhoneActivity", "reconnect")
        standbyReminder.onConnecting()
        playbackGeneration++
        val generation = playbackGeneration
        connectionJob?.cancel()
        // 全面屏重连
        CloudPlaybackWindow.enterImmersive(window)
        // 重连之前，一定要先stop，释放引擎实例
        stopEngineOnce()
        isEngineStopped = false
        // 再添加一次播放权限校验
        lifecycleScope.launch {
            CheckCVMPermission.checkIfGranted(cloudVM)
                .catch { throwable -> this@CvmPhoneActivity.reconnectErrorHandler(throwable) }
                .collect(PhoneReconnectCollector(generation, this@CvmPhoneActivity))
        }
    }

    override fun onDestroy() {
        // EXIT_REASON is a companion field shared by all instances, so it is read and reset before
        // anything else. The generation bump and the job cancel block late callbacks before super
        // runs.
        val exitReason = EXIT_REASON
        EXIT_REASON = ""
        qualitySession.close()
        playbackGeneration++
        connectionJob?.cancel()
        super.onDestroy()
        Log.d("CvmPhoneActivity", "onDestroy")
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        IBallHolder.clear(iBallToken)
        // The exit report, the stream-stop report and the server stop notice are sent only when a
        // device was set.
        if (this.cloudVM != null) {
            Reporter.fire(
                REvent.ON_EVENT_EXIT_POD(
                    podId = cloudVM?.padCode,
                    operationType = "volc",
                    result = 0,
                    exitType = exitReason,
                    supplierType = cloudVM?.supplierType,
                    equipmentId = cloudVM?.equipmentId,
                ),
            )
            reportStopPullStream("主动")
            // 通知服务端云机停止推流
            (application as MainApplication).padStreamStop(
                UpdateVmStatusRequest(
                    cloudVM?.padCode.toString(),
                    "",
                ),
            )
        }
    }

    /**
     * Every finish path stops the engine first, unless stopEngineOnce already did.
     */
    override fun finish() {
        stopEngineOnce()
        super.finish()
        Log.d("CvmPhoneActivity", "finish: $this")
    }

    private fun reportStartPullStream() {
        val cloudVM = cloudVM
        streamReportHelper.reportStart(
            equipmentId = cloudVM?.equipmentId,
            padCode = cloudVM?.padCode,
            configCode = cloudVM?.configCode,
            supplierType = cloudVM?.supplierType,
            status = 2,
        )
    }

    private fun reportStopPullStream(endReason: String) {
        streamReportHelper.reportStop(endReason)
    }

    /** The phone may not be opened (no device, or its grant ran out): say why and leave. */
    private fun checkPermissionErrorHandler(throwable: Throwable) {
        // The exception message is used both as the toast text and in the stop report's reason.
        reportStopPullStream("权限检测异常: ${throwable.message}")
        ToastUtils.showShort(throwable.message)
        EXIT_REASON = "PERMISSION_CHECK_FAILED"
        finish()
    }

    /** A reconnect found the phone may no longer be opened: the error dialog says why. */
    private fun reconnectErrorHandler(throwable: Throwable) {
        // Unlike the first check, a failed re-check keeps the activity open. It shows the error
        // dialog with code 0 and the exception message.
        reportStopPullStream("重连权限检测异常: ${throwable.message}")
        if (isFinishing || isDestroyed) return
        showErrorDialog(0, throwable.message)
    }

    companion object {
        const val TAG = "CvmPhoneActivity"
        /**
         * Set by each exit path and read once in onDestroy for the exit report.
         */
        var EXIT_REASON = ""

        /**
         * Puts in the equipment id and pad code that setUp, onResume and onNewIntent read back.
         */
        fun start(
            context: Context,
            vm: CloudVM,
        ) {
            context.startActivity(
                Intent(context, CvmPhoneActivity::class.java).apply {
                    putExtra("EXTRA_CURR_EQUIPMENT_ID", vm.equipmentId)
                    putExtra("EXTRA_CURR_POD_CODE", vm.padCode)
                },
            )
        }
    }

    /**
     * Each click builds a new BallPopup and shows it to the left of the nav view's ball. Portrait
     * offset is width/2.5 plus the nav bar height; landscape is width/2 plus twice the status bar
     * height. Example: portrait width 1080 and nav bar 126 give -432-126 = -558.
     */
    private val mFloatBallClickListener by lazy {
        object : View.OnClickListener {
            /**
             * 弹出悬浮球
             */
            override fun onClick(v: View?) {
                floatBallDialog =
                    BallPopup(this@CvmPhoneActivity)
                XPopup
                    .Builder(this@CvmPhoneActivity)
                    .atView(mBinding.navView.getBallView())
                    .hasStatusBarShadow(true)
                    .popupPosition(PopupPosition.Left)
                    .offsetX(
                        when (resources.configuration.orientation) {
                            Configuration.ORIENTATION_PORTRAIT -> {
                                -(ScreenUtils.getAppScreenWidth() / 2.5f).toInt() - BarUtils.getNavBarHeight()
                            }

                            else -> {
                                -(ScreenUtils.getAppScreenWidth() / 2.0f).toInt() - (BarUtils.getStatusBarHeight() * 2)
                            }
                        },
                    ).asCustom(floatBallDialog)
                    .show()
            }
        }
    }
}
