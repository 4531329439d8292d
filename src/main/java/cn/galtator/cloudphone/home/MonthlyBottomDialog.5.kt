package cn.galtator.cloudphone.home

import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.HangupDetectionResultInfo
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutDialogMothlySubscriptBinding
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.launch

class MonthlyBottomDialog : BaseBottomDialog() {

    private lateinit var binding: LayoutDialogMothlySubscriptBinding
    private var opInfo: EquipmentOperateInfo? = null
    private var lastHangupStatusEquipmentId: Int? = null

    private fun updateCVMDetailUI(vm: CloudVM) {
        binding.run {
            clCloudphoneInsulation.click {
                editAuthorizationPermissions()
            }
            tvHangupDetectClose.click {
                lifecycleScope.launch {
                    closeHangupDetection()
                }
            }
            // Asks for confirmation before revoking the grant on this cloud phone
            tvCancelGrant.click {
                val dialog = MessageAlertDialog(requireContext())
                dialog.setMessage("确定取消授权")
                    .setDialogTitle("确定取消授权")
                    .setCancelClickListener(R.string.commons_cancel) { alertDialog, _ ->
                        alertDialog.dismissDialog()
                    }
                    .setConfirmClickListener(R.string.commons_confirm) { alertDialog, _ ->
                        viewModel.cancelGrant(vm)
                        alertDialog.dismissDialog()
                        // Closes this bottom sheet too, since the grant has been revoked.
                        dismiss()
                    }
                dialog.showDialog()
            }
        }
    }

    private fun updateHangupDetectEntryUI() {
        val info = opInfo?.operateInfos?.firstOrNull { it?.opType == "hangupDetection" }
        val visible = info?.canShow == true
        binding.clVmHangupDetect.visibleOrGone(visible)
        binding.tvHangupDetectStatus.visibleOrGone(visible)
        // Only an explicit false dims the icon; a null canClick keeps full opacity.
        binding.ivVmHangupDetect.alpha = if (info?.canClick == false) 0.8f else 1.0f
        // Any state other than canClick == true shows clickToast, which is null when no entry was
        // found.
        binding.tvVmHangupDetectTip.text = if (info?.canClick == true) {
            info.opTip
        } else {
            info?.clickToast
        }
    }

    fun fetchHangupDetectStatus(equipmentId: Int?, force: Boolean = false) {
        // Skips the request when the id matches the last one asked for, unless forced. The id is
        // recorded before the response comes back, so a failed request is not retried for the same
        // id without force. A repeated null also counts as a match.
        if (!force && lastHangupStatusEquipmentId == equipmentId) {
            return
        }
        lastHangupStatusEquipmentId = equipmentId
        if (equipmentId == null) {
            applyHangupDetectStatusUI(null)
            return
        }
        lifecycleScope.launch {
            val response = httpCall2(false) {
                fetchHangupDetectResponse(equipmentId)
            }
            if (response.isOk) {
                applyHangupDetectStatusUI(response.data)
            } else {
                applyHangupDetectStatusUI(null)
            }
        }
    }

    private fun applyHangupDetectStatusUI(info: HangupDetectionResultInfo?) {
        // An enabled flag of null counts as off.
        if (info == null || info.enabled != true) {
            binding.tvHangupDetectStatus.text = getString(R.string.hangup_detect_status_off)
            binding.tvHangupDetectClose.gone()
            return
        }
        // A non-blank result wins; otherwise the trimmed gameName is used. For example, result "
        // " with gameName " Foo " gives "Foo".
        val name = (info.result ?: "").trim().ifBlank { (info.gameName ?: "").trim() }
        // This literal status text is treated the same as a blank name, so it shows the off
        // status.
        if (name.isBlank() || name == "未开启") {
            binding.tvHangupDetectStatus.text = getString(R.string.hangup_detect_status_off)
            binding.tvHangupDetectClose.gone()
            return
        }
        binding.tvHangupDetectStatus.text = getString(R.string.hangup_detect_status_format, name)
        binding.tvHangupDetectClose.visible()
    }

    private fun updateTimingRebootEntryUI(vm: CloudVM) {
        // 只有拥有者才能看到定时重启（授权用户 isGrantedToMe=true 时隐藏）
        binding.clVmTimingReboot.visibleOrGone(!vm.isGrantedToMe)
    }

}
