/*
 * Runs one LingYi cloud-phone session. setUp checks the pod, builds RenderState and the float-ball
 * controls, then runs the oversold replacement and the permission check before connectCloudPhone.
 * Each connect bumps playbackGeneration and passes that value to CvmLingYiActivitySdkCallback; the
 * standby timeout and onDestroy bump it too. Failures arrive at handleDisconnect or
 * showErrorDialog, whose reconnect button stops the engine and connects again. onDestroy reports
 * the exit with the shared EXIT_REASON and releases the ball, GPS relay and engine.
 */
package cn.galtator.cloudphone.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.activity.ball.BallLingYiImpl
import cn.galtator.cloudphone.activity.ball.BallPopup
import cn.galtator.cloudphone.activity.ball.IBallHolder
import cn.galtator.cloudphone.activity.lingyi.GpsPenetrator
import cn.galtator.cloudphone.activity.lingyi.LingYiEngine
import cn.galtator.cloudphone.dialog.StandbyReminderController
import cn.galtator.cloudphone.helper.CloudPlaybackWindow
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.helper.report.StreamReportHelper
import cn.galtator.cloudphone.quality.DefaultQuality
import cn.galtator.cloudphone.quality.PlaybackQualitySession
import cn.galtator.cloudphone.service.vo.UpdateVmStatusRequest
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.MessageAlertDialog
import com.galtator.MainApplication
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ActivityLingyiPhoneBinding
import com.galtator.utils.ex.PodsCache
import com.galtator.utils.gone
import com.lxj.androidktx.core.visibleOrGone
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * LingYi (supplier "5") player: loads and inits the LingYi SDK over the page's SdkView, then
 * CvmLingYiActivitySdkCallback fetches the access key and starts the phone (handleInitSuccess);
 * 60103002 assigns the pad and reconnects (handleConnectFail). Opened with "_extra_" = InExtra.
 */
class CvmLingYiActivity : BaseCompatActivity<ActivityLingyiPhoneBinding>() {

    companion object {
        private const val TAG = "CvmLingYiActivity"

        /** The exit reason onDestroy reports; shared by every instance. */
        var EXIT_REASON = ""
    }

    /**
     * Lazily read from the "_extra_" parcelable; it is null when the activity was started without
     * it, and setUp then finishes.
     */
    val inExtra: InExtra? by lazy { intent.getParcelableExtra<InExtra>("_extra_") }

    /** Bumped on every connect and teardown; SDK callbacks of an older value are dropped. */
    @Volatile
    var playbackGeneration = 0
    /**
     * A placeholder keyed only "lingyi". setUp replaces it with "lingyi:<supplierType>" before the
     * ball or any connect uses it.
     */
    var qualitySession = PlaybackQualitySession(DefaultQuality.store, "lingyi")
    /**
     * Assigned only after setUp finds a pod. onConfigurationChanged and onDestroy check
     * isInitialized because setUp may finish before assigning it.
     */
    lateinit var renderState: RenderState
    var errorDialog: MessageAlertDialog? = null
    var floatBallDialog: BallPopup? = null
    var floatWindowDialog: BallPopup? = null
    var lingyiBall: BallLingYiImpl? = null
    /**
     * initNavigationBarOrientation reads this to pick the portrait or landscape bar.
     */
    var mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    /** The last round trip the SDK reported (onInfo). */
    var rttMs = 0
    val cloudModel: CloudModel by viewModels()
    /**
     * The token IBallHolder.set returned; onDestroy passes it back so only this player's ball is
     * cleared.
     */
    private var iBallToken: String? = null
    /**
     * Elapsed-realtime millis of the last unconfirmed back press; 0 until the first press.
     */
    private var mLastOnBackPressedTimeMillis = 0L
    private val streamReportHelper = StreamReportHelper()

    /**
     * Built on first use, which is connectCloudPhone. The four lambdas finish with
     * ON_STANDBY_EXIT, reconnect, put the render state back into connecting with an onDrawn hook,
     * and stop the engine with an error dialog.
     */
    val standbyReminder by lazy {
        StandbyReminderController(
            this,
            {
                EXIT_REASON = "ON_STANDBY_EXIT"
                finish()
            },
            { connectCloudPhone() },
            { onDrawn -> renderState.onConnecting(this, inExtra?.currPod, onDrawn) },
            {
                // Bumped before stopping, so callbacks from the stopped session carry an older
                // generation.
                playbackGeneration++
                LingYiEngine.getInstance().stop()
                showErrorDialog(-1, "恢复超时，请重新连接")
            }
        )
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityLingyiPhoneBinding =
        ActivityLingyiPhoneBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        // Without a pod the activity finishes before renderState is assigned.
        val pod = inExtra?.currPod ?: run {
            ToastUtils.showShort("未获得设备ID，请退出刷新再重进")
            finish()
            return
        }
        renderState = RenderState(this)
        qualitySession = PlaybackQualitySession(DefaultQuality.store, "lingyi:${pod.supplierType}")
        // Reapplied in onResume.
        CloudPlaybackWindow.enterImmersive(window)
        renderState.setFloatBallClickListener {
            floatBallDialog?.dismiss()
            // Any open popup is dismissed first, so only one float-ball popup is shown at a time.
            floatBallDialog = BallPopup(this).apply { show() }
        }
        // Gets the cached phone list, or an empty one. The given lambdas dismiss the float ball,
        // redo the navigation bars and forward an input mode to the engine.
        val ball = BallLingYiImpl(
            PodsCache.cloudVMList ?: arrayListOf(),
            { floatBallDialog?.dismiss() },
            null,
            { initNavigationBarOrientation() },
            null,
            null,
            { LingYiEngine.getInstance().changeInputMode(it) }
        )
        // The ball shares the session object that connectCloudPhone later reads connectionLevel
        // from.
        ball.qualitySession = qualitySession
        lingyiBall = ball
        iBallToken = IBallHolder.set(ball)
        renderState.bindControls(ball)
        lifecycleScope.launch {
            // Runs before the permission check; false ends the activity with
            // OVERSOLD_REPLACE_FAILED and no connect.
            if (!OversoldReplacementHelper.replaceBeforeRender(this@CvmLingYiActivity, renderState, pod)) {
                EXIT_REASON = "OVERSOLD_REPLACE_FAILED"
                finish()
                return@launch
            }
            // Emits only when the user may use the phone; anything else arrives as an error.
            CheckCVMPermission.checkIfGranted(pod)
                .catch {
                    // Any failure of the check lands here, and the player closes without
                    // connecting.
                    ToastUtils.showShort("无权限")
                    finish()
                }
                .collect { connectCloudPhone() }
        }
    }

    /** Loads the SDK once, then inits it for this pad; the SDK callback carries on from onInitSuccess. */
    fun connectCloudPhone() {
        // No pod means no connect and no state change.
        val pod = inExtra?.currPod ?: return
        // The value is copied into a local, so the callback keeps this connect's generation even
        // after a later bump.
        playbackGeneration++
        val generation = playbackGeneration
        standbyReminder.onConnecting()
        renderState.onConnecting(this, pod)
        streamReportHelper.reportStart(
            equipmentId = pod.equipmentId,
            padCode = pod.padCode,
            configCode = pod.configCode,
            supplierType = pod.supplierType,
            status = 2
        )
        qualitySession.reconnect()
        // The engine is re-initialised only after a failed init; any other state is reused as it
        // is.
        if (LingYiEngine.sdkState == LingYiEngine.LingYiStatus.INITIALIZATION_FAILED) {
            LingYiEngine.getInstance().init()
        }
        lifecycleScope.launch {
            // 16 / 9f is a float division, about 1.78. A null padCode is passed as an empty
            // string.
            LingYiEngine.getInstance().callSdk(
                this@CvmLingYiActivity,
                16 / 9f,
                pod.padCode.orEmpty(),
                mBinding.sdkView,
                CvmLingYiActivitySdkCallback(generation, this@CvmLingYiActivity),
                qualitySession.connectionLevel
            )
        }
    }

    fun initNavigationBarOrientation() {
        // Both portrait orientations use the portrait bar; any other value of mOrientation uses
        // the landscape bar. Either bar stays hidden while isNavBarHide is set.
        val portrait = mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
            mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        if (portrait) {
            mBinding.portraitNavigation.visibleOrGone(!VMOSMMKV.Default.isNavBarHide)
            mBinding.landNavigation.gone()
        } else {
            mBinding.portraitNavigation.gone()
            mBinding.landNavigation.visibleOrGone(!VMOSMMKV.Default.isNavBarHide)
        }
        // One callback instance serves both navigation views.
        val callback = CvmLingYiActivityNavClickCallback(this)
        mBinding.navView.setOnClickCallback(callback)
        mBinding.navViewLand.setOnClickCallback(callback)
    }

    /** A failure the SDK reported: the stream is counted as stopped and the error dialog offers a reconnect. */
    fun handleDisconnect(code: Int, msg: String?) {
        // The stop is reported on the calling thread, before the hop to the UI thread.
        reportStopPullStream("断连")
        ThreadUtils.runOnUiThread {
            // Nothing is shown once the activity is closing.
            if (isFinishing || isDestroyed) return@runOnUiThread
            renderState.onConnectFailed(this)
            // A null or blank message falls back to the default text.
            showErrorDialog(code, msg?.takeIf { it.isNotBlank() } ?: "云机连接已断开")
        }
    }

    fun showErrorDialog(code: Int, msg: String) {
        Log.d(TAG, "showErrorDialog: code=$code, msg=$msg")
        // Every error shown is reported first, with its code and message.
        Reporter.fire(
            REvent.ON_EVENT_ENTER_POD_ERR(
                padCode = inExtra?.currPod?.padCode,
                sdkProvider = "lingyi",
                supplierType = inExtra?.currPod?.supplierType,
                equipmentId = inExtra?.currPod?.equipmentId,
                reason = msg,
                errorCode = code
            )
        )
        // Also closes the float-ball popup and any earlier error dialog, so only the new dialog is
        // on screen.
        standbyReminder.onFailure()
        floatBallDialog?.dismiss()
        errorDialog?.dismissDialog()
        errorDialog = MessageAlertDialog(this, R.style.FullDialogTheme).apply {
            // The code is appended in parentheses, e.g. "msg (-1)" for the standby timeout.
            setMessage("$msg ($code)")
            setDialogTitle(R.string.kind_tips)
            setCancelClickListener(R.string.commons_exit) { dialog, _ ->
                dialog.dismissDialog()
                EXIT_REASON = "ON_ERROR_EXIT"
                finish()
            }
            setConfirmClickListener(R.string.commons_reconnect) { dialog, _ ->
                dialog.dismissDialog()
                // The engine is stopped before connectCloudPhone starts a new session.
                LingYiEngine.getInstance().stop()
                connectCloudPhone()
            }
            // The dialog cannot be cancelled; the user has to exit or reconnect.
            setDialogCancelable(false)
            showDialog()
        }
    }

    fun reportStopPullStream(endReason: String) {
        streamReportHelper.reportStop(endReason)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Volume keys go to the cloud phone and are consumed only when isAuthorized() is false;
        // otherwise they get default handling.
        if (inExtra?.currPod?.isAuthorized() == false) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> { LingYiEngine.getInstance().volumeUp(); return true }
                KeyEvent.KEYCODE_VOLUME_DOWN -> { LingYiEngine.getInstance().volumeDown(); return true }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        val now = SystemClock.elapsedRealtime()
        // A second press within 2000 ms exits. For example, a press at 10 000 ms shows the toast,
        // and the next at 11 500 ms exits; at 12 500 ms it would only show the toast again.
        if (now - mLastOnBackPressedTimeMillis < 2000) {
            EXIT_REASON = "ON_BACK_CLICK"
            super.onBackPressed()
            finish()
            return
        }
        mLastOnBackPressedTimeMillis = now
        ToastUtils.showShort(getString(R.string.cvm_renderer_press_again_then_exit))
    }

    override fun onResume() {
        super.onResume()
        CloudPlaybackWindow.enterImmersive(window)
        // The engine is resumed and paused with the activity.
        LingYiEngine.getInstance().resume()
    }

    override fun onPause() {
        super.onPause()
        LingYiEngine.getInstance().pause()
        floatBallDialog?.dismiss()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Guarded because setUp may have finished before assigning renderState.
        if (this::renderState.isInitialized) renderState.onConfigurationsChanged(this, newConfig)
    }

    override fun onDestroy() {
        // Bumped first, so callbacks arriving during teardown hold an older generation.
        playbackGeneration++
        val exitReason = EXIT_REASON
        // Reset after reading, so the next player starts without a leftover reason.
        EXIT_REASON = ""
        // Closed even when setUp finished early.
        qualitySession.close()
        val pod = inExtra?.currPod
        // The exit report and the release of ball, GPS relay and engine happen only if setUp got
        // past the pod check.
        if (pod != null && this::renderState.isInitialized) {
            Reporter.fire(
                REvent.ON_EVENT_EXIT_POD(
                    padCode = pod.padCode,
                    sdkProvider = "lingyi",
                    elapsedTime = 0,
                    exitReason = exitReason,
                    supplierType = pod.supplierType,
                    equipmentId = pod.equipmentId
                )
            )
            reportStopPullStream("主动")
            IBallHolder.clear(iBallToken)
            GpsPenetrator.getInstance().stop()
            LingYiEngine.getInstance().stop()
            (application as MainApplication).padStreamStop(UpdateVmStatusRequest(pod.padCode.toString(), ""))
        }
        super.onDestroy()
    }

    data class InExtra(
        // 当前的云机数据
        var currPod: CloudVM?,
    ) : Parcelable {
        /**
         * Reads the single CloudVM the same way writeToParcel writes it.
         */
        constructor(parcel: Parcel) : this(parcel.readParcelable(CloudVM::class.java.classLoader))

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(currPod, flags)
        }

        override fun describeContents(): Int = 0

        /**
         * Parcelable needs a static CREATOR; naming the companion CREATOR provides one.
         */
        companion object CREATOR : Parcelable.Creator<InExtra> {
            override fun createFromParcel(parcel: Parcel): InExtra = InExtra(parcel)

            override fun newArray(size: Int): Array<InExtra?> = arrayOfNulls(size)
        }
    }
}
