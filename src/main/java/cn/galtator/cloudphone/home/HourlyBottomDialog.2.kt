package cn.galtator.cloudphone.home

import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.timingreboot.TimingRebootTaskListActivity
import com.lxj.androidktx.core.click
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogHomeCvmDetailBinding
import kotlinx.coroutines.launch

/**
 * Bottom sheet of actions for the cloud VM held in viewModel.mCurShowCVM.
 */
class HourlyBottomDialog : BaseBottomDialog() {
    private lateinit var binding: DialogHomeCvmDetailBinding

    companion object

    /**
     * Rows that duplicate another control forward to it with performClick, so each action keeps a
     * single handler.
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
                // A VM granted to this user does nothing here: no task list opens and the sheet
                // stays open.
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
                // Authorized VMs cannot be cleared; the confirm popup is not shown.
                if (it.isAuthorized()) return@let
                DialogPacks.showConfirm(
                    context = requireContext(),
                    content = getString(R.string.vm_clear_confirm)
                ) { popup ->
                    popup.binding.dialogConfirm.click {
                        // The current VM is read again on confirm, because it may change while the
                        // popup is open.
                        viewModel.mCurShowCVM.value?.let { item ->
                            if (item.isAuthorized()) return@let
                            popup.dismiss()
                            // With no padCode the popup still closes, but nothing is launched.
                            viewModel.mCurShowCVM.value?.padCode?.let { padCode ->
                                lifecycleScope.launch {
                                    setClickPadCodeAction(padCode)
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
                // The rename icon's tag must hold a CloudVM; any other value, or null, makes this
                // cast throw.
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
                // The sheet closes only after the rename dialog is shown and the event is
                // reported.
                dismiss()
            }
        }

        //点击删除
        binding.ivDelete.click { onDeleteClick(it) }
        binding.copyId.click { onCopyIdClick(it) }

        binding.tvServerRoom.click { onServerRoomClick(it) }
        binding.tvHourlyToMonthly.click { onHourlyToMonthlyClick(it) }
        binding.shutdown.click { onShutdownClick(it) }

        binding.tvDialogHomeCvmActionFirst.click { onActionFirstClick(it) }
        binding.tvDialogHomeCvmActionSecond.click { onActionSecondClick(it) }
        binding.tvDialogHomeCvmActionThird.click { onActionThirdClick(it) }
        //定时开关机
        binding.setTimingContainer.click { onSetTimingClick(it) }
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
        binding.tipsIcon.click { onTipsClick(it) }
    }

}
