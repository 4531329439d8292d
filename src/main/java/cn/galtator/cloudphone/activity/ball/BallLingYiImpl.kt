/*
 * Carries out the IBall panel actions for a cloud phone played through the LingYiEngine singleton:
 * audio, fullscreen, picture quality, clipboard paste, screenshots, switching VMs, upload, reboot,
 * exit, local input and a simulated shake. Most actions first send a Reporter event for the
 * current VM, and toggles also store their flag in VMOSMMKV. For quality, onFirstFrame works out
 * which profile the stream really uses, and applyQuality asks for a level through DefaultQuality,
 * whose callback changes the engine profile. Switching walks vmList as a ring, skips expired
 * monthly VMs and ends in toggleVm. The shake sends sensor samples from a main-thread handler,
 * counting them in the shared currentIndex.
 */
package cn.galtator.cloudphone.activity.ball

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper

import cn.galtator.cloudphone.activity.CvmLingYiActivity
import cn.galtator.cloudphone.activity.lingyi.LingYiEngine
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.constant.CommonConstant
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.quality.DefaultQuality
import cn.galtator.cloudphone.quality.PlaybackQualitySession
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.httpCall2

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.ex.isPayMonthly
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil

import java.util.Random

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every callback is nullable and called with ?.; in this file only dismissListener and
 * onToggleFullscreen are ever called.
 */
class BallLingYiImpl(
    override var vmList: ArrayList<CloudVM>,
    override var dismissListener: (() -> Unit)?,
    override var onRttChanged: ((supplierRtt: Int, totalRtt: Int) -> Unit)?,
    override var onToggleNavBar: ((show: Boolean) -> Unit)?,
    override var onToggleFullscreen: ((fullscreen: Boolean) -> Unit)?,
    override var onAudioInjectionStateChanged: ((connected: Boolean) -> Unit)?,
    override var onLocalInputEnable: ((enable: Boolean) -> Unit)?
) : IBall {

    /**
     * Set from outside. While it is null, onFirstFrame and applyQuality do nothing and
     * getCurrQuality returns -1.
     */
    override var qualitySession: PlaybackQualitySession? = null
    private val TAG = "BallLingYiImpl"
    /**
     * Bound to the main looper, so the shake Runnable in startShaker runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Sends the flag to the engine's muteAudio as given, stores it as the audio preference and
     * reports the click.
     */
    override fun toggleAudio(enable: Boolean) {
        Log.d(TAG, "toggleAudio: enable=$enable")
        LingYiEngine.getInstance().muteAudio(enable)
        VMOSMMKV.Default.setPodAudioEnable(enable)
        val vm = currVm()
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(vm?.padCode, "byteDance", "audio", enable.toString(), "5", vm?.equipmentId))
    }

    /**
     * Reports the click first, then lets the host apply the layout, then stores the choice.
     */
    override fun toggleScreen(fullscreen: Boolean) {
        Log.d(TAG, "toggleScreen: fullscreen=$fullscreen")
        val vm = currVm()
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(vm?.padCode, "byteDance", "fullscreen", fullscreen.toString(), "5", vm?.equipmentId))
        onToggleFullscreen?.invoke(fullscreen)
        VMOSMMKV.Default.setPodFullScreen(fullscreen)
    }

    /**
     * Runs with initial = false, so a quality click report fires inside applyQuality.
     */
    override fun changeQuality(level: Int) {
        applyQuality(level)
    }

    /**
     * Matches the first frame size to a profile in lingYiProfileList without regard to
     * orientation, so a 1080x1920 frame matches a 1920x1080 profile. If the matched index differs
     * from the level the session asked for, that level is requested again.
     */
    fun onFirstFrame(width: Int, height: Int) {
        val session = qualitySession ?: return
        val connectionLevel = session.connectionLevel
        var actual = 0
        // return@run leaves only this block on a match, so the actual = -1 line after the loop is
        // skipped.
        run {
            CommonConstant.lingYiProfileList.forEachIndexed { index, quality ->
                if (min(width, height) == min(quality.width, quality.height)
                    && max(width, height) == max(quality.width, quality.height)
                ) {
                    actual = index
                    return@run
                }
            }
            // Reached only when no profile has these dimensions.
            actual = -1
        }
        session.connected(actual)
        // Example: the session asked for level 2 but the frame matches index 0, so level 2 is
        // applied again with initial = true, which sends no click report.
        if (actual != connectionLevel) {
            applyQuality(connectionLevel, true)
        }
    }

    /**
     * The level is used as an index into lingYiProfileList, so it must lie within that list or the
     * lookup throws.
     */
    private fun applyQuality(level: Int, initial: Boolean = false) {
        val session = qualitySession ?: return
        // DefaultQuality decides whether and when the callback runs, and passes in the requestTime
        // that is later handed back to complete.
        DefaultQuality.request(session, level, initial) { requestTime ->
            if (!initial) {
                val vm = currVm()
                Reporter.fire(REvent.ON_CLICK_FLOAT_BALL_QUALITY(vm?.padCode, "5", level, "5", vm?.equipmentId))
            }
            // A nonzero result from the engine closes the request at once as failed. This method
            // does not record success.
            if (LingYiEngine.getInstance().changeQuality(CommonConstant.lingYiProfileList[level]) != 0) {
                DefaultQuality.complete(session, level, false, requestTime)
            }
        }
    }

    /**
     * Gives -1 when there is no session or when the session has no actual level.
     */
    override fun getCurrQuality(): Int {
        return qualitySession?.actualLevel ?: -1
    }

    /**
     * The report is sent before the empty check, so an empty paste is still reported.
     */
    override fun paste(content: String, needShowMessage: Boolean?) {
        if (currVm()?.isAuthorized != false) {
            return
        }
        Log.d(TAG, "paste: contentLength=${content.length}, needShowMessage=$needShowMessage")
        val vm = currVm()
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(vm?.padCode, "byteDance", "paste", null, "5", vm?.equipmentId))
        // With empty content the engine is not called and only the empty-clipboard toast shows.
        if (content.isEmpty()) {
            ToastUtils.showLong(ResUtil.getString(R.string.clip_is_null))
            return
        }
        LingYiEngine.getInstance().sendCopy(content)
        // A null needShowMessage counts as true, so the hint toast shows unless false is passed.
        if (needShowMessage != false) {
            ToastUtils.showLong("内容已放置在云机内剪切板，若未自动输入，请在云机内长按粘贴")
        }
    }

    /**
     * The request runs in the caller's scope, so it ends if that scope is cancelled. On failure
     * the server's msg is shown.
     */
    override fun screenshot(scope: CoroutineScope) {
        Log.d(TAG, "screenshot: scope=$scope")
        val vm = currVm()
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(vm?.padCode, "byteDance", "screenshot", null, "5", vm?.equipmentId))
        // screenshotResp is called with the ApiService as receiver inside httpCall2.
        scope.launch {
            val result = httpCall2 { screenshotResp() }
            if (result.isOk) {
                ToastUtils.showLong("截图已保存在云机相册中")
            } else {
                ToastUtils.showShort(result.msg)
            }
        }
    }

    /**
     * Fetches a screenshot URL from the server, downloads it with Glide and saves it into this
     * device's album as a PNG.
     */
    override fun localScreenshot(context: Context, scope: CoroutineScope) {
        Log.d(TAG, "localScreenshot: context=$context, scope=$scope")
        val vm = currVm()
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(vm?.padCode, "byteDance", "local_screenshot", null, "5", vm?.equipmentId))
        scope.launch {
            val result = httpCall2 { localScreenshotResp() }
            if (!result.isOk) {
                return@launch
            }
            // Only the first entry of the response list is used. A missing or blank URL ends the
            // request without a message.
            val url = result.data?.getOrNull(0)?.screenshotUrl
            if (url.isNullOrBlank()) {
                return@launch
            }
            // The appended timestamp gives each request a different URL, so Glide's cache does not
            // return an older image. It is joined with "&", so the URL is expected to have a query
            // string already.
            Glide.with(context).asBitmap().load("${url}&_ts=${System.currentTimeMillis()}")
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The toast shows only when save2Album returns a file that exists.
                        ImageUtils.save2Album(resource, Bitmap.CompressFormat.PNG)?.takeIf { it.exists() }?.also {
                            ToastUtils.showLong("图片已保存在${it.path}")
                        }
                    }

                    // There is no placeholder or view to clear, so this is left empty.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    /**
     * If the current VM is not in vmList, indexOfFirst gives -1 and the walk starts from there.
     */
    override fun previous(context: Context) {
        Log.d(TAG, "previous: context=$context")
        val vm = currVm()
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(vm?.padCode, "byteDance", "preview", null, "5", vm?.equipmentId))
        if (vmList.isEmpty()) {
            return
        }
        val currIndex = vmList.indexOfFirst { it.padCode == currVm()?.padCode }
        toPreviousPhone(context, currIndex)
    }

    /**
     * Steps back one index at a time and opens the first VM that is not expired. checkedCount
     * limits the walk to vmList.size checks and is tested before the modulo, so an empty list
     * never divides by zero.
     */
    private fun toPreviousPhone(context: Context, currIndex: Int, checkedCount: Int = 0) {
        if (checkedCount >= vmList.size) {
            Log.i(TAG, "toPreviousPhone: 所有设备都已过期，无法切换")
            ToastUtils.showShort("暂无可用设备")
            return
        }
        // Wraps below zero. With size 3: currIndex 0 gives 2, and currIndex -1 gives 1.
        val preIndex = (currIndex - 1 + vmList.size) % vmList.size
        val nextVm = vmList.getOrNull(preIndex)
        if (nextVm == null) {
            Log.i(TAG, "toPreviousPhone: 无法获取设备")
            return
        }
        val currentTimeMillis = ExpiredTimerUtils.currentTimeMillis()
        // A VM counts as expired only if it is billed monthly, the clock from ExpiredTimerUtils is
        // known and its expiry time is not after now. While the clock is null, every VM counts as
        // available.
        val isExpired = currentTimeMillis != null && nextVm.isPayMonthly && nextVm.signExpirationTimeTamp - currentTimeMillis <= 0

        Log.i(TAG, "toPreviousPhone: currIndex=$currIndex, preIndex=$preIndex, padCode=${nextVm.padCode}, isPayMonthly:${nextVm.isPayMonthly} " +
                "signExpirationTimeTamp=${nextVm.signExpirationTimeTamp}, currentTimeMillis=$currentTimeMillis, " +
                "isExpired=$isExpired, checkedCount=$checkedCount")
        // Example with list [A, B, C], currently on A: C at index 2 is expired, so the walk
        // recurses from 2 and opens B at index 1.
        if (!isExpired) {
            toggleVm(context, nextVm)
            return
        }
        Log.i(TAG, "toPreviousPhone: 设备已过期，继续循环查找")
        // After size checks, every index has been tried, the starting one included, and the
        // no-device toast shows.
        toPreviousPhone(context, preIndex, checkedCount + 1)
    }

    /**
     * Same walk as previous, but moving forward.
     */
    override fun next(context: Context) {
        Log.d(TAG, "next: context=$context")
        val vm = currVm()
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(vm?.padCode, "byteDance", "next", null, "5", vm?.equipmentId))
        if (vmList.isEmpty()) {
            return
        }
        // A missing current VM gives -1, so the forward walk starts at index 0.
        val currIndex = vmList.indexOfFirst { it.padCode == currVm()?.padCode }
        toNextPhone(context, currIndex)
    }

    /**
     * Mirrors toPreviousPhone, with the same expiry rule and the same limit of vmList.size checks.
     */
    private fun toNextPhone(context: Context, currIndex: Int, checkedCount: Int = 0) {
        if (checkedCount >= vmList.size) {
            Log.i(TAG, "toNextPhone: 所有设备都已过期，无法切换")
            ToastUtils.showShort("暂无可用设备")
            return
        }
        // Despite its name, preIndex here is the next index. With size 3: 2 gives 0, and -1 gives
        // 0.
        val preIndex = (currIndex + 1 + vmList.size) % vmList.size
        val preVm = vmList.getOrNull(preIndex)
        if (preVm == null) {
            Log.i(TAG, "toNextPhone: 无法获取设备")
            return
        }
        val currentTimeMillis = ExpiredTimerUtils.currentTimeMillis()
        val isExpired = currentTimeMillis != null && preVm.isPayMonthly && preVm.signExpirationTimeTamp - currentTimeMillis <= 0

        Log.i(TAG, "toPreviousPhone: currIndex=$currIndex, preIndex=$preIndex, padCode=${preVm.padCode}, isPayMonthly:${preVm.isPayMonthly} " +
                "signExpirationTimeTamp=${preVm.signExpirationTimeTamp}, currentTimeMillis=$currentTimeMillis, " +
                "isExpired=$isExpired, checkedCount=$checkedCount")
        if (!isExpired) {
            toggleVm(context, preVm)
            return
        }
        Log.i(TAG, "toNextPhone: 设备已过期，继续循环查找")
        toNextPhone(context, preIndex, checkedCount + 1)
    }

    /**
     * Runs the IBall default first, then stops the running LingYi engine, then hands over to
     * toggleVmCommon.
     */
    override fun toggleVm(context: Context, vm: CloudVM) {
        Log.d(TAG, "toggleVm: vm=${vm.padCode}, padName=${vm.padName}")
        super.toggleVm(context, vm)
        LingYiEngine.getInstance().stop()
        toggleVmCommon(context, vm)
    }

    /**
     * Opens the cloud-space screen on the top activity with a list holding only the current VM.
     * The panel is dismissed even if there is no current VM.
     */
    override fun upload() {
        if (currVm()?.isAuthorized != false) {
            return
        }
        Log.d(TAG, "upload")
        val vm = currVm()
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(vm?.padCode, "byteDance", "upload", null, "5", currVm()?.equipmentId))
        vm?.let {
            CloudSpaceActivity.startCloudSpaceActivity(ActivityUtils.getTopActivity(), vmList = arrayListOf(it))
        }
        dismissListener?.invoke()
    }

    /**
     * Runs only when the current VM exists and allows REBOOT.
     */
    override fun reboot() {
        if (currVm()?.canPerformOperation(DeviceOperationPermission.REBOOT) != true) {
            return
        }
        Log.d(TAG, "reboot")
        val vm = currVm()
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(vm?.padCode, "byteDance", "reboot", null, "5", currVm()?.equipmentId))
        // The reboot request goes out as a bus event carrying the current VM as a Parcelable, for
        // whichever subscriber handles it.
        EventMessage("BYTEDANCE_REBOOT_CVM_ACTION").apply {
            bundle.putParcelable("BYTEDANCE_REBOOT_POD_ID_KEY", currVm())
        }.also {
            // The panel is dismissed, then the event is posted, then the top activity is finished.
            dismissListener?.invoke()
            GlobalEventBus.getInstance().publisher.post(it)
            ActivityUtils.getTopActivity()?.finish()
        }
    }

    /**
     * The exit reason is stored statically on CvmLingYiActivity before the top activity is
     * finished, so it is already set while that activity closes.
     */
    override fun exit() {
        Log.d(TAG, "exit")
        CvmLingYiActivity.EXIT_REASON = "ON_BALL_EXIT"
        GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
        // Logs the activity stack for diagnosis only.
        ActivityUtils.getActivityList().forEach {
            Log.d(TAG, "----------------$it")
        }
        Log.d(TAG, "----------------${ActivityUtils.getTopActivity()}")
        ActivityUtils.getTopActivity()?.finish()
    }

    /**
     * Stores the new flag, then reconnects to the same VM through toggleVm, which stops the engine
     * and runs toggleVmCommon again. Unlike other reports, this one names the VM's supplierName.
     */
    override fun toggleLocalInput(context: Context, enable: Boolean, scope: CoroutineScope) {
        if (currVm()?.isAuthorized != false) {
            return
        }
        Log.d(TAG, "toggleLocalInput: context=$context, enable=$enable, scope=$scope")
        val vm = currVm()
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(vm?.padCode, vm?.supplierName, "local_input", enable.toString(), "5", currVm()?.equipmentId))
        VMOSMMKV.Default.setLocalInputEnable(enable)
        currVm()?.let {
            toggleVm(context, it)
        }
    }

    // 灵翼传感器数据总长度
    private val sensorLength = 14
    // 用于生成随机数的Random实例
    private val random = Random()
    // 需要设置为0的索引位置（第4、8、12个数，索引从0开始，所以是3、7、11）
    private val zeroIndexes = listOf(3, 7, 11)

    /**
     * 生成随机加速度计数据（模拟手机轻微晃动）
     */
    fun generateAccelerometerData(index: Int): FloatArray {
        // Indexes 3, 7 and 11 give a zero vector, breaking the shake into bursts. Elsewhere each
        // axis is sign × base + nextFloat() × range, so x falls in [5,10) or [-5,0), y in [10,20)
        // or [-10,0), and z in [-3,2) or [3,8).
        Log.d(TAG, "generateAccelerometerData: index=$index")
        if (index in zeroIndexes) {
            return floatArrayOf(0f, 0f, 0f)
        }
        return floatArrayOf(
            (if (random.nextBoolean()) 1 else -1) * 5 + random.nextFloat() * 5,
            (if (random.nextBoolean()) 1 else -1) * 10 + random.nextFloat() * 10,
            (if (random.nextBoolean()) 1 else -1) * -3 + random.nextFloat() * 5
        )
    }

    /**
     * 生成随机陀螺仪数据（模拟手机轻微晃动）
     */
    fun generateGyroscopeData(index: Int): FloatArray {
        // Same pattern as the accelerometer: x and z fall in [3,8) or [-3,2), and y in [5,15) or
        // [-5,5).
        Log.d(TAG, "generateGyroscopeData: index=$index")
        if (index in zeroIndexes) {
            return floatArrayOf(0f, 0f, 0f)
        }
        return floatArrayOf(
            (if (random.nextBoolean()) 1 else -1) * 3 + random.nextFloat() * 5,
            (if (random.nextBoolean()) 1 else -1) * 5 + random.nextFloat() * 10,
            (if (random.nextBoolean()) 1 else -1) * 3 + random.nextFloat() * 5
        )
    }

    // 当前发送的索引位置
    private var currentIndex = 0

    /**
     * Sends sensorLength (14) pairs of accelerometer and gyroscope samples, one pair every 50 ms,
     * so about 700 ms in total.
     */
    override fun startShaker() {
        if (currVm()?.isAuthorized != false) {
            return
        }
        Log.d(TAG, "startShaker")
        // Resets the shared counter that the Runnable below advances.
        currentIndex = 0
        // The Runnable posts itself again after each sample and stops once currentIndex reaches
        // sensorLength.
        handler.postDelayed(object : Runnable {
            override fun run() {
                Log.d(TAG, "startShaker.run: currentIndex=$currentIndex")
                // 停止条件：达到总长度
                if (currentIndex >= sensorLength) {
                    return
                }
                val accData = generateAccelerometerData(currentIndex)
                val gyroData = generateGyroscopeData(currentIndex)
                // Sensor types 1 and 4 are the values the engine's sendSensor receives for the two
                // data sets.
                LingYiEngine.getInstance().sendSensor(1, accData[0], accData[1], accData[2])
                LingYiEngine.getInstance().sendSensor(4, gyroData[0], gyroData[1], gyroData[2])
                // Incremented before the next post, so the stop check sees the new value.
                currentIndex++
                // 延迟50ms后再次执行
                handler.postDelayed(this, 50)
            }
        }, 50)
    }

    /** The LingYi phone saves a screenshot in its own album. */
    private suspend fun ApiService.screenshotResp() = screenShotsToDownload(currVm()?.padCode.orEmpty())

    /** A link to a fresh screenshot of the LingYi phone, for saving on this device. */
    private suspend fun ApiService.localScreenshotResp() = screenShotsToDownloadWithUrl(currVm()?.padCode.orEmpty())
}
