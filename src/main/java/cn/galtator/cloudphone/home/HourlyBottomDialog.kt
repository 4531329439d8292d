package cn.galtator.cloudphone.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.dialog.TimingBootDialog
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.home.timingreboot.bindTimingRebootStatus
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.util.ResponsiveLayout
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.isVisible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogHomeCvmDetailBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.setVisible
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BasePromptDialog
import kotlinx.coroutines.launch

class HourlyBottomDialog(private val onEnterVmCallback: (() -> Unit)? = null) : BaseBottomDialog() {

    companion object {
        const val TAG = "HomeBottomDialog"
        private const val HANGUP_DETECTION_OP_TYPE = "hangupDetection"
        private const val HANGUP_STATUS_OFF = "未开启"
    }

    private lateinit var binding: DialogHomeCvmDetailBinding

    private var replacementLoader: ReplacementLoadController<ReplacementRequestKey, ReplacementInfo>? = null
    private var replacementPopup: ChangeDeviceNoticeDialog? = null

    fun currentReplacementKey(): ReplacementRequestKey? {
        // With no view there is no key, so the loader gets null once the view is torn down and has
        // no VM to fetch for.
        if (view == null) return null
        return viewModel.mCurShowCVM.value.replacementRequestKey()
    }

    private fun initReplacementLoading() {
        replacementLoader = ReplacementLoadController(
            viewLifecycleOwner.lifecycleScope,
            ::currentReplacementKey,
            fetch = { key ->
                replacementSwitchInfo(ReplacementSwitchInfoReq(key.instanceNo).bizNum())
            },
            onStateChanged = { state ->
                binding.tvVmChangeTip.text = when (state) {
                    ReplacementLoadController.State.LOADING -> getString(com.galtator.R.string.replacement_info_loading)
                    ReplacementLoadController.State.FAILED -> getString(com.galtator.R.string.replacement_info_retry)
                    ReplacementLoadController.State.READY -> ""
                }
                binding.tvVmChangeTip.visibleOrGone(state != ReplacementLoadController.State.READY && binding.clVmChange.isVisible)
            },
            onReady = { key, info ->
                val cvm = viewModel.mCurShowCVM.value as? CloudVM
                if (key == currentReplacementKey() && cvm != null && binding.clVmChange.isShown && binding.clVmChange.isEnabled) {
                    // The popup must be null here, so repeated results never stack a second
                    // change-device dialog.
                    if (checkOperationTime(cvm) && replacementPopup == null) {
                        val mode = cvm.replacementDialogMode(
                            replacementWhiteUser = info.user.replacementWhiteUser == true,
                            baiduReplacementWhiteUser = info.user.baiduReplacementWhiteUser == true,
                            lingyiReplacementWhiteUser = info.user.lingyiReplacementWhiteUser == true,
                        )
                        // A null mode means no dialog type fits this VM and the user's whitelist
                        // flags.
                        if (mode == null) {
                            ToastUtils.showShort("当前设备暂不支持换机")
                        } else {
                            showChangeDeviceDialog(cvm, mode, key, info)
                        }
                    }
                }
            }
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The loader is closed before the popup is dismissed, so a late result cannot reopen it.
        // The loader is kept and is only released in onDestroyView.
        replacementLoader?.close()
        replacementPopup?.dismiss()
        replacementPopup = null
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        replacementLoader?.close()
        replacementLoader = null
        replacementPopup?.dismiss()
        replacementPopup = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DialogHomeCvmDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ResponsiveLayout.apply(binding.root)
        initReplacementLoading()
        // 绑定定时重启状态
        bindTimingRebootStatus(
            owner = viewLifecycleOwner,
            cvmLd = viewModel.mCurShowCVM,
            row = binding.timingRebootStatusRow
        )
        // 绑定到期时间
        ExpiredTimerUtils.observe(viewLifecycleOwner) {
            // On each timer tick, only a CloudVM gets its expiry time and transfer state
            // refreshed.
            val base = viewModel.mCurShowCVM.value as? CloudVM
            if (null != base) {
                renderTime(base)
                setupTransferAuthorization(base)
            }
        }

        fetchOpInfo()
        setClick()
        (binding.root.parent as FrameLayout).setBackgroundColor(
            ResUtil.getColor(com.galtator.R.color.transparent_color)
        )
        viewModel.mCurShowCVM.observe(viewLifecycleOwner) { cloudVM ->
            if (null == cloudVM) {
                // The VM can become null after state is saved, so the dismiss allows state loss
                // rather than throwing.
                dismissAllowingStateLoss()
            } else {
                updateCVMDetailUI(cloudVM)

                // The timing container needs the startup-appointment switch on and a supplierType
                // other than "2".
                val isLingyi = cloudVM.supplierType == "2"
                binding.setTimingContainer.setVisible(
                    (VmosHelper.getCommonConfig()?.appointmentStartupSwitch == true)
                            && !isLingyi
                )
            }
        }
        // This is set once, from the VM present at creation, and is not updated when the VM
        // changes. The second cast runs only after the first one gave a CloudVM.
        binding.tvHourlyToMonthly.visibleOrGone((viewModel.mCurShowCVM.value as? CloudVM)?.monthTransferSwitch == true && (viewModel.mCurShowCVM.value as CloudVM).canRenderStream())
        viewModel.bottomDialogUIState.observe(viewLifecycleOwner) {
            // Each event is consumed once. A re-delivered event yields null and is ignored, so
            // prompts are not shown twice.
            val uiState = it.contentIfNotHandle ?: return@observe
            when (uiState) {
                is HomeViewModel.BottomDialogUIState.SetTimeSuccess -> {
                    binding.timeText.text = uiState.time
                    BasePromptDialog(requireContext())
                        .setPromptIcon(com.galtator.R.mipmap.invite_success)
                        .setMessage(getString(com.galtator.R.string.set_startup_time_success))
                        .showDialog()
                    dismiss()
                }

                is HomeViewModel.BottomDialogUIState.SetTimeCancel -> {
                    binding.timeText.text = uiState.message
                    if (uiState.needShowDialog) {
                        BasePromptDialog(requireContext())
                            .setPromptIcon(com.galtator.R.mipmap.invite_success)
                            .setMessage(getString(com.galtator.R.string.cancel_success))
                            .showDialog()
                        dismiss()
                    }
                }

                is HomeViewModel.BottomDialogUIState.TimingBoot -> {

                    TimingBootDialog(requireContext(), uiState.data).apply {
                        setOnChooseListener { time, rebootFrequency ->
                            viewModel.setStartUpTime(
                                uiState.cloudVM,
                                time,
                                rebootFrequency
                            )
                            false
                        }
                        setCancelTimingListener {
                            viewModel.cancelStartUptime(false, uiState.cloudVM)
                            false
                        }
                    }.showDialog()
                }
            }
        }
    }

    private var imageResp: ImageVersionListResp? = null
    private var opInfo: EquipmentOperateInfo? = null
    private var lastHangupStatusEquipmentId: Int? = null

    private fun fetchOpInfo() {
        lifecycleScope.launch {
            // The VM is read when the coroutine starts. If there is none, nothing is fetched and
            // opInfo stays null.
            val base = viewModel.mCurShowCVM.value as? CloudVM ?: return@launch
            httpCall2(false, request = { fetchOpInfoResponse(base = base) }).apply {
                if (this.isOk()) {
                    opInfo = this.data
                    updateCVMDetailUI(base)
                }
            }

        }
    }

}
