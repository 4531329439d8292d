/*
 * Implements the floating-ball actions of IBall for one streaming backend. Each action goes to the
 * TencentHelper singleton, to settings stored in VMOSMMKV.Default, or to the global event bus and
 * activity stack. Most actions first fire a report about the current VM returned by currVm(), and
 * several then close the ball through dismissListener. Quality is stored as a profile id from
 * CommonConstant.byteDanceProfileList, so changeQuality and getCurrQuality convert between a list
 * index and that id. previous and next walk vmList as a ring and skip expired monthly VMs, then
 * finish in toggleVm, which stops the current stream before the shared switching runs.
 */
package cn.galtator.cloudphone.activity.ball

import android.content.Context

import cn.galtator.cloudphone.activity.CvmTencentActivity
import cn.galtator.cloudphone.activity.tencent.TencentHelper
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.constant.CommonConstant
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.vc.videosdk.TopicManager
import com.vc.videosdk.interfaces.StreamOperatorListener
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ex.isPayMonthly
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil

import kotlinx.coroutines.CoroutineScope

/**
 * Every callback is nullable and is only called through ?.invoke, so a null callback makes that
 * step a no-op. vmList is the ring that previous and next walk, and it is read fresh on each step.
 */
class BallTencentImpl(
    override var vmList: ArrayList<CloudVM>,
    override var dismissListener: (() -> Unit)?,
    override var onRttChanged: ((Int, Int) -> Unit)?,
    override var onToggleNavBar: ((Boolean) -> Unit)?,
    override var onToggleFullscreen: ((Boolean) -> Unit)?,
    override var onAudioInjectionStateChanged: ((Boolean) -> Unit)?,
    override var onLocalInputEnable: ((Boolean) -> Unit)?
) : IBall {

    private val TAG = "BallTencentImpl"

    /**
     * These overrides only forward to IBall's own implementations. currVm() is evaluated again at
     * each use below, so report fields reflect the VM that is current at that moment and are null
     * when there is none.
     */
    override fun currVm(): CloudVM? = super.currVm()

    override fun pasteClipboard() = super.pasteClipboard()

    override fun toggleVmCommon(context: Context, vm: CloudVM) = super.toggleVmCommon(context, vm)

    /**
     * The same flag goes to the helper and is persisted as the pod audio setting. The change is
     * then reported with the label "audio" and the flag as text.
     */
    override fun toggleAudio(enable: Boolean) {
        Log.d(TAG, "toggleAudio: enable=$enable")
        TencentHelper.getInstance().muteAudio(enable)
        VMOSMMKV.Default.setPodAudioEnable(enable)
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode, "byteDance",
                "audio", enable.toString(),
                currVm()?.supplierType, currVm()?.equipmentId
            )
        )
    }

    /**
     * Reports first, then lets the host apply the layout through onToggleFullscreen, then persists
     * the choice.
     */
    override fun toggleScreen(fullscreen: Boolean) {
        Log.d(TAG, "toggleScreen: fullscreen=$fullscreen")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode, "byteDance",
                "fullscreen", fullscreen.toString(),
                currVm()?.supplierType, currVm()?.equipmentId
            )
        )
        onToggleFullscreen?.invoke(fullscreen)
        VMOSMMKV.Default.setPodFullScreen(fullscreen)
    }

    override fun changeQuality(level: Int) {
        Log.d(TAG, "changeQuality: level=$level")
        // level indexes the profile list directly, so it must be within bounds or the lookup
        // throws before anything is stored or sent. The entry's first component is parsed as an
        // Int to get the profile id.
        val profileId = CommonConstant.byteDanceProfileList[level].first.toInt()
        // The stored id is what getCurrQuality maps back. For example, changeQuality(1) stores
        // entry 1's id, and getCurrQuality then returns 1.
        VMOSMMKV.Default.setByteDanceStreamProfileId(profileId)
        TencentHelper.getInstance().changeQuality(level)
        Reporter.fire(
            REvent.ON_CLICK_FLOAT_BALL_QUALITY(
                currVm()?.padCode, currVm()?.supplierType, level,
                currVm()?.supplierType, currVm()?.equipmentId
            )
        )
        // Closes the ball after a quality change, unlike toggleAudio and toggleScreen.
        dismissListener?.invoke()
    }

    /**
     * Reverses changeQuality by returning the first entry whose parsed id equals the stored one.
     * With duplicate ids the lowest index wins, and if no entry matches the result falls back to
     * index 2.
     */
    override fun getCurrQuality(): Int {
        Log.d(TAG, "getCurrQuality")
        val profileId = VMOSMMKV.Default.getByteDanceStreamProfileId()
        val index = CommonConstant.byteDanceProfileList.indexOfFirst {
            it.first.toInt() == profileId
        }
        if (index < 0) {
            Log.d(TAG, "getCurrQuality: return default 2")
            return 2
        }
        Log.d(TAG, "getCurrQuality: return $index")
        return index
    }

    override fun paste(content: String, needShowMessage: Boolean?) {
        Log.d(TAG, "paste: contentLength=${content.length}, needShowMessage=$needShowMessage")
        // The report fires before the content is checked, so an empty paste is still reported.
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode, "byteDance",
                "paste", null,
                currVm()?.supplierType, currVm()?.equipmentId
            )
        )
        // Empty content only shows the clip_is_null toast and sends nothing to the VM.
        when {
            content.isEmpty() -> ToastUtils.showLong(ResUtil.getString(R.string.clip_is_null))
            else -> {
                TencentHelper.getInstance().sendCopy(content)
                // null counts as true here, so only an explicit false suppresses the hint toast
                // after sending.
                if (needShowMessage != false) {
                    ToastUtils.showLong(
                        "内容已放置在云机内剪切板，若未自动输入，请在云机内长按粘贴"
                    )
                }
            }
        }
    }

    override fun screenshot(scope: CoroutineScope) {
        Log.d(TAG, "screenshot: scope=$scope")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode, "byteDance",
                "screenshot", null,
                currVm()?.supplierType, currVm()?.equipmentId
            )
        )
        // screenshot and localScreenshot differ only in their report label and the boolean handed
        // to doScreenshot. Both pass the caller's scope through.
        TencentHelper.getInstance().doScreenshot(scope, false)
    }

    override fun localScreenshot(context: Context, scope: CoroutineScope) {
        Log.d(TAG, "localScreenshot: context=$context, scope=$scope")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode, "byteDance",
                "local_screenshot", null,
                currVm()?.supplierType, currVm()?.equipmentId
            )
        )
        TencentHelper.getInstance().doScreenshot(scope, true)
    }

    override fun previous(context: Context) {
        Log.d(TAG, "previous: context=$context")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode, "byteDance",
                "preview", null,
                currVm()?.supplierType, currVm()?.equipmentId
            )
        )
        // With an empty list nothing is switched, although the report above has already fired.
        if (vmList.isEmpty()) return
        // A current VM missing from the list gives -1, and toPreviousPhone still turns that into a
        // valid position.
        val index = vmList.indexOfFirst { it.padCode == currVm()?.padCode }
        toPreviousPhone(context, index)
    }

    /**
     * 循环切换到上一个设备，跳过已过期的设备
     * @param currIndex 当前索引
     * @param checkedCount 已检查的设备数量，用于避免无限循环
     */
    private fun toPreviousPhone(
        context: Context,
        currIndex: Int,
        checkedCount: Int = 0
    ) {
        // 如果检查了所有设备都已过期，停止检查并提示用户
        if (checkedCount >= vmList.size) {
            Log.i(TAG, "toPreviousPhone: 所有设备都已过期，无法切换")
            ToastUtils.showShort("暂无可用设备")
            return
        }

        // 计算前一个索引（循环）
        val preIndex = (currIndex - 1 + vmList.size) % vmList.size
        // Worked example with 3 VMs: currIndex 0 gives (0 - 1 + 3) % 3 = 2, and currIndex -1 gives
        // 1. Adding the size keeps the result non-negative.
        val preVm = vmList.getOrNull(preIndex)

        if (preVm == null) {
            Log.i(TAG, "toPreviousPhone: 无法获取设备")
            return
        }

        // A VM counts as expired only when it is paid monthly and its signing expiry is at or
        // before System.currentTimeMillis(). Any other VM is always eligible.
        val isExpired = preVm.isPayMonthly() && preVm.signExpirationTimeTamp - System.currentTimeMillis() <= 0
        Log.i(TAG, "toPreviousPhone: currIndex=$currIndex, preIndex=$preIndex, " +
                "padCode=${preVm.padCode}, isPayMonthly:${preVm.isPayMonthly()} signExpirationTimeTamp=${preVm.signExpirationTimeTamp}, " +
                "currentTimeMillis=${System.currentTimeMillis()}, isExpired=$isExpired, checkedCount=$checkedCount")

        // 如果设备已过期，继续检查下一个
        if (isExpired) {
            Log.i(TAG, "toPreviousPhone: 设备已过期，继续循环查找")
            // Each skip adds one to checkedCount, so at most vmList.size VMs are examined before
            // the no-device toast. This also bounds the recursion depth.
            toPreviousPhone(context, preIndex, checkedCount + 1)
        } else {
            // 切换到可用的设备
            toggleVm(context, preVm)
        }
    }

    override fun next(context: Context) {
        Log.d(TAG, "next: context=$context")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode, "byteDance",
                "next", null,
                currVm()?.supplierType, currVm()?.equipmentId
            )
        )
        if (vmList.isEmpty()) return
        // A current VM missing from the list gives -1, so toNextPhone starts at index 0.
        val index = vmList.indexOfFirst { it.padCode == currVm()?.padCode }
        toNextPhone(context, index)
    }

    /**
     * 循环切换到下一个设备，跳过已过期的设备
     * @param currIndex 当前索引
     * @param checkedCount 已检查的设备数量，用于避免无限循环
     */
    private fun toNextPhone(
        context: Context,
        currIndex: Int,
        checkedCount: Int = 0
    ) {
        // 如果检查了所有设备都已过期，停止检查并提示用户
        if (checkedCount >= vmList.size) {
            Log.i(TAG, "toNextPhone: 所有设备都已过期，无法切换")
            ToastUtils.showShort("暂无可用设备")
            return
        }

        // 计算下一个索引（循环）
        val nextIndex = (currIndex + 1 + vmList.size) % vmList.size
        // Worked example with 3 VMs: currIndex 2 gives (2 + 1 + 3) % 3 = 0, which wraps to the
        // first VM. currIndex -1 also gives 0.
        val nextVm = vmList.getOrNull(nextIndex)

        if (nextVm == null) {
            Log.i(TAG, "toNextPhone: 无法获取设备")
            return
        }

        // Same expiry rule as toPreviousPhone: only monthly VMs past their signing expiry are
        // skipped.
        val isExpired = nextVm.isPayMonthly() && nextVm.signExpirationTimeTamp - System.currentTimeMillis() <= 0
        Log.i(TAG, "toPreviousPhone: currIndex=$currIndex, preIndex=$nextIndex, " +
                "padCode=${nextVm.padCode}, isPayMonthly:${nextVm.isPayMonthly()} signExpirationTimeTamp=${nextVm.signExpirationTimeTamp}, " +
                "currentTimeMillis=${System.currentTimeMillis()}, isExpired=$isExpired, checkedCount=$checkedCount")

        // 如果设备已过期，继续检查下一个
        if (isExpired) {
            Log.i(TAG, "toNextPhone: 设备已过期，继续循环查找")
            toNextPhone(context, nextIndex, checkedCount + 1)
        } else {
            // 切换到可用的设备
            toggleVm(context, nextVm)
        }
    }

    /**
     * Every switch, including those from previous and next, runs IBall's toggleVm first. It then
     * stops the running stream in the helper, and only after that runs the shared toggleVmCommon.
     */
    override fun toggleVm(context: Context, vm: CloudVM) {
        Log.d(TAG, "toggleVm: vm=${vm.padCode}, padName=${vm.padName}")
        super.toggleVm(context, vm)
        TencentHelper.getInstance().stop()

        toggleVmCommon(context, vm)
    }

    override fun upload() {
        Log.d(TAG, "upload")
        // The VM is captured once, so the page opened below and the pad code in the report refer
        // to the same VM.
        val curPad = currVm()
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                curPad?.padCode, "byteDance",
                "upload", null,
                currVm()?.supplierType, currVm()?.equipmentId
            )
        )
        // Without a current VM no page opens, but the ball is still dismissed. Otherwise
        // CloudSpaceActivity opens on the top activity with a one-item list holding that VM.
        curPad?.run {
            CloudSpaceActivity.startCloudSpaceActivity(ActivityUtils.getTopActivity(), vmList = arrayListOf(this))
        }
        dismissListener?.invoke()
    }

    override fun reboot() {
        Log.d(TAG, "reboot")
        Reporter.fire(
            REvent.ON_CLICK_RENDER_DRAWER_OP(
                currVm()?.padCode, "byteDance",
                "reboot", null,
                currVm()?.supplierType, currVm()?.equipmentId
            )
        )
        // The current VM travels as a parcelable under the reboot key; the entry is null when
        // there is none.
        val messageEvent = EventMessage("BYTEDANCE_REBOOT_CVM_ACTION").apply {
            bundle.putParcelable("BYTEDANCE_REBOOT_POD_ID_KEY", currVm())
        }
        // The ball is dismissed before the event is posted and the top activity finished, so the
        // reboot itself is left to subscribers of that action.
        dismissListener?.invoke()
        GlobalEventBus.getInstance().publisher.post(messageEvent)
        ActivityUtils.getTopActivity()?.finish()
    }

    override fun exit() {
        Log.d(TAG, "exit")
        // The static exit reason is set before the event is posted and the top activity finishes.
        CvmTencentActivity.EXIT_REASON = "ON_BALL_EXIT"
        GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
        // The activity stack is only logged; only the top activity is finished.
        ActivityUtils.getActivityList().forEach {
            Log.d(TAG, "----------------$it")
        }
        Log.d(TAG, "----------------" + ActivityUtils.getTopActivity())
        ActivityUtils.getTopActivity()?.finish()
    }

    override fun toggleLocalInput(context: Context, enable: Boolean, scope: CoroutineScope) {
        Log.d(TAG, "toggleLocalInput: context=$context, enable=$enable, scope=$scope")
        TencentHelper.getInstance().toggleLocalInput(enable)
        // The toast text depends only on enable and appears right after the helper call returns.
        ToastUtils.showShort(if (enable) "开启成功" else "关闭成功")
    }

    override fun startShaker() {
        Log.d(TAG, "startShaker")
        // Goes through TopicManager instead of TencentHelper. The callback only logs the outcome
        // and requestId, so a failure leaves no other effect.
        TopicManager.getInstance().setttingShake(3, object : StreamOperatorListener {
            override fun onCallback(isSuccess: Boolean, message: String, requestId: String) {
                Log.d(TAG, "startShaker.onCallback: isSuccess=$isSuccess, message=$message, requestId=$requestId")
            }

        })
    }
}
