/*
 * Drives one remote cloud-phone session through the vc video SDK from a single shared helper.
 * callSdk stores the target CloudVM and creates a VcSurfaceView. It then fetches a stream token
 * and a control token in parallel and hands both to startVideoStream to open the connection.
 * Callbacks in mVCStreamListener move the companion-level sdkState and forward loading, rotation,
 * latency and disconnect events to the current CVMTencentListener; on the first rendered frame
 * they apply stored settings and open the TopicManager subscribe channel for clipboard and
 * brightness topics. Key, audio and quality methods are null-safe calls on the surface view, while
 * clipboard and screenshot work go through TopicManager and VcOperateManager. stop tears
 * everything down and clears the listener, so a screen must set it again through
 * getInstance(listener) before callbacks reach it.
 */
package cn.galtator.cloudphone.activity.tencent

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.activity.CVMTencentListener
import cn.galtator.cloudphone.activity.lingyi.GpsPenetrator
import cn.galtator.cloudphone.constant.CommonConstant
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.TencentAccessReq
import cn.galtator.cloudphone.service.vo.TencentStreamInfoBean
import cn.galtator.cloudphone.service.vo.TencentTokenBean
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.vc.videosdk.TopicManager
import com.vc.videosdk.VcOperateManager
import com.vc.videosdk.VcSurfaceView
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.enums.EndcodingType
import com.vc.videosdk.enums.KeyType
import com.vc.videosdk.enums.KeyboardType
import com.vc.videosdk.enums.StreamScaleType
import com.vc.videosdk.enums.VideoQuality
import com.vc.videosdk.interfaces.FileOperatorListener
import com.vc.videosdk.interfaces.StreamOperatorListener
import com.vc.videosdk.interfaces.SubscribeTopicListener
import com.vc.videosdk.interfaces.VcStreamListener
import com.vc.videosdk.utils.VcFileUtil
import com.galtator.bean.cvm.CloudVM
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.webrtc.SurfaceViewRenderer

/**
 * The private constructor means the only object comes from the lazy instance in the companion, so
 * all session state below (surface view, tokens, retry counters) is shared by every caller.
 */
class TencentHelper private constructor() {

    val TAG = "TencentHelper"
    /**
     * The cloud phone the current session targets. It is set at the start of every callSdk call
     * and read for report events, token requests, the subscribe channel and screenshots.
     */
    private var currentCloudVM: CloudVM? = null

    companion object {
        @JvmStatic
        fun getInstance(listener: CVMTencentListener): TencentHelper {
            val instance = TencentHelper.instance
            instance.mListener = listener
            return instance
        }

        /** The shared helper without replacing its listener (the getter of instance, called in Java form). */
        @JvmStatic
        @JvmName("sharedInstance")
        fun getInstance(): TencentHelper = instance

        /**
         * Created once on first access; SYNCHRONIZED mode makes concurrent first accesses from
         * several threads see the same object.
         */
        @JvmStatic
        val instance: TencentHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TencentHelper() }

        /**
         * Shared through the companion and starts as INITIALIZATION_FAILED. Stream callbacks, stop
         * and startVideoStream write it. callSdk reads it to drop a call while CONNECTING and to
         * skip stop while DISCONNECTING.
         */
        var sdkState = TencentStatus.INITIALIZATION_FAILED

    }


    /**
     * First entry of the latest successful control-token response. Only getTencentControlToken
     * writes it; startVideoStream, the subscribe channel and screenshots read it, so a
     * screenshot's token refresh also changes what later subscribe rebuilds use.
     */
    private var currentControlTokenBean: TencentTokenBean? = null
    /**
     * Attempt counter for the subscribe channel, reset to 1 on success. Each failure increments it
     * and retries while it is at most 5, so a build that fails from the start gets four retries,
     * five attempts in all, before giving up with a log line.
     */
    private var connectNum = 1
    /**
     * When false, a subscribe failure is recorded but not retried; doScreenshot clears it for the
     * length of a screenshot and sets it back afterwards.
     */
    private var isNeedReConnectSubscribeChannel = true
    /**
     * True after the last connectResult reported failure; the screenshot handlers check it to
     * decide whether to rebuild the channel.
     */
    private var isDisconnectSubscribe = false

    // No-op
    @Deprecated("")
    fun enableVibrator(enable: Boolean) {
    }


    /**
     * resume and pause are null-safe, so before callSdk creates the surface view or after stop
     * they do nothing.
     */
    fun resume() {
        mVcSurfaceView?.restoreStream()
    }

    fun pause() {
        mVcSurfaceView?.pauseStream()
    }

    /**
     * The state goes to DISCONNECTING first, so a callSdk arriving during teardown skips a second
     * stop. The operate manager, GPS forwarding, subscribe channel, surface view and renderer are
     * then released in that order, and every reference is cleared, including the listener; a
     * caller that wants to keep its listener must put it back, as callSdk does.
     */
    fun stop() {
        sdkState = TencentStatus.DISCONNECTING
        VcOperateManager.getInstance().onRelease()
        GpsPenetrator.getInstance().stop()
        TopicManager.getInstance().disconnect()
        mVcSurfaceView?.apply {
            stopConnect()
            release()
            mVcSurfaceView = null
        }
        // The renderer handed to callSdk is released here and the reference dropped, so the next
        // callSdk stores whatever renderer it is passed.
        mSurfaceViewRenderer?.let {
            it.setEnableHardwareScaler(false)
            it.clearImage()
            it.release()
        }
        mSurfaceViewRenderer = null
        currentActivity = null
        mListener = null

    }

    /**
     * The private setter means outside code replaces the listener only through
     * getInstance(listener). Every callback uses a null-safe call, so events arriving after stop
     * are dropped.
     */
    var mListener: CVMTencentListener? = null
        private set
    /**
     * Held between callSdk and stop; its lifecycleScope runs the token requests, so they are
     * cancelled with that activity's lifecycle.
     */
    private var currentActivity: AppCompatActivity? = null
    private var mVcSurfaceView: VcSurfaceView? = null
    private var mSurfaceViewRenderer: SurfaceViewRenderer? = null
    /**
     * One listener object is reused for every VcSurfaceView this helper creates. Its callbacks
     * update sdkState and forward events to whichever listener is current at callback time.
     */
    private val mVCStreamListener =
        object : VcStreamListener {
            // Shows the loading state without changing sdkState; reconnectSuccess hides it again
            // and reconnectFail reports the disconnect.
            override fun onAbnormalDisconnected() {
                Log.e("CvmTencentActivity", "onAbnormalDisconnected: ")
                mListener?.showLoading(true)

            }

            // Reported to the listener with code -2, distinct from the -1 used by onDisConnected,
            // so the screen can tell the two apart.
            override fun reconnectFail() {
                Log.e("CvmTencentActivity", "onConnectFail  msg=重连失败 code=-2")
                sdkState = TencentStatus.DISCONNECTED
                mListener?.handleDisconnect(-2, "重连失败")
            }

            override fun onDisConnected(peerName: String) {
                Log.e(
                    "CvmTencentActivity", "onDisconnect: peerName=" + peerName + "  sdkState = " + sdkState + " "
                )
                // A disconnect arriving while the state is CONNECTED returns here without
                // notifying the listener; in any other state the listener gets code -1 and the
                // state becomes DISCONNECTED.
                if (sdkState == TencentStatus.CONNECTED) return
                mListener?.handleDisconnect(-1, "信令服务器Nats连接失败:$peerName")
                sdkState = TencentStatus.DISCONNECTED
            }

            override fun onAuthResult(peerName: String, code: Int, descriptions: String) {
                android.util.Log.e("CvmTencentActivity", "onAuthResult: peerName =" + peerName + "  code=" + code + "  descriptions=" + descriptions)
                // Only a non-zero code changes state, to CONNECTED_FAILED; the description is
                // posted to the UI thread through ThreadUtils before the toast is shown.
                if (code == 0) {
                    Log.d("CvmTencentActivity", "鉴权成功")
                } else {
                    sdkState = TencentStatus.CONNECTED_FAILED
                    ThreadUtils.runOnUiThread { ToastUtils.showShort(descriptions) }
                }
            }


            // Marks the session connected and fires the enter report, then reapplies bitrate and
            // video size from the profile at getCurrQuality. If no stored profile id matches, that
            // index is 2, so entry 2 of tencentProfileList is used.
            override fun onIceConnected(peerName: String) {
                Log.e("CvmTencentActivity", "ICE服务器已经连接成功")
                sdkState = TencentStatus.CONNECTED
                REvent.ON_EVENT_ENTER_POD(

                    supplierType = currentCloudVM?.supplierType,
                    pageParam = currentCloudVM?.padCode,
                    bizId = currentCloudVM?.supplierType,
                    equipmentId = currentCloudVM?.equipmentId,
                    timeConsuming = 0
                ).also { Reporter.fire(it) }

                mVcSurfaceView?.apply {
                    val currQuality = getCurrQuality()
                    (CommonConstant.tencentProfileList[currQuality]).apply {
                        setCustomQuality(bitrate)
                        setVideoSize(width, height)
                    }
                }
                // The stored podAudioEnable value is passed straight through to setAudioSwitch.
                muteAudio(VMOSMMKV.Default.podAudioEnable)
            }

            override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
                Log.e("CvmTencentActivity", "onFrameResolutionChanged: rotation=" + rotation + "  videoHeight = " + videoHeight + "  videoWidth = " + videoWidth)
                // Only the rotation is forwarded; width and height are just logged.
                mListener?.getRemotePhoneRotation(rotation)
            }

            // The only stream callback that opens the subscribe channel, so clipboard and
            // brightness topics exist only once video has rendered.
            override fun onFirstFrameRendered() {
                Log.e("CvmTencentActivity", "onRenderFirstFrame ")
                sdkState = TencentStatus.CONNECTED
                mListener?.handleRenderFirstFrame()
                // GPS forwarding starts only if the stored LOCATION_PERMISSION flag is true. Each
                // location is sent as longitude then latitude, each first converted to Float so
                // digits beyond Float precision are dropped, and the result callback is left
                // empty.
                if (VMOSMMKV.permission().getBoolean("LOCATION_PERMISSION", false)) {
                    GpsPenetrator.getInstance { location ->
                        TopicManager.getInstance().setttingGps(
                            location.longitude.toFloat().toString(),
                            location.latitude.toFloat().toString(),
                            object : StreamOperatorListener {
                                override fun onCallback(isSuccess: Boolean, message: String, requestId: String) {
                                }
                            }
                        )
                    }.start()
                }
                // toggleLocalInput also fires a report event, so one is sent on every first frame.
                toggleLocalInput(VMOSMMKV.Default.isLocalInputEnable)
                muteAudio(VMOSMMKV.Default.podAudioEnable)
                // Frame rate 30 and hardware encoding are fixed here whatever the selected profile
                // holds; the profile's fps only feeds startConnect.
                mVcSurfaceView?.setFrameRate(30)
                mVcSurfaceView?.setEncodType(EndcodingType.HARD)
                buildSubscribeConnect()
            }

            override fun onKeyboardType(type: KeyboardType) {
                android.util.Log.e("CvmTencentActivity", "onKeyboardType: type =" + type)
            }

            // Restores CONNECTED, hides loading and fires the same enter report as onIceConnected,
            // so one session can report entering more than once.
            override fun reconnectSuccess() {
                sdkState = TencentStatus.CONNECTED

                Log.e("CvmTencentActivity", "onConnectSuccess")
                mListener?.showLoading(false)
                REvent.ON_EVENT_ENTER_POD(

                    supplierType = currentCloudVM?.supplierType,
                    pageParam = currentCloudVM?.padCode,
                    bizId = currentCloudVM?.supplierType,
                    equipmentId = currentCloudVM?.equipmentId,
                    timeConsuming = 0
                ).also { Reporter.fire(it) }
            }

            // Only latency and loss reach the listener. delay is truncated, so 45.8 becomes 45.
            // packetLossRate must parse as a whole number: "3" gives 3, while "2.5", null or blank
            // give 0.
            override fun streamInfo(
                frameWidth: Int?,
                frameHeight: Int?,
                frameRate: String?,
                delay: Float,
                receivePerSecond: Int,
                packetLossRate: String?,
                decodeTime: String
            ) {
                mListener?.updateRTT(delay.toInt(), packetLossRate?.toIntOrNull() ?: 0)
            }

            // A failed resolution change is only logged; no state or listener is touched.
            override fun videoSizeSettingFail(reason: String) {
                Log.e("CvmTencentActivity", "视频分辨率设置失败")
            }
        }

    /**
     * The flag is handed to setAudioSwitch unchanged and has no effect before a surface view
     * exists.
     */
    fun muteAudio(mute: Boolean) {
        mVcSurfaceView?.setAudioSwitch(mute)

    }


    /**
     * back, home, menu and the volume methods each send one SDK key event and are skipped when no
     * surface view exists.
     */
    fun back() {
        mVcSurfaceView?.sendKeyEvent(KeyType.BACK)
    }

    /**
     * Sends local text to the cloud phone's clipboard through TopicManager, independently of
     * mVcSurfaceView. A paste report is fired first with pkgName set to the supplier type. The
     * result is only logged, so a failure is not shown to the user.
     */
    fun sendCopy(content: String) {
        REvent.ON_CLICK_RENDER_DRAWER_OP(
            padCode = currentCloudVM?.padCode,
            pkgName = currentCloudVM?.supplierType,
            type = "paste",
            supplierType = currentCloudVM?.supplierType,
            equipmentId = currentCloudVM?.equipmentId
        ).also { Reporter.fire(it) }
        android.util.Log.d(TAG, "设置剪贴板内容1：${content}, 结果：${content} ")
        TopicManager.getInstance().setClipBoard(content, object : StreamOperatorListener {
            override fun onCallback(success: Boolean, message: String, requestId: String) {
                android.util.Log.d(TAG, "设置剪贴板内容：${content}, 结果：${success} - $message")
            }

        })
    }

    /**
     * true selects the LOCAL keyboard type and false CLOUD; the report event fires even when there
     * is no surface view to apply it to.
     */
    fun toggleLocalInput(enable: Boolean) {
        REvent.ON_CLICK_RENDER_DRAWER_OP(
            padCode = currentCloudVM?.padCode,
            pkgName = currentCloudVM?.getSupplierName(),
            type = "local_input",
            state = enable.toString(),
            supplierType = currentCloudVM?.supplierType,
            equipmentId = currentCloudVM?.equipmentId
        ).also { Reporter.fire(it) }
        mVcSurfaceView?.setKeyboardType(if (enable) KeyboardType.LOCAL else KeyboardType.CLOUD)
    }

    fun home() {
        mVcSurfaceView?.sendKeyEvent(KeyType.HOME)
    }

    /** A key of the player's NavView (Android key code), sent as the SDK's back, home or task key. */
    fun sendKeyEvent(keyCode: Int) {
        // KEYCODE_APP_SWITCH maps to the SDK's MENU key; any other key code is ignored.
        when (keyCode) {
            android.view.KeyEvent.KEYCODE_BACK -> back()
            android.view.KeyEvent.KEYCODE_HOME -> home()
            android.view.KeyEvent.KEYCODE_APP_SWITCH -> menu()
        }
    }

    fun menu() {
        mVcSurfaceView?.sendKeyEvent(KeyType.MENU)
    }

    fun volumeUp() {
        mVcSurfaceView?.sendKeyEvent(KeyType.VOLUME_UP)

    }

    fun volumeDown() {
        mVcSurfaceView?.sendKeyEvent(KeyType.VOLUME_DOWN)

    }


    /**
     * Opens the TopicManager channel with the pad code, public and device IPs and the control
     * token, substituting empty strings for missing values. On success it subscribes to the
     * brightness and clipboard topics; on failure it calls itself again from the result callback,
     * bounded by connectNum.
     */
    private fun buildSubscribeConnect() {
        TopicManager.getInstance().buildConnect(
            currentCloudVM?.padCode ?: "",
            currentCloudVM?.publicIp ?: "",
            currentCloudVM?.deviceIp ?: "",
            currentControlTokenBean?.token ?: "",
            object : SubscribeTopicListener {
                override fun connectResult(isConnected: Boolean) {
                    Log.d(
                        TAG,
                        "connectResult isConnected:$isConnected,,," + "isNeedReConnectSubscribeChannel:$isNeedReConnectSubscribeChannel,,,connectNum:$connectNum"
                    )
                    // Success clears the failure flag, re-enables retries and restarts the count,
                    // so a later drop gets four fresh retries.
                    if (isConnected) {
                        isDisconnectSubscribe = false
                        isNeedReConnectSubscribeChannel = true
                        connectNum = 1
                        TopicManager.getInstance().apply {
                            subscribeScreenBrightnessTopic()
                            subscribeClipboardTopic()
                        }
                    } else {
                        isDisconnectSubscribe = true
                        // While a screenshot has cleared the retry flag, the failure is only
                        // recorded in isDisconnectSubscribe and left for the screenshot handlers
                        // to rebuild.
                        if (isNeedReConnectSubscribeChannel) {
                            ++connectNum
                            if (connectNum <= 5) {
                                buildSubscribeConnect()
                            } else {
                                Log.d(TAG, "buildSubscribeConnect fail,已达到重连次数 connectNum:$connectNum")
                            }

                        }
                    }
                }

                override fun subClipboardTransmissResult(isSubSuccess: Boolean, message: String, requestId: String) {
                    Log.d(TAG, "subClipboardTransmissResult isSubSuccess:$isSubSuccess,,,message:$message,,,requestId:$requestId")
                }

                override fun subScreenBrightResult(isSubSuccess: Boolean, message: String, requestId: String) {
                    Log.d(TAG, "subScreenBrightResult isSubSuccess:$isSubSuccess,,,message:$message,,,requestId:$requestId")
                }

                override fun subResolutionChangeResult(isSubSuccess: Boolean, message: String, requestId: String) {
                    Log.d(TAG, "subResolutionChangeResult isSubSuccess:$isSubSuccess,,,message:$message,,,requestId:$requestId")
                }

                override fun screenBrightChange(changeValue: Int) {
                }


                override fun subMessageTransmissResult(isSubSuccess: Boolean, message: String, requestId: String) {
                }

                override fun messageCallback(packageName: String, message: String) {
                    android.util.Log.e(TAG, "messageCallback: packageName = $packageName message =$message")

                }

                override fun resolutionChange(width: Int, height: Int, orientation: Int) {
                    android.util.Log.e(TAG, "resolutionChange: width =$width  height=$height  orientation=$orientation")
                }

                // Remote clipboard text is copied to the phone and added to stored history only
                // when isClipboardToRealPhone is on; blank text is dropped.
                override fun clipboardCallback(message: String) {
                    if (VMOSMMKV.Default.isClipboardToRealPhone && message.isNotBlank()) {
                        ClipboardUtils.copyText(message)
                        VMOSMMKV.addClipboard(message)
                    }
                }

            }
        )
    }


    /**
     * Suspends only on the reconnect branch's delay and recursive call; the token requests run in
     * the activity's lifecycleScope, so this returns before the connection starts. The cloud phone
     * and activity are stored before the CONNECTING check, so even a dropped call changes which
     * phone later reports and screenshots use.
     */
    suspend fun callSdk(
        mActivity: AppCompatActivity?,
        mCurrentCloudVM: CloudVM?,
        editTextView: EditText? = null,
        surfaceViewRenderer: SurfaceViewRenderer?
    ) {
        this.currentCloudVM = mCurrentCloudVM
        currentActivity = mActivity
        if (sdkState == TencentStatus.CONNECTING) return
        // This branch needs a non-null activity, because the !! below throws otherwise. The
        // surface view is created before the token requests so getTencentStreamToken can set its
        // ICE server on it.
        if (mVcSurfaceView == null) {
            mSurfaceViewRenderer = surfaceViewRenderer
            mVcSurfaceView = VcSurfaceView(mActivity!!, null).apply {
                setAutoRotaActivity(mActivity)
                setVcStreamListener(mVCStreamListener)
                // An EditText is attached for cloud keyboard input only when one is passed.
                editTextView?.let { setCloubKeyEdt(it) }
            }

            currentActivity?.lifecycleScope?.launch {
                val streamRespDeferred = async { getTencentStreamToken() }
                val controlRespDeferred = async { getTencentControlToken() }
                val controlResp = controlRespDeferred.await()
                val streamResp = streamRespDeferred.await()
                // Both requests run at once, but both must finish before streaming starts, because
                // getTencentControlToken stores currentControlTokenBean as a side effect and
                // startVideoStream reads its ip and token. A control failure takes precedence. If
                // control succeeds but the stream request fails, the dialog shows the stream
                // response's code and message.
                if (controlResp.isOk() && !controlResp.data.isNullOrEmpty() && streamResp.isOk() && streamResp.data != null) {
                    startVideoStream(streamResp, surfaceViewRenderer)
                } else if (controlResp.isOk() && !controlResp.data.isNullOrEmpty()) {
                    if (!streamResp.isOk() || streamResp.data == null) {
                        mListener?.showErrorDialog(streamResp.code, streamResp.msg + ",请重试或联系客服")
                    }
                } else {
                    mListener?.showErrorDialog(controlResp.code, controlResp.msg + ",请重试或联系客服")
                }
            }
        } else {
            // With a surface view already present, the old session is stopped while keeping the
            // listener, which stop would otherwise clear. stop also nulls the surface view, so the
            // recursive call takes the creation branch. DISCONNECTING means stop is already
            // running, so it is not repeated.
            if (sdkState != TencentStatus.DISCONNECTING) {
                val listener = mListener
                stop()
                mListener = listener
            }
            // Wait after stopping before reconnecting
            delay(1000)
            callSdk(mActivity, mCurrentCloudVM, editTextView, surfaceViewRenderer)
        }

    }

    /**
     * Sets CONNECTING, which makes later callSdk calls return early until a callback changes the
     * state, then passes stream-token fields and the stored control token to startConnect. The
     * codec is fixed to H265. fps, width and height come from the tencentProfileList entry at
     * getCurrQuality; the quality comes from tencentQualityMap, with HIGH_DEFINITION when that
     * index has no entry.
     */
    private fun startVideoStream(
        streamResp: BaseResponseV2<TencentStreamInfoBean?>,
        surfaceViewRenderer: SurfaceViewRenderer?
    ) {
        Log.e("CvmTencentActivity", "实例id=${currentCloudVM?.padCode}")
        streamResp.data.let { data ->
            sdkState = TencentStatus.CONNECTING
            val instanceId = currentCloudVM?.padCode.toString()
            val videoCodec = "H265"
            val currQuality = getCurrQuality()
            val fps = CommonConstant.tencentProfileList[currQuality].fps
            val width = CommonConstant.tencentProfileList[currQuality].width
            val height = CommonConstant.tencentProfileList[currQuality].height
            val videoQuality = CommonConstant.tencentQualityMap[currQuality] ?: VideoQuality.HIGH_DEFINITION
            val scaleType = StreamScaleType.SCALE_ASPECT_FILL
            // Absent nested fields become the text "null" through toString, not an empty string.
            val signalAddress = data?.signalInfo?.signalTcp.toString()
            val streamToken = data?.token.toString()
            val ipFromStreamToken = data?.coturnInfo?.coturnHttps.toString()
            // ip and controlToken come from currentControlTokenBean, which callSdk only reaches
            // this with after getTencentControlToken returned a non-empty list.
            val ip = currentControlTokenBean?.ip.toString()
            val controlToken = currentControlTokenBean?.token.toString()
            mVcSurfaceView?.startConnect(
                signalAddress, instanceId, videoCodec, fps, width, height,
                streamToken, surfaceViewRenderer, ipFromStreamToken, ip, controlToken, videoQuality, scaleType
            )

            Log.d("VcSurfaceView", "startConnect 参数:")
            Log.d("VcSurfaceView", "signalAddress: $signalAddress")         // 信令服务器地址
            Log.d("VcSurfaceView", "instanceId: $instanceId")               // 实例ID
            Log.d("VcSurfaceView", "videoCodec: $videoCodec")               // 视频编码格式
            Log.d("VcSurfaceView", "fps: $fps")                             // 帧率
            Log.d("VcSurfaceView", "width: $width")                         // 宽度
            Log.d("VcSurfaceView", "height: $height")                       // 高度
            // Both tokens are masked in the log.
            Log.d("VcSurfaceView", "streamToken: ***")                      // 媒体令牌
            Log.d("VcSurfaceView", "forwardServerAddress: $ipFromStreamToken") // 视频流转发服务地址
            Log.d("VcSurfaceView", "ip: $ip")
            Log.d("VcSurfaceView", "controlToken: ***")                     // 控制令牌
            Log.d("VcSurfaceView", "videoQuality: $videoQuality")           // 视频质量
            Log.d("VcSurfaceView", "scaleType: $scaleType")                 // 视频水平和垂直缩放策略
        }


    }

    //获取当前画质索引
    fun getCurrQuality(): Int {
        // Finds the stored byteDanceStreamProfileId among the first components of
        // byteDanceProfileList and returns that position; callers use it as an index into
        // tencentProfileList and tencentQualityMap. When nothing matches, indexOfFirst gives -1
        // and the result becomes 2.
        val currQuality = CommonConstant.byteDanceProfileList.indexOfFirst {
            VMOSMMKV.Default.byteDanceStreamProfileId == it.first.toInt()
        }
        return if (currQuality < 0) 2 else currQuality//默认2
    }

    //修改画质
    fun changeQuality(plus: Int) {
        // plus is used directly as an index into tencentProfileList, so an index outside the list
        // throws. Size is set before bitrate, and nothing happens without a surface view.
        mVcSurfaceView?.apply {
            CommonConstant.tencentProfileList[plus].apply {
                setVideoSize(width, height)
            }
        }
        mVcSurfaceView?.apply {
            CommonConstant.tencentProfileList[plus].apply {
                setCustomQuality(bitrate)
            }
        }
    }

    /**
     * Subscribe retries are turned off before a fresh control token is fetched. Each screenshot
     * outcome below turns them back on and rebuilds the channel if it dropped meanwhile; the
     * token-failure branch only re-enables them.
     */
    fun doScreenshot(lifecycleScope: CoroutineScope, needDownloadToLocal: Boolean) {
        lifecycleScope.launch {
            isNeedReConnectSubscribeChannel = false
            val controlResp = getTencentControlToken()
            // Only isOk is checked, so if the response is ok but its list is empty,
            // currentControlTokenBean still holds the previous token for the screenshot.
            if (controlResp.isOk()) {
                VcOperateManager.getInstance().sysScreenshot(
                    currentCloudVM?.padCode.toString(),
                    currentCloudVM?.publicIp ?: "",
                    currentCloudVM?.deviceIp ?: "",
                    currentControlTokenBean?.token ?: "",
                    100,
                    30000,
                    needDownloadToLocal,
                    object : OperatorListener {
                        // Code 0 with a non-empty data string counts as success; data is then
                        // passed to downloadScreenshotFile when needDownloadToLocal is set.
                        override fun operatorResult(requestId: String, instanceId: String, code: Int, message: String, data: String) {
                            Log.d(TAG, "$instanceId -> sysScreenshot -> requestId:$requestId -> code:$code -> message：$message -> data:$data")
                            if (code == 0) {
                                ToastUtils.showLong("截图已保存在云机相册中")
                                if (data.isNotEmpty()) {
                                    if (needDownloadToLocal) {
                                        VcFileUtil.getInstance().downloadScreenshotFile(data,
                                            currentControlTokenBean?.token ?: "",
                                            currentCloudVM?.deviceIp ?: "",
                                            currentCloudVM?.publicIp ?: "",
                                            object : FileOperatorListener {
                                                override fun onSuccess(message: String, requestId: String, filePath: String) {
                                                    Log.d(TAG, "下载截图成功->$message 文件地址：$filePath")
                                                    ToastUtils.showLong("图片已保存在$filePath")
                                                    if (isDisconnectSubscribe) {
                                                        isNeedReConnectSubscribeChannel = true
                                                        buildSubscribeConnect()
                                                    }
                                                }

                                                override fun onFail(message: String, requestId: String) {
                                                    Log.d(TAG, "下载截图失败->$message")
                                                    ToastUtils.showShort("截图失败-下载截图文件失败:$message")
                                                    if (isDisconnectSubscribe) {
                                                        isNeedReConnectSubscribeChannel = true
                                                        buildSubscribeConnect()
                                                    }
                                                }

                                                override fun onProgress(progressValue: Int) {
                                                }

                                            })
                                    } else {
                                        isNeedReConnectSubscribeChannel = true
                                        if (isDisconnectSubscribe) {
                                            buildSubscribeConnect()
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "sysScreenshot 截图失败,返回的下载地址为空,requestId:$requestId,,,data:$data,,,instanceId:$instanceId,,,message:$message")
                                    ThreadUtils.runOnUiThread {
                                        ToastUtils.showShort("截图失败-返回的下载地址为空")
                                        if (isDisconnectSubscribe) {
                                            isNeedReConnectSubscribeChannel = true
                                            buildSubscribeConnect()
                                        }
                                    }
                                }
                            } else {
                                Log.d(TAG, "sysScreenshot 调用截图接口返回失败,requestId:$requestId,,,data:$data,,,instanceId:$instanceId,,,message:$message")
                                ThreadUtils.runOnUiThread {
                                    ToastUtils.showShort("截图失败,调用截图接口返回失败")
                                    if (isDisconnectSubscribe) {
                                        isNeedReConnectSubscribeChannel = true
                                        buildSubscribeConnect()
                                    }
                                }
                            }
                        }
                    })
            } else {
                isNeedReConnectSubscribeChannel = true
                Log.d(TAG, "sysScreenshot 截图失败,获取token失败")
                ThreadUtils.runOnUiThread { ToastUtils.showShort("截图失败,获取token失败") }
            }
        }
    }


    /**
     * Runs on the IO dispatcher and returns the response unchanged. When the call is ok and the
     * list non-empty, it also stores the first entry in currentControlTokenBean; an empty or
     * failed response leaves the previous token in place.
     */
    private suspend fun getTencentControlToken() = withContext(Dispatchers.IO) {
        val controlResp =
            httpCall2(false) {
                getTencentControlToken(
                    TencentAccessReq(
                        2880,
                        VcOperateManager.getInstance().deviceId,
                        listOf(currentCloudVM?.padCode),
                        currentCloudVM?.padCode
                    )
                )
            }
        if (controlResp.isOk()) {
            if (controlResp.data?.isNotEmpty() == true) {
                val controlTokenInfo = controlResp.data?.firstOrNull()
                currentControlTokenBean = controlTokenInfo
            }
        }
        return@withContext controlResp
    }


    /**
     * Fetches the stream token, then builds the forward-service URL from its coturnHttps host and
     * asks that service for an ICE server, set on the surface view as ip:port. Any exception from
     * that lookup is printed and swallowed, so the stream response is returned either way and
     * callSdk judges it alone.
     */
    private suspend fun getTencentStreamToken() = withContext(Dispatchers.IO) {
        val streamResp =
            httpCall2(false) {
                getTencentStreamToken(
                    TencentAccessReq(
                        2880,
                        VcOperateManager.getInstance().deviceId,
                        instanceIdList = null,
                        currentCloudVM?.padCode
                    )
                )
            }
        // A missing coturnInfo puts the text null into the host part of the URL.
        val iceServerUrl = "https://" + streamResp.data?.coturnInfo?.coturnHttps + "/api/v2/net/forward"
        try {
            val iceServer = ServiceManager.retrofit.getIceServerApi(iceServerUrl)
            mVcSurfaceView?.setIceServer("${iceServer?.ip}:${iceServer?.port}")
            android.util.Log.e(TAG, "getTencentStreamToken: ${iceServer?.ip},${iceServer?.port}")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return@withContext streamResp
    }

    /**
     * value gives each state a fixed number, 0 through 7, in declaration order.
     */
    enum class TencentStatus(val value: Int) {
        INITIALIZATION_FAILED(0),
        INITIALIZED(1),
        CONNECTED_FAILED(2),
        DISCONNECTED(3),
        CONNECTED(4),
        CONNECTING(5),
        DISCONNECTING(6),
        STOPED(7)
    }

}
