/*
 * Drives the bottom-sheet detail panel for the currently shown cloud phone. It observes
 * viewModel.mCurShowCVM and re-renders every row, button and tip from that machine and from the
 * operation info fetched for it. Each tapped action then goes to a confirmation, an activity or a
 * view-model call, and the dialog usually dismisses afterwards. A timer observer re-renders the
 * grant and expiry rows and the buttons' enabled state on every tick. Three asynchronous paths
 * share state: the permission summary, the permission editor and the replacement loader, each
 * dropping results that no longer match the shown user and machine. onStop, onDismiss and
 * onDestroyView cancel these paths, and onStart reloads the summary.
 */
package cn.galtator.cloudphone.home

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.dialog.showRebootChangeIpDialog
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.changeconfig.ChangeConfigActivity
import cn.galtator.cloudphone.home.changezone.ChangeDcZoneActivity
import cn.galtator.cloudphone.home.changezone.ZoneExtras
import cn.galtator.cloudphone.home.hangup.HangupDetectActivity
import cn.galtator.cloudphone.home.repalcedevice.ReplaceDeviceActivity
import cn.galtator.cloudphone.home.rom.ImageUpdateActivity
import cn.galtator.cloudphone.home.rom.ImageVersionRouting
import cn.galtator.cloudphone.home.rom.UpdateInExtra
import cn.galtator.cloudphone.home.timingreboot.TimingRebootTaskListActivity
import cn.galtator.cloudphone.home.timingreboot.bindTimingRebootStatus
import cn.galtator.cloudphone.mine.granttransfer.GrantTransferActivity
import cn.galtator.cloudphone.mine.granttransfer.grant.GrantPermissionDrawer
import cn.galtator.cloudphone.permissions.AuthorizationPermissionEditPolicy
import cn.galtator.cloudphone.permissions.AuthorizationPermissionSummaryState
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.AuthorizationPermissionSnapshot
import cn.galtator.cloudphone.service.vo.BaseSingleCVMOperRequest
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.HangupDetectionResultInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.service.vo.OpType
import cn.galtator.cloudphone.util.ResponsiveLayout
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.MessageAlertDialog
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutDialogMothlySubscriptBinding
import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.FormatterUtils
import com.galtator.utils.GlideUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.isVisible
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.androidktx.core.visibleOrInvisible
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The enter action calls onEnterVmCallback and nothing else of the host's. With a null callback,
 * tapping enter only reports the tap and closes the dialog.
 */
class MonthlyBottomDialog(
    private val onEnterVmCallback: (() -> Unit)? = null,
) : BaseBottomDialog() {
    companion object {
        /**
         * Operation type string for the hang-up detection entry in operateInfos. The lookups
         * further down compare against the same literal written inline.
         */
        private const val HANGUP_DETECTION_OP_TYPE = "hangupDetection"
        /**
         * Detection text that applyHangupDetectStatusUI treats like a disabled detection. That
         * method compares against the same literal written inline.
         */
        private const val HANGUP_STATUS_OFF = "未开启"
        const val TAG = "MonthlyBottomDialog"
    }

    /**
     * Assigned in onCreateView and tied to the current view. This is why every asynchronous result
     * checks that the view still exists before it writes to binding.
     */
    private lateinit var binding: LayoutDialogMothlySubscriptBinding
    /**
     * Operation info for the shown machine, null until fetchOpInfo succeeds. While it is null,
     * every op-driven row reads canShow and canClick as not true, so it stays hidden or falls back
     * to its default toast.
     */
    private var opInfo: EquipmentOperateInfo? = null
    /**
     * Holds the key, text and read state behind editGrantSummary. A single load calls startRead,
     * then accept or failed, always with the same key.
     */
    private val permissionSummaryState = AuthorizationPermissionSummaryState()
    /**
     * The summary load job. clearPermissionSummary cancels it and also bumps
     * permissionSummaryEpoch.
     */
    private var permissionSummaryJob: Job? = null
    /**
     * Generation counter for summary loads. A response that arrives after a clear sees a different
     * epoch and is dropped, even if cancellation came too late to stop it.
     */
    private var permissionSummaryEpoch = 0L
    /**
     * Either the editor's snapshot read or its save, whichever runs last. While it is active,
     * editAuthorizationPermissions refuses to open another editor.
     */
    private var permissionEditJob: Job? = null
    /**
     * Generation counter for editor sessions. It is pre-incremented when a session starts and
     * bumped again by closePermissionEditor, so callbacks from a closed session fail
     * isPermissionEditCurrent.
     */
    private var permissionEditEpoch = 0L
    /**
     * The open permission drawer. A non-null value blocks a second editor, and
     * closePermissionEditor clears it before dismissing the drawer.
     */
    internal var permissionDrawer: GrantPermissionDrawer? = null
    /**
     * Latest image version list, null until setImageUpdateBtn's request returns. The reboot, reset
     * and config flows read hasNewVersion to decide whether the image update prompt comes first.
     */
    private var imageResp: ImageVersionListResp? = null

    /**
     * Last non-null machine from the observer. Reading it before the first emission throws, which
     * is why the timer tick, onStart and the editor all check isInitialized first.
     */
    internal lateinit var mCurShowCVM: CloudVM
    /**
     * Created in onViewCreated, closed on dismiss and nulled in onDestroyView. When it is null,
     * replacement info can be neither bound nor clicked.
     */
    private var replacementLoader: ReplacementLoadController<ReplacementRequestKey, ReplacementInfo>? = null
    /**
     * The replacement notice popup while it is open. A non-null value suppresses opening a second
     * popup.
     */
    private var replacementPopup: ChangeDeviceNoticeDialog? = null
    /**
     * Machine id of the last hang-up status request. It lets fetchHangupDetectStatus skip repeat
     * requests for the same machine on each UI refresh.
     */
    private var lastHangupStatusEquipmentId: Int? = null

    /** 当前 CVM 的换机请求键。视图销毁后返回 null，用来屏蔽延迟结果。 */
    internal fun currentReplacementKey(): ReplacementRequestKey? {
        // Reads the view model's live value rather than mCurShowCVM, so the key follows the
        // current selection. A destroyed view yields null, which never equals a captured non-null
        // key.
        if (view == null) return null
        return replacementRequestKey(viewModel.mCurShowCVM.value)
    }

    /** 状态回调更新提示文案，加载完成后展示换机弹窗。 */
    private fun initReplacementLoading() {
        // The loader lives in the view lifecycle scope, so its work ends with the view. currentKey
        // is a wrapper around this dialog, letting the loader compare results with the machine
        // shown when they arrive.
        replacementLoader = ReplacementLoadController(
            scope = viewLifecycleOwner.lifecycleScope,
            currentKey = CurrentReplacementKeyFunction(this),
            load = { ReplacementInfoLoader(it) },
            onState = { state ->
                binding.tvVmChangeTip.text = when (state) {
                    // LOADING and FAILED put a hint under the change button, and READY clears it.
                    // The hint shows only while the state is not READY and clVmChange is visible.
                    // For example, FAILED with clVmChange gone leaves the hint gone.
                    ReplacementLoadController.State.LOADING -> getString(com.galtator.R.string.replacement_info_loading)
                    ReplacementLoadController.State.FAILED -> getString(com.galtator.R.string.replacement_info_retry)
                    ReplacementLoadController.State.READY -> ""
                }
                binding.tvVmChangeTip.visibleOrGone(state != ReplacementLoadController.State.READY && binding.clVmChange.isVisible)
            },
            onReady = { key, info -> // 旧 CVM 或弹窗状态都过期时丢的是过期回调
                val currentCVM = viewModel.mCurShowCVM.value
                if (key != currentReplacementKey() || currentCVM == null) return@ReplacementLoadController
                if (binding.clVmChange.isShown) {
                    // A popup opens only if the change button is visible and enabled, the
                    // operation time still allows it, and no popup is open. Otherwise the ready
                    // callback does nothing.
                    if (binding.clVmChange.isEnabled && checkOperationTime(currentCVM) && replacementPopup == null) {
                        // Turns the machine and three whitelist flags into the dialog mode. A null
                        // flag counts as false because of the == true comparison.
                        val mode = replacementDialogMode(
                            cloudVM = currentCVM,
                            replacementWhiteUser = info.user.replacementWhiteUser == true,
                            baiduReplacementWhiteUser = info.user.baiduReplacementWhiteUser == true,
                            lingyiReplacementWhiteUser = info.user.lingyiReplacementWhiteUser == true,
                        )
                        // A null mode means no dialog fits this machine, so the user only sees a
                        // toast.
                        if (mode == null) {
                            ToastUtils.showShort("当前设备暂不支持换机")
                        } else {
                            showChangeDeviceDialog(currentCVM, mode, key, info)
                        }
                    }
                }
            }
        )
    }

    /**
     * Identity of one summary read: owner, machine id, grantee and raw grant expiry. For example,
     * owner u1, machine 42, grantee 7 and expiry 5000 give u1:42:7:5000. A change to any part,
     * such as a renewed grant, yields a new key, so loadPermissionSummary reads again.
     */
    private fun summaryKey(
        device: CloudVM,
        owner: String,
    ): String =
        "$owner:${device.equipmentId}:${device.authorizedUserId}:${device.authorizedExpirationTimeTampRaw}"

    /**
     * Bumps the epoch before cancelling, so any in-flight response is already stale. With
     * clearConfirmed false the state is left untouched, so the row keeps its text while a new read
     * starts.
     */
    private fun clearPermissionSummary(clearConfirmed: Boolean = true) {
        permissionSummaryEpoch += 1
        permissionSummaryJob?.cancel()
        permissionSummaryJob = null
        if (clearConfirmed) permissionSummaryState.clear()
    }

    /**
     * Order matters here. The replacement loader must exist before the observer's first
     * updateCVMDetailUI binds a key to it. Handlers that do not depend on the machine are
     * registered once in setClick.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        ResponsiveLayout.apply(binding.root)

        initReplacementLoading()

        // 定时自动重启状态显示
        bindTimingRebootStatus(viewLifecycleOwner, viewModel.mCurShowCVM, binding.timingRebootStatusRow)

        // 监听到期时间
        ExpiredTimerUtils.observe(viewLifecycleOwner) { _ ->
            if (::mCurShowCVM.isInitialized) {
                // Each tick re-renders the grant times and button states for the last machine.
                // Ticks that come before the observer has delivered a machine are skipped by the
                // guard.
                renderTime(mCurShowCVM)
                setBottomButtonEnable(
                    ExpiredTimerUtils.remainingTimeMillis(
                        mCurShowCVM.authorizedExpirationTimeTamp,
                    ),
                )
                // Re-evaluated on every tick because the transfer button hides once the remaining
                // signing time falls below one day.
                setupTransferAuthorization(mCurShowCVM)
            }
        }

        // Requested once per view. When the response matches the shown machine, it triggers
        // another updateCVMDetailUI.
        fetchOpInfo()

        setClick()

        (binding.root.parent as FrameLayout).setBackgroundColor(ResUtil.getColor(com.galtator.R.color.transparent_color))

        viewModel.mCurShowCVM.observe(viewLifecycleOwner, { it ->
            if (it == null) {
                // A null machine leaves nothing to show, so the dialog closes.
                // dismissAllowingStateLoss avoids the state-loss exception if this fires after
                // onSaveInstanceState.
                this.dismissAllowingStateLoss()
                return@observe
            }
            // Set before updateCVMDetailUI, because that method reads mCurShowCVM in several
            // places besides its argument.
            this.mCurShowCVM = it
            updateCVMDetailUI(it)
            binding.tvDialogHomeCvmName.text = mCurShowCVM.padName
            // Recomputes the bottom buttons' enabled state from the grant expiry, including for
            // cvmStatus codes that updateCVMDetailUI does not handle.
            setBottomButtonEnable(ExpiredTimerUtils.remainingTimeMillis(mCurShowCVM.authorizedExpirationTimeTamp))
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with attachToParent false, because the fragment framework adds the returned
        // view itself.
        binding = LayoutDialogMothlySubscriptBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Puts an already fetched snapshot into the summary without another network read. It
     * invalidates any running summary load, then starts and accepts a read for the same key in one
     * step, so the state holds the key the editor used.
     */
    internal fun applyPermissionSummary(
        snapshot: AuthorizationPermissionSnapshot,
        device: CloudVM,
        owner: String,
    ) {
        clearPermissionSummary(clearConfirmed = false)
        val key = summaryKey(device, owner)
        permissionSummaryState.startRead(key)
        permissionSummaryState.accept(key, snapshot)
        binding.editGrantSummary.text = permissionSummaryState.text
    }

    /**
     * Tears down every asynchronous path tied to this showing. The popup reference is cleared so a
     * later showing can open a new popup. The loader is only closed here, not dropped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        clearPermissionSummary()
        closePermissionEditor()
        replacementLoader?.close()
        replacementPopup?.dismiss()
        replacementPopup = null
        super.onDismiss(dialog)
    }

    /**
     * Runs the same teardown before the view goes away. It also nulls the loader, so the change
     * click and updateCVMDetailUI find no loader afterwards.
     */
    override fun onDestroyView() {
        clearPermissionSummary()
        closePermissionEditor()
        replacementLoader?.close()
        replacementLoader = null
        replacementPopup?.dismiss()
        replacementPopup = null
        super.onDestroyView()
    }

    /**
     * Starts at most one summary read per key. Nothing happens without a signed-in user, when the
     * state already holds this key, or when this machine's permissions cannot be edited.
     */
    private fun loadPermissionSummary(device: CloudVM) {
        val owner = UserManager.getCurrentUserInfo()?.userId ?: return
        val key = summaryKey(device, owner)
        // Keeps repeat calls from timer ticks and re-renders from sending new requests. The key
        // changes only when the owner, machine, grantee or grant expiry changes.
        if (permissionSummaryState.key == key) return
        if (!canEditPermissions(device)) return
        clearPermissionSummary(clearConfirmed = false)
        permissionSummaryState.startRead(key)
        // Captured after clearPermissionSummary, so the job carries the new epoch and any later
        // clear makes it stale.
        val epoch = permissionSummaryEpoch
        binding.editGrantSummary.text = permissionSummaryState.text
        permissionSummaryJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = httpCall2(false) {
                    loadAuthorizationPermissions(device)
                }
                // Checked before touching binding or the state, so a stopped, destroyed or
                // switched dialog drops the response.
                if (!isPermissionSummaryCurrent(epoch, owner, key)) return@launch
                val snapshot = response.data
                if (response.isOk && snapshot != null) {
                    // Validated against the machine captured at the start of the load, not the one
                    // shown now. If validateFor throws, the generic catch below marks this key
                    // failed.
                    snapshot.validateFor(
                        device.equipmentId,
                        device.authorizedUserId,
                        ExpiredTimerUtils.currentTimeMillis(),
                    )
                    permissionSummaryState.accept(key, snapshot)
                    binding.editGrantSummary.text = permissionSummaryState.text
                } else {
                    permissionSummaryState.failed(key)
                    binding.editGrantSummary.text = permissionSummaryState.text
                }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation, which uses this same exception type on
                // the JVM, is not reported as a failed read by the catch below.
                throw e
            } catch (_: Exception) {
                // Only the still-current read may show a failure, so an old error cannot overwrite
                // a newer summary.
                if (isPermissionSummaryCurrent(epoch, owner, key)) {
                    permissionSummaryState.failed(key)
                    binding.editGrantSummary.text = permissionSummaryState.text
                }
            }
        }
    }

    // Whether a finished summary request still belongs to the shown device, user and load.
    private fun isPermissionSummaryCurrent(epoch: Long, owner: String, key: String): Boolean {
        // Every check must pass. For example, a user switch during the request returns false even
        // when the epoch matches. canEditPermissions is asked again because the grant may have
        // expired while the request ran.
        if (epoch != permissionSummaryEpoch || !isAdded || view == null) return false
        return owner == UserManager.getCurrentUserInfo()?.userId &&
            summaryKey(mCurShowCVM, owner) == key && canEditPermissions(mCurShowCVM)
    }

    /**
     * Combines the current user, grantee, machine, raw grant expiry, sign expiry and the timer's
     * clock. The answer can therefore flip as time passes, without any new data arriving.
     */
    private fun canEditPermissions(device: CloudVM): Boolean {
        return AuthorizationPermissionEditPolicy.canOpen(
            UserManager.getCurrentUserInfo()?.userId,
            device.authorizedUserId,
            device.equipmentId,
            device.authorizedExpirationTimeTampRaw,
            device.signExpirationTimeTamp,
            ExpiredTimerUtils.currentTimeMillis(),
        )
    }

    /**
     * Bumps the edit epoch first, so a read or save that is still running treats itself as stale.
     */
    private fun closePermissionEditor() {
        permissionEditEpoch += 1
        permissionEditJob?.cancel()
        permissionEditJob = null
        // The field is cleared and the dismiss listener detached before dismiss. That way the
        // drawer's own listener cannot call back into this method while the drawer is closing.
        val drawer = permissionDrawer
        permissionDrawer = null
        drawer?.setOnDismissListener(null)
        drawer?.dismiss()
    }

    /**
     * Reloads the summary that onStop cleared. The guard covers a start that comes before the
     * first machine has arrived.
     */
    override fun onStart() {
        super.onStart()
        if (::mCurShowCVM.isInitialized) {
            if (canEditPermissions(mCurShowCVM)) {
                loadPermissionSummary(mCurShowCVM)
            }
        }
    }

    /**
     * Stops both permission paths while the dialog is not visible. Any response that arrives later
     * fails its epoch check.
     */
    override fun onStop() {
        clearPermissionSummary()
        closePermissionEditor()
        super.onStop()
    }


    /**
     * Opens the permission editor in two steps. First it reads the current snapshot, then it shows
     * a drawer whose save callback launches the save.
     */
    private fun editAuthorizationPermissions() {
        if (!::mCurShowCVM.isInitialized) return
        val cloudVm = mCurShowCVM
        // Only one editor at a time: while a drawer is open or a read or save is running, repeat
        // taps do nothing.
        if (permissionDrawer != null || permissionEditJob?.isActive == true) return
        if (!canEditPermissions(cloudVm)) return
        val ownerUserId = UserManager.getCurrentUserInfo()?.userId ?: return
        // The summary row shows its loading text for this key while the editor's read runs. The
        // summary job is cancelled so that two reads do not race on the same state.
        clearPermissionSummary(false)
        val cloudVmKey = summaryKey(cloudVm, ownerUserId)
        permissionSummaryState.startRead(cloudVmKey)
        binding.editGrantSummary.text = permissionSummaryState.getText()
        // Pre-incrementing gives this session a fresh epoch. closePermissionEditor bumps it again,
        // so callbacks from a closed session see a mismatch.
        val epoch = ++permissionEditEpoch

        permissionEditJob =
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val response = httpCall2(false) { fetchAuthorizationPermissions(cloudVm) }
                    // Stale results are dropped silently. Only the current session updates the
                    // text or shows a toast.
                    if (!isPermissionEditCurrent(epoch, ownerUserId, cloudVmKey)) return@launch
                    val snapshot = response.data
                    if (!response.isOk || snapshot == null) {
                        permissionSummaryState.failed(cloudVmKey)
                        binding.editGrantSummary.text = permissionSummaryState.getText()
                        // The server message is preferred, and a blank message falls back to the
                        // built-in text.
                        ToastUtils.showShort(response.msg.ifBlank { "无法读取授权权限，请刷新" })
                        return@launch
                    }
                    val now = ExpiredTimerUtils.currentTimeMillis()
                    snapshot.validateFor(cloudVm.equipmentId, cloudVm.authorizedUserId, now)
                    // Reuses the fetched snapshot for the summary row, so opening the editor also
                    // refreshes the summary.
                    applyPermissionSummary(snapshot, cloudVm, ownerUserId)
                    // lateinit lets the save callback refer to the very drawer it is passed to.
                    lateinit var drawer: GrantPermissionDrawer
                    drawer =
                        GrantPermissionDrawer(
                            requireContext(),
                            snapshot.selection(),
                        ) { selection ->
                            if (!isPermissionEditCurrent(epoch, ownerUserId, cloudVmKey)) {
                                // If the session went stale while the drawer was open, the drawer
                                // closes instead of saving. Stale here means the user or machine
                                // changed, or editing is no longer allowed.
                                closePermissionEditor()
                                return@GrantPermissionDrawer
                            }
                            // The save job replaces permissionEditJob, so a new editor cannot open
                            // while the save is active.
                            drawer.setSaving(true)
                            permissionEditJob =
                                viewLifecycleOwner.lifecycleScope.launch {
                                    // Passes the original snapshot, the new selection, the drawer
                                    // inside a Ref.ObjectRef holder, and this session's epoch and
                                    // key.
                                    saveAuthorizationPermissions(
                                        snapshot,
                                        selection,
                                        cloudVm,
                                        ownerUserId,
                                        Ref.ObjectRef<GrantPermissionDrawer>().apply { element = drawer },
                                        epoch,
                                        cloudVmKey,
                                    )
                                }
                        }
                    // Stored before show, so the duplicate-open guard sees the drawer at once.
                    permissionDrawer = drawer
                    drawer.setOnDismissListener {
                        // The identity check stops the dismiss of an older drawer from closing a
                        // newer session.
                        if (permissionDrawer === drawer) closePermissionEditor()
                    }
                    drawer.show()
                } catch (cancellation: CancellationException) {
                    // Same rethrow as in the summary load, so cancellation is not shown as a read
                    // failure.
                    throw cancellation
                } catch (_: Exception) {
                    // Errors from the read, from validateFor or from creating the drawer end up
                    // here. Only the current session shows them.
                    if (isPermissionEditCurrent(epoch, ownerUserId, cloudVmKey)) {
                        permissionSummaryState.failed(cloudVmKey)
                        binding.editGrantSummary.text = permissionSummaryState.getText()
                        ToastUtils.showShort("读取授权失败，请刷新")
                    }
                }
            }
    }

    // 请求返回时校验：仍是同一轮编辑、页面仍在、用户与设备未变且仍可编辑权限
    internal fun isPermissionEditCurrent(
        epoch: Long,
        ownerUserId: String,
        cloudVmKey: String,
    ): Boolean =
        epoch == permissionEditEpoch &&
            isAdded &&
            view != null &&
            ownerUserId == UserManager.getCurrentUserInfo()?.userId &&
            summaryKey(mCurShowCVM, ownerUserId) == cloudVmKey &&
            canEditPermissions(mCurShowCVM)

    /**
     * Re-run on every timer tick and every machine update. It decides whether the editable
     * permission row shows, starts or tears down the summary, and refreshes the grant duration and
     * sign expiry rows.
     */
    private fun renderTime(cloudVm: CloudVM) {
        val canEdit = canEditPermissions(cloudVm)
        binding.editGrantPermissions.visibleOrGone(canEdit)
        if (canEdit) {
            loadPermissionSummary(cloudVm)
        } else {
            // When editing is no longer allowed, for example because the grant just expired, the
            // summary, any open editor and the summary text are all cleared.
            clearPermissionSummary()
            closePermissionEditor()
            binding.editGrantSummary.text = ""
        }

        // Remaining grant time computed from the raw expiry and formatted with the day, hour and
        // minute patterns from resources.
        val remainSign =
            FormatterUtils.formatTimeMillisWithDDhhmm(
                ExpiredTimerUtils.remainingTimeMillis(cloudVm.authorizedExpirationTimeTampRaw),
                ResUtil.getString(com.galtator.R.string.commons_day_format),
                ResUtil.getString(com.galtator.R.string.commons_hour_format),
                ResUtil.getString(com.galtator.R.string.commons_minute_format),
            )
        // True for a grant in either direction. It drives both the duration row and the action
        // row.
        val rentedToMe = cloudVm.isGrantedToOther() || cloudVm.isGrantedToMe()
        binding.tvGrantRemain.text = remainSign
        binding.grantDurationRow.visibleOrGone(rentedToMe)
        binding.grantActionRow.visibleOrGone(rentedToMe)

        // authorizeType 2 selects the watch-only label, and any other value shows the controllable
        // label.
        binding.tvGrantedTag.text =
            getString(
                if (cloudVm.authorizeType == 2) com.galtator.R.string.watch_only else com.galtator.R.string.grant_controllable,
            )
        // The static permission tag, divider and icon appear only when the editable row is hidden,
        // so the two never show together.
        binding.tvGrantedTag.visibleOrGone(rentedToMe && !canEdit)
        binding.grantPermissionDivider.visibleOrGone(rentedToMe && !canEdit)
        binding.grantPermissionIcon.visibleOrGone(rentedToMe && !canEdit)

        // The sign expiry row is only for machines not granted to the current user. A grantee sees
        // the grant duration row instead.
        binding.durationRow.visibleOrGone(cloudVm.isGrantedToMe().not())
        if (cloudVm.isGrantedToMe().not()) {
            ExpiredTimerUtils.setExpiredDes(
                cloudVm.signExpirationTimeTamp,
                binding.vmStatus,
                ResUtil.getColor(com.galtator.R.color.t4_color),
                ResUtil.getColor(com.galtator.R.color.text_color_secondary),
            )
            binding.vmStatus.visible()
        } else {
            binding.vmStatus.gone()
        }
    }

    // 用云手机的详情、按钮和显隐状态刷新弹窗
    private fun updateCVMDetailUI(cvm: CloudVM) {
        // 编辑授权权限
        binding.editGrantPermissions.click {
            // The handler reads mCurShowCVM at tap time, so re-registering it on each update keeps
            // it on the shown machine.
            editAuthorizationPermissions()
        }

        // Show bottom panel
        binding.llBottomOptions.visible()

        // Android 版本图标
        GlideUtils.load(binding.androidLogo, cvm.androidVersionAvatar)

        // VM 截图
        GlideUtils.load(binding.ivDialogHomeCvmPreview, cvm.screenshotLink)


        // 核心区域信息（dcName）
        binding.clVmZone.visibleOrGone(!cvm.dcName.isNullOrBlank())

        // 设置时间信息
        renderTime(cvm)

        // 进入云手机按钮
        binding.clVmEnter.visibleOrGone(cvm.canRenderStream())

        // Owners only. For authorized machines, applyAuthorizeRestrictedUI hides these two buttons
        // later, so this branch leaves them alone.
        if (!cvm.isAuthorized()) {
            // 重启按钮
            binding.clVmReboot.visibleOrGone(cvm.canRenderStream())
            // 刷机按钮：仅 status == 1 且非 KyyPod 时可见
            binding.clVmChange.visibleOrGone(cvm.status == 1 && !cvm.isKyyPod)
        }

        // 传输权限
        setupTransferAuthorization(cvm)

        // 配置变更 UI
        setupConfigurationReplacement(cvm)

        // 初始化动态按钮
        val opText = OpType.upOrDownConfig(cvm.equipmentId.toString())
        // opText carries the machine id as a string. The upOrDownConfig branch of setDynamicBtn
        // later passes that id to ChangeConfigActivity.
        setDynamicBtn(
            opText,
            binding.tvVmUpOrDownConfigTip, // 提示文本
            binding.clVmUpOrDownConfig, // 按钮本体
            binding.ivVmUpOrDownConfig, // 按钮图标
            url = null
        )

        // 点击自定义
        val url = "https://api.service.example/pages/Device/videoChangeOpType?equipmentId=${mCurShowCVM.equipmentId}"
        // Goes through the same setDynamicBtn path but with a URL, so a clickable entry opens the
        // web view for this machine.
        val opText2 = OpType.videoChangeOpType
        setDynamicBtn(
            opText2,
            binding.tvVideoCustomizeTip, // 提示文本
            binding.clVideoCustomize, // 按钮本体
            binding.ivVideoCustomize,// 按钮图标
            url = url
        )


        // 机房信息
        setDcUI(cvm)
        // 镜像更新
        setImageUpdateBtn(cvm)
        // 取消授权
        binding.tvCancelGrant.visibleOrGone(cvm.isGrantedToOther() || cvm.isGrantedToMe())
        // 续期授权
        binding.tvRenewGrant.visibleOrGone(cvm.isGrantedToOther())
        // 隐藏重启提示
        binding.tvRebootTip.gone()

        // 续期授权点击事件
        binding.tvRenewGrant.click {
            // The renewal check runs as a suspend call in the fragment's lifecycle scope, outside
            // the click itself.
            lifecycleScope.launch { checkPadAuthorizeAndRenew() }
        }

        // 取消授权点击事件
        binding.tvCancelGrant.click {
            // Cancelling a grant needs a second confirmation. On confirm, the view model cancels
            // the grant for the machine from this render, and both the alert and this dialog
            // close.
            MessageAlertDialog(requireContext())
                .setMessage("确定取消授权")
                .setDialogTitle("确定取消授权")
                .setCancelClickListener(R.string.commons_cancel) { alertDialog, _ ->
                    alertDialog.dismissDialog()
                }
                .setConfirmClickListener(R.string.commons_confirm) { alertDialog, _ ->
                    viewModel.cancelGrant(cvm)
                    alertDialog.dismissDialog()
                    dismiss()
                }
                .showDialog()
        }

        // VM 编号
        binding.tvDialogHomeCvmCode.setText(ResUtil.getString(R.string.commons_id_prefix, mCurShowCVM.getSubCode()))

        // 机房
        if (!mCurShowCVM.dcName.isNullOrBlank()) {
            // When dcName is blank, the room text stays as setDcUI set it.
            binding.tvServerRoom.setText(mCurShowCVM.dcName)
            binding.tvServerRoom.visible()
        }

        // 换机信息通过 loader 加载
        run {
            // Binding a key tells the loader which machine the replacement info is for. onReady
            // later compares results against the current key.
            val key = currentReplacementKey()
            val loader = replacementLoader
            if (key == null || loader == null) {
                // 无 key 或 loader 时显示 retry 提示
                binding.tvVmChangeTip.setText(R.string.replacement_info_retry)
                binding.tvVmChangeTip.visible()
                return@run
            }
            loader.bind(key)
        }

        // 文件上传信息
        binding.clVmUpload.visibleOrGone(!cvm.isKyyPod)

        // 被授权用户
        if (cvm.isGrantedToMe()) {
            // For a grantee, the renew and upload buttons follow canRenderStream.
            binding.renewBtn.visibleOrGone(cvm.canRenderStream())
            // 被授权方刷机按钮同样受 status 与 KyyPod 约束
            binding.clVmChange.visibleOrGone(cvm.canRenderStream() && cvm.status == 1 && !cvm.isKyyPod)
            // 授权中
            binding.tvDialogHomeCvmStatusValue.setText(getString(R.string.granting))
            // 上传按钮
            binding.clVmUpload.visibleOrGone(cvm.canRenderStream())
        }

        // 仅 KyyPod 且可渲染时显示清理按钮
        binding.clVmClear.visibleOrGone(cvm.isKyyPod && cvm.canRenderStream())

        // 授权按钮状态初始化
        if (mCurShowCVM.status == 1 || mCurShowCVM.status == 3) {
            // 状态码不可操作时隐藏底部按钮
            if (mCurShowCVM.cvmStatus > 107 && mCurShowCVM.getStatusConfig()?.canOp() == false) {
                if (mCurShowCVM.cvmStatus != 114) { // 114 为正常状态，不隐藏BottomOptions按钮
                    binding.llBottomOptions.gone()
                }
            }
            // For status 114 the normal-state string is shown. Other codes show the copywriting
            // from getStatusConfig, or null text when there is no config.
            if (mCurShowCVM.cvmStatus == 114) {
                binding.tvDialogHomeCvmStatusValue.setText(getString(R.string.normal_state))
            } else {
                binding.tvDialogHomeCvmStatusValue.setText(mCurShowCVM.getStatusConfig()?.copywriting)
            }

            // For the listed cvmStatus codes, the enabled state of reboot, reset and change is
            // recomputed from the grant expiry. Other codes keep what the observer and the timer
            // set.
            when (mCurShowCVM.cvmStatus) {
                100,
                101 -> {
                    setBottomButtonEnable(ExpiredTimerUtils.remainingTimeMillis(mCurShowCVM.authorizedExpirationTimeTamp))
                }

                102,
                103,
                106,
                107 -> {
                    setBottomButtonEnable(ExpiredTimerUtils.remainingTimeMillis(mCurShowCVM.authorizedExpirationTimeTamp))
                }
            }
        }

        // 挂机检测
        updateHangupDetectEntryUI()
        // Skipped when this machine's status has already been requested; see
        // fetchHangupDetectStatus.
        fetchHangupDetectStatus(mCurShowCVM.equipmentId)
        // 定时重启入口
        updateTimingRebootEntryUI(cvm)

        // Runs near the end so that permission and authorization rules override any button shown
        // above.
        applyAuthorizeRestrictedUI(cvm)

        // Show replacement tip only when the change button is visible and the tip has text
        binding.tvVmChangeTip.visibleOrGone(binding.clVmChange.isVisible && binding.tvVmChangeTip.text.isNotEmpty())
    }


    /**
     * Driven only by opInfo. Without an entry, both the row and the status text hide, the icon
     * keeps full alpha, and the tip becomes null.
     */
    private fun updateHangupDetectEntryUI() {
        val info = opInfo?.operateInfos?.firstOrNull { it?.opType == "hangupDetection" }
        val visible = info?.canShow == true
        binding.clVmHangupDetect.visibleOrGone(visible)
        binding.tvHangupDetectStatus.visibleOrGone(visible)
        // Dimmed only when canClick is explicitly false. A missing flag keeps full alpha.
        binding.ivVmHangupDetect.alpha = if (info?.canClick == false) 0.8f else 1.0f
        binding.tvVmHangupDetectTip.text = if (info?.canClick == true) {
            info.opTip
        } else {
            info?.clickToast
        }
    }

    /**
     * The force flag bypasses the same-id skip. Without it, each id is requested only once in a
     * row.
     */
    fun fetchHangupDetectStatus(equipmentId: Int?, force: Boolean = false) {
        if (!force && lastHangupStatusEquipmentId == equipmentId) {
            return
        }
        // Recorded before the request. A failed request is therefore not retried for this id until
        // force is passed or a different id has been seen.
        lastHangupStatusEquipmentId = equipmentId
        // A null id shows the off state without sending a request.
        if (equipmentId == null) {
            applyHangupDetectStatusUI(null)
            return
        }
        lifecycleScope.launch {
            val response = httpCall2(false) {
                getHangupDetectionResult(equipmentId)
            }
            // A failed response is shown as off, not as an error.
            if (response.isOk) {
                applyHangupDetectStatusUI(response.data)
            } else {
                applyHangupDetectStatusUI(null)
            }
        }
    }

    /**
     * Shows a named status with a close action only when detection is enabled and a name is known.
     */
    private fun applyHangupDetectStatusUI(info: HangupDetectionResultInfo?) {
        if (info == null || info.enabled != true) {
            binding.tvHangupDetectStatus.text = getString(R.string.hangup_detect_status_off)
            binding.tvHangupDetectClose.gone()
            return
        }
        // The name comes from result, falling back to gameName when result is null or blank. For
        // example, result "  " with gameName "A" gives "A".
        val name = (info.result ?: "").trim().ifBlank { (info.gameName ?: "").trim() }
        // A blank name, or the off text coming back from the server, is treated exactly like a
        // disabled detection.
        if (name.isBlank() || name == "未开启") {
            binding.tvHangupDetectStatus.text = getString(R.string.hangup_detect_status_off)
            binding.tvHangupDetectClose.gone()
            return
        }
        binding.tvHangupDetectStatus.text = getString(R.string.hangup_detect_status_format, name)
        binding.tvHangupDetectClose.visible()
    }

    /**
     * This only sets visibility. The click handler in setClick separately refuses grantees.
     */
    private fun updateTimingRebootEntryUI(vm: CloudVM) {
        // 只有拥有者才能看到定时重启（授权用户 isGrantedToMe=true 时隐藏）
        binding.clVmTimingReboot.visibleOrGone(!vm.isGrantedToMe())
    }


    /**
     * 根据设备授权状态应用特殊的UI配置
     *
     * @param cloudVm 云端虚拟机设备对象
     */
    private fun applyAuthorizeRestrictedUI(cloudVm: CloudVM) {
        // The two blocks run in list order. First come the per-permission hides, then the
        // authorized-machine layout, which hides more and only re-shows clVmEnter and
        // tvServerRoom.
        val operations: List<() -> Unit> = listOf(
            {
                // 根据设备权限隐藏无权限的操作按钮
                if (!cloudVm.canPerformOperation(DeviceOperationPermission.REBOOT)) {
                    // Each check only hides. A permitted operation keeps whatever visibility
                    // earlier steps gave it.
                    binding.clVmReboot.gone()
                }
                if (!cloudVm.canPerformOperation(DeviceOperationPermission.RESET)) {
                    binding.clVmReset.gone()
                }
                if (!cloudVm.canPerformOperation(DeviceOperationPermission.REPLACE)) {
                    binding.clVmChange.gone()
                }
                if (!cloudVm.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)) {
                    binding.clVmZone.gone()
                }
                if (!cloudVm.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)) {
                    binding.clVmUpOrDownConfig.gone()
                    binding.clVideoCustomize.gone()
                }
                // 服务器区域名称状态
                binding.tvServerRoom.isEnabled =
                    cloudVm.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)
            },
            {
                // 根据授权状态配置不同的UI布局
                if (cloudVm.isAuthorized()) {
                    // 检查权限可以渲染流视图
                    val canRenderStream = cloudVm.canRenderStream()
                    // For an authorized machine, the enter button follows canRenderStream whatever
                    // earlier steps did to it.
                    binding.clVmEnter.visibleOrGone(canRenderStream)
                    // 设备已经授权，隐藏底部核心布局部分
                    binding.llBottomOptions.gone()
                    binding.bottomContainer.gone()
                    // 隐藏特定的操作面板
                    binding.run {
                        renameIcon.gone()
                        tvRenewGrant.gone()
                        renewBtn.gone()
                        clVmReboot.gone() // 隐藏重启按钮
                        clVmUpload.gone() // 隐藏上传按钮
                        clVmChange.gone() // 隐藏更换按钮
                        clVmTimingReboot.gone() // 隐藏定时重启按钮
                        clVmReplace.gone() // 隐藏设备迁移按钮
                        clVmReplaceDevice.gone() // 隐藏更换配置按钮
                        clUpdateImage.gone() // 隐藏镜像更新按钮
                        clVmUpOrDownConfig.gone() // 隐藏配置升级按钮
                        clVmReset.gone() // 隐藏重置按钮
                        clVideoCustomize.gone() // 隐藏定制功能按钮
                        clVmClear.gone() // 隐藏清理按钮
                        clVmHangupDetect.gone() // 隐藏挂机检测按钮
                    }
                    // For authorized machines, the server room text stays visible whenever a
                    // dcName exists, even though the rest of the action panel is gone.
                    binding.tvServerRoom.visibleOrGone(!cloudVm.dcName.isNullOrBlank())
                }
            }
        )
        // 按顺序执行所有操作
        operations.forEach { it() }
    }

    /**
     * 配置设备配置替换功能的UI显示和点击事件
     *
     * @param device 云端虚拟机设备对象
     */
    private fun setupConfigurationReplacement(device: CloudVM) {
        // 查找更换配置操作信息
        val changeConfigOp = opInfo?.operateInfos?.firstOrNull {
            // Takes the first "changeConfig" entry and skips null entries. If there is none,
            // changeConfigOp is null, the button hides and the tip stays blank.
            it?.opType == "changeConfig"
        }
        // 检查设备是否具有更换配置权限
        val hasChangeConfigPermission = device.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)
        // 闭包1: 设置按钮显示状态
        val setupButtonVisibility: () -> Unit = {
            binding.clVmReplaceDevice.visibleOrGone(hasChangeConfigPermission && changeConfigOp?.canShow == true)
        }
        // 闭包2: 设置按钮透明度
        val setupButtonAlpha: () -> Unit = {
            binding.ivVmReplaceDevice.alpha = if (changeConfigOp?.canClick == true) 1f else 0.4f
        }
        // 闭包3: 设置提示文本和可见性
        val setupTipVisibility: () -> Unit = {
            val tipText = if (changeConfigOp?.canClick == true) changeConfigOp.opTip else changeConfigOp?.clickToast
            binding.tvVmReplaceDeviceTip.text = tipText

            val tipView = binding.tvVmReplaceDeviceTip
            val tipTextContent = tipView.text
            tipView.visibleOrInvisible(tipTextContent.isNotBlank())
        }
        // 设置提示文本和可见性
        setupTipVisibility()
        // 设置布局可见性
        setupButtonVisibility()
        // 设置按钮透明度
        setupButtonAlpha()
        // 闭包4: 创建设备更换参数
        val createExtras: () -> Parcelable = {
            ReplaceDeviceActivity.Extras(device.equipmentId.toString())
        }
        // 闭包5: 执行启动Activity的操作
        val startReplaceActivity: () -> Unit = {
            val context = requireContext()
            val extras = createExtras()
            val intent = Intent(context, ReplaceDeviceActivity::class.java).apply {
                // Every Parcelable launch in this dialog puts its extras under this same key
                // string.
                putExtra("_extra_", extras)
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that
                // is not an Activity.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
        // 设置点击事件监听器
        binding.clVmReplaceDevice.setOnClickListener(object : View.OnClickListener {
            // Permission and operation time are checked at tap time, because both can change after
            // the button was rendered.
            override fun onClick(v: View?) {
                // 第一重检查：设备权限和操作时机
                if (!device.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)) {
                    return
                }
                if (!checkOperationTime(device)) {
                    return
                }
                // 第二重检查：操作信息可点击性
                if (changeConfigOp?.canClick != true) {
                    // A missing op entry or a null clickToast falls back to the built-in message.
                    val toastMessage = changeConfigOp?.clickToast ?: "当前设备暂不支持此操作"
                    ToastUtils.showShort(toastMessage)
                    return
                }
                // 第三重操作：上报事件
                Reporter.fire(
                    REvent.ON_CLICK_HOME_ITEM_OP(
                        device.padCode,
                        "changeConfig",
                        device.supplierType,
                        device.equipmentId
                    )
                )

                // 第四重操作：启动Activity
                startReplaceActivity()
                // 第五重操作：关闭Dialog
                dismiss()
            }
        })
    }

    /**
     * 配置设备迁移授权过户功能
     *
     * @param device CloudVM 设备实体，包含设备的签名信息和授权状态
     */
    private fun setupTransferAuthorization(device: CloudVM) {
        // 根据当前时间戳和设备签名到期时间，计算设备签名剩余时间（毫秒）
        val remainingTime: Long? = ExpiredTimerUtils.remainingTimeMillis(device.signExpirationTimeTamp)
        // 检查是否显示迁移按钮
        val showTransfer: Boolean = if (device.isGrantedToMe()) {
            // 设备已授权给当前用户，不显示
            false
        } else {
            // 剩余时间未知或不少于24小时（60 * 60 * 24 * 1000 毫秒）
            val oneDayInMillis = (60 * 60 * 24 * 1000).toLong()
            // Example: 23 hours left is 82,800,000 ms, which is below 86,400,000, so the button
            // hides. An unknown (null) remaining time keeps it shown.
            remainingTime == null || remainingTime >= oneDayInMillis
        }

        // 判断设备是否已授权给其他用户或当前用户
        val alreadyAuthorized = device.isGrantedToOther() || device.isGrantedToMe()
        // 隐藏提示文本
        binding.tvVmReplaceTip.gone()
        // 设置按钮图标透明度
        binding.ivVmReplace.alpha = 1f
        // 设置授权按钮的显示状态
        binding.clVmReplace.visibleOrGone(showTransfer)

        // When the row is hidden, its click listener is removed too.
        if (!showTransfer) {
            binding.clVmReplace.setOnClickListener(null)
            return
        }

        // ================== 按钮点击事件监听 ==================
        // 为设备授权按钮设置点击事件监听器
        binding.clVmReplace.click(action = object : ((View) -> Unit) {
            override fun invoke(it: View) {
                // alreadyAuthorized and device are captured when the handler is set. The timer
                // tick and the observer re-run this method, which refreshes them.
                setupTransferAuthorizationClick(alreadyAuthorized, device, this@MonthlyBottomDialog)
            }
        })
    }

    /**
     * An existing grant in either direction blocks the transfer with a toast. Otherwise the
     * transfer screen opens and this dialog closes.
     */
    private fun setupTransferAuthorizationClick(enable: Boolean, cloudVm: CloudVM, dialog: MonthlyBottomDialog) {
        if (enable) {
            ToastUtils.showShort(com.galtator.R.string.granted_disable_authorize_or_transfer)
        } else {
            GrantTransferActivity.startSelf(dialog.requireContext(), cloudVm)
            dialog.dismiss()
        }
    }


    /**
     * Branches are tried top to bottom. cvmStatus 106 disables reboot and reset but leaves
     * clVmChange as it was. Otherwise a known expired time, such as 0 or -5000, disables all
     * three, while null or any positive time enables all three.
     */
    private fun setBottomButtonEnable(leftTime: Long?) {
        when {
            mCurShowCVM.cvmStatus == 106 -> {
                binding.clVmReboot.isEnabled = false
                binding.clVmReset.isEnabled = false
            }

            leftTime != null && leftTime <= 0 -> {
                binding.clVmReboot.isEnabled = false
                binding.clVmReset.isEnabled = false
                binding.clVmChange.isEnabled = false
            }

            else -> {
                binding.clVmReboot.isEnabled = true
                binding.clVmReset.isEnabled = true
                binding.clVmChange.isEnabled = true
            }
        }
    }

    private fun fetchOpInfo() {
        lifecycleScope.launch {
            // The machine is captured before the request so the result is applied only while
            // that machine is still shown. If there is no current machine, nothing is fetched.
            val currentCVM = viewModel.mCurShowCVM.value ?: return@launch
            val response = httpCall2(false) {
                getEquipmentOperateInfo(currentCVM.equipmentId)
            }
            val shownCVM = viewModel.mCurShowCVM.value
            // A mismatch drops the response and leaves opInfo as it was. For example, a request
            // for machine 42 is ignored if 43 is now shown.
            if (response.isOk() && shownCVM != null && shownCVM.equipmentId == currentCVM.equipmentId) {
                opInfo = response.data
                // Re-rendering with opInfo set is what makes the op-driven buttons, tips and the
                // hang-up entry appear.
                updateCVMDetailUI(shownCVM)
            }
        }
    }

    /**
     * Registers handlers once per view. The preview, rename row, renew row and zone row forward to
     * performClick on the enter button, rename icon, renew button and server room text, so each
     * pair shares one handler.
     */
    private fun setClick() = with(binding) {
        ivDialogHomeCvmPreview.click {
            clVmEnter.performClick()
        }
        clVmRename.click {
            renameIcon.performClick()
        }
        //续费
        clVmRenew.click {
            renewBtn.performClick()
        }
        clVmZone.click {
            tvServerRoom.performClick()
        }
        clVmTimingReboot.click {
            // Reads the live value. A tap from a grantee does nothing, matching the row being
            // hidden for grantees.
            val cloudVM = viewModel.mCurShowCVM.value ?: return@click
            if (cloudVM.isGrantedToMe()) {
                return@click
            }
            TimingRebootTaskListActivity.start(requireContext(), mCurShowCVM.equipmentId)
            dismiss()
        }
        //重命名
        renameIcon.click {
            // Renaming is refused for authorized machines.
            val cloudVM = viewModel.mCurShowCVM.value ?: return@click
            if (cloudVM.isAuthorized()) {
                return@click
            }
            showUpdatePadNameDialog(mCurShowCVM)
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(
                    viewModel.mCurShowCVM.value?.padCode,
                    "rename",
                    viewModel.mCurShowCVM.value?.supplierType,
                    viewModel.mCurShowCVM.value?.equipmentId
                )
            )
            dismiss()
        }
        //续费
        renewBtn.click {
            // Each handler receives this dialog and the tapped view. The dialog argument is always
            // this same instance.
            onRenewClick(this@MonthlyBottomDialog, it)
        }
        //复制我的id
        copyId.click {
            onCopyIdClick(this@MonthlyBottomDialog, it)
        }
        //查看机房信息
        tvServerRoom.click {
            onServerRoomClick(this@MonthlyBottomDialog, it)
        }
        // 进入
        clVmEnter.click {
            onEnterClick(this@MonthlyBottomDialog, it)
        }
        clVmReboot.click {
            onRebootClick(this@MonthlyBottomDialog, it)
        }
        clVmUpload.click {
            onUploadClick(this@MonthlyBottomDialog, it)
        }
        clVmChange.click {
            onChangeClick(this@MonthlyBottomDialog, it)
        }
        clVmReset.click {
            onResetClick(this@MonthlyBottomDialog, it)
        }
        clVmClear.click {
            onClearClick(this@MonthlyBottomDialog, it)
        }
        clVmHangupDetect.click {
            onHangupDetectClick(this@MonthlyBottomDialog, it)
        }
        tvHangupDetectClose.click {
            onHangupDetectCloseClick(this@MonthlyBottomDialog, it)
        }
    }


    /**
     * Builds the renewal parameters from the shown machine. brandId takes configId, and padCode
     * takes the sub code shown as the id.
     */
    private fun onRenewClick(dialog: MonthlyBottomDialog, view: View) {
        val cvm = dialog.mCurShowCVM
        val parameters = RenewParameters(
            goodId = cvm.goodId,
            brandId = cvm.configId,
            equipmentIdStr = cvm.equipmentId.toString(),
            padName = cvm.padName,
            padCode = cvm.getSubCode(),
            expiredOnTimeStamp = cvm.authorizedExpirationTimeTamp,
            vm = cvm
        )
        RenewDeviceActivity.start(requireContext(), parameters)


        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode,
                "renew",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId
            )
        )
        dialog.dismiss()
    }


    /**
     * Copies the same sub code that tvDialogHomeCvmCode displays.
     */
    private fun onCopyIdClick(dialog: MonthlyBottomDialog, view: View) {
        val cvm = dialog.mCurShowCVM
        ClipboardUtils.copyText(cvm.getSubCode())
        ToastUtils.showShort(R.string.copy_to_clipboard_success)

    }

    /**
     * Opens the zone change only when the region permission is present and the zone op entry is
     * clickable. The entry is matched by the simple class name of OpType.zoneChangeOpType.
     * Otherwise the tap does nothing, without a toast.
     */
    private fun onServerRoomClick(dialog: MonthlyBottomDialog, view: View) {
        val cvm = dialog.mCurShowCVM
        if (!cvm.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)) return
        val op = dialog.opInfo?.operateInfos?.firstOrNull {
            it?.opType == OpType.zoneChangeOpType::class.java.simpleName
        }
        if (op?.canClick == true) {
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(
                    viewModel.mCurShowCVM.value?.padCode,
                    "changeZone",
                    viewModel.mCurShowCVM.value?.supplierType,
                    viewModel.mCurShowCVM.value?.equipmentId
                )
            )
            ChangeDcZoneActivity.startSelf(requireContext(), ZoneExtras(dialog.mCurShowCVM.equipmentId))
            dialog.dismiss()
        }
    }

    /**
     * The optional callback runs first, then the tap is reported and the dialog closes.
     */
    private fun onEnterClick(dialog: MonthlyBottomDialog, view: View) {

        dialog.onEnterVmCallback?.let { callback ->
            callback()
        }
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode,
                "enter",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId
            )
        )
        dialog.dismiss()
    }

    /**
     * There are three paths. Pods matching the first type check skip the confirmation and go
     * straight to task cleanup and then the change-IP flow. KyyPod machines reboot through
     * kyyReboot after confirmation, and all other machines clean their tasks after confirmation
     * and then reboot.
     */
    private fun onRebootClick(dialog: MonthlyBottomDialog, view: View) {
        val cvm = dialog.mCurShowCVM
        //非拥有者无权限操作
        if (!cvm.canPerformOperation(DeviceOperationPermission.REBOOT)) return

        // Operation time is checked here and again after each asynchronous step, because a window
        // open at tap time can close while a dialog or request is pending.
        if (!checkOperationTime(cvm)) return

        if (cvm.isByteDancePod()) {
            viewModel.cleanDeviceTaskDetail(
                BaseSingleCVMOperRequest(arrayListOf(cvm.equipmentId))
            ) {
                if (!checkOperationTime(cvm)) {
                    return@cleanDeviceTaskDetail
                }
                // imageResp comes from setImageUpdateBtn. When it reports a new version, the image
                // update prompt comes first and its continuation opens the change-IP dialog.
                val resp = dialog.imageResp
                if (resp?.hasNewVersion == true) {
                    //有新镜像版本时先弹出镜像更新提示
                    showImageUpdateDialog(
                        requireContext(),
                        dialog,
                        lifecycleScope,
                        cvm,
                        dialog.imageResp?.latestImg?.imageId
                    ) {
                        showChangeIpDialog(cvm)
                    }
                } else {
                    showChangeIpDialog(cvm)
                }
            }

            return
        }


        // The confirm handler repeats the permission and time checks before doing any work.
        MessageAlertDialog(requireContext()).setMessage(getString(R.string.reboot_message))
                .setDialogTitle(getString(R.string.reboot_title))
                .setCancelClickListener(ResUtil.getString(R.string.commons_cancel)) { alertDialog, view ->
                    alertDialog.dismissDialog()
                }
                .setConfirmClickListener(R.string.commons_reboot_cvm) { alertDialog, view ->
                    //非拥有者无权限操作
                    if (!cvm.canPerformOperation(DeviceOperationPermission.REBOOT)) return@setConfirmClickListener
                    // An expired window closes the alert without rebooting, while a missing
                    // permission returns and leaves the alert open.
                    if (!checkOperationTime(cvm)) {
                        alertDialog.dismissDialog()
                        return@setConfirmClickListener
                    }
                    if (cvm.isKyyPod) {
                        viewModel.kyyReboot(cvm)
                    } else {
                        viewModel.cleanDeviceTaskDetail(BaseSingleCVMOperRequest(arrayListOf(cvm.equipmentId))) {
                            if (!checkOperationTime(cvm)) {
                                return@cleanDeviceTaskDetail
                            }
                            // Pods of that type and local-storage machines go through the
                            // change-IP flow, with the image prompt first when a new version
                            // exists. All others are reported and rebooted in one batch, and the
                            // dialog closes.
                            val isNeedAlert = cvm.isByteDancePod() || cvm.isLocalStorage
                            if (!isNeedAlert) {
                                Reporter.fire(
                                    REvent.ON_CLICK_HOME_ITEM_OP(
                                        viewModel.mCurShowCVM.value?.padCode,
                                        "reboot",
                                        viewModel.mCurShowCVM.value?.supplierType,
                                        viewModel.mCurShowCVM.value?.equipmentId
                                    )
                                )
                                viewModel.batchReboot(arrayListOf(cvm))
                                dialog.dismiss()
                            } else {
                                val resp = dialog.imageResp
                                if (resp?.hasNewVersion == true) {
                                    //有新镜像版本时先弹出镜像更新提示
                                    showImageUpdateDialog(
                                        requireContext(),
                                        dialog,
                                        lifecycleScope,
                                        cvm,
                                        dialog.imageResp?.latestImg?.imageId
                                    ) {
                                        showChangeIpDialog(cvm)
                                    }
                                } else {
                                    showChangeIpDialog(cvm)
                                }
                            }
                        }
                    }
                    // The alert closes right after the work starts; the cleanup callback carries
                    // on separately.
                    alertDialog.dismissDialog()
                }.apply {
                    confirmTextView.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
                    contentView?.let {
                        // Passes the content view and the machine to bindDeviceOperationExpiry,
                        // with dismissDialog as the action it calls back.
                        bindDeviceOperationExpiry(it, cvm) {
                            dismissDialog()
                        }
                    }
                }
                .showDialog()

    }

    /**
     * Comparing with == false means that both a null live value and an authorized machine do
     * nothing.
     */
    private fun onUploadClick(dialog: MonthlyBottomDialog, view: View) {
        if (viewModel.mCurShowCVM.value?.isAuthorized() == false) {

            // 上传空间点击事件上报
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(
                    viewModel.mCurShowCVM.value?.padCode,
                    "upload",
                    viewModel.mCurShowCVM.value?.supplierType,
                    viewModel.mCurShowCVM.value?.equipmentId
                )
            )
            // Opens cloud space with a one-item list holding the live machine.
            CloudSpaceActivity.startCloudSpaceActivity(
                requireActivity(),
                0,
                arrayListOf(viewModel.mCurShowCVM.value!!),
                true
            )
            dialog.dismiss()
        }
    }

    /**
     * The tap is reported before the time check, so blocked taps are counted too. The loader then
     * receives the click for the current key, and its onReady callback opens the popup.
     */
    private fun onChangeClick(dialog: MonthlyBottomDialog, view: View) {
        if (!mCurShowCVM.canPerformOperation(DeviceOperationPermission.REPLACE)) {
            return
        }
        val value = viewModel.mCurShowCVM.value
        val value1 = viewModel.mCurShowCVM.value
        val value2 = viewModel.mCurShowCVM.value
        Reporter.fire(REvent.ON_CLICK_HOME_ITEM_OP(value?.padCode, "change", value1?.supplierType, value2?.equipmentId))
        if (!checkOperationTime(mCurShowCVM)) {
            return
        }
        // With no key (the view is gone), the retry toast shows instead of clicking the loader.
        val replacementKey = currentReplacementKey()
        if (replacementKey == null) {
            ToastUtils.showShort(R.string.replacement_info_retry)
        } else {
            replacementLoader?.click(replacementKey)
        }
    }

    /**
     * Reported after the permission check. When a new image version exists, the image update
     * prompt runs first and showResetDialog is its continuation.
     */
    private fun onResetClick(dialog: MonthlyBottomDialog, view: View) {
        if (!mCurShowCVM.canPerformOperation(DeviceOperationPermission.RESET)) {
            return
        }
        // 重置
        val value = viewModel.mCurShowCVM.value
        val value1 = viewModel.mCurShowCVM.value
        val value2 = viewModel.mCurShowCVM.value
        Reporter.fire(REvent.ON_CLICK_HOME_ITEM_OP(value?.padCode, "reset", value1?.supplierType, value2?.equipmentId))
        if (imageResp?.hasNewVersion == true) {
            BaseBottomDialog.showImageUpdateDialog(requireContext(), this, lifecycleScope, viewModel.mCurShowCVM.value,imageResp?.latestImg?.imageId) {
                showResetDialog()
            }
            return
        }
        showResetDialog()
    }

    /**
     * Clearing is only for machines that are not authorized and needs a confirmation. The check is
     * repeated on confirm against the live value.
     */
    private fun onClearClick(dialog: MonthlyBottomDialog, view: View) {
        val cloudVM = viewModel.mCurShowCVM.value ?: return
        if (cloudVM.isAuthorized()) {
            return
        }
        DialogPacks.showConfirm(
            context = requireContext(),
            content = getString(R.string.vm_clear_confirm)
        ) { popup ->
            val vm = mCurShowCVM
            popup.binding.dialogConfirm.click {
                val cloudVm = viewModel.mCurShowCVM.value ?: return@click
                if (cloudVm.isAuthorized()) {
                    return@click
                }
                popup.dismiss()
                // The machine captured when the confirmation opened is the one cleared. A null
                // padCode ends the tap after the popup has already closed.
                val padCode = vm.padCode ?: return@click
                lifecycleScope.launch {
                    padCleanMemoryAction(vm, vm.bindingVersion, padCode)
                }
            }
        }
    }

    private fun onHangupDetectClick(dialog: MonthlyBottomDialog, view: View) {
        val cloudVm = viewModel.mCurShowCVM.value ?: return
        if (cloudVm.isAuthorized()) {
            return
        }
        // 故障检测
        val detection = opInfo?.operateInfos?.firstOrNull { it?.opType == "hangupDetection" }
        // Only an explicit canClick of false blocks the tap, with the op's toast. A missing entry
        // or missing flag still opens the detection screen.
        if (false == detection?.canClick) {
            ToastUtils.showShort(detection.clickToast)
            return
        }
        // 故障检测
        HangupDetectActivity.startSelf(requireContext(), mCurShowCVM.equipmentId)
        dismiss()
    }

    private fun onHangupDetectCloseClick(dialog: MonthlyBottomDialog, view: View) {
        // Toggles detection for the shown machine in the fragment's lifecycle scope.
        lifecycleScope.launch {
            hangupDetectionToggleAction(mCurShowCVM.equipmentId)
        }
    }


    /**
     * Opens the replacement notice at most once per key. It is skipped when a popup is already
     * open, the key is no longer current, or the operation time has passed.
     */
    private fun showChangeDeviceDialog(
        vm: CloudVM,
        isAdvanced: Boolean,
        key: ReplacementRequestKey,
        info: ReplacementInfo
    ) {
        if (replacementPopup != null || key != currentReplacementKey() || !checkOperationTime(vm)) return
        val context = context ?: return
        // The advanced mode gets no tip text, and the standard mode gets getChangeDevicesText.
        val popup = ChangeDeviceNoticeDialog(context, isAdvanced, if (isAdvanced) null else getChangeDevicesText(),info.user, info.config){isReset ->
            if(key != currentReplacementKey()) return@ChangeDeviceNoticeDialog
            // The confirm callback checks key, button state and time again, because the popup can
            // stay open while the machine or its time window changes.
            if (!binding.clVmChange.isShown || !binding.clVmChange.isEnabled) return@ChangeDeviceNoticeDialog
            if (!checkOperationTime(vm)) return@ChangeDeviceNoticeDialog
            // The replacement request carries no reset choice, so both flows send the same request.
            viewModel.autoNewDevice(vm)
            dismiss()
        }
        // Stored before show, so onReady cannot open a second popup in the meantime.
        replacementPopup = popup
        // bindDeviceOperationExpiry receives popup.dismiss as its action.
        bindDeviceOperationExpiry(popup, vm) { popup.dismiss() }
        XPopup.Builder(context)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView?) {
                    // The identity check keeps the dismiss of an older popup from clearing a newer
                    // one.
                    if (replacementPopup === popup) {
                        replacementPopup = null
                    }
                }
            })
            .asCustom(popup)
            .show()
    }

    /**
     * supplierType "2" shows the reboot dialog with its checkbox, whose value goes to batchReboot.
     * Any other supplier reboots at once with false. Both paths report the tap and close this
     * dialog.
     */
    private fun showChangeIpDialog(cloudVm: CloudVM) {
        if (!checkOperationTime(cloudVm)) {
            return
        }
        if (cloudVm.supplierType == "2") {
            showRebootChangeIpDialog(
                ActivityUtils.getTopActivity(),
                cloudVm.supplierType,
                {
                    // Passed as a lambda, so the reboot dialog can ask operationTimeAvailable
                    // again while it is open.
                    cloudVm.operationTimeAvailable()
                }
            ) { isChecked ->
                if (!checkOperationTime(cloudVm)) {
                    return@showRebootChangeIpDialog
                }
                val value = viewModel.mCurShowCVM.value
                val value1 = viewModel.mCurShowCVM.value
                val value2 = viewModel.mCurShowCVM.value
                Reporter.fire(REvent.ON_CLICK_HOME_ITEM_OP(value?.padCode, "reboot", value1?.supplierType, value2?.equipmentId))
                viewModel.batchReboot(arrayListOf(cloudVm), isChecked)
                dismiss()
            }
        } else {
            val value = viewModel.mCurShowCVM.value
            val value1 = viewModel.mCurShowCVM.value
            val value2 = viewModel.mCurShowCVM.value
            Reporter.fire(REvent.ON_CLICK_HOME_ITEM_OP(value?.padCode, "reboot", value1?.supplierType, value2?.equipmentId))
            viewModel.batchReboot(arrayListOf(cloudVm), false)
            dismiss()
        }
    }


    private fun setImageUpdateBtn(curShowCVM: CloudVM) {
        // The button needs an upgradeable image, a system version supported for the supplier, and
        // status 1.
        val show = ImageVersionRouting.canUpgradeImage(curShowCVM)
                && ImageVersionRouting.supportsSystemVersion(curShowCVM.supplierType)
                && curShowCVM.status == 1
        binding.clUpdateImage.visibleOrGone(show)
        // The version list is fetched only while the button is visible. imageResp takes the
        // response data even when the call fails, and the flows that read it then see
        // hasNewVersion as not true.
        if (binding.clUpdateImage.isVisible) {
            lifecycleScope.launch {
                val imageRespV2 = httpCall2(false) { fetchImageVersionList(curShowCVM) }
                imageResp = imageRespV2.data
                if (imageRespV2.isOk) {
                    // visibleOrInvisible keeps the tip's space reserved when there is no new
                    // version.
                    binding.tvUpdateImageTip.visibleOrInvisible(imageRespV2.data?.hasNewVersion == true)
                }
            }
        }
        binding.clUpdateImage.click {
            // Checked again at tap time. curShowCVM is the machine from the render that set this
            // handler.
            if (!ImageVersionRouting.canUpgradeImage(curShowCVM)) return@click
            Reporter.fire(
                REvent.ON_CLICK_HOME_IMAGE_VERSION(viewModel.mCurShowCVM.value?.run { padCode },
                    viewModel.mCurShowCVM.value?.run { supplierType },
                    viewModel.mCurShowCVM.value?.run { equipmentId })
            )
            context?.let {
                val extra: Parcelable = UpdateInExtra(curShowCVM)
                val intent = Intent(it, ImageUpdateActivity::class.java)
                intent.putExtra("_extra_", extra)
                if (it !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                it.startActivity(intent)
            }
            dismiss()
        }
    }

    /**
     * Renders one op-driven row. The entry is found by comparing opType with the simple class name
     * of the passed OpType. The tip shows opTip when clickable and clickToast otherwise, and the
     * row shows when canShow is true or alwaysShow is set.
     */
    private fun setDynamicBtn(
        opType: OpType,
        tvTip: TextView,
        cl: ConstraintLayout,
        iv: ImageView,
        url: String? = null,
        alwaysShow: Boolean = false
    ) {
        val operateInfo = opInfo?.operateInfos?.find { it?.opType == opType.javaClass.simpleName }
        tvTip.text = when {
            operateInfo != null && operateInfo.canClick == true -> operateInfo.opTip
            operateInfo != null -> operateInfo.clickToast
            else -> null
        }
        // visibleOrInvisible keeps the layout stable when the tip is blank.
        tvTip.visibleOrInvisible(tvTip.text.isNotBlank())
        cl.visibleOrGone(alwaysShow || operateInfo?.canShow == true)
        // Any row that is not clickable, including one with no entry at all, dims its icon to 0.8.
        iv.alpha = if (operateInfo != null && operateInfo.canClick == true) 1f else 0.8f
        cl.click {
            // Config-type actions also require CHANGE_CONFIG on the live machine.
            if (opType is OpType.upOrDownConfig || opType is OpType.videoChangeOpType) {
                val cvm = viewModel.mCurShowCVM.value ?: return@click
                if (!cvm.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)) return@click
            }
            if (operateInfo?.canClick != true) {
                ToastUtils.showShort(operateInfo?.clickToast ?: "当前设备暂不支持此操作")
                return@click
            }
            // Every branch reports under the same changeConfig name, including the web view entry.
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(viewModel.mCurShowCVM.value?.run { padCode },
                    "changeConfig",
                    viewModel.mCurShowCVM.value?.run { supplierType },
                    viewModel.mCurShowCVM.value?.run { equipmentId })
            )
            // changeConfig opens the device replacement screen. upOrDownConfig opens the config
            // change screen, after the image prompt when a new version exists. Any other type
            // opens url in the web view.
            when (opType) {
                is OpType.changeConfig -> {
                    context?.let {
                        val extra: Parcelable = ReplaceDeviceActivity.Extras(opType.equipmentId)
                        val intent = Intent(it, ReplaceDeviceActivity::class.java)
                        intent.putExtra("_extra_", extra)
                        if (it !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        it.startActivity(intent)
                    }
                    dismiss()
                }
                is OpType.upOrDownConfig -> {
                    if (imageResp?.hasNewVersion == true) {
                        showImageUpdateDialog(
                            requireContext(),
                            this,
                            lifecycleScope,
                            mCurShowCVM,
                            imageResp?.latestImg?.imageId
                        ) {
                            context?.let {
                                val extra: Parcelable = ChangeConfigActivity.Extras(opType.equipmentId)
                                val intent = Intent(it, ChangeConfigActivity::class.java)
                                intent.putExtra("_extra_", extra)
                                if (it !is Activity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                                it.startActivity(intent)
                            }
                            dismiss()
                        }
                    } else {
                        context?.let {
                            val extra: Parcelable = ChangeConfigActivity.Extras(opType.equipmentId)
                            val intent = Intent(it, ChangeConfigActivity::class.java)
                            intent.putExtra("_extra_", extra)
                            if (it !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            it.startActivity(intent)
                        }
                        dismiss()
                    }
                }
                else -> {
                    WebViewActivity.startWebViewActivity(requireContext(), url = url)
                    dismiss()
                }
            }
        }
    }

    /**
     * The zone row needs the region permission plus either a dcName or a showable zone op. For
     * example, no dcName together with canShow false hides it.
     */
    private fun setDcUI(cloudVm: CloudVM) {
        val operateInfo =
            opInfo?.operateInfos?.find { it?.opType == OpType.zoneChangeOpType::class.java.simpleName }
        val canChange = cloudVm.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)
        binding.clVmZone.visibleOrGone(canChange && (!cloudVm.dcName.isNullOrBlank() || operateInfo?.canShow == true))
        binding.tvServerRoom.text =
            cloudVm.dcName?.ifBlank { null } ?: binding.root.resources.getString(R.string.change_zone)
        binding.tvServerRoom.visible()
        // The enabled state mirrors the region permission, and onServerRoomClick checks the same
        // permission again.
        binding.tvServerRoom.isEnabled = canChange
        // Background and compound drawables are removed, so the room shows as plain text.
        binding.tvServerRoom.setBackgroundResource(0)
        binding.tvServerRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    private fun getChangeDevicesText(): String {
        val text = getString(R.string.month_o_change_devices_tip)
        return text
    }

}
