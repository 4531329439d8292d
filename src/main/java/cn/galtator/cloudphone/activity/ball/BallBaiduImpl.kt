/*
 * Implements the floating-ball controls for one streaming session by sending commands to a
 * PlayMCISdkManagerV2 and firing a Reporter event for most actions. Quality changes go through
 * qualitySession and DefaultQuality, using the videoQualities table to turn a level into a stream
 * config. Screenshot actions call the server through httpCall2, and the local variant polls until
 * an image URL is ready, then saves it to the album. Previous and next walk vmList in a circle,
 * skipping expired monthly devices. A switch releases the SDK first and calls toggleVmCommon only
 * after a fixed delay. Reboot and exit post GlobalEventBus messages and finish the top activity.
 */
package cn.galtator.cloudphone.activity.ball

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import cn.galtator.cloudphone.activity.CvmBaiduActivity
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.quality.DefaultQuality
import cn.galtator.cloudphone.quality.PlaybackQualitySession
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.ScreenInfoResp
import cn.galtator.cloudphone.service.vo.TaskResult
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.nortetec.base.SWPlayInfo
import com.nortetec.commonplaysdk.PlayMCISdkManagerV2
import com.tencent.mars.xlog.Log
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.ex.isPayMonthly
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import java.util.Random
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * sdkManager may be null. Every SDK call uses a safe call, so actions without a manager only
 * report and persist.
 */
class BallBaiduImpl(
    vmList: ArrayList<CloudVM>,
    dismissListener: (() -> Unit)?,
    onRttChanged: ((audio: Int, video: Int) -> Unit)?,
    onToggleNavBar: ((visible: Boolean) -> Unit)?,
    onToggleFullscreen: ((isFullscreen: Boolean) -> Unit)?,
    onAudioInjectionStateChanged: ((isPaused: Boolean) -> Unit)?,
    var sdkManager: PlayMCISdkManagerV2? = null,
    onLocalInputEnable: ((isEnable: Boolean) -> Unit)?
) : IBall {
    companion object {
        private const val TAG = "BallBaiduImpl"

        /**
         * Quality table. A level is 4 minus an entry's videoQuality, so an entry with videoQuality
         * 1 maps to level 3 and one with 4 maps to level 0. applyQuality looks entries up by
         * level, and onFirstFrame looks them up by resolution.
         */
        val videoQualities = arrayOf(
            SWPlayInfo.VideoLevel(2, 720, 1280, 24, 5, 4096, 80, 1),
            SWPlayInfo.VideoLevel(2, 576, 1024, 24, 5, 2048, 80, 2),
            SWPlayInfo.VideoLevel(2, 432, 768, 15, 5, 1024, 80, 3),
            SWPlayInfo.VideoLevel(2, 288, 512, 15, 5, 512, 80, 4),
        )

        /**
         * 释放SDK后再切换设备的延迟
         */
        private const val SWITCH_RELEASE_DELAY_MS = 500L
    }

    /**
     * Each override property starts from the matching constructor argument and stays mutable
     * through the IBall contract. qualitySession starts null, and every quality method is a no-op
     * until it is assigned.
     */
    override var qualitySession: PlaybackQualitySession? = null
    override var vmList: ArrayList<CloudVM> = vmList
    override var dismissListener: (() -> Unit)? = dismissListener
    override var onRttChanged: ((audio: Int, video: Int) -> Unit)? = onRttChanged
    override var onToggleNavBar: ((visible: Boolean) -> Unit)? = onToggleNavBar
    override var onToggleFullscreen: ((isFullscreen: Boolean) -> Unit)? = onToggleFullscreen
    override var onAudioInjectionStateChanged: ((isPaused: Boolean) -> Unit)? =
        onAudioInjectionStateChanged

    override var onLocalInputEnable: ((isEnable: Boolean) -> Unit)? = onLocalInputEnable

    /**
     * Delegates to the IBall default without adding anything.
     */
    override fun currVm(): CloudVM? {
        return super.currVm()
    }

    override fun pasteClipboard() {
        super.pasteClipboard()
    }

    override fun toggleVmCommon(context: Context, vm: CloudVM) {
        super.toggleVmCommon(context, vm)
    }

    /**
     * 音频开关, 状态true为开启, false为关闭
     */
    override fun toggleAudio(enable: Boolean) {
        Log.d(TAG, "toggleAudio: enable=$enable")

        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                "baidu",
                "audio",
                enable.toString(),
                "1",
                currVm()?.equipmentId
            )
        )
        // The choice is saved before the SDK is told, so it is stored even when sdkManager is
        // null.
        VMOSMMKV.Default.setPodAudioEnable(enable)
        sdkManager?.audioPauseOrResume(enable)
    }

    /**
     * 横竖屏切换, 状态true为全屏, false为取消全屏/默认
     */
    override fun toggleScreen(fullscreen: Boolean) {
        Log.d(TAG, "toggleScreen: fullscreen=$fullscreen")
        // The callback runs before reporting and persisting, so the UI reacts first.
        onToggleFullscreen?.invoke(fullscreen)
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                "baidu",
                "fullscreen",
                fullscreen.toString(),
                "1",
                currVm()?.equipmentId
            )
        )
        VMOSMMKV.Default.setPodFullScreen(fullscreen)
    }

    /**
     * 画质切换
     */
    override fun changeQuality(level: Int) {
        applyQuality(level)
    }

    /**
     * 视频分辨率改变时
     */
    fun onFirstFrame(width: Int, height: Int) {
        // Without a quality session, the first-frame resolution is ignored.
        val quality = qualitySession ?: return
        val level = quality.connectionLevel
        // Matching ignores orientation. A 1280x720 frame and a 720x1280 frame both match the entry
        // whose smaller side is 720 and larger side is 1280.
        val index = videoQualities.firstOrNull {
            min(width, height) == min(it.width, it.height) &&
                    max(width, height) == max(it.width, it.height)
        }?.videoQuality?.let { 4 - it }
        // Reports the level that actually connected, but only when the resolution matched a table
        // entry.
        index?.let(quality::connected)
        // If the frame matched no entry, or matched a level other than the requested
        // connectionLevel, the requested level is re-applied as initial, so nothing is reported.
        if (index == null || index != level) applyQuality(level, true)
    }

    private fun applyQuality(level: Int, initial: Boolean = false) {
        val quality = qualitySession ?: return
        // The work runs inside DefaultQuality's callback, which receives the completion handle.
        DefaultQuality.request(quality, level, initial) { completion ->
            if (!initial) Reporter.fire(
                REvent.ON_CLICK_FLOAT_BALL_QUALITY(
                    currVm()?.padCode,
                    "baidu",
                    quality = level,
                    supplierType = "1",
                    equipmentId = currVm()?.equipmentId
                )
            )
            // The level must match a table entry, because first throws when nothing matches.
            videoQualities.first { 4 - it.videoQuality == level }.apply {
                // With no SDK the request is completed as failed right away. Otherwise only the
                // stream config is sent and the completion handle is not used here.
                if (sdkManager == null) {
                    DefaultQuality.complete(quality, level, false, completion)
                } else {
                    sdkManager?.setStreamConfig(width, height, bitrate, maxFps)
                }
            }
        }
    }

    /**
     * 当前码率
     */
    override fun getCurrQuality(): Int {
        // Returns -1 when no quality session exists.
        return qualitySession?.actualLevel ?: -1
    }

    /**
     * 粘贴
     */
    override fun paste(content: String, needShowMessage: Boolean?) {
        val vm = currVm()
        // Nothing happens, not even a report, when there is no current VM or it is authorized.
        if (vm == null || vm.isAuthorized) {
            return
        }
        Log.d(TAG, "paste: contentLength=${content.length}, needShowMessage=$needShowMessage")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                "baidu",
                "paste",
                supplierType = "1",
                equipmentId = currVm()?.equipmentId
            )
        )
        if (content.isNotEmpty()) {
            // A zero char is appended before encoding, so the remote side gets a NUL-terminated
            // byte array. Empty content sends nothing.
            sdkManager?.copyToRemote((content + 0.toChar()).toByteArray())
        }
    }

    /**
     * 截屏
     */
    override fun screenshot(scope: CoroutineScope) {
        Log.d(TAG, "screenshot: scope=$scope")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                "baidu",
                "screenshot",
                supplierType = "1",
                equipmentId = currVm()?.equipmentId
            )
        )
        // Fire-and-forget: the response is not inspected.
        scope.launch {
            httpCall2<List<TaskResult>> {
                screenshotResp(this@BallBaiduImpl)
            }
        }
    }

    /**
     * 本地截屏
     */
    override fun localScreenshot(context: Context, scope: CoroutineScope) {
        Log.d(TAG, "localScreenshot: context=$context, scope=$scope")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                "baidu",
                "local_screenshot",
                supplierType = "1",
                equipmentId = currVm()?.equipmentId
            )
        )
        scope.launch {
            val baseResponse = httpCall2<List<TaskResult>> {
                localScreenshotResp(this@BallBaiduImpl)
            }
            // Any non-zero code stops the flow silently.
            if (baseResponse.code != 0) {
                return@launch
            }
            val taskId = baseResponse.data?.firstOrNull()?.taskId
            // Waits one second before the first status poll. taskId may be null if the response
            // had no data.
            delay(1000)
            // The counter is shared with the recursive polls in getScreenShotInfo to limit their
            // number.
            val taskIndex = AtomicInteger(0)
            val url = getScreenShotInfo(taskId, taskIndex)
            if (url.isNullOrBlank()) return@launch
            // Glide loads the finished image as a Bitmap in the context given by the caller.
            Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    // Nothing to release, because the bitmap is only used inside onResourceReady.
                    override fun onLoadCleared(placeholder: Drawable?) { }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Saves the image as PNG. The toast appears only when a file came back and
                        // exists on disk.
                        val saveFile = ImageUtils.save2Album(
                            resource,
                            Bitmap.CompressFormat.PNG
                        )
                        saveFile?.let { file ->
                            if (file.exists()) {
                                ToastUtils.showLong("图片已保存在${file.path}")
                            }
                        }
                    }
                })
        }
    }

    /**
     * Polls the task status on the IO dispatcher, recursing until the first entry reports
     * taskStatus 7 or the retry cap is reached. It returns that entry's url, or null.
     */
    private suspend fun getScreenShotInfo(taskId: Long?, retryCount: AtomicInteger): String? {
        Log.d(TAG, "getScreenShotInfo: taskId=$taskId, retryCount=${retryCount.get()}")
        return withContext(Dispatchers.IO) {
            // The cap allows five polls at most. After the fifth failed poll the counter reaches 5
            // and the next call returns null.
            if (retryCount.get() >= 5) {
                return@withContext null
            }
            val observableStatus = httpCall2<List<ScreenInfoResp>> {
                taskScreenInfoResp(taskId)
            }
            val observableStatusVal = observableStatus.data
            // Only the first entry of the status list is checked.
            if (observableStatusVal?.firstOrNull()?.taskStatus == 7) {
                return@withContext observableStatusVal.firstOrNull()?.url
            }
            retryCount.incrementAndGet()
            // The wait grows linearly: 2 s after the first miss, then 4, 6, 8 and 10 s, so the
            // polls after the initial wait take up to 30 s.
            val delayDuration = retryCount.get() * 2000L
            delay(delayDuration)
            return@withContext getScreenShotInfo(taskId, retryCount)
        }
    }

    /**
     * 切换上一个设备
     */
    override fun previous(context: Context) {
        Log.d(TAG, "previous: context=$context")

        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                "baidu",
                "preview",
                supplierType = "1",
                equipmentId = currVm()?.equipmentId
            )
        )
        // Nothing happens on an empty list, which also keeps the modulo in toPreviousPhone from
        // dividing by zero.
        if (vmList.isEmpty()) return
        // Yields -1 when the current VM is not in the list. The step logic then still lands on a
        // valid index.
        val currIndex = vmList.indexOfFirst { it.padCode == currVm()?.padCode }
        toPreviousPhone(context, currIndex)
    }

    /**
     * 前往前一台手机
     * @param checkedCount 已检查的设备数量（用于防止无限循环）
     */
    private fun toPreviousPhone(context: Context, currIndex: Int, checkedCount: Int = 0) {
        // Each skipped device adds one to checkedCount. Once it reaches the list size, the search
        // gives up with a toast instead of recursing forever.
        if (checkedCount >= vmList.size) {
            Log.i(TAG, "toPreviousPhone: 所有设备都已过期，无法切换")
            ToastUtils.showShort("暂无可用设备")
            return
        }
        // Wraps backwards. With 3 devices and currIndex 0 the result is 2. With currIndex -1 it is
        // 1.
        val preIndex = (currIndex - 1 + vmList.size) % vmList.size
        val preVm = vmList.getOrNull(preIndex) ?: run {
            Log.i(TAG, "toPreviousPhone: 无法获取设备")
            return
        }
        val currentTimeMillis = ExpiredTimerUtils.currentTimeMillis()
        // Only monthly-paid devices can count as expired, and only when the timer utility returns
        // a time. Others are always selectable.
        val isExpired = if (currentTimeMillis != null && preVm.isPayMonthly()) {
            // 包月设备过期：剩余时间 <= 0
            (preVm.signExpirationTimeTamp - currentTimeMillis) <= 0
        } else {
            false
        }
        Log.i(
            TAG,
            "toPreviousPhone: currIndex=$currIndex, preIndex=$preIndex, padCode=${preVm.padCode}, isPayMonthly:${preVm.isPayMonthly()} " +
                    "signExpirationTimeTamp=${preVm.signExpirationTimeTamp}, " +
                    "currentTimeMillis=$currentTimeMillis, isExpired=$isExpired, checkedCount=$checkedCount"
        )
        // An expired device is skipped by recursing from its index, so the search keeps walking in
        // the same direction.
        if (!isExpired) {
            toggleVm(context, preVm)
        } else {
            Log.i(TAG, "toPreviousPhone: 设备已过期，继续循环查找")
            toPreviousPhone(context, preIndex, checkedCount + 1)
        }
    }

    /**
     * 切换下一个设备
     */
    override fun next(context: Context) {
        Log.d(TAG, "next: context=$context")

        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                "baidu",
                "next",
                supplierType = "1",
                equipmentId = currVm()?.equipmentId
            )
        )
        if (vmList.isEmpty()) return
        val currIndex = vmList.indexOfFirst { it.padCode == currVm()?.padCode }
        toNextPhone(context, currIndex)
    }

    /**
     * 前往下一台手机
     * @param checkedCount 已检查的设备数量（用于防止无限循环）
     */
    private fun toNextPhone(context: Context, currIndex: Int, checkedCount: Int = 0) {
        if (checkedCount >= vmList.size) {
            Log.i(TAG, "toNextPhone: 所有设备都已过期，无法切换")
            ToastUtils.showShort("暂无可用设备")
            return
        }
        // Wraps forwards. With 3 devices and currIndex 2 the result is 0. With currIndex -1 it is
        // 0.
        val nextIndex = (currIndex + 1 + vmList.size) % vmList.size
        val nextVm = vmList.getOrNull(nextIndex) ?: run {
            Log.i(TAG, "toNextPhone: 无法获取设备")
            return
        }
        val currentTimeMillis = ExpiredTimerUtils.currentTimeMillis()
        // Same expiry rule as toPreviousPhone: a monthly device whose expiration time is at or
        // before now is skipped.
        val isExpired = if (currentTimeMillis != null && nextVm.isPayMonthly()) {
            // 包月设备过期：剩余时间 <= 0
            (nextVm.signExpirationTimeTamp - currentTimeMillis) <= 0
        } else {
            false
        }
        Log.i(
            TAG,
            "toPreviousPhone: currIndex=$currIndex, preIndex=$nextIndex, padCode=${nextVm.padCode}, isPayMonthly:${nextVm.isPayMonthly()} " +
                    "signExpirationTimeTamp=${nextVm.signExpirationTimeTamp}, " +
                    "currentTimeMillis=$currentTimeMillis, isExpired=$isExpired, checkedCount=$checkedCount"
        )
        if (!isExpired) {
            toggleVm(context, nextVm)
        } else {
            Log.i(TAG, "toNextPhone: 设备已过期，继续循环查找")
            toNextPhone(context, nextIndex, checkedCount + 1)
        }
    }

    /**
     * 切换设备
     */
    override fun toggleVm(context: Context, vm: CloudVM) {
        Log.d(TAG, "toggleVm: vm=${vm.padCode}, padName=${vm.padName}")
        // The IBall default runs first, then the ball is dismissed and the SDK is released.
        super.toggleVm(context, vm)
        dismissListener?.invoke()
        // 先释放当前SDK，延迟后再进入新设备
        if (context is CvmBaiduActivity) {
            // A CvmBaiduActivity releases through its own method. Any other context stops and
            // releases sdkManager directly.
            context.releaseSdkBeforeSwitch()
        } else {
            sdkManager?.stop()
            sdkManager?.release()
        }
        // toggleVmCommon runs on the main thread only after SWITCH_RELEASE_DELAY_MS, giving the
        // release time to finish before the new device is entered.
        Handler(Looper.getMainLooper()).postDelayed({
            toggleVmCommon(context, vm)
        }, SWITCH_RELEASE_DELAY_MS)
    }

    /**
     * 体验云存储上传
     */
    override fun upload() {
        val vm = currVm()
        // Same guard as paste: no current VM, or an authorized one, means no action.
        if (vm == null || vm.isAuthorized) {
            return
        }
        Log.d(TAG, "upload")
        currVm()?.also {
            Reporter.fire(
                REvent.ON_CLICK_RENDER_DRAWER_OP(
                    it.padCode,
                    "baidu",
                    "upload",
                    supplierType = "1",
                    equipmentId = currVm()?.equipmentId
                )
            )
            val activity = ActivityUtils.getTopActivity()
            // Opens the cloud space screen with a single-element list holding only the current VM.
            CloudSpaceActivity.startCloudSpaceActivity(
                activity,
                vmList = arrayListOf(it)
            )
        }
        dismissListener?.invoke()
    }

    /**
     * 重启
     */
    override fun reboot() {
        val vm = currVm()
        // Reboot needs the REBOOT operation permission on the current VM.
        if (vm == null || !vm.canPerformOperation(DeviceOperationPermission.REBOOT)) {
            return
        }
        Log.d(TAG, "reboot")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                "baidu",
                "reboot",
                supplierType = "1",
                equipmentId = currVm()?.equipmentId
            )
        )
        val event = EventMessage("reboot_cvm_by_restore_action")
        // The current VM goes into the event bundle as a Parcelable for the subscriber to use.
        event.bundle.putParcelable("cvm_data_extra", currVm())
        GlobalEventBus.getInstance().getPublisher().post(event)
        dismissListener?.invoke()
        // Finishing the top activity ends the session screen after the event is posted.
        ActivityUtils.getTopActivity()?.finish()
    }

    /**
     * 退出
     */
    override fun exit() {
        Log.d(TAG, "exit")
        // The exit reason is set on the activity's static field before the event is posted and the
        // screen is finished.
        CvmBaiduActivity.EXIT_REASON = "ON_BALL_EXIT"
        val eventMessage = EventMessage("createCvmSuccess")
        GlobalEventBus.getInstance().getPublisher().post(eventMessage)
        dismissListener?.invoke()
        ActivityUtils.getTopActivity()?.finish()
    }

    /**
     * The shake sequence sends zero vectors at these indexes.
     */
    private val zeroIndexes = listOf(3, 7, 11)
    /**
     * Number of samples in one shake.
     */
    private val sensorLength = 14
    private val random = Random()
    /**
     * Index of the next shake sample. It is shared by the shake runnable and reset at the start of
     * each shake.
     */
    private var currentIndex = 0

    /**
     * Returns zeros at the zero indexes. Otherwise each axis is a random sign times a base value
     * plus a random fraction of a span.
     */
    fun generateAccelerometerData(index: Int): FloatArray {
        Log.d(TAG, "generateAccelerometerData: index=$index")
        if (index in zeroIndexes) {
            return floatArrayOf(0.0f, 0.0f, 0.0f)
        }
        // x falls in [-5, 0) or [5, 10). y falls in [-10, 0) or [10, 20).
        val x = (random.nextBoolean().let { if (it) 1 else -1 } * 5) + random.nextFloat() * 5.0f
        val y =
            (random.nextBoolean().let { if (it) 1 else -1 } * 10) + random.nextFloat() * 10.0f
        // The negative base flips the sign, so z falls in [-3, 2) or [3, 8).
        val z = (random.nextBoolean().let { if (it) 1 else -1 } * -3) + random.nextFloat() * 5.0f
        return floatArrayOf(x, y, z)
    }

    /**
     * Same scheme as the accelerometer. x and z fall in [-3, 2) or [3, 8), and y falls in [-5, 5)
     * or [5, 15).
     */
    fun generateGyroscopeData(index: Int): FloatArray {
        Log.d(TAG, "generateGyroscopeData: index=$index")
        if (index in zeroIndexes) {
            return floatArrayOf(0.0f, 0.0f, 0.0f)
        }
        val x = (random.nextBoolean().let { if (it) 1 else -1 } * 3) + random.nextFloat() * 5.0f
        val y = (random.nextBoolean().let { if (it) 1 else -1 } * 5) + random.nextFloat() * 10.0f
        val z = (random.nextBoolean().let { if (it) 1 else -1 } * 3) + random.nextFloat() * 5.0f
        return floatArrayOf(x, y, z)
    }

    /**
     * 摇一摇
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun startShaker() {
        val vm = currVm()
        if (vm == null || vm.isAuthorized) {
            return
        }

        Log.d(TAG, "startShaker")
        // Resetting here means a second call during a running shake adds another runnable that
        // advances the same counter.
        currentIndex = 0
        val runnable = object : Runnable {
            override fun run() {

                Log.d(TAG, "startShaker.run: currentIndex=$currentIndex")

                // Stops after samples 0 through 13 have been sent.
                if (currentIndex >= sensorLength) {
                    return
                }
                val accel = generateAccelerometerData(currentIndex)
                val gyro = generateGyroscopeData(currentIndex)
                // 202: 加速度传感器, 204: 陀螺仪
                sdkManager?.sendSensorData(202, accel)
                sdkManager?.sendSensorData(204, gyro)
                // The runnable re-posts itself every 50 ms, so one shake lasts about 700 ms.
                currentIndex++
                handler.postDelayed(this, 50)
            }
        }
        // The first sample is also delayed 50 ms.
        handler.postDelayed(runnable, 50)
    }

    /**
     * 本地键盘
     */
    override fun toggleLocalInput(context: Context, enable: Boolean, scope: CoroutineScope) {
        // Same guard as paste and upload.
        val vm = currVm()
        if (vm == null || vm.isAuthorized) {
            return
        }

        Log.d(TAG, "toggleLocalInput: context=$context, enable=$enable, scope=$scope")

        val currVm = currVm()
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm?.padCode,
                currVm?.supplierName,
                "local_input",
                enable.toString(),
                supplierType = currVm?.supplierType,
                equipmentId = currVm()?.equipmentId
            )
        )

        // Enabling local input turns the remote keyboard off, and disabling it turns the remote
        // keyboard back on.
        sdkManager?.setRemoteKeyboardActive(!enable)

        ToastUtils.showShort(if (enable) "开启成功" else "关闭成功")
        dismissListener?.invoke()
        if (enable) {
            // When enable is true the context must be an Activity, or the cast throws.
            KeyboardUtils.showSoftInput(context as Activity)
        }
    }
}
