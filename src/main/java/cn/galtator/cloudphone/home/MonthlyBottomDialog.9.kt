/*
 * Wires the bottom sheet's action items for the cloud phone shown in mCurShowCVM to their effects:
 * replacing the device, resetting, clearing, hangup detection, verification and rebooting. Most
 * handlers first drop the click on a failed permission check or when the current value is
 * authorized, then report the click and check the operation time before opening a dialog or
 * starting a request. The fields imageResp, opInfo, replacementLoader and replacementPopup carry
 * the state these handlers read. Confirm callbacks repeat the checks because state can change
 * while a dialog stays open.
 */
package cn.galtator.cloudphone.home

import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.dialog.showRebootChangeIpDialog
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.hangup.HangupDetectActivity
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutDialogMothlySubscriptBinding
import kotlinx.coroutines.launch

// This file holds part of the MonthlyBottomDialog class: the click handlers for the
// replace, reset, clear, hangup detection and verification actions, the change-device
// dialog and the reboot dialog. It uses these members declared elsewhere in the class:
//   fun currentReplacementKey(): ReplacementRequestKey?
//   private fun getChangeDevicesText(): String
class MonthlyBottomDialog : BaseBottomDialog() {
    companion object
    private lateinit var binding: LayoutDialogMothlySubscriptBinding
    /**
     * When this holds a newer image version, the reset action shows the image update dialog before
     * the reset dialog.
     */
    private var imageResp: ImageVersionListResp? = null
    lateinit var mCurShowCVM: CloudVM
    /**
     * Holds the per-operation flags; the hangup detection item reads its canClick and clickToast
     * here.
     */
    private var opInfo: EquipmentOperateInfo? = null
    /**
     * Receives the replacement key on each replace click.
     */
    private var replacementLoader: ReplacementLoadController<ReplacementRequestKey, ReplacementInfo>? = null
    /**
     * Non-null while a change-device notice is showing, so a second one cannot open on top of it.
     */
    private var replacementPopup: ChangeDeviceNoticeDialog? = null

    /**
     * Click handlers read viewModel.mCurShowCVM.value for reporting and guards, but act on the
     * field mCurShowCVM, so both must point to the same device.
     */
    private fun setClick() {
        binding.item4.click {
            if (!mCurShowCVM.canPerformOperation(DeviceOperationPermission.REPLACE)) {
                return@click
            }
            val value = viewModel.mCurShowCVM.value
            val value1 = viewModel.mCurShowCVM.value
            val value2 = viewModel.mCurShowCVM.value
            Reporter.fire(REvent.ON_CLICK_HOME_ITEM_OP(value?.padCode, "change", value1?.supplierType, value2?.equipmentId))
            // The report above fires before this time check, so a click is counted even when the
            // operation is refused here.
            if (!checkOperationTime(mCurShowCVM)) {
                return@click
            }
            val replacementKey = currentReplacementKey()
            // A null key means the replacement request cannot be built yet; the user is asked to
            // retry instead of starting a load.
            if (replacementKey == null) {
                ToastUtils.showShort(R.string.replacement_info_retry)
            } else {
                replacementLoader?.click(replacementKey)
            }
        }
        binding.item6.click {
            if (!mCurShowCVM.canPerformOperation(DeviceOperationPermission.RESET)) {
                return@click
            }
            // 重置
            val value = viewModel.mCurShowCVM.value
            val value1 = viewModel.mCurShowCVM.value
            val value2 = viewModel.mCurShowCVM.value
            Reporter.fire(REvent.ON_CLICK_HOME_ITEM_OP(value?.padCode, "reset", value1?.supplierType, value2?.equipmentId))
            // A null imageResp or a false flag skips the update prompt and goes straight to
            // showResetDialog.
            if (imageResp?.hasNewVersion == true) {
                BaseBottomDialog.showImageUpdateDialog(requireContext(), this, lifecycleScope, viewModel.mCurShowCVM.value,imageResp?.latestImg?.imageId) {
                    showResetDialog()
                }
                return@click
            }
            showResetDialog()
        }
        binding.item7.click {
            val cloudVM = viewModel.mCurShowCVM.value ?: return@click
            if (cloudVM.isAuthorized) {
                return@click
            }
            var spannableString = getString(R.string.vm_clear_confirm)
            DialogPacks.showConfirm(requireContext(), null,spannableString, null,null,false) {
                // The device is captured when the confirm dialog opens, and the later request and
                // the restore of bindingVersion act on this captured value.
                val vm = mCurShowCVM

                // 绑定应用权限过期判断，过期则避免操作
                bindDeviceOperationExpiry(this, vm) {
                    dismiss()
                }

                // 避免（快速点击、连点、续费 gt是否过期）一切非正常操作导致的问题，故：在此（点击）上前再进行一次过期判断
                binding.dialogConfirm.click {
                    val cloudVm = viewModel.mCurShowCVM.value ?: return@click
                    if (cloudVm.isAuthorized) {
                        return@click
                    }
                    // The confirm dialog is dismissed before the time check, so a refused check
                    // still closes it without any request.
                    dismiss()
                    // 一键清空：扩展功能项点击私有化校验
                    if (!checkOperationTime(vm)) {
                        return@click
                    }

                    // 保存修改机型信息前数据
                    val bindingVersion = vm.bindingVersion
                    // A missing padCode aborts silently after the dialog has already closed.
                    val padCode = vm.padCode ?: return@click
                    // The qualified label ties the request to this bottom dialog's lifecycle
                    // instead of the receiver of the confirm lambda.
                    this@MonthlyBottomDialog.lifecycleScope.launch {
                        HttpRequest<BaseSubscriberResult<BaseResponse>,BaseResponse> {
                            requestSet {
                                this.httpRequest(BaseResponse::class.api(API.Set.clear_vm), viewModel) {
                                    // The clear request carries a one-element list with only this
                                    // device's pad code.
                                    mList = mutableListOf(padCode)
                                }
                            }
                            onSuccess {
                                // 恢复修改机型信息前数据
                                vm.bindingVersion = bindingVersion
                                ToastUtil.showToast(R.string.set_success)
                            }
                            // Failure and error are handled alike, with the same retry text.
                            onFail { _, _ ->
                                showLongText(R.string.net_work_failed, ToastUtil.RETRY_UP_REQUEST)
                            }
                            onError { _, _ ->
                                showLongText(R.string.net_work_failed, ToastUtil.RETRY_UP_REQUEST)
                            }
                        }
                    }
                }
            }
        }
        binding.item8.click {
            val cloudVm = viewModel.mCurShowCVM.value ?: return@click
            if (cloudVm.isAuthorized) {
                return@click
            }
            // 故障检测
            val detection = opInfo?.operateInfos?.firstOrNull { it?.opType == "hangupDetection" }
            // Only an explicit false blocks; a null canClick or a missing entry is treated as
            // clickable.
            if (false == detection?.canClick) {
                ToastUtils.showShort(detection.clickToast)
                return@click
            }
            // 故障检测
            HangupDetectActivity.startSelf(requireContext(), mCurShowCVM.equipmentId)
            dismiss()
        }
        binding.item9.click {
            val cloudVm = viewModel.mCurShowCVM.value ?: return@click
            if (cloudVm.isAuthorized) {
                return@click
            }
            // 查证
            val equipmentId = mCurShowCVM.equipmentId
            lifecycleScope.launch {
                val result: RequestResult<CloudPhoneCertification> =
                    RequestFactory.createRequest<CloudPhoneCertification>(RequestKey.URI_CLOUD_PHONE_CERTIFICATION)
                        .setParam("equipmentId", equipmentId)
                        .send()

                // A failed request or an error result shows a network failure message to the user.
                when (result) {
                    is RequestResult.Success -> {
                        val data: CloudPhoneCertification = result.data
                        // Both the file manager callback and the QR code callback open
                        // FilePickerActivity with the same pad code extra.
                        MultiChooseDialog.showPhoneVerification(
                            context = requireContext(),
                            scope = lifecycleScope,
                            info = data,
                            jumpFileManagerCall = {
                                startActivity<FilePickerActivity> {
                                    putExtra(
                                        Constants.EXTRA_PAD_CODE,
                                        mCurShowCVM.padCode
                                    )
                                }
                            },
                            isDetailed = true,
                            clickQrCode = {
                                startActivity<FilePickerActivity> {
                                    putExtra(
                                        Constants.EXTRA_PAD_CODE,
                                        mCurShowCVM.padCode
                                    )
                                }
                            }
                        )
                    }
                    is RequestResult.Failed -> ToastUtils.showShort(R.string.net_work_failed)
                    is RequestResult.Error -> ToastUtils.showShort(R.string.net_work_failed)
                }
            }
        }
    }

    /**
     * Shows the change-device notice for a loaded replacement result. It opens only if no notice
     * is showing, the key still matches the current one and the time check passes. For example, a
     * result for a device the user has since switched away from fails the key comparison and is
     * dropped.
     */
    private fun showChangeDeviceDialog(
        vm: CloudVM,
        isAdvanced: Boolean,
        key: ReplacementRequestKey,
        info: ReplacementInfo
    ) {
        if (replacementPopup != null || key != currentReplacementKey() || !checkOperationTime(vm)) return
        val context = context ?: return
        // The advanced form receives no description text; the normal form receives
        // getChangeDevicesText().
        val popup = ChangeDeviceNoticeDialog(context, isAdvanced, if (isAdvanced) null else getChangeDevicesText(),info.user, info.config){isReset ->
            if(key != currentReplacementKey()) return@ChangeDeviceNoticeDialog
            // The change item must still be visible and enabled when the user confirms.
            if (!binding.clVmChange.isShown || !binding.clVmChange.isEnabled) return@ChangeDeviceNoticeDialog
            if (!checkOperationTime(vm)) return@ChangeDeviceNoticeDialog
            // Only the advanced form passes the user's reset choice to autoNewDevice.
            if (isAdvanced) {
                viewModel.autoNewDevice(vm,isReset)
            } else {
                viewModel.autoNewDevice(vm)
            }
            dismiss()
        }
        // Stored before show(), so a call arriving while this popup is opening is already blocked
        // by the guard.
        replacementPopup = popup
        // When the device operation expires, the notice closes, which also clears replacementPopup
        // through the dismiss callback.
        bindDeviceOperationExpiry(popup, vm) { popup.dismiss() }
        XPopup.Builder(context)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView?) {
                    // Identity check keeps an older popup's dismiss from clearing a newer popup's
                    // reference.
                    if (replacementPopup === popup) {
                        replacementPopup = null
                    }
                }
            })
            .asCustom(popup)
            .show()
    }

    /**
     * Reboots the given device. For supplierType "2" a reboot dialog with a checkbox is shown
     * first, and the checkbox state is passed to batchReboot. For any other type it reboots at
     * once with false.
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
                    // The dialog is given a live check, so it can ask whether the operation time
                    // is still available.
                    operationTimeAvailable(cloudVm)
                }
            ) { isChecked ->
                if (!checkOperationTime(cloudVm)) {
                    return@showRebootChangeIpDialog
                }
                val value = viewModel.mCurShowCVM.value
                val value1 = viewModel.mCurShowCVM.value
                val value2 = viewModel.mCurShowCVM.value
                Reporter.fire(REvent.ON_CLICK_HOME_ITEM_OP(value?.padCode, "reboot", value1?.supplierType, value2?.equipmentId))
                // The checkbox state becomes the second batchReboot argument.
                viewModel.batchReboot(arrayListOf(cloudVm), isChecked)
                dismiss()
            }
        } else {
            val value = viewModel.mCurShowCVM.value
            val value1 = viewModel.mCurShowCVM.value
            val value2 = viewModel.mCurShowCVM.value
            Reporter.fire(REvent.ON_CLICK_HOME_ITEM_OP(value?.padCode, "reboot", value1?.supplierType, value2?.equipmentId))
            // Without the dialog there is no choice to pass, so false is always sent.
            viewModel.batchReboot(arrayListOf(cloudVm), false)
            dismiss()
        }
    }
}
