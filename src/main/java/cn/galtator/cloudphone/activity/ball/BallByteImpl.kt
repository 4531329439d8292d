/*
 * Carries out the floating-ball actions for a cloud phone streamed through the VePhoneEngine
 * singleton. Most actions first fire a Reporter event tagged with the current VM's padCode and
 * equipmentId, then call an engine manager for audio, render mode, clarity, clipboard, screenshots
 * or local input. Some toggles are also saved in VMOSMMKV. Previous and next walk vmList in a
 * circle, skip expired monthly VMs and switch through toggleVm, which stops the engine before the
 * shared switch logic runs. Reboot and exit do not drive the engine directly; they post
 * GlobalEventBus messages and close the top activity.
 */
package cn.galtator.cloudphone.activity.ball

import android.content.ClipData
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import cn.galtator.cloudphone.activity.CvmPhoneActivity
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.constant.CommonConstant
import cn.galtator.cloudphone.dialog.showRebootChangeIpDialog
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.operationTimeAvailable
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.quality.DefaultQuality
import cn.galtator.cloudphone.quality.PlaybackQualitySession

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
import com.volcengine.phone.VePhoneEngine
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil

import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the constructor callbacks as IBall properties. The order of vmList decides the order in
 * which previous and next cycle through the VMs.
 */
class BallByteImpl(
    override var vmList: ArrayList<CloudVM>,
    override var dismissListener: (() -> Unit)?,
    override var onRttChanged: ((rtt: Int, level: Int) -> Unit)?,
    override var onToggleNavBar: ((fullscreen: Boolean) -> Unit)?,
    override var onToggleFullscreen: ((fullscreen: Boolean) -> Unit)?,
    override var onAudioInjectionStateChanged: ((enable: Boolean) -> Unit)?,
    override var onLocalInputEnable: ((enable: Boolean) -> Unit)?
) : IBall {
    private val TAG = "BallByteImpl"
    /**
     * While this is null, changeQuality returns at once and getCurrQuality reports -1.
     */
    override var qualitySession: PlaybackQualitySession? = null

    override fun toggleAudio(enable: Boolean) {
        Log.d(TAG, "toggleAudio: enable=$enable")
        // The engine takes a mute flag, so the value is inverted: enable=true unmutes the stream.
        VePhoneEngine.getInstance().muteAudio(!enable)
        VMOSMMKV.Default.setPodAudioEnable(enable)
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(currVm()?.padCode, "byteDance", "audio", enable.toString(), "2", currVm()?.equipmentId))
    }

    override fun toggleScreen(fullscreen: Boolean) {
        Log.d(TAG, "toggleScreen: fullscreen=$fullscreen")
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(currVm()?.padCode, "byteDance", "fullscreen", fullscreen.toString(), "2", currVm()?.equipmentId))
        // Fullscreen selects render mode 1 and windowed selects 0. The choice is then saved with
        // setPodFullScreen.
        if (fullscreen) {
            VePhoneEngine.getInstance().videoRenderModeManager?.updateVideoRenderMode(1)
        } else {
            VePhoneEngine.getInstance().videoRenderModeManager?.updateVideoRenderMode(0)
        }
        VMOSMMKV.Default.setPodFullScreen(fullscreen)
    }

    override fun changeQuality(level: Int) {
        val session = qualitySession ?: return
        // The block receives the level being switched from. If the engine has no clarity service,
        // the request is completed right away as unsuccessful (false), passing that fromLevel.
        DefaultQuality.request(session, level) { fromLevel ->
            Reporter.fire(REvent.ON_CLICK_FLOAT_BALL_QUALITY(currVm()?.padCode, "byteDance", level, "2", currVm()?.equipmentId))
            val clarityService = VePhoneEngine.getInstance().clarityService
            if (clarityService == null) {
                DefaultQuality.complete(session, level, false, fromLevel)
            } else {
                // The level indexes byteDanceProfileList directly, and the first element of that
                // pair is the profile id sent to the engine.
                clarityService.switchVideoStreamProfileId(CommonConstant.byteDanceProfileList[level].first)
            }
        }
    }

    override fun getCurrQuality(): Int = qualitySession?.actualLevel ?: -1

    override fun paste(content: String, needShowMessage: Boolean?) {
        val vm = currVm()
        // The paste is skipped when there is no current VM or when isAuthorized is true.
        if (vm == null || vm.isAuthorized) return
        Log.d(TAG, "paste: contentLength=${content.length}, needShowMessage=$needShowMessage")
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(currVm()?.padCode, "byteDance", "paste", null, "2", currVm()?.equipmentId))
        // Empty content stops here with a toast, before anything is sent to the cloud clipboard.
        // The report event has already fired by this point.
        if (content.isEmpty()) {
            ToastUtils.showLong(ResUtil.getString(R.string.clip_is_null))
            return
        }
        VePhoneEngine.getInstance().clipBoardServiceManager?.sendClipBoardMessage(ClipData.newPlainText("", content))
        // Only an explicit false hides the hint toast; both null and true show it.
        if (needShowMessage != false) {
            ToastUtils.showLong("内容已放置在云机内剪切板，若未自动输入，请在云机内长按粘贴")
        }
        VePhoneEngine.getInstance().localInputManager?.let {
            // When local input is active, the content is also appended to its edit text, and the
            // text is set again so the field shows the new value.
            it.editText?.apply {
                text?.append(content)
                setText(text)
            }
        }
    }

    override fun screenshot(scope: CoroutineScope) {
        Log.d(TAG, "screenshot: scope=$scope")
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(currVm()?.padCode, "byteDance", "screenshot", null, "2", currVm()?.equipmentId))
        val podControlService = VePhoneEngine.getInstance().podControlService
        // The listener is registered before the capture is triggered, so the result toast can show
        // the save path it reports.
        podControlService?.setScreenShotListener { code, savePath, path, msg ->
            ToastUtils.showLong(ResUtil.getString(R.string.screen_save_path, savePath))
            Log.i(TAG, "screenShot code $code  savePath$savePath  msg $msg")
        }
        // The ball is dismissed before the capture call.
        dismissListener?.invoke()
        VePhoneEngine.getInstance().podControlService?.screenShot(true)
    }

    override fun localScreenshot(context: Context, scope: CoroutineScope) {
        Log.d(TAG, "localScreenshot: context=$context, scope=$scope")
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(currVm()?.padCode, "byteDance", "local_screenshot", null, "2", currVm()?.equipmentId))
        val podControlService = VePhoneEngine.getInstance().podControlService
        // Only the third callback argument is used. It is loaded as a bitmap through Glide and
        // written to the album as PNG.
        podControlService?.setScreenShotListener { _, _, s1, _ ->
            Glide.with(context)
                .asBitmap()
                .load(s1)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val path = ImageUtils.save2Album(resource, Bitmap.CompressFormat.PNG)
                        // A toast appears only when save2Album returns a file that exists, so a
                        // failed save gives no message.
                        if (path != null && path.exists()) {
                            ToastUtils.showLong("图片已保存在${path.path}")
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
        // The flag is false here, whereas the cloud-side screenshot passes true.
        VePhoneEngine.getInstance().podControlService?.screenShot(false)
    }

    override fun previous(context: Context) {
        Log.d(TAG, "previous: context=$context")
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(currVm()?.padCode, "byteDance", "preview", null, "2", currVm()?.equipmentId))

        if (vmList.isEmpty()) return
        // indexOfFirst gives -1 when the current VM is not in the list. The modular step still
        // lands on a valid index: with size 3, -1 moves back to 1.
        val index = vmList.indexOfFirst { it.padCode == currVm()?.padCode }
        toPreviousPhone(context, index)
    }

    /**
     * Walks backward one slot per call. Each expired VM adds one to checkedCount, so the recursion
     * goes at most vmList.size levels deep.
     */
    private fun toPreviousPhone(context: Context, currIndex: Int, checkedCount: Int = 0) {
        // 如果已经检查了所有设备，退出递归
        if (checkedCount >= vmList.size) {
            Log.i(TAG, "toPreviousPhone: 所有设备都已过期，无法切换")
            ToastUtils.showShort("暂无可用设备")
            return
        }

        // Adding size keeps the dividend non-negative, so the index wraps: with size 3, currIndex
        // 0 gives (0-1+3)%3 = 2, the last VM.
        val preIndex = (currIndex - 1 + vmList.size) % vmList.size
        val preVm = vmList.getOrNull(preIndex) ?: run {
            Log.i(TAG, "toPreviousPhone: 无法获取设备")
            return
        }

        val now = ExpiredTimerUtils.currentTimeMillis()
        // A VM counts as expired only if the clock value is known, the VM is monthly, and its
        // expiry is at or before now. If currentTimeMillis returns null, every VM is treated as
        // usable.
        val isExpired = now != null && preVm.isPayMonthly() && (preVm.signExpirationTimeTamp - now <= 0)

        Log.i(
            TAG,
            "toPreviousPhone: currIndex=$currIndex, preIndex=$preIndex, padCode=${preVm.padCode}, isPayMonthly:${preVm.isPayMonthly()} signExpirationTimeTamp=${preVm.signExpirationTimeTamp}, currentTimeMillis=$now, isExpired=$isExpired, checkedCount=$checkedCount"
        )

        if (isExpired) {
            // 设备已过期，继续向前查找
            Log.i(TAG, "toPreviousPhone: 设备已过期，继续循环查找")
            // The expired index becomes the new starting point, so the next call looks one slot
            // further back.
            toPreviousPhone(context, preIndex, checkedCount + 1)
        } else {
            // 找到未过期的设备，切换
            toggleVm(context, preVm)
        }
    }

    override fun next(context: Context) {
        Log.d(TAG, "next: context=$context")
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(currVm()?.padCode, "byteDance", "next", null, "2", currVm()?.equipmentId))
        if (vmList.isEmpty()) return
        val index = vmList.indexOfFirst { it.padCode == currVm()?.padCode }
        toNextPhone(context, index)
    }

    /**
     * Mirrors toPreviousPhone but moves forward, stopping after vmList.size expired candidates.
     */
    private fun toNextPhone(context: Context, currIndex: Int, checkedCount: Int = 0) {
        // 如果已经检查了所有设备，退出递归
        if (checkedCount >= vmList.size) {
            Log.i(TAG, "toNextPhone: 所有设备都已过期，无法切换")
            ToastUtils.showShort("暂无可用设备")
            return
        }

        // Forward wrap: with size 3, index 2 gives (2+1+3)%3 = 0, and -1 (current VM not found)
        // gives 0, the first VM.
        val nextIndex = (currIndex + 1 + vmList.size) % vmList.size
        val nextVm = vmList.getOrNull(nextIndex) ?: run {
            Log.i(TAG, "toNextPhone: 无法获取设备")
            return
        }

        val now = ExpiredTimerUtils.currentTimeMillis()
        val isExpired = now != null && nextVm.isPayMonthly() && (nextVm.signExpirationTimeTamp - now <= 0)

        Log.i(
            TAG,
            "toPreviousPhone: currIndex=$currIndex, preIndex=$nextIndex, padCode=${nextVm.padCode}, isPayMonthly:${nextVm.isPayMonthly()} signExpirationTimeTamp=${nextVm.signExpirationTimeTamp}, currentTimeMillis=$now, isExpired=$isExpired, checkedCount=$checkedCount"
        )

        if (isExpired) {
            // 设备已过期，继续向后查找
            Log.i(TAG, "toNextPhone: 设备已过期，继续循环查找")
            // The next search starts from the skipped index and moves one slot further forward.
            toNextPhone(context, nextIndex, checkedCount + 1)
        } else {
            // 找到未过期的设备，切换
            toggleVm(context, nextVm)
        }
    }

    /**
     * Runs the base toggleVm first, then stops the running engine session, then hands over to
     * toggleVmCommon.
     */
    override fun toggleVm(context: Context, vm: CloudVM) {
        Log.d(TAG, "toggleVm: vm=${vm.padCode}, padName=${vm.padName}")
        super.toggleVm(context, vm)
        VePhoneEngine.getInstance().stop()
        toggleVmCommon(context, vm)
    }

    override fun upload() {
        val vm = currVm()
        // The upload is skipped when there is no current VM or when isAuthorized is true.
        if (vm == null || vm.isAuthorized) return
        Log.d(TAG, "upload")
        val currVm = currVm()
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(currVm?.padCode, "byteDance", "upload", null, "2", currVm()?.equipmentId))
        currVm?.let {
            val context = ActivityUtils.getTopActivity()
            // Opens the cloud space on the top activity with a list holding only the current VM.
            CloudSpaceActivity.startCloudSpaceActivity(context, vmList = arrayListOf(it))
        }
        dismissListener?.invoke()
    }

    override fun reboot() {
        val vm = currVm()
        // Nothing happens unless the current VM exists and grants REBOOT permission.
        if (vm?.canPerformOperation(DeviceOperationPermission.REBOOT) != true) return
        Log.d(TAG, "reboot")
        val context = ActivityUtils.getTopActivity()
        // The second lambda is the dialog's check: it returns true only if a current VM exists and
        // its operation time is available.
        showRebootChangeIpDialog(
            context,
            currVm()?.supplierType,
            {
                // 检查操作时间
                val targetVm = currVm()
                targetVm != null && targetVm.operationTimeAvailable()
            }
        ) { isChangeIp ->
            // 重启前再次检查权限
            val targetVm = currVm()
            // Permission is checked again when the user confirms, against whatever currVm()
            // returns at that moment.
            if (targetVm != null && targetVm.canPerformOperation(DeviceOperationPermission.REBOOT)) {
                Log.d(TAG, "reboot: isChangeIp=$isChangeIp")
                Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(currVm()?.padCode, "byteDance", "reboot", null, "2", currVm()?.equipmentId))
                val message = EventMessage("BYTEDANCE_REBOOT_CVM_ACTION")
                // The bundle carries the current VM as a Parcelable plus the change-IP choice, for
                // whoever subscribes to this action.
                message.bundle.putParcelable("BYTEDANCE_REBOOT_POD_ID_KEY", currVm())
                message.bundle.putBoolean("BYTEDANCE_REBOOT_CHANGE_IP_KEY", isChangeIp)
                // The ball is dismissed before the reboot message is posted.
                dismissListener?.invoke()
                GlobalEventBus.getInstance().publisher.post(message)
            }
        }
    }

    override fun exit() {
        Log.d(TAG, "exit")
        // The exit reason is stored in a static field before the message is posted and the top
        // activity is finished.
        CvmPhoneActivity.EXIT_REASON = "ON_BALL_EXIT"
        GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
        ActivityUtils.getTopActivity()?.finish()
    }

    override fun startShaker() {
        val vm = currVm()
        // The action is skipped when there is no current VM or when isAuthorized is true.
        if (vm == null || vm.isAuthorized) return
        Log.d(TAG, "startShaker")
    }

    override fun toggleLocalInput(context: Context, enable: Boolean, scope: CoroutineScope) {
        val vm = currVm()
        if (vm == null || vm.isAuthorized) return
        Log.d(TAG, "toggleLocalInput: context=$context, enable=$enable, scope=$scope")
        val currVm = currVm()
        // This event uses the VM's supplierName where the other actions pass a fixed supplier
        // label.
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(currVm?.padCode, currVm?.supplierName, "local_input", enable.toString(), "2", currVm()?.equipmentId))
        // 这里 1 开启  0 关闭
        VePhoneEngine.getInstance().localInputManager?.setKeyboardType(if (enable) 1 else 0)
    }
}
