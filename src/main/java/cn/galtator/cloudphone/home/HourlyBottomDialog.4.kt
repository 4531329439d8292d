package cn.galtator.cloudphone.home

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.dialog.showRebootChangeIpDialog
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.hangup.HangupDetectActivity
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.tencent.mmkv.MMKV
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogHomeCvmDetailBinding
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseConfirmTipsDialog
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.launch

class HourlyBottomDialog : BaseBottomDialog() {
    private lateinit var binding: DialogHomeCvmDetailBinding
    private var opInfo: EquipmentOperateInfo? = null
    private var imageResp: ImageVersionListResp? = null
    private var replacementLoader: ReplacementLoadController<ReplacementRequestKey, ReplacementInfo>? = null
    private var replacementPopup: ChangeDeviceNoticeDialog? = null

    companion object

    private fun onChangeClick(dialog: HourlyBottomDialog, it: View) {
        val value = viewModel.mCurShowCVM.value ?: return
        if (value.canPerformOperation(DeviceOperationPermission.REPLACE).not()) return
        val vm = it.tag as CloudVM
        clickVMChange(vm)
    }

    private fun onResetClick(dialog: HourlyBottomDialog, it: View) {
        viewModel.mCurShowCVM.value ?: return
        if (viewModel.mCurShowCVM.value?.canPerformOperation(DeviceOperationPermission.RESET) == false) return
        // When a newer image exists, the update prompt comes first and the reset dialog opens only
        // through its callback. Otherwise the reset dialog opens directly.
        if (imageResp?.hasNewVersion == true) {
            showImageUpdateDialog(
                requireContext(),
                dialog,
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

    private fun onBackupClick(dialog: HourlyBottomDialog, it: View) {
        viewModel.mCurShowCVM.value ?: return
        if (viewModel.mCurShowCVM.value?.isAuthorized == true) return
        // Defaults to true, so the confirmation shows until the user ticks "don't hint next time".
        if (MMKV.defaultMMKV().getBoolean("SHOW_BACK_UP_DIALOG", true)) {
            val message = getString(R.string.shutdown_message)
            BaseConfirmTipsDialog(requireContext()).setCheckBoxText(R.string.commons_dont_hint_next_time)
                .setMessage(message).setConfirmClickListener(R.string.commons_confirm) { dialog1, confirmView, isCheck ->
                    if (isCheck) {
                        MMKV.defaultMMKV().encode("SHOW_BACK_UP_DIALOG", false)
                    }
                    // The backup target comes from the clicked view's tag, not from mCurShowCVM.
                    viewModel.batchBackup(BaseCVMOperRequest(arrayListOf((it.tag as CloudVM).equipmentId)))
                    dismiss()
                    dialog1.dismissDialog()
                }.setCancelClickListener(R.string.commons_cancel) { dialog1, _ ->
                    dialog1.dismissDialog()
                    dismiss()
                }
                .setDialogTitle(getString(R.string.back_up_tips))
                .showDialog()
            return
        }
        viewModel.batchBackup(BaseCVMOperRequest(arrayListOf((it.tag as CloudVM).equipmentId)))
        dismiss()
    }

    private fun onHangupDetectClick(dialog: HourlyBottomDialog, it: View) {
        viewModel.mCurShowCVM.value ?: return
        if (viewModel.mCurShowCVM.value?.isAuthorized == true) return
        val temp = opInfo?.operateInfos?.firstOrNull { info ->
            info?.opType == "hangupDetection"
        }
        // Only an entry that says it cannot be clicked blocks here. A missing hangupDetection
        // entry, or missing operate info, still lets the screen open.
        if (temp?.canClick == false) {
            ToastUtils.showShort(temp.clickToast)
            return
        }
        HangupDetectActivity.startSelf(requireContext(), viewModel.mCurShowCVM.value?.equipmentId)
        dismiss()
    }

    private fun onStartClick(dialog: HourlyBottomDialog, it: View) {
        viewModel.mCurShowCVM.value ?: return
        if (viewModel.mCurShowCVM.value?.isAuthorized == true) return
        val id = viewModel.mCurShowCVM.value?.equipmentId
        // Runs in the lifecycle scope, so the start request is cancelled if this dialog's
        // lifecycle is destroyed.
        lifecycleScope.launch {
            handleStartClick(id)
        }
    }

    private fun onStartUpTipsClick(dialog: HourlyBottomDialog, it: View) {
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

    private fun clickVMChange(cloudVM: CloudVM) {
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode,
                "change",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId
            )
        )
        // Reporting happens before this check, so blocked clicks are still recorded.
        if (!checkOperationTime(cloudVM)) {
            return
        }
        val key = currentReplacementKey()
        // A null key means there is nothing to load yet, so the user is asked to retry instead of
        // opening the popup.
        if (key == null) {
            ToastUtils.showShort(R.string.replacement_info_retry)
            return
        }
        // With no loader set, the click does nothing.
        replacementLoader?.click(key)
    }

    private fun showChangeDeviceDialog(
        target: CloudVM,
        showAdvanced: Boolean,
        key: ReplacementRequestKey,
        info: ReplacementInfo
    ) {
        // At most one replacement popup at a time. A result for a key that no longer matches the
        // shown device, or whose operation window has closed, is dropped.
        if (replacementPopup != null || key != currentReplacementKey() || !checkOperationTime(target)) return
        val context = context ?: return
        // Declared lateinit so the expiry callback below can refer to the popup before the
        // constructor returns.
        lateinit var popup: ChangeDeviceNoticeDialog
        popup = ChangeDeviceNoticeDialog(
            context,
            showAdvanced,
            if (showAdvanced) null else getChangeDevicesText(),
            info.user,
            info.config
        ) { changeDevice ->
            if (key != currentReplacementKey() || !binding.clVmChange.isShown || !binding.clVmChange.isEnabled || !checkOperationTime(target)) {
                return@ChangeDeviceNoticeDialog
            }
            if (showAdvanced) {
                viewModel.autoNewDevice(target, changeDevice)
            } else {
                viewModel.autoNewDevice(target)
            }
            // The bottom sheet is closed only after a replacement request is sent. An ignored
            // confirm leaves it open.
            dismiss()
        }.also {
            replacementPopup = it
            // When the device's operation permission expires, the open popup is dismissed.
            bindDeviceOperationExpiry(it, target) {
                popup.dismiss()
            }
        }
        XPopup.Builder(context).setPopupCallback(object : SimpleCallback() {
            override fun onDismiss(popupView: BasePopupView?) {
                // Clear the slot only if it still holds this popup, so a late dismiss of an older
                // popup cannot wipe a newer one.
                if (replacementPopup === popup) {
                    replacementPopup = null
                }
            }
        }).asCustom(popup).show()
    }

    private fun showChangeIpDialog(cloudVm: CloudVM) {
        // Supplier type "2" gets the reboot dialog that offers changing the IP
        if (cloudVm.supplierType == "2") {
            showRebootChangeIpDialog(
                ActivityUtils.getTopActivity(),
                cloudVm.supplierType
            ) {
                // The flag passed back by the reboot dialog is forwarded to batchReboot. The plain
                // reboot path below always passes false.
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
                Reporter.fire(
                    REvent.ON_CLICK_HOME_ITEM_OP(
                        viewModel.mCurShowCVM.value?.padCode,
                        "reboot",
                        viewModel.mCurShowCVM.value?.supplierType,
                        viewModel.mCurShowCVM.value?.equipmentId
                    )
                )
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
                // The confirm button is shown in red.
                confirmTextView.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
            }
            .showDialog()
    }
}
