/*
 * Streams a bound cloud VM's screen into one list item's rendererContainer, using the vendor SDK
 * that matches the VM's pod type: Baidu, LingYi, GalnoLix (also taken for PaaS3 suppliers),
 * ByteDance and local storage, or Kyy over WebRTC. onBindData stores the VM and fits the container
 * to the item. activate picks a render path; most paths fetch a token over HTTP in a
 * lifecycleScope coroutine, start the SDK and point the back, home and task buttons at it.
 * deactivate cancels those coroutines, stops the SDK and clears the buttons. The loading overlay
 * is shown on activate and hidden by first-frame, error or failure handling, and on the GalnoLix
 * path a shared session counter and started flag turn callbacks from an earlier session into
 * no-ops.
 */
package cn.galtator.cloudphone.adapter

import android.Manifest
import android.app.Application
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.activity.ball.BallBaiduImpl
import cn.galtator.cloudphone.activity.lingyi.LingYiEngine
import cn.galtator.cloudphone.api.MessageChannelReceive
import cn.galtator.cloudphone.constant.BdPhoneErrorCode
import cn.galtator.cloudphone.constant.CommonConstant
import cn.galtator.cloudphone.helper.GalnoLixPrivacyConsent
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.sdk.paas3.Paas3StreamSdkConfigurator
import cn.galtator.cloudphone.sdk.paas3.Paas3StreamSdkContract
import cn.galtator.cloudphone.sdk.paas3.Paas3StreamToken
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.GetSingleTokenReq
import cn.galtator.cloudphone.service.vo.StsTokenResponse
import cn.galtator.cloudphone.webrtc.IceBuilder
import cn.galtator.cloudphone.webrtc.RTC
import cn.galtator.cloudphone.webrtc.RTCView
import cn.galtator.cloudphone.webrtc.SignalBuilder
import com.belbelio.armcloudsdk.GalnoLixEngine
import com.belbelio.armcloudsdk.bean.SystemKeyStrokeEnum
import com.belbelio.armcloudsdk.innerapi.SetAutoRecycleTimeCallback
import com.baidu.armvm.api.SdkView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.height
import com.lxj.androidktx.core.visibleOrInvisible
import com.lxj.androidktx.core.width
import com.nortetec.commonplaysdk.PlayMCISdkManagerV2
import com.nortetec.commonplaysdk.PlaySdkCallbackInterfaceV2
import com.smart.sdk.SdkCallback
import com.tencent.mars.xlog.Log
import com.galtator.InitSdkHelper
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ItemHomeCvmPenetrateBinding
import com.galtator.user.UserManager
import com.galtator.utils.gone
import com.galtator.utils.visible
import com.volcengine.androidcloud.common.model.RotationState
import com.volcengine.androidcloud.common.model.StreamStats
import com.volcengine.androidcloud.common.pod.Rotation
import com.volcengine.cloudcore.common.mode.LocalStreamStats
import com.volcengine.cloudcore.common.mode.StreamType
import com.volcengine.cloudphone.apiservice.outinterface.IPlayerListener
import com.volcengine.cloudphone.apiservice.outinterface.IStreamListener
import com.volcengine.phone.PhonePlayConfig
import com.volcengine.phone.VePhoneEngine
import com.britenia.baseview.MessageAlertDialog
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * View holder that also serves as the VePhoneEngine stream and player listener and as the RTC
 * event listener, so those SDKs call the overrides below directly. Baidu callbacks go through the
 * inner BaiduSdkCallback, LingYiSdkCallback is declared at the bottom, and each GalnoLix connect
 * builds its own anonymous listeners.
 */
class PenetrateVH(
    val mBinding: ItemHomeCvmPenetrateBinding,
    val lifecycleOwner: LifecycleOwner,
) : BaseViewHolder(mBinding.root), PenetrateItemLifecycle, IStreamListener, RTC.IEventListener, IPlayerListener {
    private val TAG = "PenetrateVH"

    /**
     * Baidu player. connecting creates it, after stopping and releasing any earlier one.
     * deactivate stops, releases and nulls it for Baidu pods. It is internal, so other code in
     * this module can reach it.
     */
    internal var sdkManager: PlayMCISdkManagerV2? = null
    /**
     * Kyy WebRTC view. renderKyy destroys any earlier view before adding a new one, and deactivate
     * destroys it for Kyy pods.
     */
    private var rtcView: RTCView? = null

    /**
     * VM bound to this item. Every render path and the teardown branch in deactivate read it at
     * call time, so which SDK gets stopped depends on the VM that is bound when deactivate runs.
     */
    var vm: CloudVM? = null
    /**
     * True from activate until deactivate. It decides whether a repeat activate returns early,
     * whether the consent dialog retries the connect, and whether any GalnoLix callback may touch
     * the UI or the engine.
     */
    private var active = false
    /**
     * Session counter for the GalnoLix path. Deactivate and each connect raise it, and every
     * GalnoLix callback keeps the value it was created with. A callback acts only while `active`
     * is true and the counter still equals its value, so late events from an earlier session are
     * dropped.
     */
    private var armSessionGeneration = 0L
    /**
     * Set only after connectGalnoLixVm returns inside the connect job. Deactivate calls
     * GalnoLixEngine.stop only when this is true, and navigation keys are sent only while it is
     * true.
     */
    private var armSessionStarted = false
    /**
     * Coroutine that fetches the GalnoLix or PaaS3 token and connects. renderGalnoLix replaces it
     * and deactivate cancels it.
     */
    private var armConnectJob: Job? = null
    /**
     * Coroutine for the Baidu, ByteDance or Kyy setup. Each of those render methods cancels the
     * previous one before launching a new one, and deactivate cancels it too.
     */
    private var renderJob: Job? = null
    /**
     * Consent dialog currently on screen, if any. Either dialog button clears it, and deactivate
     * dismisses it.
     */
    private var armPrivacyDialog: MessageAlertDialog? = null

    /**
     * Stores the VM for this position. On the first bind, or when the equipmentId differs, the
     * previous session is torn down first; deactivate then still sees the old vm and stops the old
     * VM's SDK. Rebinding the same equipmentId keeps any running session.
     */
    fun onBindData(vm: CloudVM) {
        if (this.vm == null || this.vm!!.equipmentId != vm.equipmentId) {
            deactivate()
        }
        this.vm = vm
        // Binding alone never starts a stream, so an overlay left over from an earlier bind is
        // hidden here.
        isShowLoading(false)
        // Posted so the heights are read after layout. If the container plus the nav bar are
        // taller than the root, the container is shrunk to fit and given a 9:16 width. For
        // example, a root of 1000 and a nav bar of 120 give a height of 880 and a width of 880 * 9
        // / 16 = 495, using integer division.
        mBinding.rendererContainer.post {
            if (mBinding.rendererContainer.height + mBinding.navView.height > mBinding.clItemHomeCvmRoot.height) {
                val height = mBinding.clItemHomeCvmRoot.height - mBinding.navView.height
                mBinding.rendererContainer.height(height)
                mBinding.rendererContainer.width(height * 9 / 16)
            }
        }

        Log.e(TAG, "onBindData: $vm")
    }

    override fun activate() {
        // A repeat activate on an GalnoLix or PaaS3 item that is already active returns here and
        // does not reconnect. Other pod types render again on every activate.
        if (active && (vm?.isGalnoLix() == true || Paas3StreamSdkContract.supports(vm?.supplierType))) return
        // Listeners from the previous render path are removed before the new path installs its
        // own, so a tap cannot reach an SDK that is no longer rendering.
        clearNavigationListeners()
        active = true
        Exception().printStackTrace()
        Log.e(TAG, "activate: $vm")
        // Items that cannot render keep the overlay hidden, and for them activate only updates
        // which buttons are visible.
        if (vm?.canRenderStream() == true) {
            isShowLoading(true)
            // Branch order matters: isGalnoLix and the PaaS3 supplier check come before the
            // ByteDance and local storage checks, so a PaaS3 supplier always takes the GalnoLix
            // path.
            when {
                vm?.isBaiduPod() == true -> {
                    renderBaidu()
                }

                vm?.isLingYiPod == true -> {
                    renderLingYi()
                }

                vm?.isGalnoLix() == true -> {
                    renderGalnoLix()
                }

                Paas3StreamSdkContract.supports(vm?.supplierType) -> {
                    renderGalnoLix()
                }

                vm?.isByteDancePod() == true -> {
                    renderByteDance()
                }

                vm?.isLocalStorage == true -> {
                    renderByteDance()
                }

                vm?.isKyyPod == true -> {
                    renderKyy()
                }

                else -> {}
            }
        }

        // Back and task stay in the layout but are invisible for Kyy pods, because renderKyy wires
        // only the home button.
        mBinding.flBack.visibleOrInvisible(vm?.isKyyPod != true)
        mBinding.flTask.visibleOrInvisible(vm?.isKyyPod != true)
    }

    override fun deactivate() {
        // Raising the counter first makes any GalnoLix callback already queued fail its generation
        // check, even if it runs before the stop below finishes.
        armSessionGeneration += 1
        active = false
        clearNavigationListeners()
        // Cancelling both jobs stops any pending token fetch, so its ensureActive check throws
        // before a stale session can start.
        armConnectJob?.cancel()
        armConnectJob = null
        renderJob?.cancel()
        renderJob = null
        armPrivacyDialog?.dismissDialog()
        armPrivacyDialog = null

        // Only a GalnoLix session whose connect call returned is stopped here. A connect cancelled
        // part way through never set the flag, so no stop is sent for it.
        if (armSessionStarted) {
            armSessionStarted = false
            try {
                GalnoLixEngine.stop()
            } catch (e: Exception) {
                // A failing stop is logged and swallowed, so the vendor teardown below still runs.
                Log.e(TAG, "停止穿透连接失败", e)
            }
        }
        Exception().printStackTrace()
        Log.e(TAG, "deactivate: $vm")
        // Vendor teardown uses the same pod checks as activate. GalnoLix sessions have no branch
        // here because the started-flag check above handles them.
        when {
            vm?.isBaiduPod() == true -> {
                // The Baidu manager is stopped, released and dropped, so the next connecting call
                // builds a fresh one.
                sdkManager?.stop()
                sdkManager?.release()
                sdkManager = null
            }

            vm?.isLingYiPod == true -> {
                LingYiEngine.getInstance().stop()
            }

            vm?.isByteDancePod() == true -> {
                VePhoneEngine.getInstance().stop()
            }

            vm?.isLocalStorage == true -> {
                VePhoneEngine.getInstance().stop()
            }

            vm?.isKyyPod == true -> {
                // The view reference stays set after destory. renderKyy replaces it on the next
                // render.
                rtcView?.destory()
            }

            else -> {}
        }
    }

    /**
     * Removes the click listeners from all three navigation buttons. activate and deactivate both
     * call it before anything else touches the buttons.
     */
    private fun clearNavigationListeners() {
        mBinding.flBack.setOnClickListener(null)
        mBinding.flHome.setOnClickListener(null)
        mBinding.flTask.setOnClickListener(null)
    }

    /**
     * Adds a fresh Baidu SdkView and starts connecting in renderJob. The buttons send Baidu key
     * events through sdkManager, which connecting creates later, so a tap before then does
     * nothing.
     */
    private fun renderBaidu() {
        Log.d(TAG, "renderBaidu: $vm")
        val sdkView = SdkView(mBinding.root.context)
        mBinding.rendererContainer.removeAllViews()
        // -1 is MATCH_PARENT, so the SDK view fills the container in both directions.
        mBinding.rendererContainer.addView(sdkView, -1, -1)
        mBinding.flBack.click {
            sdkManager?.sendKeyEvent(-1, 158)
        }
        mBinding.flHome.click {
            sdkManager?.sendKeyEvent(-1, 172)
        }
        mBinding.flTask.click {
            sdkManager?.sendKeyEvent(-1, 139)
        }
        renderJob?.cancel()
        renderJob = lifecycleOwner.lifecycleScope.launch {
            connecting(sdkView)
        }
    }

    private fun renderGalnoLix() {
        // Without the general privacy consent nothing connects and the overlay is hidden. No
        // dialog is shown on this path.
        if (!VMOSMMKV.Default.isAgreePrivacyPolicy) {
            isShowLoading(false)
            return
        }
        // General consent was given, but the GalnoLix consent does not meet canInitialize. A
        // blocking dialog asks for it, and the dialog is kept so deactivate can dismiss it.
        if (!GalnoLixPrivacyConsent.canInitialize(
                VMOSMMKV.Default.isAgreePrivacyPolicy,
                VMOSMMKV.Default.galnoLixPrivacyVersion,
            )
        ) {
            isShowLoading(false)
            // With no usable top activity there is no dialog and no connect, and the overlay was
            // already hidden above.
            val activity = ActivityUtils.getTopActivity() ?: return
            if (activity.isFinishing || activity.isDestroyed) return
            val dialog = MessageAlertDialog(activity)
            dialog.setDialogTitle(R.string.arm_cloud_privacy_title)
            dialog.setMessage { text ->
                text.setText(R.string.arm_cloud_privacy_message)
                text.maxHeight = (activity.resources.displayMetrics.heightPixels * 0.45f).toInt()
                text.movementMethod = ScrollingMovementMethod()
            }
            dialog.setConfirmClickListener(R.string.agree) { currentDialog, _ ->
                VMOSMMKV.Default.galnoLixPrivacyVersion = 1
                currentDialog.dismissDialog()
                armPrivacyDialog = null
                if (active) renderGalnoLix()
            }
            // Refusing leaves the item active with no stream. Because activate returns early for
            // an active GalnoLix item, the dialog comes back only after a deactivate and a new
            // activate.
            dialog.setCancelClickListener(R.string.commons_refuse) { currentDialog, _ ->
                currentDialog.dismissDialog()
                armPrivacyDialog = null
                isShowLoading(false)
            }
            // The dialog cannot be dismissed by an outside tap or by back, so only the two buttons
            // close it and clear the stored reference.
            dialog.setDialogOutsideCancelable(false)
            dialog.setDialogCancelable(false)
            armPrivacyDialog = dialog
            dialog.showDialog()
            return
        }
        val padCode = vm?.padCode
        // A blank padCode stops here, before any SDK preparation or token request.
        if (padCode.isNullOrBlank()) return
        mBinding.rendererContainer.removeAllViews()
        armConnectJob?.cancel()
        armConnectJob = lifecycleOwner.lifecycleScope.launch {
            try {
                isShowLoading(true)
                InitSdkHelper.prepareGalnoLix(mBinding.root.context.applicationContext as Application)
                // withTimeoutOrNull returns null after 5000 ms. Comparing with true turns both
                // null and false into "not ready", and either one ends the attempt with a toast.
                val ready = withTimeoutOrNull(5_000) { waitForGalnoLixReady() } == true
                if (!ready) {
                    isShowLoading(false)
                    ToastUtils.showShort("云机组件初始化超时，请重新进入穿透模式")
                    return@launch
                }
                // padCode is read again after the suspending calls above, and a blank value
                // becomes null.
                val supplierPadCode = vm?.padCode?.takeIf { it.isNotBlank() }
                if (Paas3StreamSdkContract.supports(vm?.supplierType)) {
                    if (supplierPadCode == null) {
                        isShowLoading(false)
                        return@launch
                    }
                    val paas3Response = httpCall2 {
                        getPaas3SdkTokenResp(supplierPadCode)
                    }
                    val paas3Token = paas3Response.data?.toPaas3StreamToken()
                    // The access token, base URL and instance id must all be non-null. If any one
                    // is missing, or the response is not OK, the attempt ends quietly with the
                    // overlay hidden.
                    val tokenReady = paas3Token?.plexAccessToken != null &&
                        paas3Token.plexBaseUrl != null && paas3Token.plexInstanceId != null
                    if (!paas3Response.isOk || !tokenReady) {
                        isShowLoading(false)
                        return@launch
                    }
                    // Throws CancellationException if deactivate cancelled the job during the HTTP
                    // call, so a token fetched for an old session is never used to start the
                    // engine.
                    ensureActive()
                    connectGalnoLixVm(paas3StreamToken = paas3Token)
                    // Set only after connectGalnoLixVm has called GalnoLixEngine.start, so
                    // deactivate stops only sessions that actually began.
                    armSessionStarted = true
                    return@launch
                }
                // Non-PaaS3 GalnoLix items use the STS token endpoint. A failed response or a
                // blank token ends the attempt with the overlay hidden.
                val response = httpCall2 { getElfStsTokenResp(vm) }
                val legacyToken = response.data?.token
                if (!response.isOk || legacyToken.isNullOrBlank()) {
                    isShowLoading(false)
                    return@launch
                }
                ensureActive()
                connectGalnoLixVm(legacyToken = legacyToken)
                armSessionStarted = true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "穿透连接失败", e)
                isShowLoading(false)
                ToastUtils.showShort("预览连接失败，请重新进入穿透模式")
            }
        }
    }

    /**
     * Adds a LingYi SdkView and passes it, with the top activity, to the suspending renderLingYi
     * overload. That coroutine is not stored in renderJob, so teardown relies on LingYiEngine.stop
     * in deactivate. With no top activity the view is added but nothing connects. The buttons call
     * LingYiEngine back, home and menu.
     */
    private fun renderLingYi() {
        val sdkView = com.smart.play.api.SdkView(mBinding.root.context)
        try {
            mBinding.rendererContainer.removeAllViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mBinding.rendererContainer.addView(sdkView, -1, -1)
        ActivityUtils.getTopActivity()?.let { ac ->
            lifecycleOwner.lifecycleScope.launch {
                renderLingYi(ac, sdkView)
            }
        }
        mBinding.flBack.click {
            LingYiEngine.getInstance().back()
        }
        mBinding.flHome.click {
            LingYiEngine.getInstance().home()
        }
        mBinding.flTask.click {
            LingYiEngine.getInstance().menu()
        }
    }


    /**
     * Shows or hides the loading overlay on the UI thread, so SDK threads and coroutines can call
     * it directly.
     */
    internal fun isShowLoading(show: Boolean) {
        android.util.Log.e(TAG, "isShowLoading: $show")
        ThreadUtils.runOnUiThread {
            if (show) {
                mBinding.clLoading.visible()
            } else {
                mBinding.clLoading.gone()
            }
        }
    }

    /**
     * Fetches the single-device entry for padCode, picks a video quality and builds a new Baidu
     * manager with the init map. Playback starts later, in BaiduSdkCallback.onInit. If the result
     * has no entry, the overlay is hidden and the server message is shown.
     */
    private suspend fun connecting(sdkView: SdkView) {
        Log.d(TAG, "connecting: $vm")
        val result = httpCall2(false) {
            getSingleToken(GetSingleTokenReq(listOf(vm?.padCode ?: "")))
        }
        // Returns early by throwing if deactivate cancelled renderJob while the request ran, so no
        // manager is built for a torn-down item.
        currentCoroutineContext().ensureActive()
        val deviceInfo = result.data?.firstOrNull()
        if (deviceInfo != null) {
            // The stored setting is matched against 4 minus each entry's videoQuality. A stored 1
            // selects the entry whose videoQuality is 3, and if nothing matches, the second entry
            // in the list is used.
            val videoQuality =
                BallBaiduImpl.videoQualities.find { (4 - it.videoQuality) == VMOSMMKV.Default.baiduVideoQuality }
                    ?: BallBaiduImpl.videoQualities[1]
            val ac = ActivityUtils.getTopActivity() ?: return

            // The foreground and background idle timeouts both take the same vmNoOpWaitTimeSecond
            // setting.
            val initParams = hashMapOf(
                "deviceInfo" to GsonUtils.toJson(deviceInfo),
                "sdkView" to sdkView,
                "uuid" to UserManager.userInfo?.userId,
                "width" to videoQuality.width,
                "height" to videoQuality.height,
                "bitrate" to videoQuality.bitrate,
                "fps" to videoQuality.maxFps,
                "sdkCallback" to BaiduSdkCallback(),
                "foregroundTimeOut" to VMOSMMKV.Default.vmNoOpWaitTimeSecond,
                "backgroundTimeOut" to VMOSMMKV.Default.vmNoOpWaitTimeSecond,
                "noVideoDataTimeout" to 15,
                "gameScreenRotate" to false,
                "isAudioPlay" to VMOSMMKV.Default.podAudioEnable
            )
            // Any earlier manager is stopped and released before it is replaced, so this holder
            // drives one Baidu player at a time.
            sdkManager?.stop()
            sdkManager?.release()
            sdkManager = PlayMCISdkManagerV2(ac)
            // Camera and microphone capture follow the stored CAMERA_PERMISSION and MICRO_PHONE
            // flags, which default to false.
            sdkManager?.setUseSdkCollectVideo(VMOSMMKV.permission().getBoolean("CAMERA_PERMISSION", false))
            sdkManager?.setUseSdkCollectAudio(VMOSMMKV.permission().getBoolean("MICRO_PHONE", false))
            sdkManager?.setProtocolMode(1)
            sdkManager?.autoSwitchDecodeMode(true)
            sdkManager?.setNotScreenRotation(true)
            sdkManager?.init(initParams)
        } else {
            isShowLoading(false)
            ToastUtils.showShort(result.msg)
        }
    }


    /**
     * Serves both ByteDance pods and local-storage items. It fetches the STS token in renderJob
     * and passes it to connectByteDanceVm, and a response that is not OK ends the job without a
     * toast.
     */
    private fun renderByteDance() {
        val padCode = vm?.padCode
        if (padCode.isNullOrBlank()) return
        mBinding.rendererContainer.removeAllViews()
        renderJob?.cancel()
        renderJob = lifecycleOwner.lifecycleScope.launch {
            val resp = httpCall2 { getElfStsTokenResp(vm) }
            if (!resp.isOk) return@launch
            // Stops before connecting if deactivate cancelled the job during the request.
            ensureActive()
            val tokenBean = resp.data!!
            connectByteDanceVm(tokenBean)
        }
    }


    /**
     * Builds a VePhoneEngine config from the STS token and stored settings, points the buttons at
     * the engine, then starts it according to the engine status. A status above 2 leads to a stop
     * and a restart 1 s later, exactly 2 starts at once, and any other value shows the disconnect
     * toast. This holder receives both stream and player callbacks.
     */
    private fun connectByteDanceVm(tokenBean: StsTokenResponse) {
        val builder = PhonePlayConfig.Builder()
        val grant = VMOSMMKV.permission()
            .getBoolean("SENSOR_PERMISSION", false)
        // A missing or empty user id is replaced with the current time in milliseconds, so the
        // builder gets a non-empty id.
        val userId = UserManager.userInfo?.userId.let {
            if (it.isNullOrEmpty()) System.currentTimeMillis().toString()
            else it
        }
        // The stored profile id is capped at 15103. For example, 20000 becomes 15103, while 10815
        // passes unchanged.
        val streamProfileId = if (VMOSMMKV.Default.byteDanceStreamProfileId > 15103) 15103 else VMOSMMKV.Default.byteDanceStreamProfileId
        builder.userId(userId)
            .ak(tokenBean.ak!!)
            .sk(tokenBean.sk!!)
            .token(tokenBean.token!!)
            .productId(tokenBean.productId!!)
            .podId(vm?.padCode)
            .rotation(Rotation.PORTRAIT)
            .streamType(if (VMOSMMKV.Default.podAudioEnable) StreamType.BOTH else StreamType.VIDEO)
            .videoStreamProfileId(streamProfileId)
            .remoteWindowSize(0, 0)
            .container(mBinding.rendererContainer)
            .autoRecycleTime(VMOSMMKV.Default.vmNoOpWaitTimeSecond) // 设置无动作自动回收时间，单位秒
            .enableAccSensor(grant)
            .enableGyroscopeSensor(grant)
            .enableGravitySensor(grant)
            .enableOrientationSensor(grant)
            .enableMagneticSensor(grant)
            .enableLocationService(PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) || PermissionUtils.isGranted(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ))
            .streamListener(this)
        val phoneEngine: VePhoneEngine = VePhoneEngine.getInstance()
        Log.i(TAG, "status :" + phoneEngine?.status.toString())
        mBinding.flBack?.click {
            phoneEngine?.sendKeyEvent(KeyEvent.KEYCODE_BACK)

        }
        mBinding.flHome?.click {
            phoneEngine?.sendKeyEvent(KeyEvent.KEYCODE_HOME)
        }
        mBinding.flTask?.click {
            phoneEngine?.sendKeyEvent(KeyEvent.KEYCODE_APP_SWITCH)
        }
        val state = phoneEngine?.status
        // For a status above 2, the engine is stopped, keep-screen-on is cleared on the top
        // activity, and the engine is started again on Main after 1000 ms with the same builder.
        // The return skips the immediate start below.
        if (state!! > 2) {
            phoneEngine.stop()
            ActivityUtils.getTopActivity().let {
                it?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                delay(1000)
                phoneEngine.start(builder.build(), this@PenetrateVH)

            }
            return
        }
        if (phoneEngine?.status == 2) {
            val phonePlayConfig = builder.build()
            Log.d(TAG, "connectByteDanceVm: $vm")
            phoneEngine?.start(phonePlayConfig, this)
        } else {
            // Any status other than those handled above shows the disconnect message with a fixed
            // code instead of starting the engine.
            ToastUtils.showShort(
                R.string.cvm_renderer_device_disconnected_message,
                2000001,
                "连接失败"
            )
        }
    }

    /**
     * Builds the GalnoLix config from stored settings plus either the PaaS3 token or the legacy
     * padCode and token, then calls GalnoLixEngine.start. A new generation is opened first, so the
     * buttons and every listener created here belong to this session only.
     */
    private fun connectGalnoLixVm(
        legacyToken: String? = null,
        paas3StreamToken: Paas3StreamToken? = null,
    ) {
        // The raised counter is captured in generation. Every check below compares against it, so
        // a later connect or a deactivate silences these listeners.
        val generation = armSessionGeneration + 1
        armSessionGeneration = generation
        // Key taps pass through sendNavigationKey, which drops them unless this session is current
        // and already started.
        mBinding.flBack.click { sendNavigationKey(generation, SystemKeyStrokeEnum.BACK) }
        mBinding.flHome.click { sendNavigationKey(generation, SystemKeyStrokeEnum.HOME) }
        mBinding.flTask.click { sendNavigationKey(generation, SystemKeyStrokeEnum.JOB) }
        Log.d(TAG, "connectGalnoLixVm: supplierType=${vm?.supplierType}, equipmentId=${vm?.equipmentId}")
        // Sensor, vibrator and microphone come from stored permission flags that default to false,
        // and location from the granted runtime permissions.
        val grantSensor = VMOSMMKV.permission()
            .getBoolean("SENSOR_PERMISSION", false)
        val grantLocalService = PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) || PermissionUtils.isGranted(
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val grantVibrator = VMOSMMKV.permission()
            .getBoolean("VIBRATOR_PERMISSION", false)
        val grantAudioAccess = VMOSMMKV.permission()
            .getBoolean("MICRO_PHONE", false)
        // The top activity must be a FragmentActivity. Any exception thrown here reaches the catch
        // in renderGalnoLix, which shows the failure toast.
        val builder = com.belbelio.armcloudsdk.config.PhonePlayConfig.Builder()
            .context(ActivityUtils.getTopActivity() as FragmentActivity)
            .userId("Android_${DeviceUtils.getUniqueDeviceId()}_${UserManager.userInfo?.userId}")
            .clientType("Android") // 客户端类型
            .rotation(1)
            .container(mBinding.rendererContainer)
            .videoStreamProfileId(
                CommonConstant.elfProfileList[2].definition,
                CommonConstant.elfProfileList[2].frameRate,
                CommonConstant.elfProfileList[2].bitrate
            )
            .enableGyroscopeSensor(grantSensor)
            .enableVibrator(grantVibrator)
            .enableLocationService(grantLocalService)
            .enableLocalKeyboard(VMOSMMKV.Default.isLocalInputEnable)
            .enableClipboardLocalPhoneSync(VMOSMMKV.Default.isClipboardToRealPhone)
            .enableClipboardCloudPhoneSync(VMOSMMKV.Default.isClipboardToCVM)
            .enableCamera(VMOSMMKV.permission().getBoolean("CAMERA_PERMISSION", false))
            .enableMic(grantAudioAccess)
            .streamType(if (VMOSMMKV.Default.podAudioEnable) "both" else "video")
            .videoRenderMode(if (VMOSMMKV.Default.podFullScreen) 3 else 2)
            .videoRotationMode(1)
            .autoRecycleTime(0)
            .streamListener(object : com.belbelio.armcloudsdk.innerapi.IStreamListener {
                override fun onFirstAudioFrame(uid: String) {
                    Log.d(TAG, "onFirstAudioFrame $uid")
                    ThreadUtils.runOnUiThread {

                    }
                }

                // State 7 hides the overlay and shows a stream-error toast. States 15 and 16 do
                // the same for non-PaaS3 suppliers, but for PaaS3 suppliers they are only logged.
                // All other states are ignored.
                override fun onStreamConnectionStateChanged(state: Int, reason: Int) {
                    Log.d(TAG, "onStreamConnectionStateChanged: $state, $reason")
                    ThreadUtils.runOnUiThread {
                        val isPaas3Supplier = Paas3StreamSdkContract.supports(vm?.supplierType)
                        if (state == 7 ||
                            (!isPaas3Supplier && (state == 15 || state == 16))
                        ) {
                            clearCurrentLoading(generation)
                            ToastUtils.showShort("媒体流连接错误")
                        } else if (isPaas3Supplier && (state == 15 || state == 16)) {
                            Log.d(TAG, "PaaS3 stream transition ignored: state=$state, reason=$reason")
                        }
                    }
                }

                // The first remote video frame hides the overlay, but only if this session is
                // still current.
                override fun onFirstRemoteVideoFrame(uid: String, width: Int, height: Int) {
                    Log.d(TAG, "onFirstRemoteVideoFrame: uid: $uid, width: $width, height: $height")
                    clearCurrentLoading(generation)
                }

                override fun onRemoteAudio(byteBuffer: ByteBuffer) {
                    Log.d(TAG, "onRemoteAudio: ")
                }

                override fun onScreenRotation(rotationType: Int) {
                    Log.d(TAG, "orientation: [$rotationType],  ")
                }

                override fun onStreamPaused() {
                    Log.d(TAG, "onStreamPaused ")
                    ThreadUtils.runOnUiThread {

                    }
                }

                override fun onVideoSizeChanged(uid: String, width: Int, height: Int) {
                    Log.d(TAG, "onVideoSizeChanged: uid: $uid, width: $width, height: $height")
                    ThreadUtils.runOnUiThread {

                    }
                }
            })
            .streamType(
                when (VMOSMMKV.Default.podAudioEnable) {
                    true -> "both"
                    else -> "video"
                }
            )
        // PaaS3 suppliers configure the builder through the configurator using the non-null token.
        // Everyone else sets padCode and the legacy token, and null values become empty strings.
        if (Paas3StreamSdkContract.supports(vm?.supplierType)) {
            Paas3StreamSdkConfigurator.configure(builder, vm?.supplierType, requireNotNull(paas3StreamToken))
        } else {
            builder.padCode(vm?.padCode ?: "").token(legacyToken.orEmpty())
        }
        val configValue = builder.build()
        Log.d(TAG, "connectGalnoLixVm: SDK config ready, supplierType=${vm?.supplierType}, equipmentId=${vm?.equipmentId}")
        GalnoLixEngine.start(configValue, object : com.belbelio.armcloudsdk.innerapi.IPlayerListener {
            override fun networkQualityRtt(rtt: Int) {
                Log.e(TAG, "networkQualityRtt: $rtt")
            }

            // PaaS3 errors show a generic retry toast and leave msg out of the log. Other
            // suppliers show msg and code to the user.
            override fun onError(code: Int, msg: String) {
                clearCurrentLoading(generation)
                val isPaas3 = Paas3StreamSdkContract.supports(vm?.supplierType)
                if (isPaas3) {
                    Log.e(TAG, "onError: code=$code, supplierType=${vm?.supplierType}")
                    ToastUtils.showShort("预览连接失败，请重试")
                } else {
                    Log.e(TAG, "onError: $code, $msg")
                    ToastUtils.showShort("$msg $code")
                }
            }

            override fun onNetworkChanged(rtt: Int) {
                Log.d(TAG, "onNetworkChanged: rtt=$rtt")
                ThreadUtils.runOnUiThread {

                }
            }

            // Once playback succeeds, audio is muted when pod audio is disabled, provided the
            // session is still current.
            override fun onPlaySuccess(videoStreamProfileId: Int) {
                Log.d(
                    TAG, "onPlaySuccess: $videoStreamProfileId " +
                            "podAudioEnable: ${VMOSMMKV.Default.podAudioEnable}"
                )
                ThreadUtils.runOnUiThread {
                    if (active && armSessionGeneration == generation) {
                        GalnoLixEngine.muteAudio(VMOSMMKV.Default.podAudioEnable.not())
                    }
                }
            }

            // Only the sorted key names of extraInfo are logged, not their values. setSDKListener
            // runs only for the current session.
            override fun onServiceInit(extraInfo: Map<String, Any>?) {
                val keys = extraInfo?.keys?.sorted()?.joinToString(",").orEmpty()
                Log.d(TAG, "onServiceInit: keys=$keys")
                ThreadUtils.runOnUiThread {
                    if (active && armSessionGeneration == generation) {
                        setSDKListener(generation)
                    }
                }
            }

            override fun onWarning(code: Int, msg: String) {
                Log.w(TAG, "onWarning: $code, $msg")
                ThreadUtils.runOnUiThread {

                }
            }

            override fun onMultiCloudPhoneJoin(padCode: String) {}
            override fun onMultiCloudPhoneLeave(padCode: String) {}
        })
    }

    /**
     * Sends a system key to GalnoLixEngine only while the item is active, the connect has
     * returned, and the generation still matches.
     */
    private fun sendNavigationKey(generation: Long, key: SystemKeyStrokeEnum) {
        if (active && armSessionStarted && armSessionGeneration == generation) {
            GalnoLixEngine.sendKeyEvent(key)
        }
    }

    /**
     * The check runs inside the UI-thread post, so it sees active and the counter as they are when
     * the post runs, not when the SDK called.
     */
    private fun clearCurrentLoading(generation: Long) {
        ThreadUtils.runOnUiThread {
            if (active && armSessionGeneration == generation) isShowLoading(false)
        }
    }

    /**
     * Installs clipboard sync. For non-PaaS3 suppliers it also sets an auto-recycle callback that
     * stops the engine if this session is still current. It then sets the accelerometer from the
     * stored sensor flag.
     */
    private fun setSDKListener(generation: Long) {
        // 设置boardSync
        GalnoLixEngine.getClipBoardServiceManager()?.setBoardSyncClipListener(clipBoardListener())
        if (!Paas3StreamSdkContract.supports(vm?.supplierType)) {
            GalnoLixEngine.setAutoRecycleTimeCallback(object : SetAutoRecycleTimeCallback {
                override fun onResult(autoRecycleTime: Int) {
                    Log.e(TAG, "onResult: $autoRecycleTime")
                    ThreadUtils.runOnUiThread {
                        if (active && armSessionGeneration == generation &&
                            !Paas3StreamSdkContract.supports(vm?.supplierType)
                        ) {
                            GalnoLixEngine.stop()
                        }
                    }
                }
            })
        }
        GalnoLixEngine.enableAccelerometerSensor(VMOSMMKV.permission().getBoolean("SENSOR_PERMISSION", false))
    }

    /**
     * This override and the ones after it, up to onServiceInit, are VePhoneEngine callbacks,
     * because connectByteDanceVm passes this holder as both stream and player listener. Most of
     * them only log.
     */
    override fun onFirstAudioFrame(uid: String?) {
        Log.d(TAG, "onFirstAudioFrame: $uid")
    }

    override fun onFirstRemoteVideoFrame(uid: String?) {
        Log.d(TAG, "onFirstRemoteVideoFrame: $uid")
    }

    override fun onStreamStats(streamStats: StreamStats?) {
    }

    override fun onStreamStarted() {
        Log.d(TAG, "onStreamStarted: ")
    }

    override fun onStreamReady(code: Int, streamType: StreamType?) {
    }

    override fun onStreamPaused() {
        Log.d(TAG, "onStreamPaused: ")
    }

    override fun onStreamResumed() {
        Log.d(TAG, "onStreamResumed: ")
    }

    override fun onLocalStreamStats(stats: LocalStreamStats?) {
        Log.d(TAG, "onLocalStreamStats: $stats")
    }

    override fun onRotation(rotationState: RotationState) {
    }

    override fun onStreamConnectionStateChanged(state: Int) {
        Log.d(TAG, "onStreamConnectionStateChanged: $state")
    }

    fun onRotation(rotateDegree: Int) {
        Log.d(TAG, "onRotation: $rotateDegree")
    }

    override fun onPodExit(code: Int, msg: String?) {
        Log.d(TAG, "onPodExit: $code, $msg")
    }

    /**
     * Hides the overlay, then switches the stream to the configured profile only when that profile
     * is one of the four listed ids. Any other value, null included, keeps the profile chosen at
     * start. Finally a message-channel listener is installed.
     */
    override fun onPlaySuccess(imageFormat: String?, videoStreamProfileId: Int) {
        Log.d(TAG, "onPlaySuccess: $imageFormat, $videoStreamProfileId")
        isShowLoading(false)

        val VIDEO_STREAM_PROFILE_ID_8K_120FPS = 15103
        val VIDEO_STREAM_PROFILE_ID_4K_120FPS = 12801
        val VIDEO_STREAM_PROFILE_ID_4K_60FPS = 10815
        val VIDEO_STREAM_PROFILE_ID_4K_30FPS = 9815
        val profileId = VmosHelper.commonConfig?.penetrateVideoQualityByteDance
        // A null profileId is never found in the array, which is why the non-null assertion below
        // is reached only with a listed value.
        if (profileId in arrayOf(
                VIDEO_STREAM_PROFILE_ID_8K_120FPS,
                VIDEO_STREAM_PROFILE_ID_4K_120FPS,
                VIDEO_STREAM_PROFILE_ID_4K_60FPS,
                VIDEO_STREAM_PROFILE_ID_4K_30FPS
            )
        ) {
            VePhoneEngine.getInstance().getClarityService()
                ?.switchVideoStreamProfileId(profileId!!) //切换挡位
        }

        //设置message 返回消息
        VePhoneEngine.getInstance().getMessageChannel()
            ?.setMessageListener(MessageChannelReceive(null))
    }

    /**
     * An engine error only hides the overlay. It leaves the engine running and the buttons wired.
     */
    override fun onError(code: Int, msg: String?) {
        Log.d(TAG, "onError: $code, $msg")
        isShowLoading(false)
    }

    override fun onWarning(code: Int, msg: String?) {
        Log.d(TAG, "onWarning: $code, $msg")
    }

    override fun onDetectDelay(delay: Long) {
    }

    override fun onNetworkQuality(netQuality: Int) {
    }

    override fun onNetworkChanged(netState: Int) {
        Log.d(TAG, "onNetworkChanged: $netState")
    }

    @Deprecated("Deprecated in Java")
    override fun onServiceInit() {
        Log.d(TAG, "onServiceInit: ")
    }

    override fun onServiceInit(extraInfo: MutableMap<String, Any>) {
        Log.d(TAG, "onServiceInit: $extraInfo")
    }


    /**
     * Fetches TURN and signalling entries, builds the signal builder from the first entry and one
     * ICE builder per entry, then replaces the container's RTCView and starts its controller. A
     * bad result or any missing field in the first entry shows a toast and hides the overlay.
     */
    private fun renderKyy() {
        VmosHelper.setRTCLogger()
        renderJob?.cancel()
        renderJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val result = httpCall2 {
                getTurns()
            }
            val turn = result.data?.firstOrNull()
            val url = turn?.signallingUrl
            val username = turn?.username
            val password = turn?.credential
            val iceServers = turn?.urls
            if (result.isBad || url.isNullOrEmpty() || username.isNullOrEmpty() || password.isNullOrEmpty() || iceServers.isNullOrEmpty()) {
                ToastUtils.showShort("无法获取服务器信息")
                isShowLoading(false)
                return@launch
            }
            // The signalling user id combines the user id and the user token.
            val userId = "vmos_${UserManager.userInfo?.userId}_${UserManager.userInfo?.token}"
            val signalBuilder = SignalBuilder(url, userId, vm?.padCode ?: "")
            // Entries after the first were not checked above, so a null field in them becomes an
            // empty string here.
            val iceBuilder = result.data!!.map {
                IceBuilder(
                    it.urls ?: "",
                    it.username ?: "",
                    it.credential ?: ""
                )
            }
            Log.d(
                TAG,
                "renderKyy: signalBuilder=${signalBuilder}, iceBuilder=${
                    iceBuilder.joinToString(",")
                }"
            )
            val context = mBinding.root.context
            mBinding.rendererContainer.removeAllViews()
            // The previous view is destroyed before a new one is created, so one RTCView at a time
            // holds the connection.
            rtcView?.destory()
            rtcView = null
            rtcView = RTCView(context).apply {
                mBinding.rendererContainer.addView(this, -1, -1)
                // Registers this holder as the event listener, so state changes arrive in
                // onRTCStateChanged, and ties the view to the owner's lifecycle.
                setup(signalBuilder, iceBuilder, lifecycleOwner.lifecycle, this@PenetrateVH)
                setZOrderOnTop(false)
                setZOrderMediaOverlay(true)
                controller?.start()
            }

            // Only home is wired for Kyy pods, which matches back and task being invisible in
            // activate.
            mBinding.flHome.click {
                rtcView?.controller?.clickHome()
            }
        }
    }

    /**
     * Passes each RTC state to handleRtcStateChanged on Main through lifecycleScope, so the work
     * is dropped once the owner is destroyed.
     */
    override fun onRTCStateChanged(rtcState: RTC.RTCState) {
        Log.w(TAG, "onRTCStateChanged: $rtcState")
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            handleRtcStateChanged(rtcState, this@PenetrateVH)
        }
    }

    /**
     * 百度- SdkCallback
     */
    inner class BaiduSdkCallback : PlaySdkCallbackInterfaceV2() {
        //拉流完成
        override fun onInit(code: Int, msg: String?) {
            // Init code 0 starts playback. Any other code is reported as an enter-pod error event
            // and shown to the user with its readable message and number.
            if (code == 0) {
                sdkManager?.play()
            } else {
                Reporter.fire(REvent.ON_EVENT_ENTER_POD_ERR().apply {
                    padCode = vm?.padCode
                    cloudDeviceType = "baidu"
                    err = msg
                    errcode = code
                    supplierType = vm?.supplierType
                    equipmentId = vm?.equipmentId
                })
                ToastUtils.showLong(
                    StringUtils.getString(
                        R.string.cvm_renderer_device_disconnected_message,
                        BdPhoneErrorCode.getReadableMessage(code),
                        code
                    )
                )
            }
        }

        //渲染第一帧
        override fun onRenderedFirstFrame(width: Int, height: Int) {
            super.onRenderedFirstFrame(width, height)
            // Reports a successful pod entry, then passes the first frame's size to
            // renderedFirstFrame on Main.
            Reporter.fire(REvent.ON_EVENT_ENTER_POD().apply {
                padCode = vm?.padCode
                cloudDeviceType = "baidu"
                time = width
                supplierType = vm?.supplierType
                equipmentId = vm?.equipmentId
            })
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                renderedFirstFrame(this@PenetrateVH, width, height)
            }
        }

        override fun onConnected() {
            super.onConnected()
            Log.d(TAG, "onConnected: $vm")
        }

        /**
         * A disconnect shows the readable message for its code. The manager is left in place until
         * deactivate releases it.
         */
        override fun onDisconnected(code: Int) {
            super.onDisconnected(code)
            Log.d(TAG, "onDisconnected: $vm")
            ToastUtils.showLong(
                StringUtils.getString(
                    R.string.cvm_renderer_device_disconnected_message,
                    BdPhoneErrorCode.getReadableMessage(code),
                    code
                )
            )
        }
    }


    /**
     * 灵移模块- SdkCallback
     */
    inner class LingYiSdkCallback : SdkCallback() {
        //初始化 启动
        override fun onInitSuccess() {
            // Init success continues in onLingYiInitSuccess inside a lifecycleScope coroutine.
            lifecycleOwner.lifecycleScope.launch {
                onLingYiInitSuccess()
            }
        }

        /**
         * An init failure shows the disconnect toast and records INITIALIZATION_FAILED on
         * LingYiEngine.sdkState.
         */
        override fun onInitFail(err: Int, msg: String) {
            ToastUtils.showShort(
                R.string.cvm_renderer_device_disconnected_message,
                err,
                "连接失败"
            )
            LingYiEngine.sdkState = LingYiEngine.LingYiStatus.INITIALIZATION_FAILED
        }

        //连接成功
        override fun onConnectSuccess() {
            // Connection success, connection failure and disconnect each record their own status
            // on LingYiEngine.sdkState.
            LingYiEngine.sdkState = LingYiEngine.LingYiStatus.CONNECTED
            Log.e(TAG, "onConnectSuccess")
        }

        //连接失败
        override fun onConnectFail(err: Int, msg: String) {
            Log.e(TAG, "onConnectFail  msg=$msg code=$err")
            LingYiEngine.sdkState = LingYiEngine.LingYiStatus.CONNECTED_FAILED
        }

        override fun onStop() {
            // Forwards the SDK's stop to LingYiEngine.onStop.
            LingYiEngine.getInstance().onStop()
            Log.e(TAG, "onStop")
        }

        override fun onDisconnect(errCode: Int) {
            Log.e(TAG, "onDisconnect: errCode=$errCode")
            LingYiEngine.sdkState = LingYiEngine.LingYiStatus.DISCONNECTED
        }

        //第一帧
        override fun onFirstFrame(width: Int, height: Int) {
            // The first LingYi frame hides the loading overlay.
            Log.e(TAG, "onRenderFirstFrame width=${width}, height=${height}")
            ThreadUtils.runOnUiThread {
                isShowLoading(false)

            }
        }
    }

}
