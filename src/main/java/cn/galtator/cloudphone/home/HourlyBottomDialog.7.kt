package cn.galtator.cloudphone.home

import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseSingleCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseTaskOperRequest
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogHomeCvmDetailBinding
import com.galtator.pro.view.BaseAlertDialogKt
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseConfirmWarringDialog
import com.britenia.baseview.MessageAlertDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/** 时租模式云机详情底部弹窗 */
class HourlyBottomDialog : BaseBottomDialog() {
    private lateinit var binding: DialogHomeCvmDetailBinding
    private var lastHangupStatusEquipmentId: Int? = null

    /** 云机可用操作项 */
    private var opInfo: EquipmentOperateInfo? = null

    private var imageResp: ImageVersionListResp? = null

    /** 根据 [opInfo] 操作项展示「检测挂起」入口（仅 canShow 为 true 时展示） */
    private fun updateHangupDetectEntryUI() {
        // Only the first hangupDetection item is used, and null entries are skipped.
        val item = opInfo?.operateInfos?.firstOrNull {
            it?.opType == "hangupDetection"
        }
        // The entry stays hidden unless canShow is exactly true, which includes when opInfo is
        // null.
        binding.clVmHangupDetect.visibleOrGone(item?.canShow == true)
        // The icon is dimmed only when canClick is explicitly false. A null canClick keeps full
        // opacity, yet the tip below still shows clickToast.
        binding.ivVmHangupDetect.alpha = if (item?.canClick != false) 1f else 0.8f
        binding.tvVmHangupDetectTip.text = if (item?.canClick == true) {
            item.opTip
        } else {
            item?.clickToast
        }
    }

    /** 拉取检测挂起状态并刷新界面 */
    fun fetchHangupDetectStatus(equipmentId: Int?, force: Boolean = false) {
        // Skips a repeat fetch for the same id unless force is set. The id is recorded before the
        // request, so a failed fetch is not retried until force is passed or the id changes. A
        // null id also counts as a repeat.
        if (!force && lastHangupStatusEquipmentId == equipmentId) return
        lastHangupStatusEquipmentId = equipmentId
        // A missing id clears the status UI and sends no request.
        if (equipmentId == null) {
            applyHangupDetectStatusUI(null)
            return
        }
        // The request runs in lifecycleScope, so it is cancelled if the lifecycle is destroyed
        // before the response arrives.
        lifecycleScope.launch {
            val resp = httpCall2(false) { hangupDetectStatusRequest(equipmentId) }
            // A failed response resets the UI the same way a missing id does.
            if (resp.isOk()) {
                applyHangupDetectStatusUI(resp.data)
            } else {
                applyHangupDetectStatusUI(null)
            }
        }
    }

    companion object {
        private fun handleRestoreOrBackup(
            isSuccess: Boolean,
            notSupportRestore: Ref.BooleanRef,
            dialog: HourlyBottomDialog,
            currentCVM: CloudVM,
        ) {
            // On failure only a restore retry is sent, and the restore flag is never checked.
            if (!isSuccess) {
                dialog.viewModel.retryRestoreCVM(
                    BaseCVMOperRequest(arrayListOf(currentCVM.equipmentId))
                )
                return
            }
            // The flag is read through a BooleanRef when this runs, so the caller can still change
            // it after passing it in. When restore is unsupported, the task detail is cleaned and
            // the cloud space opens instead of a backup.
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
            // supplierType is compared as a string, so a null or any other value takes the
            // auto-new-device path.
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
                // The restore retry runs only from the autoNewDevice completion callback, never
                // before the new device exists.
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

        private fun cleanTaskDetailBeforeReboot(dialog: HourlyBottomDialog, currentCVM: CloudVM) {
            dialog.viewModel.cleanDeviceTaskDetail(
                BaseSingleCVMOperRequest(arrayListOf(currentCVM.equipmentId))
            )
        }

        private fun onRebootConfirm(vmSetting: HourlyBottomDialog, currentCVM: CloudVM, dialog: BaseAlertDialogKt, view: View) {
            // The reboot starts only after the cleanup callback, while the alert closes right away
            // without waiting.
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

        private fun cleanTaskDetailBeforeShutdown(vmSetting: HourlyBottomDialog, currentCVM: CloudVM) {
            vmSetting.viewModel.cleanDeviceTaskDetail(BaseSingleCVMOperRequest(arrayListOf(currentCVM.equipmentId)))
        }

        private fun onShutdownConfirm(vmSetting: HourlyBottomDialog, currentCVM: CloudVM, dialog: BaseAlertDialogKt, view: View) {
            // The alert is passed into the shutdown call and then dismissed along with the bottom
            // sheet.
            vmSetting.viewModel.batchShutdown(dialog, BaseCVMOperRequest(arrayListOf(currentCVM.equipmentId)))
            dialog.dismissDialog()
            vmSetting.dismiss()
        }

        private fun onShutdownCancel(vmSetting: HourlyBottomDialog, dialog: BaseAlertDialogKt, view: View) {
            // Cancelling also closes the bottom sheet, unlike cancelling a reboot.
            dialog.dismissDialog()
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
            // Without a taskId, no interrupt request is sent.
            currentCVM.taskId?.let {
                vmSetting.viewModel.interruptTask(BaseTaskOperRequest(arrayListOf(it)))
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
            vmSetting.viewModel.doCancelBackupAndShutdown(currentCVM)
            dialog.dismissDialog()
        }

        private fun bootAfterImageUpdate(dialog: HourlyBottomDialog, currentCVM: CloudVM) {
            dialog.doBoot(currentCVM)
        }

        private fun showImageUpdateOrBoot(dialog: HourlyBottomDialog, currentCVM: CloudVM) {
            // The update prompt appears only when hasNewVersion is true. A null imageResp boots
            // directly, and after an update the boot runs through the callback.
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
