package cn.galtator.cloudphone.home

import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.timingreboot.TimingRebootTaskListActivity
import cn.galtator.cloudphone.mine.granttransfer.GrantTransferActivity
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutDialogMothlySubscriptBinding
import kotlinx.coroutines.launch

class MonthlyBottomDialog : BaseBottomDialog() {

    companion object

    private lateinit var binding: LayoutDialogMothlySubscriptBinding

    internal lateinit var mCurShowCVM: CloudVM
    private var opInfo: EquipmentOperateInfo? = null

    private fun setupTransferAuthorizationClick(enable: Boolean, cloudVm: CloudVM, dialog: MonthlyBottomDialog) {
        // When enable is true, only the toast is shown and the dialog stays open. Otherwise the
        // transfer screen opens and the dialog closes.
        if (enable) {
            ToastUtils.showShort(com.galtator.R.string.granted_disable_authorize_or_transfer)
        } else {
            GrantTransferActivity.startSelf(dialog.requireContext(), cloudVm)
            dialog.dismiss()
        }
    }


    private fun setBottomButtonEnable(leftTime: Long?) {
        when {
            // Status 106 disables only reboot and reset; clVmChange keeps whatever state it
            // already had.
            mCurShowCVM.cvmStatus == 106 -> {
                binding.clVmReboot.isEnabled = false
                binding.clVmReset.isEnabled = false
            }

            // A null leftTime falls through to the enabled branch; only zero or negative time
            // disables all three buttons.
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
            // The machine is captured before the request so the UI is refreshed for the machine
            // that was queried. If there is no current machine, nothing is fetched.
            val currentCVM = viewModel.mCurShowCVM.value ?: return@launch
            val response = httpCall2(false) {
                fetchOpInfoResponse(currentCVM)
            }
            // On a failed response, opInfo and the UI keep their previous values.
            if (response.isOk()) {
                opInfo = response.data
                updateCVMDetailUI(currentCVM)
            }
        }
    }

    private fun setClick() = with(binding) {
        // Row taps forward to the inner control via performClick, so both share one handler.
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
            val cloudVM = viewModel.mCurShowCVM.value ?: return@click
            // Clicks on machines granted to me are ignored.
            if (cloudVM.isGrantedToMe()) {
                return@click
            }
            TimingRebootTaskListActivity.start(requireContext(), mCurShowCVM.equipmentId)
            dismiss()
        }
        //重命名
        renameIcon.click {
            val cloudVM = viewModel.mCurShowCVM.value ?: return@click
            // Clicks on authorized machines are ignored.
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
}
