package cn.galtator.cloudphone.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.home.timingreboot.bindTimingRebootStatus
import cn.galtator.cloudphone.mine.granttransfer.grant.GrantPermissionDrawer
import cn.galtator.cloudphone.permissions.AuthorizationPermissionSummaryState
import cn.galtator.cloudphone.service.vo.AuthorizationPermissionSnapshot
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.util.ResponsiveLayout
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.isVisible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutDialogMothlySubscriptBinding
import com.galtator.utils.ExpiredTimerUtils
import com.britenia.ability.utils.ResUtil
import kotlinx.coroutines.Job

class MonthlyBottomDialog(
    private val onEnterVmCallback: (() -> Unit)? = null,
) : BaseBottomDialog() {
    companion object {
        private const val HANGUP_DETECTION_OP_TYPE = "hangupDetection"
        private const val HANGUP_STATUS_OFF = "未开启"
        const val TAG = "MonthlyBottomDialog"
    }

    private lateinit var binding: LayoutDialogMothlySubscriptBinding
    private var opInfo: EquipmentOperateInfo? = null
    private val permissionSummaryState = AuthorizationPermissionSummaryState()
    private var permissionSummaryJob: Job? = null
    private var permissionSummaryEpoch = 0L
    private var permissionEditJob: Job? = null
    private var permissionEditEpoch = 0L
    internal var permissionDrawer: GrantPermissionDrawer? = null
    private var imageResp: ImageVersionListResp? = null

    internal lateinit var mCurShowCVM: CloudVM
    private var replacementLoader: ReplacementLoadController<ReplacementRequestKey, ReplacementInfo>? = null
    private var replacementPopup: ChangeDeviceNoticeDialog? = null
    private var lastHangupStatusEquipmentId: Int? = null

    /** 当前 CVM 的换机请求键。视图销毁后返回 null，用来屏蔽延迟结果。 */
    internal fun currentReplacementKey(): ReplacementRequestKey? {
        if (view == null) return null
        return replacementRequestKey(viewModel.mCurShowCVM.value)
    }

    /** 状态回调更新提示文案，加载完成后展示换机弹窗。 */
    private fun initReplacementLoading() {
        replacementLoader = ReplacementLoadController(
            scope = viewLifecycleOwner.lifecycleScope,
            requestKey = ::currentReplacementKey,
            retry = ::retryReplacementInfo,
            onStateChanged = { state ->
                binding.tvVmChangeTip.text = when (state) {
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
                    // The popup opens only while the change button is enabled, the operation time
                    // check passes and no popup is already showing, so a second ready result
                    // cannot stack another dialog.
                    if (binding.clVmChange.isEnabled && checkOperationTime(currentCVM) && replacementPopup == null) {
                        val mode = replacementDialogMode(
                            cloudVm = currentCVM,
                            replacementWhiteUser = info.user.replacementWhiteUser == true,
                            baiduReplacementWhiteUser = info.user.baiduReplacementWhiteUser == true,
                            lingyiReplacementWhiteUser = info.user.lingyiReplacementWhiteUser == true,
                        )
                        // A null mode means none of the replacement variants applies to this
                        // device and user.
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
     * Any change of owner, device, authorized user or raw expiry gives a new key. For example,
     * owner "a", equipmentId 42 and authorizedUserId 7 give "a:42:7:" followed by the raw expiry.
     */
    private fun summaryKey(
        device: CloudVM,
        owner: String,
    ): String =
        "$owner:${device.equipmentId}:${device.authorizedUserId}:${device.authorizedExpirationTimeTampRaw}"

    /**
     * Bumping the epoch makes results from an older summary read stale. With clearConfirmed =
     * false the confirmed summary text stays on screen.
     */
    private fun clearPermissionSummary(clearConfirmed: Boolean = true) {
        permissionSummaryEpoch += 1
        permissionSummaryJob?.cancel()
        permissionSummaryJob = null
        if (clearConfirmed) permissionSummaryState.clear()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        ResponsiveLayout.apply(binding.root)

        // The loader is tied to viewLifecycleOwner, so it can only be created once the view
        // exists.
        initReplacementLoading()

        // 定时自动重启状态显示
        bindTimingRebootStatus(viewLifecycleOwner, viewModel.mCurShowCVM, binding.timingRebootStatusRow)

        // 监听到期时间
        ExpiredTimerUtils.observe(viewLifecycleOwner) { _ ->
            if (::mCurShowCVM.isInitialized) {
                renderTime(mCurShowCVM)
                setBottomButtonEnable(
                    ExpiredTimerUtils.remainingTimeMillis(
                        mCurShowCVM.authorizedExpirationTimeTamp,
                    ),
                )
                setupTransferAuthorization(mCurShowCVM)
            }
        }

        fetchOpInfo()

        setClick()

        (binding.root.parent as FrameLayout).setBackgroundColor(ResUtil.getColor(com.galtator.R.color.transparent_color))

        viewModel.mCurShowCVM.observe(viewLifecycleOwner, { it ->
            if (it == null) {
                this.dismissAllowingStateLoss()
                return@observe
            }
            // The field is set before the UI update so that later timer ticks render this device.
            this.mCurShowCVM = it
            updateCVMDetailUI(it)
            binding.tvDialogHomeCvmName.text = mCurShowCVM.padName
            setBottomButtonEnable(ExpiredTimerUtils.remainingTimeMillis(mCurShowCVM.authorizedExpirationTimeTamp))
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LayoutDialogMothlySubscriptBinding.inflate(inflater, container, false)
        return binding.root
    }

    internal fun applyPermissionSummary(
        snapshot: AuthorizationPermissionSnapshot,
        device: CloudVM,
        owner: String,
    ) {
        // The pending read is cancelled but the confirmed state is kept, so the text does not
        // blank out before the new snapshot is accepted.
        clearPermissionSummary(clearConfirmed = false)
        val key = summaryKey(device, owner)
        permissionSummaryState.startRead(key)
        permissionSummaryState.accept(key, snapshot)
        binding.editGrantSummary.text = permissionSummaryState.text
    }

    /**
     * Both onDismiss and onDestroyView run this cleanup, so whichever comes first stops pending
     * reads, the editor and the replacement popup.
     */
    override fun onDismiss(dialog: DialogInterface) {
        clearPermissionSummary()
        closePermissionEditor()
        replacementLoader?.close()
        replacementPopup?.dismiss()
        replacementPopup = null
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        clearPermissionSummary()
        closePermissionEditor()
        replacementLoader?.close()
        // Only view destruction drops the loader. A new view builds a fresh one in onViewCreated.
        replacementLoader = null
        replacementPopup?.dismiss()
        replacementPopup = null
        super.onDestroyView()
    }
}
