/*
 * Shows a bottom sheet with the details and actions for the cloud VM held in the shared view
 * model's mCurShowCVM LiveData. onViewCreated subscribes to that LiveData: every non-null value
 * re-renders the whole card through updateCVMDetailUI, and a null value closes the sheet. Two
 * fields filled by background requests, opInfo (operate entries) and imageResp (image versions),
 * decide which dynamic entries appear and whether an image-update prompt comes before shutdown,
 * reboot, reset, boot or a config change. Most click handlers check authorization or permission
 * first, then confirm, call the view model or start an activity, and dismiss. Device replacement
 * goes through ReplacementLoadController, which loads info for a key and reports back through
 * callbacks. The three status action buttons share one handler that runs the Runnable stored in
 * each button's tag.
 */
package cn.galtator.cloudphone.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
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
import cn.galtator.cloudphone.dialog.TimingBootDialog
import cn.galtator.cloudphone.dialog.showRebootChangeIpDialog
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.changeconfig.ChangeConfigActivity
import cn.galtator.cloudphone.home.changezone.ChangeDcZoneActivity
import cn.galtator.cloudphone.home.changezone.ZoneExtras
import cn.galtator.cloudphone.home.h2m.H2mActivity
import cn.galtator.cloudphone.home.hangup.HangupDetectActivity
import cn.galtator.cloudphone.home.repalcedevice.ReplaceDeviceActivity
import cn.galtator.cloudphone.home.rom.ImageUpdateActivity
import cn.galtator.cloudphone.home.rom.ImageVersionProvider
import cn.galtator.cloudphone.home.rom.ImageVersionRouting
import cn.galtator.cloudphone.home.rom.UpdateInExtra
import cn.galtator.cloudphone.home.timingreboot.TimingRebootTaskListActivity
import cn.galtator.cloudphone.home.timingreboot.bindTimingRebootStatus
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import cn.galtator.cloudphone.home.viewmodel.batchShutdown
import cn.galtator.cloudphone.mine.granttransfer.GrantTransferActivity
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseSingleCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseTaskOperRequest
import cn.galtator.cloudphone.service.vo.BatchPadTurnOffCheckResponse
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.HangupDetectionResultInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.service.vo.OpType
import cn.galtator.cloudphone.util.ResponsiveLayout
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil
import com.britenia.ability.utils.ViewUtils
import com.britenia.baseview.BaseConfirmTipsDialog
import com.britenia.baseview.BaseConfirmWarringDialog
import com.britenia.baseview.BasePromptDialog
import com.britenia.baseview.MessageAlertDialog
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogHomeCvmDetailBinding
import com.galtator.pro.view.BaseAlertDialogKt
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.FormatterUtils
import com.galtator.utils.GlideUtils
import com.galtator.utils.gone
import com.galtator.utils.setVisible
import com.google.gson.JsonObject
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.isVisible
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.androidktx.core.visibleOrInvisible
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.tencent.mmkv.MMKV
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import pers.pslilysm.sdk_library.util.GsonUtil

/**
 * Bottom sheet for one cloud VM; the optional onEnterVmCallback is run when the user enters the
 * device. viewModel, checkOperationTime, bindDeviceOperationExpiry and showImageUpdateDialog are
 * inherited from BaseBottomDialog.
 */
class HourlyBottomDialog(private val onEnterVmCallback: (() -> Unit)? = null) : BaseBottomDialog() {

    /**
     * Assigned in onCreateView; any access before that throws, so the observers and click wiring
     * all start in onViewCreated.
     */
    private lateinit var binding: DialogHomeCvmDetailBinding

    /**
     * Created per view in initReplacementLoading on the view lifecycle scope, closed on dismiss
     * and on view destruction, and dropped in onDestroyView so a recreated view builds a fresh
     * one.
     */
    private var replacementLoader: ReplacementLoadController<ReplacementRequestKey, ReplacementInfo>? = null
    /**
     * Holds at most one replacement notice popup; a non-null value blocks opening another, and the
     * popup's own dismiss callback clears it.
     */
    private var replacementPopup: ChangeDeviceNoticeDialog? = null
    /**
     * Last image-version response, written asynchronously by setImageUpdateBtn. While it is null
     * or hasNewVersion is not true, the shutdown, reboot, reset, boot and config flows skip the
     * image-update prompt.
     */
    private var imageResp: ImageVersionListResp? = null
    /**
     * Operate-entry list from fetchOpInfo. Until it arrives, entries gated on canShow stay hidden,
     * because a null entry makes canShow == true false.
     */
    private var opInfo: EquipmentOperateInfo? = null
    /**
     * Equipment id whose hang-up status was last requested, so repeated renders of the same device
     * do not refetch it.
     */
    private var lastHangupStatusEquipmentId: Int? = null

    /**
     * Returns null once the view is gone, so callbacks that arrive after destruction compare
     * against null and do nothing; otherwise derives the key from the device currently shown.
     */
    fun currentReplacementKey(): ReplacementRequestKey? {
        if (view == null) return null
        return replacementRequestKey(viewModel.mCurShowCVM.value)
    }

    /**
     * Must run after binding exists and before the first mCurShowCVM render, because
     * initChangeDeviceUI binds the current key to this controller and falls back to a retry tip
     * when it is null.
     */
    private fun initReplacementLoading() {
        replacementLoader = ReplacementLoadController(
            viewLifecycleOwner.lifecycleScope,
            HourlyBottomDialogInitReplacementLoading1(this),
            HourlyBottomDialogInitReplacementLoading2,
            onState = { state ->
                binding.tvVmChangeTip.text = when (state) {
                    // Maps the loader state to the change-entry tip: a loading text, a retry text,
                    // or an empty string for READY, which the next statement turns into a hidden
                    // tip.
                    ReplacementLoadController.State.LOADING -> getString(com.galtator.R.string.replacement_info_loading)
                    ReplacementLoadController.State.FAILED -> getString(com.galtator.R.string.replacement_info_retry)
                    ReplacementLoadController.State.READY -> ""
                }
                binding.tvVmChangeTip.visibleOrGone(state != ReplacementLoadController.State.READY && binding.clVmChange.isVisible)
            },
            onReady = { key, info ->
                val cvm = viewModel.mCurShowCVM.value
                if (key == currentReplacementKey() && cvm != null && binding.clVmChange.isShown && binding.clVmChange.isEnabled) {
                    // The response is used only if its key still matches the shown device, the
                    // change entry is still shown and enabled, the operation time check passes and
                    // no notice popup is open, so a late result after switching devices does not
                    // open a dialog.
                    if (checkOperationTime(cvm) && replacementPopup == null) {
                        // Each white-list flag is compared with true, so a null flag counts as
                        // false; the returned mode doubles as the showAdvanced flag of
                        // showChangeDeviceDialog.
                        val mode = replacementDialogMode(
                            cvm,
                            replacementWhiteUser = info.user.replacementWhiteUser == true,
                            baiduReplacementWhiteUser = info.user.baiduReplacementWhiteUser == true,
                            lingyiReplacementWhiteUser = info.user.lingyiReplacementWhiteUser == true,
                        )
                        // A null mode means no replacement path applies to this device, so a short
                        // toast is shown instead of the dialog.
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

    /**
     * Closing the loader first stops pending loads from reaching onReady after the sheet is gone;
     * the loader reference itself is kept until onDestroyView.
     */
    override fun onDismiss(dialog: DialogInterface) {
        replacementLoader?.close()
        replacementPopup?.dismiss()
        replacementPopup = null
        super.onDismiss(dialog)
    }

    /**
     * The loader runs on the view lifecycle scope, so it is closed and dropped here; a new view
     * gets a new loader from initReplacementLoading.
     */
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

        // attachToRoot is false because the dialog fragment attaches the returned root itself.
        binding = DialogHomeCvmDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ResponsiveLayout.apply(binding.root)
        // Set up before the observers below, since their first render already calls
        // initChangeDeviceUI.
        initReplacementLoading()
        // 绑定定时重启状态
        bindTimingRebootStatus(
            owner = viewLifecycleOwner,
            cvmLd = viewModel.mCurShowCVM,
            row = binding.timingRebootStatusRow
        )
        // 绑定到期时间
        ExpiredTimerUtils.observe(viewLifecycleOwner) {
            // The timer ticks re-render the duration and the transfer entry, both of which depend
            // on the current time; nothing happens while no device is shown.
            val base = viewModel.mCurShowCVM.value
            if (null != base) {
                renderTime(base)
                setupTransferAuthorization(base)
            }
        }

        // Starts the operate-info request; its result triggers one more render of the same device.
        fetchOpInfo()
        setClick()
        (binding.root.parent as FrameLayout).setBackgroundColor(
            ResUtil.getColor(com.galtator.R.color.transparent_color)
        )
        // A null device closes the sheet; dismissAllowingStateLoss keeps this from throwing when
        // the value changes after the state has been saved.
        viewModel.mCurShowCVM.observe(viewLifecycleOwner) { cloudVM ->
            if (null == cloudVM) {
                dismissAllowingStateLoss()
            } else {
                updateCVMDetailUI(cloudVM)

                // Supplier type "2" never shows the timing container; this runs after
                // updateCVMDetailUI, so its value is the one left on screen.
                val isLingyi = cloudVM.supplierType == "2"
                binding.setTimingContainer.setVisible(
                    (VmosHelper.getCommonConfig()?.appointmentStartupSwitch == true)
                            && !isLingyi
                )
            }
        }
        // Evaluated once with the device present when the view is created; later updates change
        // this entry only through applyAuthorizeRestrictedUI.
        binding.tvHourlyToMonthly.visibleOrGone((viewModel.mCurShowCVM.value as? CloudVM)?.monthTransferSwitch == true && (viewModel.mCurShowCVM.value as CloudVM).canRenderStream())
        viewModel.bottomDialogUIState.observe(viewLifecycleOwner) {
            // Events for which contentIfNotHandle yields null are skipped.
            val uiState = it.contentIfNotHandle ?: return@observe
            when (uiState) {
                is HomeViewModel.BottomDialogUIState.SetTimeSuccess -> {
                    // Shows the new startup time, confirms with a prompt dialog built on the
                    // fragment context, then closes the sheet.
                    binding.timeText.text = uiState.time
                    BasePromptDialog(requireContext())
                        .setPromptIcon(com.galtator.R.mipmap.invite_success)
                        .setMessage(getString(com.galtator.R.string.set_startup_time_success))
                        .showDialog()
                    dismiss()
                }

                is HomeViewModel.BottomDialogUIState.SetTimeCancel -> {
                    binding.timeText.text = uiState.message
                    // Without needShowDialog only the text changes and the sheet stays open.
                    if (uiState.needShowDialog) {
                        BasePromptDialog(requireContext())
                            .setPromptIcon(com.galtator.R.mipmap.invite_success)
                            .setMessage(getString(com.galtator.R.string.cancel_success))
                            .showDialog()
                        dismiss()
                    }
                }

                is HomeViewModel.BottomDialogUIState.TimingBoot -> {

                    // Both listeners act on uiState.cloudVM, the device carried by the event,
                    // rather than re-reading mCurShowCVM.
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

    private fun fetchOpInfo() {
        // Runs on the fragment lifecycle scope and renders the device read when the coroutine
        // starts; on failure opInfo stays as it was.
        lifecycleScope.launch {
            val base = viewModel.mCurShowCVM.value ?: return@launch
            httpCall2(false) { getEquipmentOperateInfo(base.equipmentId) }.apply {
                if (this.isOk()) {
                    opInfo = this.data
                    updateCVMDetailUI(base)
                }
            }

        }
    }



    /**
     * The row containers mostly forward to an inner view by performClick, so each action has one
     * handler no matter which part was tapped.
     */
    private fun setClick() {
        // 开机
        binding.tvShutdownBoot.click { binding.tvDialogHomeCvmActionThird.performClick() }
        // 删除
        binding.tvShutdownDelete.click { binding.ivDelete.performClick() }
        // 进入实例
        binding.ivDialogHomeCvmPreview.click { binding.clVmEnter.performClick() }
        // 重命名
        binding.clVmRename.click { binding.renameIcon.performClick() }
        // 转包月
        binding.clVmRenew.click { binding.tvHourlyToMonthly.performClick() }
        // 进入机房
        binding.clVmZone.click { binding.tvServerRoom.performClick() }
        // 定时重启
        binding.clVmTimingReboot.click {
            viewModel.mCurShowCVM.value?.let {
                // Devices granted to me get no timing reboot task list, which matches
                // updateTimingRebootEntryUI hiding the entry.
                if (it.isGrantedToMe()) return@let
                viewModel.mCurShowCVM.value?.let { item ->
                    TimingRebootTaskListActivity.start(requireContext(), item.equipmentId)
                    dismiss()
                }
            }
        }
        // 清除
        binding.clVmClear.click {
            viewModel.mCurShowCVM.value?.let {
                // Authorization is checked before the confirm dialog and again on confirm, because
                // the shown device can change while the dialog is open.
                if (it.isAuthorized()) return@let
                DialogPacks.showConfirm(
                    context = requireContext(),
                    content = getString(R.string.vm_clear_confirm)
                ) { popup ->
                    popup.binding.dialogConfirm.click {
                        viewModel.mCurShowCVM.value?.let { item ->
                            if (item.isAuthorized()) return@let
                            popup.dismiss()
                            // Without a pad code nothing is sent, although the popup is already
                            // dismissed.
                            viewModel.mCurShowCVM.value?.padCode?.let { padCode ->
                                lifecycleScope.launch {
                                    setClick8(padCode)
                                }
                            }
                        }
                    }
                }
            }
        }
        // 重命名
        binding.renameIcon.click { view ->
            viewModel.mCurShowCVM.value?.let {
                if (it.isAuthorized()) return@let
                // The tag is the CloudVM stored by updateCVMDetailUI, so the rename targets the
                // device last rendered.
                val padBean = view.tag as CloudVM
                showUpdatePadNameDialog(padBean)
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
        }

        //点击删除
        binding.ivDelete.click { onDeleteClick(it) }
        binding.copyId.click { onCopySubCodeClick(it) }

        binding.tvServerRoom.click { onChangeZoneClick(it) }
        binding.tvHourlyToMonthly.click { onH2mClick(it) }
        binding.shutdown.click { onShutdownClick(it) }

        // All three status action buttons share onRunTagClick; their Runnable and text are set per
        // status in updateCVMDetailUI.
        binding.tvDialogHomeCvmActionFirst.click { onRunTagClick(it) }
        binding.tvDialogHomeCvmActionSecond.click { onRunTagClick(it) }
        binding.tvDialogHomeCvmActionThird.click { onRunTagClick(it) }
        //定时开关机
        binding.setTimingContainer.click { onBootTimeClick(it) }
        //进入实例
        binding.clVmEnter.click { onEnterClick(it) }

        //重启
        binding.clVmReboot.click { onRebootClick(it) }
        //上传文件
        binding.clVmUpload.click { onUploadClick(it) }
        //切换系统
        binding.clVmChange.click { onChangeClick(it) }
        //重置系统
        binding.clVmReset.click { onResetClick(it) }
        //备份与恢复
        binding.clVmBackup.click { onBackupClick(it) }
        //挂机检测
        binding.clVmHangupDetect.click { onHangupDetectClick(it) }
        binding.tvHangupDetectClose.click { onHangupDetectCloseClick(it) }
        binding.tipsIcon.click { onStartUpTipsClick(it) }
    }


    /**
     * The message depends on whether lastBackupTime is set. Confirm publishes a
     * "delete_cvm_action" event carrying the device rather than deleting here; the same event is
     * posted by the shutdown dialogs' cancel button. The report fires when the warning opens, not
     * on confirm.
     */
    private val onDeleteClick = { view: View ->
        val vm = view.tag as CloudVM
        BaseConfirmWarringDialog(requireContext())
            .setMessage(
                if (vm.lastBackupTime.isNullOrEmpty()) R.string.home_cvm_delete_alert_message
                else R.string.delete_device_on_contains_backup_package_tips
            ).setDialogTitle(R.string.delete_alert)
            .setCancelClickListener(R.string.commons_cancel, null)
            .setConfirmClickListener(R.string.delete) { dialog, _ ->
                val event = EventMessage("delete_cvm_action")
                    .apply { bundle.putParcelable("cvm_data_extra", vm) }
                GlobalEventBus.getInstance().publisher.post(event)
                dialog.dismissDialog()
                this@HourlyBottomDialog.dismiss()
            }.showDialog()
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode, "delete",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId))
    }

    /**
     * Copies the sub code as text; the value is read at click time from the current device.
     */
    private val onCopySubCodeClick = { _: View ->
        ClipboardUtils.copyText("${viewModel.mCurShowCVM.value?.getSubCode()}")
        ToastUtils.showShort(R.string.copy_to_clipboard_success)
    }

    /**
     * Checks run in order: a device exists, the region permission, an enabled zone-change entry in
     * opInfo, a non-empty pad code, and finally that the device cannot render a stream. A running
     * device only gets a toast asking to shut down first; with opInfo missing the click does
     * nothing.
     */
    private val onChangeZoneClick = click@{ _: View ->
        val vm = viewModel.mCurShowCVM.value ?: return@click
        // 权限检查
        if (!vm.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)) {
            return@click
        }
        val opInfo = opInfo?.operateInfos?.firstOrNull {
            // Entries are matched by the simple class name, so this looks for opType
            // "zoneChangeOpType".
            it?.opType == OpType.zoneChangeOpType::class.java.simpleName
        }
        if (opInfo?.canClick == true && !viewModel.mCurShowCVM.value?.padCode.isNullOrEmpty()) {
            if (viewModel.mCurShowCVM.value?.canRenderStream() == true) {
                ToastUtils.showShort(R.string.shutdown_before_change_zone)
                return@click
            }
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(
                    viewModel.mCurShowCVM.value?.padCode, "changeZone",
                    viewModel.mCurShowCVM.value?.supplierType,
                    viewModel.mCurShowCVM.value?.equipmentId))
            ChangeDcZoneActivity.startSelf(
                requireContext(),
                ZoneExtras(viewModel.mCurShowCVM.value?.equipmentId)
            )
            dismiss()
        }
    }

    /**
     * No permission check here; entry visibility is decided at view creation and in
     * applyAuthorizeRestrictedUI.
     */
    private val onH2mClick = { _: View ->
        H2mActivity.startSelf(requireContext(), viewModel.mCurShowCVM.value)
        dismiss()
    }

    private val onShutdownClick = { _: View ->
        val vm = viewModel.mCurShowCVM.value
        if (vm != null && !vm.isAuthorized()) {
            // Supplier type "2" goes through the shutdown pre-check in showByteDanceDialog,
            // preceded by the image-update prompt when a newer image exists; other suppliers get
            // the backup-or-shutdown alert.
            if (viewModel.mCurShowCVM.value?.supplierType == "2") {
                if (imageResp?.hasNewVersion == true) {
                    showImageUpdateDialog(
                        requireContext(),
                        this,
                        lifecycleScope,
                        viewModel.mCurShowCVM.value,
                        imageResp?.latestImg?.imageId
                    ) { showByteDanceDialog() }
                } else showByteDanceDialog()
            } else showBaiduDialog()
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(
                    viewModel.mCurShowCVM.value?.padCode, "shutdown",
                    viewModel.mCurShowCVM.value?.supplierType,
                    viewModel.mCurShowCVM.value?.equipmentId))
        }
    }

    /**
     * The tag must be a Runnable set during rendering; it runs before dismiss because several of
     * them open dialogs that call requireContext.
     */
    private val onRunTagClick = { view: View -> (view.tag as Runnable).run(); dismiss() }

    private val onBootTimeClick = { view: View ->
        val vm = viewModel.mCurShowCVM.value
        if (vm != null && !vm.isAuthorized()) {
            // Uses the device stored in the tag; the view model answers with a TimingBoot event
            // handled in onViewCreated.
            viewModel.setCVMBootTime(view.tag as CloudVM)
        }
    }

    /**
     * The enter callback runs before the report and the dismiss; with no callback only those two
     * happen.
     */
    private val onEnterClick = { _: View ->
        this@HourlyBottomDialog.onEnterVmCallback?.invoke()
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode, "enter",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId))
        dismiss()
    }

    private val onRebootClick = click@{ _: View ->
        val vm = viewModel.mCurShowCVM.value ?: return@click
        // 权限检查
        if (!vm.canPerformOperation(DeviceOperationPermission.REBOOT)) {
            return@click
        }
        // 云手机强制弹窗提示更换IP
        viewModel.mCurShowCVM.value?.let { cvm ->
            if (cvm.isByteDancePod()) {
                if (imageResp?.hasNewVersion == true) {
                    showImageUpdateDialog(
                        requireContext(),
                        this,
                        lifecycleScope,
                        cvm,
                        imageResp?.latestImg?.imageId
                    ) { showChangeIpDialog(cvm) }
                } else showChangeIpDialog(cvm)
            } else {
                val alertDialog = MessageAlertDialog(requireContext())
                alertDialog
                    .setMessage(getString(R.string.reboot_message))
                    .setDialogTitle(getString(R.string.reboot_title))
                    .setCancelClickListener(ResUtil.getString(R.string.commons_cancel)) { dialog, _ ->
                        dialog.dismissDialog()
                    }
                    .setConfirmClickListener(R.string.commons_reboot_cvm) { dialog, _ ->
                        viewModel.batchReboot(arrayListOf(cvm), false)
                        Reporter.fire(
                            REvent.ON_CLICK_HOME_ITEM_OP(
                            cvm.padCode, "reboot", cvm.supplierType, cvm.equipmentId))
                        dialog.dismissDialog()
                    }
                // The confirm button gets the red background before the dialog is shown.
                alertDialog.getConfirmTextView().setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
                alertDialog.showDialog()
            }
        }
    }

    private val onUploadClick = { _: View ->
        if (viewModel.mCurShowCVM.value?.isAuthorized() != true) {
            viewModel.mCurShowCVM.value?.let {
                Reporter.fire(
                    REvent.ON_CLICK_HOME_ITEM_OP(
                        it.padCode,
                        "upload",
                        it.supplierType,
                        it.equipmentId
                    )
                )
                CloudSpaceActivity.startCloudSpaceActivity(requireActivity(), 0, arrayListOf(it), true)
                this@HourlyBottomDialog.dismiss()
            }
        }
    }


    /**
     * The device comes from the view tag set during rendering, after the REPLACE permission check
     * on the current device.
     */
    private fun onChangeClick(it: View) {
        val value = viewModel.mCurShowCVM.value ?: return
        if (value.canPerformOperation(DeviceOperationPermission.REPLACE).not()) return
        val vm = it.tag as CloudVM
        clickVMChange(vm)
    }

    private fun onResetClick(it: View) {
        viewModel.mCurShowCVM.value ?: return
        if (viewModel.mCurShowCVM.value?.canPerformOperation(DeviceOperationPermission.RESET) == false) return
        // With a newer image available the user sees the image-update prompt first, and the reset
        // dialog opens from its continuation.
        if (imageResp?.hasNewVersion == true) {
            showImageUpdateDialog(
                requireContext(),
                this,
                lifecycleScope,
                viewModel.mCurShowCVM.value,
                imageResp?.latestImg?.imageId
            ) {
                showResetDialog()
            }
        } else {
            showResetDialog()
        }
    }

    private fun onBackupClick(it: View) {
        viewModel.mCurShowCVM.value ?: return
        if (viewModel.mCurShowCVM.value?.isAuthorized() == true) return
        // The MMKV flag defaults to true, so the tip shows until the user ticks the checkbox;
        // after that, clicks back up directly.
        if (MMKV.defaultMMKV().getBoolean("SHOW_BACK_UP_DIALOG", true)) {
            val message = getString(R.string.shutdown_message)
            BaseConfirmTipsDialog(requireContext()).setCheckBoxText(R.string.commons_dont_hint_next_time)
                .setMessage(message).setConfirmClickListener(R.string.commons_confirm) { dialog1, confirmView, isCheck ->
                    if (isCheck) {
                        MMKV.defaultMMKV().encode("SHOW_BACK_UP_DIALOG", false)
                    }
                    viewModel.batchBackup(BaseCVMOperRequest(arrayListOf((it.tag as CloudVM).equipmentId)))
                    dismiss()
                    dialog1.dismissDialog()
                }.setCancelClickListener(R.string.commons_cancel) { dialog1, _ ->
                    dialog1.dismissDialog()
                    // Cancel closes both the tip and the sheet without backing up.
                    dismiss()
                }
                .setDialogTitle(getString(R.string.back_up_tips))
                .showDialog()
            // Returns so the direct backup below runs only when the tip is switched off.
            return
        }
        viewModel.batchBackup(BaseCVMOperRequest(arrayListOf((it.tag as CloudVM).equipmentId)))
        dismiss()
    }

    private fun onHangupDetectClick(it: View) {
        viewModel.mCurShowCVM.value ?: return
        if (viewModel.mCurShowCVM.value?.isAuthorized() == true) return
        val hangupDetectionOp = opInfo?.operateInfos?.firstOrNull { info ->
            info?.opType == "hangupDetection"
        }
        // Only an explicit canClick false blocks entry; with opInfo missing the lookup is null,
        // null == false is false, and the activity opens.
        if (hangupDetectionOp?.canClick == false) {
            ToastUtils.showShort(hangupDetectionOp.clickToast)
            return
        }
        HangupDetectActivity.startSelf(requireContext(), viewModel.mCurShowCVM.value?.equipmentId)
        dismiss()
    }

    private fun onStartClick(it: View) {
        viewModel.mCurShowCVM.value ?: return
        if (viewModel.mCurShowCVM.value?.isAuthorized() == true) return
        val id = viewModel.mCurShowCVM.value?.equipmentId
        lifecycleScope.launch {
            handleStartClick(id)
        }
    }

    private fun onHangupDetectCloseClick(it: View) {
        lifecycleScope.launch {
            setClick26(viewModel.mCurShowCVM.value?.equipmentId)
        }
    }

    private fun onStartUpTipsClick(it: View) {
        BaseConfirmTipsDialog(requireContext())
            .setMessage(getString(R.string.start_up_tips))
            .setDialogTitle(getString(R.string.set_start_up_time))
            .setCancelClickListener(null) { dialog, _ ->
            }
            .setConfirmClickListener(R.string.i_know) { dialog, _ ->
                dialog.dismissDialog()
            }
            .showDialog()
    }

    /**
     * The report fires before the operation time check, so blocked attempts are reported too. A
     * missing key means the view is gone and shows the retry tip; otherwise the loader is asked
     * for this key and the result arrives in onReady.
     */
    private fun clickVMChange(cloudVM: CloudVM) {
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode,
                "change",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId
            )
        )
        if (!checkOperationTime(cloudVM)) {
            return
        }
        val key = currentReplacementKey()
        if (key == null) {
            ToastUtils.showShort(R.string.replacement_info_retry)
            return
        }
        replacementLoader?.click(key)
    }

    private fun showChangeDeviceDialog(
        target: CloudVM,
        showAdvanced: Boolean,
        key: ReplacementRequestKey,
        info: ReplacementInfo
    ) {
        // Repeats the onReady checks, since this can also be reached after the device or view
        // changed.
        if (replacementPopup != null || key != currentReplacementKey() || !checkOperationTime(target)) return
        val context = context ?: return
        // Declared lateinit so the expiry callback and the XPopup dismiss callback can refer to
        // this same instance.
        lateinit var popup: ChangeDeviceNoticeDialog
        popup = ChangeDeviceNoticeDialog(
            context,
            showAdvanced,
            if (showAdvanced) null else changeDevicesText,
            info.user,
            info.config
        ) { changeDevice ->
            if (key != currentReplacementKey() || !binding.clVmChange.isShown || !binding.clVmChange.isEnabled || !checkOperationTime(target)) {
                // The confirm re-validates the key, the entry state and the operation time, so a
                // confirm after switching devices does nothing.
                return@ChangeDeviceNoticeDialog
            }
            viewModel.autoNewDevice(target)
            dismiss()
        }.also {
            replacementPopup = it
            // Passes a callback that closes this popup.
            bindDeviceOperationExpiry(it, target) {
                popup.dismiss()
            }
        }
        XPopup.Builder(context).setPopupCallback(object : SimpleCallback() {
            override fun onDismiss(popupView: BasePopupView?) {
                // Compares by identity so a late dismiss of an older popup cannot clear a newer
                // one.
                if (replacementPopup === popup) {
                    replacementPopup = null
                }
            }
        }).asCustom(popup).show()
    }

    private fun showChangeIpDialog(cloudVm: CloudVM) {
        // Supplier type "2" gets the reboot dialog that offers changing the IP
        if (cloudVm.supplierType == "2") {
            // Uses the top activity as host and passes the flag chosen in that dialog to
            // batchReboot.
            showRebootChangeIpDialog(
                ActivityUtils.getTopActivity(),
                cloudVm.supplierType
            ) {
                viewModel.batchReboot(arrayListOf(cloudVm), it)
                Reporter.fire(
                    REvent.ON_CLICK_HOME_ITEM_OP(
                        cloudVm.padCode,
                        "reboot",
                        cloudVm.supplierType,
                        cloudVm.equipmentId
                    )
                )
            }
            return
        }
        MessageAlertDialog(requireContext())
            .setMessage(getString(R.string.reboot_message))
            .setDialogTitle(getString(R.string.reboot_title))
            .setCancelClickListener(ResUtil.getString(R.string.commons_cancel)) { dialog, _ ->
                dialog.dismissDialog()
            }
            .setConfirmClickListener(R.string.commons_reboot_cvm) { dialog, _ ->
                viewModel.batchReboot(arrayListOf(cloudVm), false)
                // This report reads the device from mCurShowCVM at confirm time, not from cloudVm.
                Reporter.fire(
                    REvent.ON_CLICK_HOME_ITEM_OP(
                        viewModel.mCurShowCVM.value?.padCode,
                        "reboot",
                        viewModel.mCurShowCVM.value?.supplierType,
                        viewModel.mCurShowCVM.value?.equipmentId
                    )
                )
                dialog.dismissDialog()
            }
            .apply {
                confirmTextView.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
            }
            .showDialog()
    }

    private fun showByteDanceDialog() {
        var ids = mutableListOf<Int>().apply {
            add(viewModel.mCurShowCVM.value!!.equipmentId)
        }
        val request = BaseCVMOperRequest(ids)
        // The button stays disabled while the pre-check runs, which blocks a second request; both
        // outcomes re-enable it.
        binding.shutdown.isEnabled = false
        lifecycleScope.launch {
            val v = httpCall2 { batchPadTurnOffCheck(request) }
            if (v.isOk) {
                binding.shutdown.isEnabled = true
                // The used data size fills the reminder text, with "-" when it is missing.
                var backupConsumePrice = v.data?.dataSizeUsed

                DialogPacks.shutdownConfirmDialog(
                    requireContext(),
                    StringUtils.getString(
                        R.string.data_backup_reminder_message,
                        backupConsumePrice?.toString() ?: "-"
                    ), onCancel = {
                        val shutdown = EventMessage("delete_cvm_action").apply {
                            bundle.putParcelable("cvm_data_extra", viewModel.mCurShowCVM.value)
                        }
                        GlobalEventBus.instance.publisher.post(shutdown)
                        it.dismiss()
                        dismissAllowingStateLoss()
                    }, onConfirm = {
                        if (!it.binding.cbWarning.isChecked) {
                            // The warning checkbox must be ticked; otherwise a toast shows and the
                            // dialog stays open.
                            ToastUtils.showLong(R.string.checkbox_notice)
                            return@shutdownConfirmDialog
                        }
                        ids = mutableListOf<Int>().apply {
                            add(viewModel.mCurShowCVM.value!!.equipmentId)
                        }
                        viewModel.batchShutdown(
                            BaseCVMOperRequest(
                                ids,
                                true
                            )
                        )
                        VMOSMMKV.Default.isBackupWhenShutdownNoticeChecked = true
                        it.dismiss()
                        dismissAllowingStateLoss()
                    })
            } else {
                binding.shutdown.isEnabled = true
                // On a failed pre-check every requested id is set to status 100 in the view model.
                request.equipmentIdList.forEach {
                    viewModel.updateVmStatus(it, 100)
                }
                // Code 1026 leads to the insufficient-space message; its confirm opens the cloud
                // space screen instead of shutting down. Any other failure code only shows a retry
                // toast.
                if (v.code == 1026) {
                    val backupConsumePrice = v.data?.dataSizeUsed?.toString()

                    val message = StringUtils.getString(R.string.stop_billing_insufficient_space_message, backupConsumePrice ?: "-")
                    DialogPacks.shutdownConfirmDialog(
                        requireContext(),
                        message,
                        StringUtils.getString(R.string.add_storage),
                        onCancel = {
                            val shutdown = EventMessage("delete_cvm_action").apply {
                                bundle.putParcelable("cvm_data_extra", viewModel.mCurShowCVM.value)
                            }
                            GlobalEventBus.instance.publisher.post(shutdown)
                            it.dismiss()
                            dismissAllowingStateLoss()
                        }, onConfirm = {
                            if (!it.binding.cbWarning.isChecked) {
                                ToastUtils.showLong(R.string.checkbox_notice)
                                return@shutdownConfirmDialog
                            }

                            CloudSpaceActivity.startCloudSpaceActivity(requireContext())
                            VMOSMMKV.Default.isBackupWhenShutdownNoticeChecked = true
                            it.dismiss()
                            dismissAllowingStateLoss()
                        })
                } else {
                    ToastUtils.showLong(R.string.please_retry)
                }
            }
        }
    }

    private fun showBaiduDialog() {


        // 根据不同情况显示不同的对话框
        val (displayContent, confirmButtonText) = if (TextUtils.isEmpty(viewModel.mCurShowCVM.value?.lastBackupTime)) {
            // 未备份状态
            Pair(
                ResUtil.getString(R.string.home_cvm_shutdown_message_not_backup),
                ResUtil.getString(R.string.home_cvm_force_shutdown)
            )
        } else {
            // 已备份状态
            Pair(
                ResUtil.getString(
                    R.string.home_cvm_shutdown_message_backed_up,
                    viewModel.mCurShowCVM.value?.lastBackupTime
                ),
                ResUtil.getString(R.string.home_cvm_shutdown_and_not_backup)
            )
        }

        MessageAlertDialog(requireContext())
            .setMessage(displayContent)
            .setDialogTitle(R.string.home_cvm_shutdown_title)
            .setCancelClickListener(confirmButtonText) { dialog, _ ->
                viewModel.mCurShowCVM.value?.let {
                    val ids = mutableListOf<Int>().apply {
                        add(it.equipmentId)
                    }
                    lifecycleScope.launch { viewModel.batchShutdown(
                        BaseCVMOperRequest(ids), dialog
                    ) }
                }

            }
            .setConfirmClickListener(R.string.home_cvm_backup_data) { dialog, view ->
                // 备份数据逻辑
                viewModel.mCurShowCVM.value?.let {
                    val ids = mutableListOf<Int>().apply {
                        add(it.equipmentId)
                    }
                    viewModel.batchBackup(BaseCVMOperRequest(ids))
                    dialog.dismissDialog()
                }
            }
            .also { dialog ->
                dialog.confirmTextView.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
            }
            .showDialog()
    }

    /**
     * Binds the current key so the loader can report its state to the change tip; without a key or
     * loader the retry tip shows. The entry is re-enabled on every render.
     */
    private fun initChangeDeviceUI() {
        val replacementKey = currentReplacementKey()
        val replacementController = replacementLoader
        if (replacementKey != null && replacementController != null) {
            replacementController.bind(replacementKey)
        } else {
            binding.tvVmChangeTip.setText(R.string.replacement_info_retry)
            binding.tvVmChangeTip.visible()
        }
        binding.clVmChange.isEnabled = true
    }

    private fun renderTime(mCurShowCVM: CloudVM) {
        // Devices granted to me show the remaining grant time; others show time since boot, and
        // status 2, 4 or 5 hides the row.
        val isAuthed = mCurShowCVM.isGrantedToMe()  // 是否被授权
        val showHomeDuration = !(mCurShowCVM.status == 2 || mCurShowCVM.status == 4 || mCurShowCVM.status == 5)

        binding.durationRow.visibleOrGone(isAuthed || showHomeDuration)
        // For example, bootTime 1,000,000 and a current time of 4,600,000 give 3,600,000 ms,
        // formatted with the day, hour and minute patterns as one hour.
        val totalTime = if (isAuthed) ExpiredTimerUtils.remainingTimeMillis(mCurShowCVM.authorizedExpirationTimeTampRaw) else ExpiredTimerUtils.currentTimeMillis()?.minus(mCurShowCVM.bootTime)

        binding.tvDurationLabel.text = ResUtil.getString(if (isAuthed) R.string.auth_remain_duration else R.string.cvm_boot_duration_label)
        binding.tvDialogHomeCvmOnlineTime.text = if (isAuthed) {
            val day = ResUtil.getString(R.string.commons_day_format)
            val hours = ResUtil.getString(R.string.commons_hour_format)
            val minuteFormat = ResUtil.getString(R.string.commons_minute_format)
            FormatterUtils.formatTimeMillisWithDDhhmm(totalTime, day, hours, minuteFormat)
        } else if (mCurShowCVM.status == 2) {
            ResUtil.getString(R.string.home_cvm_duration_shutdown)
        } else {
            ResUtil.getString(
                R.string.commons_cvm_online_time,
                FormatterUtils.formatTimeMillisWithDDhhmm(
                    totalTime,
                    ResUtil.getString(R.string.commons_day_format),
                    ResUtil.getString(R.string.commons_hour_format),
                    ResUtil.getString(R.string.commons_minute_format),
                )
            )
        }
    }


    // Fills the device detail card for the given cloud VM: texts, buttons, colours and visibility.
    private fun updateCVMDetailUI(curShowCVM: CloudVM) {
        GlideUtils.load(binding.ivDialogHomeCvmPreview, curShowCVM.screenshotLink)
        binding.tvDialogHomeCvmName.setText(curShowCVM.padName)
        binding.tvDialogHomeCvmCode.setText(ResUtil.getString(R.string.commons_id_prefix, curShowCVM.getSubCode() ?: ""))
        if (!curShowCVM.dcName.isNullOrBlank()) {
            binding.tvServerRoom.setText(curShowCVM.dcName)
            binding.tvServerRoom.visible()
        }
        renderTime(curShowCVM)
        // Each render first restores a baseline (rows visible, action buttons hidden, tags on the
        // current device) so the previous status layout does not linger.
        binding.tvDialogHomeCvmCode.visibility = View.VISIBLE
        binding.copyId.visibility = View.VISIBLE
        binding.tvDialogHomeCvmOnlineTime.visibility = View.VISIBLE
        binding.quickActionRow.visibility = View.VISIBLE
        binding.runningActionRow.visibility = View.VISIBLE
        binding.clVmEnter.visibility = View.VISIBLE
        binding.tvDialogHomeCvmOnlineTime.setBackgroundResource(R.drawable.bg_device_detail_duration)
        binding.tvDialogHomeCvmOnlineTime.setTextColor(Color.parseColor("#2F78FF"))
        binding.tvDialogHomeCvmActionFirst.visibility = View.GONE
        binding.tvDialogHomeCvmActionSecond.visibility = View.GONE
        binding.tvDialogHomeCvmActionThird.visibility = View.GONE
        binding.shutdownActionRow.gone()
        // These tags are read by the click handlers, so they always hold the device rendered last.
        binding.renameIcon.tag = curShowCVM
        binding.clVmBackup.tag = curShowCVM
        binding.ivDelete.tag = curShowCVM
        binding.clVmChange.tag = curShowCVM
        binding.setTimingContainer.tag = curShowCVM
        binding.shutdown.visibility = View.GONE
        binding.clVmBackup.visibility = View.GONE

        val isSpotInstance = curShowCVM.supplierType == "2"
        binding.setTimingContainer.setVisible(VmosHelper.getCommonConfig()?.appointmentStartupSwitch == true && !isSpotInstance)


        binding.ivDelete.visibility = View.GONE
        // startupTime is epoch milliseconds formatted as date and time; a null value shows the
        // not-set text.
        curShowCVM.startupTime?.let {
            val timeStr = TimeUtils.date2String(Date(it), "yyyy-MM-dd HH:mm:ss")
            binding.timeText.setText(timeStr)
        } ?: run {
            binding.timeText.setText(ResUtil.getString(R.string.un_setting))

        }
        binding.clVmEnter.visibleOrGone(curShowCVM.canRenderStream())
        //未授权
        if (!curShowCVM.isAuthorized()) {
            // For unauthorized devices reboot needs a streamable device, and the change entry is
            // shown only for status 1.
            binding.clVmReboot.visibleOrGone(curShowCVM.canRenderStream())
            binding.tvRebootTip.gone()
            if (!curShowCVM.canRenderStream()) {
                binding.clVmReset.visibility = View.GONE
            }
            //如果是运行态才显示补换新设备
            binding.clVmChange.visibleOrGone(curShowCVM.status == 1)
        }
        //转让授权
        setupTransferAuthorization(curShowCVM)
        //配置更换
        setupConfigurationReplacement(curShowCVM)
        // The upgrade or downgrade entry is keyed by the equipment id as a string; the video entry
        // gets a page address built with the equipment id.
        setDynamicBtn(
            OpType.upOrDownConfig(curShowCVM.equipmentId.toString()),
            binding.tvVmUpOrDownConfigTip,
            binding.clVmUpOrDownConfig,
            binding.ivVmUpOrDownConfig,
            null
        )
        setDynamicBtn(
            OpType.videoChangeOpType,
            binding.tvVideoCustomizeTip,
            binding.clVideoCustomize,
            binding.ivVideoCustomize,
            "https://api.devices.example/pages/Device/videoChangeOpType?equipmentId=${curShowCVM.equipmentId}"
        )

        //isKyyPod
        binding.clVmClear.visibleOrGone(curShowCVM.isKyyPod && curShowCVM.canRenderStream())

        setDcUI(curShowCVM)
        GlideUtils.load(binding.androidLogo, curShowCVM.androidVersionAvatar)
        // Runs after clVmChange visibility is set above, because the loader's state callback reads
        // that visibility.
        initChangeDeviceUI()

        binding.bottomContainer.visible()
        val statusConfig = curShowCVM.getStatusConfig()
        binding.tvDialogHomeCvmStatusValue.text = statusConfig?.copywriting
        setImageUpdateBtn(curShowCVM)

        // A pending recreate overrides the status text, sends the branch choice to 3 and the inner
        // choice to 99.
        if (curShowCVM.recreateBootPending) {
            binding.tvDialogHomeCvmStatusValue.text = "正在重新创建并开机"
        }

        // For example, status 5 with no backup gives the plain shutdown text and a boot button;
        // status 1 with cvmStatus 100 enters the task branch below.
        when (if (curShowCVM.recreateBootPending) 3 else curShowCVM.status) {
            2, 4, 5 -> { //关机
                binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.text_color_third))
                if (TextUtils.isEmpty(curShowCVM.lastBackupTime)) {
                    binding.tvDialogHomeCvmStatusValue.text = ResUtil.getString(R.string.commons_shutdown)
                } else {
                    binding.tvDialogHomeCvmStatusValue.text = ResUtil.getString(R.string.home_cvm_status_shutdown_and_backed_up)
                }

                binding.ivDelete.visibility = View.VISIBLE


                binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                binding.tvDialogHomeCvmActionThird.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
                binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.white))
                binding.shutdown.gone()
                binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_boot)
                // The boot button runs showImageUpdateOrBoot, which prompts for a newer image
                // before booting.
                binding.tvDialogHomeCvmActionThird.tag = Runnable {
                    showImageUpdateOrBoot(this, curShowCVM)
                }
                binding.quickActionRow.visibility = View.GONE
                binding.runningActionRow.visibility = View.GONE
                binding.clVmEnter.visibility = View.GONE
                binding.tvDialogHomeCvmOnlineTime.setBackgroundResource(R.drawable.bg_device_detail_duration_disabled)
                binding.tvDialogHomeCvmOnlineTime.setTextColor(Color.parseColor("#9298A2"))
            }

            1, 3 -> { //运行
                val cvmStatus = if (curShowCVM.recreateBootPending) 99 else curShowCVM.cvmStatus
                when (cvmStatus) {
                    99 -> {
                        // 一键新机， 修改机型 进行中
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.primary))
                    }

                    // Task types 3 and 4 are restore and backup tasks with their own status text;
                    // any other task type gets the normal status with shutdown and, except for
                    // supplier "2", backup.
                    100, 101 -> //备份或者恢复
                    {
                        binding.ivDelete.visibility = View.VISIBLE
                        var wordColor = ResUtil.getColor(R.color.primary)
                        var statusString = ResUtil.getString(R.string.home_cvm_status_normal)
                        if (curShowCVM.taskType != 4 && curShowCVM.taskType != 3) {
                            binding.shutdown.visibility = View.VISIBLE
                            val isSpotInstance = curShowCVM.supplierType == "2"
                            binding.clVmBackup.setVisible(!isSpotInstance)

                        } else {
                            when (curShowCVM.taskStatus) {
                                0, 1 -> {
                                    wordColor = ResUtil.getColor(R.color.yellow_primary)
                                    // For example, taskStatus 0 with taskType 4 shows the
                                    // backup-waiting text, and taskStatus 1 with taskType 3 shows
                                    // restore-executing.
                                    statusString = if (curShowCVM.taskStatus == 0) {
                                        if (curShowCVM.taskType == 4) {
                                            ResUtil.getString(R.string.home_cvm_dialog_backup_wait)
                                        } else {
                                            ResUtil.getString(R.string.home_cvm_dialog_restore_wait)
                                        }
                                    } else {
                                        if (curShowCVM.taskType == 4) {
                                            ResUtil.getString(R.string.home_cvm_dialog_backup_executing)
                                        } else {
                                            ResUtil.getString(R.string.home_cvm_dialog_restore_executing)
                                        }
                                    }
                                    if (curShowCVM.taskType == 4) {//备份
                                        binding.tvDialogHomeCvmActionFirst.visibility = View.VISIBLE
                                        binding.tvDialogHomeCvmActionFirst.text = ResUtil.getString(R.string.home_cvm_shutdown_and_not_backup)
                                        binding.tvDialogHomeCvmActionFirst.setTextColor(ResUtil.getColor(R.color.t4_color))
                                        binding.tvDialogHomeCvmActionFirst.setBackgroundResource(R.drawable.shape_rect_solid_stroke_line_c46)
                                        binding.tvDialogHomeCvmActionFirst.tag = Runnable {
                                            showCancelBackupShutdownDialog(this, curShowCVM)
                                        }

                                        binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                                        binding.tvDialogHomeCvmActionThird.setBackgroundResource(R.drawable.shape_rect_solid_stroke_line_c46)
                                        binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.text_color_secondary))
                                        binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_cancel)
                                        binding.tvDialogHomeCvmActionThird.tag = Runnable {
                                            interruptHangingTask(curShowCVM, this)
                                        }
                                    }
                                }

                                2 -> {
                                    wordColor = ResUtil.getColor(R.color.green_primary)
                                    statusString = if (curShowCVM.taskType == 4) {//备份
                                        // Reads "fileSize" from the task result JSON and formats
                                        // it; if the JSON parse yields null the size text is
                                        // empty.
                                        val fileSizeStr = GsonUtil.jsonToObject(curShowCVM.taskResult, JsonObject::class.java)?.let {
                                            FormatterUtils.autoFormatFileSizeEndWith1Suffix(it["fileSize"].asLong)
                                        } ?: ""

                                        ResUtil.getString(R.string.home_cvm_dialog_backup_success, fileSizeStr)
                                    } else {
                                        ResUtil.getString(R.string.home_cvm_dialog_restore_success)
                                    }
                                    if (curShowCVM.taskType == 4) {//备份
                                        binding.tvDialogHomeCvmActionFirst.visibility = View.VISIBLE
                                        binding.tvDialogHomeCvmActionFirst.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
                                        binding.tvDialogHomeCvmActionFirst.setTextColor(ResUtil.getColor(R.color.white))
                                        binding.tvDialogHomeCvmActionFirst.text = ResUtil.getString(R.string.commons_shutdown)
                                        binding.tvDialogHomeCvmActionFirst.tag = Runnable {
                                            showShutdownDialog(this, curShowCVM)
                                        }
                                    }

                                    binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                                    binding.tvDialogHomeCvmActionThird.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
                                    binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.white))
                                    if (curShowCVM.taskType == 4) {//备份
                                        binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_finish)

                                        binding.tvDialogHomeCvmActionThird.tag = Runnable {
                                            cleanTaskDetailBeforeShutdown(this, curShowCVM)
                                        }

                                    } else {//恢复
                                        binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_reboot)

                                        binding.tvDialogHomeCvmActionThird.tag = Runnable {
                                            showRebootDialog(this, curShowCVM)
                                        }

                                    }
                                }

                                3, 4, 7 -> {
                                    var auto = false
                                    val isBackup = curShowCVM.taskType == 4
                                    wordColor = ResUtil.getColor(R.color.red_primary)
                                    if (isBackup) {
                                        // A backup failure counts as out of cloud space when
                                        // taskResult is that literal or contains "code":1026; auto
                                        // then switches the third button to growing cloud space.
                                        if (curShowCVM.taskResult == "云空间不足" || curShowCVM.taskResult?.contains("\"code\":1026") == true) {
                                            auto = true
                                            statusString = ResUtil.getString(R.string.home_cvm_dialog_backup_failure_by_cloud_space_not_enough)
                                        } else {
                                            statusString = ResUtil.getString(R.string.home_cvm_dialog_backup_failure)
                                        }
                                    } else {
                                        statusString = ResUtil.getString(R.string.home_cvm_dialog_restore_failure)
                                    }

                                    binding.tvDialogHomeCvmActionFirst.visibility = View.VISIBLE
                                    binding.tvDialogHomeCvmActionFirst.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
                                    binding.tvDialogHomeCvmActionFirst.setTextColor(ResUtil.getColor(R.color.white))
                                    binding.tvDialogHomeCvmActionFirst.text = ResUtil.getString(R.string.commons_cancel)
                                    binding.tvDialogHomeCvmActionFirst.tag = Runnable {
                                        cleanTaskDetailBeforeReboot(this, curShowCVM)
                                    }

                                    binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                                    binding.tvDialogHomeCvmActionThird.setBackgroundResource(
                                        if (auto)
                                            R.drawable.shape_rect_solid_primary_c46
                                        else
                                            R.drawable.shape_rect_solid_yellow_primary_c46
                                    )
                                    binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.white))
                                    binding.tvDialogHomeCvmActionThird.text = if (auto)
                                        ResUtil.getString(R.string.commons_goto_grow_cloud_space)
                                    else
                                        ResUtil.getString(R.string.commons_retry)


                                    binding.tvDialogHomeCvmActionThird.tag = Runnable {
                                        // The first argument is isBackup: a failed restore retries
                                        // the restore, a space failure clears the task and opens
                                        // cloud space, and any other backup failure backs up
                                        // again.
                                        handleRestoreOrBackup(isBackup, Ref.BooleanRef().apply { element = auto }, this, curShowCVM)

                                    }

                                    // Only restore failures offer the automatic new device, which
                                    // then retries the restore.
                                    if (!isBackup) {
                                        binding.tvDialogHomeCvmActionSecond.visibility = View.VISIBLE
                                        binding.tvDialogHomeCvmActionSecond.text = ResUtil.getString(R.string.home_cvm_dialog_auto_new_device)
                                        binding.tvDialogHomeCvmActionSecond.setTextColor(ResUtil.getColor(R.color.white))
                                        binding.tvDialogHomeCvmActionSecond.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
                                        binding.tvDialogHomeCvmActionSecond.tag = Runnable {
                                            showAutoNewDeviceConfirm(this, curShowCVM)
                                        }
                                    }
                                    ViewUtils.setVisible(binding.tvDialogHomeCvmActionSecond, !isBackup)

                                }
                            }

                            // Task states hide the shutdown button.
                            binding.shutdown.gone()
                        }
                        // Applies the colour and text worked out in the branches above, starting
                        // from the normal status in the primary colour.
                        binding.tvDialogHomeCvmStatusValue.setTextColor(wordColor)
                        binding.tvDialogHomeCvmStatusValue.text = statusString
                    }

                    102 -> { //快照恢复中
                        // The change entry is hidden while this state lasts.
                        binding.clVmChange.visibility = View.GONE
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.yellow_primary))

                    }

                    103 -> { //转快照中
                        binding.clVmChange.visibility = View.GONE
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.yellow_primary))

                    }

                    104 -> { //从快照恢复失败
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.red_primary))
                        binding.tvDialogHomeCvmActionFirst.visibility = View.VISIBLE
                        binding.tvDialogHomeCvmActionFirst.setBackgroundResource(R.drawable.shape_rect_solid_yellow_primary_c46)
                        binding.tvDialogHomeCvmActionFirst.setTextColor(ResUtil.getColor(R.color.white))
                        binding.tvDialogHomeCvmActionFirst.text = ResUtil.getString(R.string.commons_retry)
                        // Retry opens the reboot dialog, which clears the task detail and then
                        // reboots.
                        binding.tvDialogHomeCvmActionFirst.tag = Runnable {
                            showRebootDialog(this, curShowCVM)
                        }

                        binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                        binding.tvDialogHomeCvmActionThird.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
                        binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.white))
                        binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_auto_new_device)
                        binding.tvDialogHomeCvmActionThird.tag = Runnable {
                            handleSupplierAction(curShowCVM, this)

                        }
                    }

                    105 -> { //转快照失败
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.red_primary))

                        binding.tvDialogHomeCvmActionFirst.visibility = View.VISIBLE
                        binding.tvDialogHomeCvmActionFirst.setBackgroundResource(R.drawable.shape_rect_solid_yellow_primary_c46)
                        binding.tvDialogHomeCvmActionFirst.setTextColor(ResUtil.getColor(R.color.white))
                        binding.tvDialogHomeCvmActionFirst.text = ResUtil.getString(R.string.commons_retry)
                        binding.tvDialogHomeCvmActionFirst.tag = Runnable {
                            // Sets the captured object's cvmStatus to 103 before opening the reset
                            // dialog.
                            curShowCVM.cvmStatus = 103

                            showResetDialog()
                        }
                        binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                        binding.tvDialogHomeCvmActionThird.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
                        binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.white))

                        // Supplier type "2" gets a cancel button that only closes the sheet;
                        // others get the automatic new device.
                        if (curShowCVM.supplierType == "2") {
                            binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_cancel)
                        } else {
                            binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_auto_new_device)
                        }
                        binding.tvDialogHomeCvmActionThird.tag = Runnable {
                            if (curShowCVM.supplierType == "2") {
                                dismiss()
                            } else {
                                handleSupplierAction(curShowCVM, this)
                            }

                        }


                    }

                    106 -> { //配额过期
                        // The whole bottom action container is hidden for this state.
                        binding.bottomContainer.gone()
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.red_primary))
                    }

                    107 -> { //封号
                        binding.bottomContainer.gone()
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.red_primary))
                    }

                    else -> { //"异常状态"
                        // Uses the status config's status: above 107 the bottom container shows if
                        // the config allows operations or the device's cvmStatus is 114, and
                        // shutdown is offered.
                        val cvmStatus = statusConfig?.cvmStatus ?: 0
                        if (cvmStatus > 107) { //异常
                            binding.bottomContainer.visibleOrGone(statusConfig?.canOp() == true || curShowCVM.cvmStatus == 114)
                            binding.shutdown.visible()
                        }
                    }
                }

            }

        }
        //hangupDetect 入口
        updateHangupDetectEntryUI()
        //刷新 hangupDetect 状态
        fetchHangupDetectStatus(curShowCVM.equipmentId)
        //定时关机 / 重启
        updateTimingRebootEntryUI(curShowCVM)
        //授权受限时，限制部分功能
        applyAuthorizeRestrictedUI(curShowCVM)
        // Runs after applyAuthorizeRestrictedUI, so the tip follows the final visibility of the
        // change entry.
        binding.tvVmChangeTip.visibleOrGone(binding.clVmChange.isVisible && binding.tvVmChangeTip.text.isNotEmpty())
        val showShutdownActionRow = curShowCVM.status == 2 && !curShowCVM.isAuthorized()
        binding.shutdownActionRow.visibleOrGone(showShutdownActionRow)
        // The powered-off row has its own boot button that forwards to the third action by
        // performClick, which still runs its listener while it is gone, so the third button is
        // hidden here to avoid showing two.
        if (showShutdownActionRow) {
            binding.tvDialogHomeCvmActionThird.gone()
        }
    }

    /** 根据 [opInfo] 操作项展示「检测挂起」入口（仅 canShow 为 true 时展示） */
    private fun updateHangupDetectEntryUI() {
        // Uses the "hangupDetection" operate entry; without opInfo the entry is hidden.
        val item = opInfo?.operateInfos?.firstOrNull {
            it?.opType == "hangupDetection"
        }
        binding.clVmHangupDetect.visibleOrGone(item?.canShow == true)
        // Only an explicit canClick false dims the icon; a missing entry keeps full opacity.
        binding.ivVmHangupDetect.alpha = if (item?.canClick != false) 1f else 0.8f
        binding.tvVmHangupDetectTip.text = if (item?.canClick == true) {
            item.opTip
        } else {
            item?.clickToast
        }
    }

    /** 拉取检测挂起状态并刷新界面 */
    fun fetchHangupDetectStatus(equipmentId: Int?, force: Boolean = false) {
        // Skips the request when the same id was fetched last, unless force is set; every render
        // calls this, so the skip keeps renders from sending repeated requests.
        if (!force && lastHangupStatusEquipmentId == equipmentId) return
        lastHangupStatusEquipmentId = equipmentId
        // A null id shows the off state without a request.
        if (equipmentId == null) {
            applyHangupDetectStatusUI(null)
            return
        }
        lifecycleScope.launch {
            val resp = httpCall2(false) { getHangupDetectionResult(equipmentId) }
            if (resp.isOk()) {
                applyHangupDetectStatusUI(resp.data)
            } else {
                // Failed requests show the off state too.
                applyHangupDetectStatusUI(null)
            }
        }
    }


    /**
     * 展示挂机检测运行状态并控制关闭入口。
     */
    private fun applyHangupDetectStatusUI(status: HangupDetectionResultInfo?) {
        binding.tvHangupDetectStatus.visible()
        // A null status or one not enabled shows off and hides the close button.
        if (status?.enabled != true) {
            binding.tvHangupDetectStatus.text = ResUtil.getString(R.string.hangup_detect_status_off)
            binding.tvHangupDetectClose.gone()
            return
        }
        val result = status.result.orEmpty().trim()
        // The result text is preferred and the game name is the fallback; for example a blank
        // result with game name "A" shows "A" in the status format.
        val statusText = result.ifBlank { status.gameName.orEmpty().trim() }
        // A blank text or the same literal held in HANGUP_STATUS_OFF also counts as off.
        if (statusText.isBlank() || statusText == "未开启") {
            binding.tvHangupDetectStatus.text = ResUtil.getString(R.string.hangup_detect_status_off)
            binding.tvHangupDetectClose.gone()
            return
        }
        binding.tvHangupDetectStatus.text =
            ResUtil.getString(R.string.hangup_detect_status_format, statusText)
        binding.tvHangupDetectClose.visible()
    }

    /**
     * 定时重启入口：授权给我的设备隐藏，其余展示。
     */
    private fun updateTimingRebootEntryUI(cvm: CloudVM) {
        val isGrantedToMe = cvm.isGrantedToMe()
        val showTimingReboot = !isGrantedToMe
        // Granted-to-me devices lose the timing reboot entry; the click handler applies the same
        // rule.
        binding.clVmTimingReboot.visibleOrGone(showTimingReboot)
    }

    /**
     * 根据当前设备的操作权限隐藏无权限的操作入口；已授权设备只按串流权限保留「进入云机」。
     */
    private fun applyAuthorizeRestrictedUI(curShowCVM: CloudVM) {
        // 重启
        if (!curShowCVM.canPerformOperation(DeviceOperationPermission.REBOOT)) {
            binding.clVmReboot.gone()
        }
        // 重置
        if (!curShowCVM.canPerformOperation(DeviceOperationPermission.RESET)) {
            binding.clVmReset.gone()
        }
        // 更换云机
        if (!curShowCVM.canPerformOperation(DeviceOperationPermission.REPLACE)) {
            binding.clVmChange.gone()
        }
        // 变更地区
        if (!curShowCVM.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)) {
            binding.clVmZone.gone()
        }
        // 变更规格
        if (!curShowCVM.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)) {
            binding.clVmUpOrDownConfig.gone()
            binding.clVideoCustomize.gone()
        }
        // The server room label stays visible but is disabled without the region permission.
        binding.tvServerRoom.isEnabled =
            curShowCVM.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)
        // 底部三个动作按钮：按文案判断对应权限，无权限时隐藏
        val dialogContainers = listOf(
            binding.tvDialogHomeCvmActionFirst,
            binding.tvDialogHomeCvmActionSecond,
            binding.tvDialogHomeCvmActionThird,
        )
        // The buttons are matched by their displayed text against string resources, so this
        // depends on the texts set earlier in updateCVMDetailUI.
        for (tv in dialogContainers) {
            val t = tv.text.toString()
            val perm = when {
                t == getString(R.string.commons_reboot) -> DeviceOperationPermission.REBOOT
                t == getString(R.string.commons_auto_new_device) -> DeviceOperationPermission.REPLACE
                // 「重试」文案：状态 104 → 重启权限，105 → 重置权限，其他状态保持显示
                t == getString(R.string.commons_retry) -> when (curShowCVM.cvmStatus) {
                    104 -> DeviceOperationPermission.REBOOT
                    105 -> DeviceOperationPermission.RESET
                    else -> null
                }
                else -> null
            }
            if (perm != null && !curShowCVM.canPerformOperation(perm)) {
                tv.gone()
            }
        }
        // Unauthorized devices stop here; authorized ones keep only the enter entry, shown when
        // they can render a stream.
        if (!curShowCVM.isAuthorized()) return
        // 已授权设备：按串流权限显示「进入云机」，其余操作入口全部隐藏
        binding.clVmEnter.visibleOrGone(curShowCVM.canRenderStream())
        binding.quickActionRow.gone()
        binding.bottomContainer.gone()
        binding.renameIcon.gone()
        binding.ivDelete.gone()
        binding.setTimingContainer.gone()
        binding.shutdown.gone()
        binding.clVmBackup.gone()
        binding.tvRebootTip.gone()
        binding.tvHourlyToMonthly.gone()
        binding.clVmReboot.gone()
        binding.clVmUpload.gone()
        binding.clVmChange.gone()
        binding.clVmTimingReboot.gone()
        binding.clVmReplace.gone()
        binding.clVmReplaceDevice.gone()
        binding.clUpdateImage.gone()
        binding.clVmHangupDetect.gone()
        binding.clVmUpOrDownConfig.gone()
        binding.clVmReset.gone()
        binding.clVideoCustomize.gone()
        binding.clVmClear.gone()
        binding.tvDialogHomeCvmActionFirst.gone()
        binding.tvDialogHomeCvmActionSecond.gone()
        binding.tvDialogHomeCvmActionThird.gone()
    }



    /**
     * 换个配置
     */
    private fun setupConfigurationReplacement(device: CloudVM) {
        // Uses the "changeConfig" operate entry, with the same permission check as the dynamic
        // entries.
        val info = opInfo?.operateInfos?.firstOrNull {
            it?.opType == "changeConfig"
        }
        val canPerformOperation = device.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)

        binding.tvVmReplaceDeviceTip.text = if (info?.canClick == true) info.opTip else info?.clickToast
        // The tip becomes invisible rather than gone when blank, so the layout keeps its space.
        binding.tvVmReplaceDeviceTip.visibleOrInvisible(binding.tvVmReplaceDeviceTip.text.isNotBlank())
        binding.clVmReplaceDevice.visibleOrGone(canPerformOperation && (info?.canShow == true))
        binding.ivVmReplaceDevice.alpha = if (info?.canClick == true) 1f else 0.4f

        // setOnClickListener replaces the listener on each render, so the click uses the device
        // and entry from the latest render.
        binding.clVmReplaceDevice.setOnClickListener {
            if (device.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG) && checkOperationTime(device)) {
                if (info?.canClick == true) {
                    Reporter.fire(
                        REvent.ON_CLICK_HOME_ITEM_OP(
                            device.padCode,
                            "changeConfig",
                            device.supplierType,
                            device.equipmentId
                        )
                    )
                    val context = requireContext()
                    val intent = Intent(context, ReplaceDeviceActivity::class.java)
                    intent.putExtra("_extra_", ReplaceDeviceActivity.Extras(device.equipmentId.toString()))
                    // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    dismiss()
                } else {
                    // A disabled entry shows the server's toast, or a fixed text when none is
                    // given.
                    ToastUtils.showShort(info?.clickToast ?: "当前设备暂不支持此操作")
                }
            }
        }
    }

    // 授权&转赠
    private fun setupTransferAuthorization(curShowCVM: CloudVM) {
        val remaining = ExpiredTimerUtils.remainingTimeMillis(curShowCVM.signExpirationTimeTamp)
        // Transfer is allowed when not granted to me and the remaining time is unknown or at least
        // 86,400,000 ms (24 × 60 × 60 × 1000); with 23 hours left (82,800,000 ms) the entry is
        // hidden.
        val enableTransfer = !curShowCVM.isGrantedToMe() && (remaining == null || remaining >= 86_400_000L) // 剩余不足一天时不可转赠
        // Because enableTransfer already excludes granted-to-me devices, the toast below is
        // reached only for devices granted to others.
        val enableAuthorize = curShowCVM.isGrantedToOther() || curShowCVM.isGrantedToMe()   // 已被授权/转赠：不可在授权
        binding.tvVmReplaceTip.gone()
        binding.ivVmReplace.alpha = 1f
        binding.clVmReplace.visibleOrGone(enableTransfer)
        // Called again on every timer tick, so the entry and its listener follow the remaining
        // time; the listener is cleared when the entry is hidden.
        if (enableTransfer) binding.clVmReplace.click {
            if (enableAuthorize) {
                ToastUtils.showShort(R.string.granted_disable_authorize_or_transfer)
            }else {
                GrantTransferActivity.startSelf(requireContext(), curShowCVM)
                dismiss()
            }
        } else binding.clVmReplace.setOnClickListener(null)
    }

    private fun doBoot(curShowCVM: CloudVM) {
        val bootRequest = BootRequest()
        bootRequest.equipmentIdList = arrayListOf(curShowCVM.equipmentId)
        // The backup file id is sent only when fileId is positive.
        if (curShowCVM.fileId > 0) {
            bootRequest.backUpFileId = curShowCVM.fileId.toString()
        }
        // 先更新本地状态
        viewModel.updateVmStatus(
            curShowCVM.equipmentId,
            99
        )
        // The device is marked with status 99 in the view model before the request goes out.
        viewModel.batchBoot(bootRequest)
    }

    private fun setImageUpdateBtn(curShowCVM: CloudVM) {
        // Image updates apply to devices passing the pod check or those whose supplier type routes
        // to PAAS3.
        val isSupport =
            curShowCVM.isByteDancePod() ||
                    ImageVersionRouting.providerFor(curShowCVM.supplierType) == ImageVersionProvider.PAAS3
        binding.clUpdateImage.visibleOrGone(isSupport && ImageVersionRouting.canUpgradeImage(curShowCVM))
        if (isSupport) {
            lifecycleScope.launch {
                // A new request is sent on every render; imageResp takes the response data even on
                // failure, so a failed call can clear an earlier result.
                val result = httpCall2<ImageVersionListResp>(false) { imageVersionListResp(curShowCVM) }
                imageResp = result.data
                if (result.isOk) {
                    // The new-version tip changes only after a successful response.
                    binding.tvUpdateImageTip.visibleOrInvisible(result.data?.hasNewVersion == true)
                }
            }
        }
        binding.clUpdateImage.click {
            // The click re-checks upgrade eligibility and support before opening the update
            // screen.
            if (!ImageVersionRouting.canUpgradeImage(curShowCVM)) {
                return@click
            }
            if (!isSupport) {
                ToastUtils.showShort("当前设备暂不支持此操作")
                return@click
            }
            context?.let { ctx ->
                val intent = Intent(ctx, ImageUpdateActivity::class.java)
                intent.putExtra("_extra_", UpdateInExtra(curShowCVM))
                if (ctx !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ctx.startActivity(intent)
            }
            dismiss()
        }
    }

    private fun setDynamicBtn(opType: OpType, tvTip: TextView, cl: ConstraintLayout, iv: ImageView, url: String? = null) {
        val info = opInfo?.operateInfos?.firstOrNull {
            // Matched by the runtime simple class name, e.g. an upOrDownConfig instance looks for
            // "upOrDownConfig".
            it?.opType == opType.javaClass.simpleName
        }
        val tip = if (info?.canClick == true) info.opTip else info?.clickToast
        tvTip.text = tip
        tvTip.visibleOrInvisible(tvTip.text.isNotBlank())
        // The entry shows only when the server marks it canShow; a missing entry keeps it gone and
        // dims the icon to 0.8.
        cl.visibleOrGone(info?.canShow == true)
        iv.alpha = if (info?.canClick == true) 1f else 0.8f

        // The click keeps the entry captured at this render.
        cl.click {
            onDynamicBtnClick(opType, info, url)
        }
    }

    /**
     * 动态操作按钮的点击处理
     */
    private fun onDynamicBtnClick(type: OpType, info: EquipmentOperateInfo.OperateInfo?, url: String?) {
        // These two types need the config-change permission; without it, or without a device, the
        // click is ignored silently.
        if (type is OpType.upOrDownConfig || type is OpType.videoChangeOpType) {
            // 升降配、视频配置操作，若无相应权限，直接不处理点击
            val cvm = viewModel.mCurShowCVM.value ?: return
            if (!cvm.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)) return
        }
        // Anything other than canClick true shows the server toast or a fixed fallback.
        if (info?.canClick != true) {
            // 默认click false
            ToastUtils.showShort(info?.clickToast ?: "当前设备暂不支持此操作")
            return
        }
        // Every enabled dynamic entry reports as "changeConfig".
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode,
                "changeConfig",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId
            )
        )
        if (type is OpType.changeConfig) {
            (context)?.let { ctx ->
                val extras = ReplaceDeviceActivity.Extras(type.equipmentId)
                val intent = Intent(ctx, ReplaceDeviceActivity::class.java)
                intent.putExtra("_extra_", extras)
                if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            }
            dismiss()
        } else if (type is OpType.upOrDownConfig) {
            // With a newer image available the config screen opens from the image prompt's
            // continuation instead of directly.
            if (imageResp?.hasNewVersion == true) {
                BaseBottomDialog.showImageUpdateDialog(
                    requireContext(),
                    this,
                    this.lifecycleScope,
                    viewModel.mCurShowCVM.value,
                    imageResp?.latestImg?.imageId
                ) {
                    (context)?.let { ctx ->
                        val extras =
                            ChangeConfigActivity.Extras(type.equipmentId)
                        val intent = Intent(ctx, ChangeConfigActivity::class.java)
                        intent.putExtra("_extra_", extras)
                        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ctx.startActivity(intent)
                    }
                    dismiss()
                }
            } else {
                (context)?.let { ctx ->
                    val extras = ChangeConfigActivity.Extras(type.equipmentId)
                    val intent = Intent(ctx, ChangeConfigActivity::class.java)
                    intent.putExtra("_extra_", extras)
                    if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ctx.startActivity(intent)
                }
                dismiss()
            }
        } else {
            // Types other than changeConfig and upOrDownConfig open the url given to setDynamicBtn
            // in a web view.
            WebViewActivity.startWebViewActivity(
                requireContext(),
                url = url
            )
            dismiss()
        }
    }

    private fun setDcUI(curShowCVM: CloudVM) {
        val zoneChangeOp = opInfo?.operateInfos?.find {
            it?.opType == OpType.zoneChangeOpType::class.java.simpleName
        }
        val canChangeRegion = curShowCVM.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)
        with(binding) {
            // The zone row needs the region permission plus either a data center name or a canShow
            // zone entry.
            clVmZone.visibleOrGone(canChangeRegion && (!curShowCVM.dcName.isNullOrBlank() || zoneChangeOp?.canShow == true))
            // A blank data center name falls back to the change-zone label.
            tvServerRoom.text = curShowCVM.dcName?.takeIf { it.isNotBlank() }
                ?: root.resources.getString(R.string.change_zone)
            tvServerRoom.visible()
            tvServerRoom.isEnabled = canChangeRegion
            // Background and compound drawables are cleared so the label shows as plain text.
            tvServerRoom.setBackgroundResource(0)
            tvServerRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * Resolved on each read, so it needs the fragment attached.
     */
    private val changeDevicesText : String get() {
        val tip = getString(R.string.month_o_change_devices_tip)
        return tip
    }

    private fun showAutoNewDeviceDialog(
        mCurShowCVM: CloudVM,
        confirmAction: Runnable
    ) {
        MessageAlertDialog(requireContext())
            .setMessage(changeDevicesText)
            .setDialogTitle(R.string.home_cvm_auto_new_device_dialog_title)
            .setCancelClickListener(
                R.string.commons_cancel,
                null
            )
            .setConfirmClickListener(
                R.string.commons_confirm
            ) { dialog, _ ->
                dialog.dismissDialog()
                confirmAction.run()
            }
            .showDialog()
    }


    /**
     * These helpers take the sheet explicitly, so the Runnables stored on the action buttons can
     * call them with this.
     */
    companion object {
        const val TAG = "HomeBottomDialog"
        private const val HANGUP_DETECTION_OP_TYPE = "hangupDetection"
        private const val HANGUP_STATUS_OFF = "未开启"

        private fun handleRestoreOrBackup(
            isSuccess: Boolean,
            notSupportRestore: Ref.BooleanRef,
            dialog: HourlyBottomDialog,
            currentCVM: CloudVM,
        ) {
            // A false first argument retries the restore and stops there.
            if (!isSuccess) {
                dialog.viewModel.retryRestoreCVM(
                    BaseCVMOperRequest(arrayListOf(currentCVM.equipmentId))
                )
                return
            }
            // With the flag set, the task detail is cleared and cloud space opens instead of
            // backing up again.
            if (notSupportRestore.element) {
                dialog.viewModel.cleanDeviceTaskDetail(
                    BaseSingleCVMOperRequest(arrayListOf(currentCVM.equipmentId))
                )
                CloudSpaceActivity.startCloudSpaceActivity(dialog.requireContext())
                return
            }
            dialog.viewModel.batchBackup(
                BaseCVMOperRequest(arrayListOf(currentCVM.equipmentId))
            )
        }

        private fun handleSupplierAction(currentCVM: CloudVM, dialog: HourlyBottomDialog) {
            // Suppliers other than "2" confirm first and then request an automatic new device;
            // supplier "2" only refreshes the pod status by pad code, and an empty pad code does
            // nothing.
            if (currentCVM.supplierType != "2") {
                // 非火山云，展示自动换机弹框
                dialog.showAutoNewDeviceDialog(currentCVM) {
                    dialog.viewModel.autoNewDevice(currentCVM)
                }
                return
            }
            // 火山云，查询pad状态
            currentCVM.padCode?.takeIf { it.isNotEmpty() }?.let { padCode ->
                dialog.viewModel.updateVolcanoPodStatus(padCode)
            }
        }

        private fun showAutoNewDeviceConfirm(dialog: HourlyBottomDialog, currentCVM: CloudVM) {
            val callback = Runnable {
                // The restore retry runs in the completion callback of the new-device request, so
                // it follows that request.
                dialog.viewModel.autoNewDevice(currentCVM) {
                    // 自动换机后调用重试恢复接口
                    dialog.viewModel.retryRestoreCVM(
                        BaseCVMOperRequest(arrayListOf(currentCVM.equipmentId))
                    )
                }
            }
            dialog.showAutoNewDeviceDialog(currentCVM, callback)
        }

        private fun rebootVmAfterCleanup(dialog: HourlyBottomDialog, currentCVM: CloudVM) {
            dialog.viewModel.batchReboot(arrayListOf(currentCVM))
        }

        /**
         * Only clears the task detail; it backs the cancel button of the failed-task states.
         */
        private fun cleanTaskDetailBeforeReboot(dialog: HourlyBottomDialog, currentCVM: CloudVM) {
            dialog.viewModel.cleanDeviceTaskDetail(
                BaseSingleCVMOperRequest(arrayListOf(currentCVM.equipmentId))
            )
        }

        private fun onRebootConfirm(vmSetting: HourlyBottomDialog, currentCVM: CloudVM, dialog: BaseAlertDialogKt, view: View) {
            // The reboot runs in the completion callback of the clearing request, while the alert
            // closes right away.
            vmSetting.viewModel.cleanDeviceTaskDetail(BaseSingleCVMOperRequest(arrayListOf(currentCVM.equipmentId))) {
                rebootVmAfterCleanup(vmSetting, currentCVM)
            }
            dialog.dismissDialog()
        }

        private fun onRebootCancel(dialog: BaseAlertDialogKt, view: View) {
            dialog.dismissDialog()
        }

        private fun showRebootDialog(vmSetting: HourlyBottomDialog, currentCVM: CloudVM) {
            MessageAlertDialog(vmSetting.requireContext())
                .setMessage(vmSetting.getString(R.string.reboot_message))
                .setDialogTitle(vmSetting.getString(R.string.reboot_title))
                .setCancelClickListener(ResUtil.getString(R.string.commons_cancel)) { dialog, view ->
                    onRebootCancel(dialog, view)
                }
                .setConfirmClickListener(R.string.commons_reboot_cvm) { dialog, view ->
                    onRebootConfirm(vmSetting, currentCVM, dialog, view)
                }
                .apply { confirmTextView.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46) }.showDialog()
        }

        /**
         * Only clears the task detail; used by the finish button after a successful backup.
         */
        private fun cleanTaskDetailBeforeShutdown(vmSetting: HourlyBottomDialog, currentCVM: CloudVM) {
            vmSetting.viewModel.cleanDeviceTaskDetail(BaseSingleCVMOperRequest(arrayListOf(currentCVM.equipmentId)))
        }

        private fun onShutdownConfirm(vmSetting: HourlyBottomDialog, currentCVM: CloudVM, dialog: BaseAlertDialogKt, view: View) {
            // The shutdown runs in the home view model's scope, which outlives this sheet; the alert
            // is dismissed along with the bottom sheet.
            vmSetting.viewModel.batchShutdown(BaseCVMOperRequest(arrayListOf(currentCVM.equipmentId)))
            dialog.dismissDialog()
            vmSetting.dismiss()
        }

        private fun onShutdownCancel(vmSetting: HourlyBottomDialog, dialog: BaseAlertDialogKt, view: View) {
            dialog.dismissDialog()
            // Cancel also closes the sheet.
            vmSetting.dismiss()
        }

        private fun showShutdownDialog(vmSetting: HourlyBottomDialog, currentCVM: CloudVM) {
            BaseConfirmWarringDialog(vmSetting.requireContext())
                .setMessage(vmSetting.getString(R.string.shutdown_message))
                .setConfirmClickListener(R.string.commons_shutdown) { dialog, view ->
                    onShutdownConfirm(vmSetting, currentCVM, dialog, view)
                }
                .setCancelClickListener(R.string.commons_cancel) { dialog, view ->
                    onShutdownCancel(vmSetting, dialog, view)
                }
                .setDialogTitle(vmSetting.getString(R.string.home_cvm_shutdown_title)).showDialog()
        }

        private fun interruptHangingTask(currentCVM: CloudVM, vmSetting: HourlyBottomDialog) {
            // Without a task id nothing is sent; the id goes as a one-element string list.
            currentCVM.taskId?.let {
                vmSetting.viewModel.interruptTask(BaseTaskOperRequest(arrayListOf(it.toString())))
            }
        }

        private fun showCancelBackupShutdownDialog(vmSetting: HourlyBottomDialog, currentCVM: CloudVM) {
            MessageAlertDialog(vmSetting.requireContext())
                .setMessage(vmSetting.getString(R.string.cancel_backup_alert))
                .setDialogTitle(vmSetting.getString(R.string.shutdown_alert))
                .setCancelClickListener(R.string.commons_cancel, null)
                .setConfirmClickListener(R.string.commons_shutdown) { dialog, view ->
                    onCancelBackupShutdownConfirm(vmSetting, currentCVM, dialog, view)
                }
                .showDialog()
        }

        private fun onCancelBackupShutdownConfirm(
            vmSetting: HourlyBottomDialog, currentCVM: CloudVM, dialog: BaseAlertDialogKt, view: View,
        ) {
            // Cancels the running backup and shuts down through one view model call, then closes
            // the alert.
            vmSetting.viewModel.doCancelBackupAndShutdown(currentCVM)
            dialog.dismissDialog()
        }

        private fun bootAfterImageUpdate(dialog: HourlyBottomDialog, currentCVM: CloudVM) {
            dialog.doBoot(currentCVM)
        }

        private fun showImageUpdateOrBoot(dialog: HourlyBottomDialog, currentCVM: CloudVM) {
            // The update prompt uses the device from mCurShowCVM, while the boot in its
            // continuation uses currentCVM.
            if (dialog.imageResp?.hasNewVersion == true) {
                BaseBottomDialog.showImageUpdateDialog(
                    dialog.requireContext(),
                    dialog,
                    dialog.lifecycleScope,
                    dialog.viewModel.mCurShowCVM.value,
                    dialog.imageResp?.latestImg?.imageId,
                    { bootAfterImageUpdate(dialog, currentCVM) },
                )
            } else {
                dialog.doBoot(currentCVM)
            }
        }
    }
}
