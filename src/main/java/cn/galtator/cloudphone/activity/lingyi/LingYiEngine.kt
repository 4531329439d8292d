/*
 * Wraps a cloud-phone SDK behind one process-wide engine: init loads the SDK library, callSdk
 * creates and configures a CloudPhoneSdk session for an instance, and start launches it with
 * access keys. The session object and its status live in the companion object and are shared by
 * every LingYiEngine, so stop, onStop and callSdk coordinate only through sdkState and mImpl. stop
 * marks the session as DISCONNECTING, and onStop clears it. While the status is CONNECTING or
 * DISCONNECTING, callSdk either drops the call or waits. The remaining methods forward input,
 * media and sensor commands to the current session and do nothing while there is none.
 */
package cn.galtator.cloudphone.activity.lingyi

import android.app.Activity
import android.location.Location
import cn.galtator.cloudphone.constant.CommonConstant
import cn.galtator.cloudphone.helper.VMOSMMKV
import com.smart.play.api.SdkView
import com.smart.sdk.BaseSdk
import com.smart.sdk.CloudPhoneSdk
import com.smart.sdk.InputMode
import com.smart.sdk.SdkCallback
import com.smart.sdk.SdkLoadCallback
import com.tencent.mars.xlog.Log
import com.galtator.MainApplication
import com.galtator.user.UserManager
import kotlinx.coroutines.delay

class LingYiEngine {

    val TAG = "LingYiEngin"

    /**
     * value is an explicit code that does not follow declaration order, so CONNECTED_FAILED is 2
     * while DISCONNECTED is 3; use value, not ordinal, when a number is needed.
     */
    enum class LingYiStatus(val value: Int) {
        INITIALIZATION_FAILED(0),
        INITIALIZED(1),
        CONNECTED(4),
        CONNECTING(5),
        DISCONNECTING(6),
        DISCONNECTED(3),
        CONNECTED_FAILED(2),
        STOPED(7)
    }


    fun init() {

        // Only a successful load changes sdkState, to INITIALIZED; a failed load is just logged,
        // so the status keeps whatever it had, which is INITIALIZATION_FAILED on a fresh process.
        val loadCallback = object : SdkLoadCallback {
            override fun onLoadSuccess() {
                sdkState = LingYiStatus.INITIALIZED
                Log.i(TAG, "LingYi onLoadSuccess: ")
            }

            override fun onLoadFail(code: Int, msg: String) {
                Log.i(TAG, "LingYi onLoadFail: code = $code,msg = $msg")
            }
        }
        val mapParam = hashMapOf<String, Any>()
        mapParam["loadCallback"] = loadCallback
        mapParam["logUploadHost"] = ""//上传崩溃日志的host
        mapParam["autoCheckH265"] = true //是否自动判断硬解能力
        // The library is loaded with the application context, so it is not tied to any one
        // activity.
        CloudPhoneSdk.load(MainApplication.getApplication<MainApplication>(), mapParam)
    }

    /**
     * mImpl and sdkState are held here, so every LingYiEngine object reads and writes the same
     * session and status.
     */
    companion object {

        @Volatile
        private var instance: LingYiEngine? = null

        /**
         * SDK操作实例
         */
        private var mImpl: BaseSdk? = null

        /**
         * 灵翼SDK状态
         */
        var sdkState = LingYiStatus.INITIALIZATION_FAILED

        fun getInstance(): LingYiEngine {
            // Double-checked locking: @Volatile makes a published instance visible to other
            // threads, and the second null check inside synchronized stops two racing threads from
            // both creating one.
            return instance ?: synchronized(this) {
                instance ?: LingYiEngine().also { instance = it }
            }

        }
    }

    fun getSdk() = mImpl


    /**
     * 恢复音视频解析
     */
    fun resume() {
        // Acts only when the status is CONNECTED, which is assigned outside these methods; any
        // throwable from the SDK is logged and swallowed.
        if (mImpl != null && sdkState == LingYiStatus.CONNECTED) {
            try {
                mImpl!!.resume()
            } catch (e: Throwable) {
                Log.e(TAG, "resume failed: ${e.message}", e)
            }
        }
    }

    /**
     * 暂停音视频解析
     */
    fun pause() {
        if (mImpl != null && sdkState == LingYiStatus.CONNECTED) {
            try {
                mImpl!!.pause()
            } catch (e: Throwable) {
                Log.e(TAG, "pause failed: ${e.message}", e)
            }
        }
    }

    /**
     * 断开SDK
     */
    fun stop() {
        // DISCONNECTING is set before stopPhone so that a callSdk arriving meanwhile waits and
        // retries instead of building a second session; mImpl stays set until onStop clears it.
        sdkState = LingYiStatus.DISCONNECTING
        mImpl?.stopPhone()
    }

    /**
     * 释放SDK
     */
    fun onStop() {
        Exception().printStackTrace()
        sdkState = LingYiStatus.STOPED
        // Clearing mImpl is what lets the next callSdk take its creation branch.
        mImpl = null
    }

    fun muteAudio(mute: Boolean) {
        if (sdkState == LingYiStatus.CONNECTED) {
            mImpl?.run {
                try {
                    if (mute) {
                        volumeOn()
                    } else {
                        volumeOff()
                    }
                } catch (e: IllegalStateException) {
                    // 记录日志但不抛出异常
                    Log.e(TAG, "muteAudio failed: ${e.message}", e)
                } catch (e: Throwable) {
                    // 捕获其他异常，避免崩溃
                    Log.e(TAG, "muteAudio unexpected error: ${e.message}", e)
                }
            }
        }
    }

    fun back() {
        mImpl?.back()
    }

    fun sendCopy(content: String) {
        mImpl?.sendCopy(content)
    }

    fun home() {
        mImpl?.home()
    }

    fun menu() {
        mImpl?.menu()
    }


    @Deprecated("")
    fun turnOnMic() {
        mImpl?.openMic()
    }

    fun turnOnCamera() {
        mImpl?.openCamera()
    }

    @Deprecated("")
    fun enableVibrator(enable: Boolean) {
    }

    fun enableMic(enable: Boolean) {
        // A local copy lets the compiler smart-cast the shared nullable field; enable false does
        // nothing.
        val impl = mImpl
        if (impl != null && enable) {
            impl.openMic()
        }
    }

    /**
     * 切换本地输入模式
     * @param isLocal true: 本地输入模式 false: 云端输入模式
     */
    fun changeInputMode(isLocal: Boolean) {
        mImpl?.changeInputMode(
            if (isLocal) InputMode.UseRealityKeyboard else InputMode.UseCloudKeyboard
        )
    }

    fun volumeUp() {
        mImpl?.volumeUp()
    }

    fun volumeDown() {
        mImpl?.volumeDown()
    }

    /**
     * 链接灵翼SDK
     */
    suspend fun callSdk(
        activity: Activity,
        aspectRatio: Float,
        instanceNo: String,
        sdkView: SdkView,
        sdkCallback: SdkCallback,
        qualityLevel: Int = 2
    ) {

        Log.i("System.err", "callSdk  sdkState = $sdkState mImpl ==null  = ${mImpl == null}   }")


        // Calls made while a session is being built are dropped, not queued.
        if (sdkState == LingYiStatus.CONNECTING) {
            return
        }
        // SDK实例对象为空，说明sdk初始化引擎已销毁或被杀
        if (mImpl == null) {
            // CONNECTING is set before the SDK is created, so any re-entrant call returns at the
            // check above.
            sdkState = LingYiStatus.CONNECTING
            mImpl = CloudPhoneSdk(activity)

            val sdkParams = hashMapOf<String, Any>().apply {
                this["sdkCallback"] = sdkCallback
                this["sdkView"] = sdkView
                // With no user info the template yields "app_null".
                this["uid"] = "app_${UserManager.getUserInfo()?.userId}"//用户身份标识
                // 5 × 60 × 1000 = 300000 ms, a five-minute limit.
                this["onlineDuration"] = (5 * 60 * 1000)//表示云手机使用时长限制，单位毫秒。
                this["foregroundTimeOut"] = VMOSMMKV.Default.vmNoOpWaitTimeSecond// 表示app在前台处于无操作时，自动断开与云手机连接的时长。
                this["backgroundTimeOut"] = VMOSMMKV.Default.vmNoOpWaitTimeSecond // 表示app在后台处于无操作时，自动断开与云手机连接的时长。
                this["instanceNo"] = instanceNo
                // qualityLevel indexes lingYiProfileList; the default 2 picks the third profile,
                // and an index outside the list throws.
                this["bitrate"] = CommonConstant.lingYiProfileList[qualityLevel].bitrate
                this["fps"] = CommonConstant.lingYiProfileList[qualityLevel].fps
                this["width"] = CommonConstant.lingYiProfileList[qualityLevel].width
                this["notScreenRotation"] = true
                this["inputMode"] = if (VMOSMMKV.Default.isLocalInputEnable) {
                    1 //本地输入模式
                } else {
                    0 //云端输入模式
                }
                this["height"] = CommonConstant.lingYiProfileList[qualityLevel].height
            }
            (mImpl as CloudPhoneSdk).init(sdkParams)
        } else if (sdkState == LingYiStatus.DISCONNECTING) {
            //如果连接状态为正在销毁，等待1秒在重试
            delay(1000)
            // Retries every second for as long as the status stays DISCONNECTING; once onStop sets
            // STOPED and clears mImpl, the next pass creates a new session.
            callSdk(activity, aspectRatio, instanceNo, sdkView, sdkCallback, qualityLevel)
        } else {
            //初始化不为空，但是状态都不是销毁，说明状态不同步，直接销毁重来。
            stop()
            // Reached when a session exists and the status is neither CONNECTING nor
            // DISCONNECTING, e.g. CONNECTED. stop switches to DISCONNECTING, so the retry lands in
            // the waiting branch above.
            delay(1000)
            //销毁之后，延时一秒再重试
            callSdk(activity, aspectRatio, instanceNo, sdkView, sdkCallback, qualityLevel)
        }
    }

    fun start(accessKey: String?, accessSecretKey: String?) {
        if (mImpl != null) {
            // Does nothing until callSdk has created a session.
            mImpl!!.startPhone(accessKey, accessSecretKey)
        }
    }

    /**
     * 根据质量等级设置音视频参数
     * @param lingYiQuality
     */
    fun changeQuality(lingYiQuality: CommonConstant.LingYiQuality): Int {
        Log.d(TAG, "---------------changeQuality lingYiQuality = $lingYiQuality")
        // Returns the SDK's own result, or -1 when there is no session.
        return if (mImpl != null) {
            mImpl!!.setStreamProfile(
                lingYiQuality.width,
                lingYiQuality.height,
                lingYiQuality.fps,
                lingYiQuality.bitrate
            )
        } else {
            -1
        }
    }

    fun sendSensor(typeAccelerometer: Int, fl: Float, fl1: Float, fl2: Float) {
        mImpl?.run { sendSensor(typeAccelerometer, fl, fl1, fl2) }
    }

    fun sendLocation(location: Location) {
        mImpl?.run {
            // Longitude comes first, and both Double coordinates are narrowed to Float.
            sendGps(
                location.longitude.toFloat(),
                location.latitude.toFloat()
            )
        }
    }

    fun toggleLocalInput(enable: Boolean) {
        android.util.Log.e(TAG, "toggleLocalInput: ${mImpl?.isEnableSendCommand()}")
    }
}
