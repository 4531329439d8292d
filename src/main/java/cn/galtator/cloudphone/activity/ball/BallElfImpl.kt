/*
 * Carries out the floating-ball menu actions for the cloud phone being streamed, by turning each
 * tap into calls on the static GalnoLixEngine, saved preferences, event-bus messages or activity
 * navigation. Nearly every action first fires an ON_CLICK_RENDER_DRAWER_OP report built from
 * currVm(), which is read again each time rather than cached. Previous and next walk vmList in a
 * circle, skip expired monthly machines, and hand the chosen machine to toggleVm, which stops the
 * engine before switching. Quality changes need qualitySession to be set first; until then they do
 * nothing.
 */
package cn.galtator.cloudphone.activity.ball

import android.content.Context

import cn.galtator.cloudphone.activity.CvmGalnoLixActivity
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

import com.belbelio.armcloudsdk.GalnoLixEngine
import com.belbelio.armcloudsdk.innerapi.StreamProfileChangeCallBack
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.ex.isPayMonthly
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil

import kotlinx.coroutines.CoroutineScope

/**
 * 云机精灵
 */
class BallElfImpl(
    override var vmList: ArrayList<CloudVM>,
    override var dismissListener: (() -> Unit)?,
    override var onRttChanged: ((ping: Int, netSpeed: Int) -> Unit)?,
    override var onToggleNavBar: ((isCollapsed: Boolean) -> Unit)?,
    override var onToggleFullscreen: ((isFullscreen: Boolean) -> Unit)?,
    override var onAudioInjectionStateChanged: ((enabled: Boolean) -> Unit)?,
    override var onLocalInputEnable: ((enabled: Boolean) -> Unit)?
) : IBall {
    /**
     * Shared with the quality flow: changeQuality is a no-op and getCurrQuality reports -1 while
     * this is null.
     */
    override var qualitySession: PlaybackQualitySession? = null
    private val TAG = "BallElfImpl"
    /**
     * Engine muting is the inverse of the flag, and the flag itself is what gets persisted as the
     * pod audio preference.
     */
    override fun toggleAudio(enable: Boolean) {
        Log.d(TAG, "toggleAudio: enable=$enable")
        GalnoLixEngine.muteAudio(!enable)
        VMOSMMKV.Default.setPodAudioEnable(enable)
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                currVm()?.supplierType,
                "audio",
                enable.toString(),
                currVm()?.supplierType,
                currVm()?.equipmentId
            )
        )
    }

    override fun toggleScreen(fullscreen: Boolean) {
        Log.d(TAG, "toggleScreen: fullscreen=$fullscreen")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                currVm()?.supplierType,
                "fullscreen",
                fullscreen.toString(),
                currVm()?.supplierType,
                currVm()?.equipmentId
            )
        )
        // Only the two render-mode values seen here are passed; the fullscreen flag is saved
        // afterwards, so the preference follows whichever mode was last applied.
        if (fullscreen) {
            GalnoLixEngine.updateVideoRenderMode(3)
        } else {
            GalnoLixEngine.updateVideoRenderMode(2)
        }
        VMOSMMKV.Default.setPodFullScreen(fullscreen)
    }

    override fun changeQuality(level: Int) {
        // With no session the request is dropped before any report or engine call.
        val session = qualitySession ?: return
        DefaultQuality.request(session, level) { requestId ->
            Reporter.fire(
                REvent.ON_CLICK_FLOAT_BALL_QUALITY(
                    currVm()?.padCode,
                    currVm()?.supplierType,
                    level,
                    currVm()?.supplierType,
                    currVm()?.equipmentId
                )
            )
            // level is used directly as an index into elfProfileList, so it must lie within that
            // list's bounds.
            val target = CommonConstant.elfProfileList[level]
            // The listener is registered before the profile request is sent, so the engine's
            // change result reaches DefaultQuality.complete with the same requestId that request
            // handed out.
            GalnoLixEngine.setStreamProfileChangeListener(object :
                StreamProfileChangeCallBack {
                override fun onVideoStreamProfileChange(
                    success: Boolean,
                    from: String,
                    current: String
                ) {
                    DefaultQuality.complete(session, level, success, requestId)
                }
            })
            GalnoLixEngine.videoStreamProfileId(
                target.definition,
                target.frameRate,
                target.bitrate
            )
        }
    }

    override fun getCurrQuality(): Int {
        // -1 means either no session or no actual level yet.
        return qualitySession?.actualLevel ?: -1
    }

    override fun paste(content: String, needShowMessage: Boolean?) {
        // Goes on only when a current VM exists and its isAuthorized is exactly false; a null VM
        // or a true value ends the call with no report.
        if (currVm()?.isAuthorized != false) {
            return
        }
        Log.d(TAG, "paste: contentLength=${content.length}, needShowMessage=$needShowMessage")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                currVm()?.supplierType,
                "paste",
                supplier_type = currVm()?.supplierType,
                equipment_id = currVm()?.equipmentId
            )
        )
        // The report fires even for empty content; only the text sending is skipped, with a toast
        // instead.
        if (content.isEmpty()) {
            ToastUtils.showLong(ResUtil.getString(R.string.clip_is_null))
            return
        }
        // The text goes both to the local input manager and to the cloud clipboard; each is
        // skipped silently if the engine returns no manager.
        GalnoLixEngine.getLocalInputManager()?.apply { sendInputText(content) }
        GalnoLixEngine.getClipBoardServiceManager()?.apply { sendClipBoardMessage(content) }
        // A null needShowMessage counts as true, so the hint toast is shown unless false is passed
        // explicitly.
        if (needShowMessage != false) {
            ToastUtils.showLong("内容已放置在云机内剪切板，若未自动输入，请在云机内长按粘贴")
        }
    }

    override fun screenshot(scope: CoroutineScope) {
        Log.d(TAG, "screenshot: scope=$scope")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                currVm()?.supplierType,
                "screenshot",
                supplier_type = currVm()?.supplierType,
                equipment_id = currVm()?.equipmentId
            )
        )
        // The saved-to-gallery toast and the dismiss happen before the capture call, so the toast
        // does not wait for the capture to finish.
        ToastUtils.showShort("截图已保存在云机相册中")
        dismissListener?.invoke()
        GalnoLixEngine.screenShot(1)
    }

    override fun localScreenshot(context: Context, scope: CoroutineScope) {
        Log.d(TAG, "localScreenshot: context=$context, scope=$scope")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                currVm()?.supplierType,
                "local_screenshot",
                supplier_type = currVm()?.supplierType,
                equipment_id = currVm()?.equipmentId
            )
        )

        // This capture variant is dispatched before the ball is dismissed, the reverse of the
        // order in screenshot.
        GalnoLixEngine.screenShot(0)
        dismissListener?.invoke()
    }

    override fun toggleLocalInput(context: Context, enable: Boolean, scope: CoroutineScope) {
        // Same gate as paste: only a present VM whose isAuthorized is false gets past it.
        if (currVm()?.isAuthorized != false) {
            return
        }
        Log.d(TAG, "toggleLocalInput: context=$context, enable=$enable, scope=$scope")
        val reportVm = currVm()
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                reportVm?.padCode,
                reportVm?.supplierName,
                "local_input",
                enable.toString(),
                currVm()?.supplierType,
                currVm()?.equipmentId
            )
        )
        GalnoLixEngine.enableLocalKeyboard(enable)
    }

    override fun previous(context: Context) {
        Log.d(TAG, "previous: context=$context")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                currVm()?.supplierType,
                "preview",
                supplier_type = currVm()?.supplierType,
                equipment_id = currVm()?.equipmentId
            )
        )
        // With an empty list nothing is switched, but the click report above has already fired.
        if (vmList.isEmpty()) {
            return
        }
        // indexOfFirst yields -1 if the current VM is not in vmList; the wrap-around arithmetic
        // below still gives a valid start index.
        val currIndex =
            vmList
                .indexOfFirst { it.padCode == currVm()?.padCode }
        toPreviousPhone(context, currIndex)
    }

    /**
     * Recursive search: each call examines one candidate and recurses from it while the candidate
     * is expired, so at most vmList.size candidates are checked before the "no available device"
     * toast.
     */
    private fun toPreviousPhone(context: Context, currIndex: Int, checkedCount: Int = 0) {
        if (checkedCount >= vmList.size) {
            Log.i(TAG, "toPreviousPhone: 所有设备都已过期，无法切换")
            ToastUtils.showShort("暂无可用设备")
            return
        }
        // Wraps backwards: with size 3, index 0 gives (0 - 1 + 3) % 3 = 2; a missing current (-1)
        // gives 1, and a single-item list always gives 0, the same machine.
        val preIndex = (currIndex - 1 + vmList.size) % vmList.size
        val preVm = vmList.getOrNull(preIndex)
        if (preVm == null) {
            Log.i(TAG, "toPreviousPhone: 无法获取设备")
            return
        }
        val currTime = ExpiredTimerUtils.currentTimeMillis()
        // Only pay-monthly machines can count as expired, and only when a time source value is
        // available; otherwise the candidate is taken as usable.
        val isExpired = if (currTime != null && preVm.isPayMonthly) {
            // An expiration equal to the current millisecond already counts as expired.
            preVm.signExpirationTimeTamp - currTime <= 0
        } else false
        Log.i(
            TAG,
            "toPreviousPhone: currIndex=$currIndex, preIndex=$preIndex, padCode=${preVm.padCode}, isPayMonthly:${preVm.isPayMonthly} signExpirationTimeTamp=${preVm.signExpirationTimeTamp}, currentTimeMillis=$currTime, isExpired=$isExpired, checkedCount=$checkedCount"
        )
        if (!isExpired) {
            toggleVm(context, preVm)
        } else {
            Log.i(TAG, "toPreviousPhone: 设备已过期，继续循环查找")
            toPreviousPhone(context, preIndex, checkedCount + 1)
        }
    }

    /**
     * Mirrors previous, stepping forwards through vmList instead.
     */
    override fun next(context: Context) {
        Log.d(TAG, "next: context=$context")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode,
                currVm()?.supplierType,
                "next",
                supplier_type = currVm()?.supplierType,
                equipment_id = currVm()?.equipmentId
            )
        )
        if (vmList.isEmpty()) {
            return
        }
        val currIndex = vmList
            .indexOfFirst { it.padCode == currVm()?.padCode }
        toNextPhone(context, currIndex)
    }

    /**
     * Same bounded recursive search as toPreviousPhone; the variable names are reused but here
     * they hold the following item.
     */
    private fun toNextPhone(context: Context, currIndex: Int, checkedCount: Int = 0) {
        if (checkedCount >= vmList.size) {
            Log.i(TAG, "toNextPhone: 所有设备都已过期，无法切换")
            ToastUtils.showShort("暂无可用设备")
            return
        }
        // With size 3, index 2 gives (2 + 1 + 3) % 3 = 0; a missing current (-1) starts at index
        // 0.
        val preIndex = (currIndex + 1 + vmList.size) % vmList.size
        val preVm = vmList.getOrNull(preIndex)
        if (preVm == null) {
            Log.i(TAG, "toNextPhone: 无法获取设备")
            return
        }
        val currTime = ExpiredTimerUtils.currentTimeMillis()
        val isExpired = if (currTime != null && preVm.isPayMonthly) {
            preVm.signExpirationTimeTamp - currTime <= 0
        } else false
        Log.i(
            TAG,
            "toNextPhone: currIndex=$currIndex, preIndex=$preIndex, padCode=${preVm.padCode}, isPayMonthly:${preVm.isPayMonthly} signExpirationTimeTamp=${preVm.signExpirationTimeTamp}, currentTimeMillis=$currTime, isExpired=$isExpired, checkedCount=$checkedCount"
        )
        if (!isExpired) {
            toggleVm(context, preVm)
        } else {
            Log.i(TAG, "toNextPhone: 设备已过期，继续循环查找")
            toNextPhone(context, preIndex, checkedCount + 1)
        }
    }

    /**
     * Order matters here: the interface's own toggleVm runs first, then the wait flag is set and
     * the engine stopped before toggleVmCommon switches to the new machine.
     */
    override fun toggleVm(context: Context, vm: CloudVM) {
        Log.d(TAG, "toggleVm: vm=${vm.padCode}, padName=${vm.padName}")
        super.toggleVm(context, vm)
        CvmGalnoLixActivity.IS_NEED_WAIT = true
        GalnoLixEngine.stop()
        toggleVmCommon(context, vm)
    }

    override fun upload() {
        // Same authorization gate as paste and toggleLocalInput.
        if (currVm()?.isAuthorized != false) {
            return
        }
        Log.d(TAG, "upload")
        val currVm = currVm()
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm?.padCode,
                currVm?.supplierType,
                "upload",
                supplier_type = this.currVm()?.supplierType,
                equipment_id = this.currVm()?.equipmentId
            )
        )
        // Cloud space opens from the top activity with a list holding just the current VM; if
        // there is no VM only the dismiss happens.
        currVm?.let {
            CloudSpaceActivity.startCloudSpaceActivity(
                ActivityUtils.getTopActivity(),
                vmList = arrayListOf(it)
            )
        }
        dismissListener?.invoke()
    }

    override fun reboot() {
        // The reboot permission is checked before the dialog and again inside its click handler,
        // since the current VM can change while the dialog is open.
        val vm = currVm() ?: return
        if (!vm.canPerformOperation(DeviceOperationPermission.REBOOT)) {
            return
        }
        Log.d(TAG, "reboot")
        showRebootChangeIpDialog(ActivityUtils.getTopActivity() as Context,
            supplierType = currVm()?.supplierType,
            isAvailable = { currVm()?.operationTimeAvailable() == true },
            onClick = { isChangeIp ->
                val currentVm = currVm() ?: return@showRebootChangeIpDialog
                if (!currentVm.canPerformOperation(DeviceOperationPermission.REBOOT)) {
                    // No report, event or finish happens if the VM is gone or lost reboot
                    // permission by the time the user confirms.
                    return@showRebootChangeIpDialog
                }
                Log.d(TAG, "reboot: isChangeIp=$isChangeIp")
                Reporter.fire(
                    REvent.ON_CLICK_RENDER_DRAWER_OP(
                        currVm()?.padCode,
                        currVm()?.supplierType,
                        "reboot",
                        supplier_type = currVm()?.supplierType,
                        equipment_id = currVm()?.equipmentId
                    )
                )
                val eventMessage = EventMessage("BYTEDANCE_REBOOT_CVM_ACTION")
                eventMessage.bundle.putParcelable("BYTEDANCE_REBOOT_POD_ID_KEY", currVm())
                eventMessage.bundle.putBoolean("BYTEDANCE_REBOOT_CHANGE_IP_KEY", isChangeIp)
                dismissListener?.invoke()
                GlobalEventBus.getInstance().publisher.post(eventMessage)
                // 关闭当前页面
                ActivityUtils.getTopActivity()?.finish()
            })
    }

    /**
     * EXIT_REASON is set before the top activity is finished, so code reacting to the finish can
     * read why it closed.
     */
    override fun exit() {
        Log.d(TAG, "exit")
        CvmGalnoLixActivity.EXIT_REASON = "ON_BALL_EXIT"
        GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
        ActivityUtils.getTopActivity()?.finish()
    }

    override fun pasteClipboard() = super.pasteClipboard()
    /**
     * Past the authorization gate this only logs; no shaker action is started here.
     */
    override fun startShaker() {
        if (currVm()?.isAuthorized != false) {
            return
        }
        Log.d(TAG, "startShaker")
    }

    /**
     * Delegates to the IBall default, which every report and guard in this class reads from.
     */
    override fun currVm(): CloudVM? {
        return super.currVm()
    }
}
