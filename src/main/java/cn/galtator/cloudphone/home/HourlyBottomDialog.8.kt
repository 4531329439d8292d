package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.vo.HangupDetectionResultInfo
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogHomeCvmDetailBinding
import com.galtator.utils.gone
import com.britenia.ability.utils.ResUtil

class HourlyBottomDialog : BaseBottomDialog() {

    private lateinit var binding: DialogHomeCvmDetailBinding

    /**
     * 展示挂机检测运行状态并控制关闭入口。
     */
    private fun applyHangupDetectStatusUI(status: HangupDetectionResultInfo?) {
        binding.tvHangupDetectStatus.visible()
        // A null status or a null enabled flag counts as off. Only the close action is hidden
        // then.
        if (status?.enabled != true) {
            binding.tvHangupDetectStatus.text = ResUtil.getString(R.string.hangup_detect_status_off)
            binding.tvHangupDetectClose.gone()
            return
        }
        val result = status.result.orEmpty().trim()
        val statusText = result.ifBlank { status.gameName.orEmpty().trim() }
        // A blank result and gameName, or the literal "未开启", counts as off, the same as a disabled
        // status.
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
        val isGrantedToMe = cvm.isGrantedToMe
        val showTimingReboot = !isGrantedToMe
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
            // Video customizing is part of the config change, so it is hidden too.
            binding.clVmUpOrDownConfig.gone()
            binding.clVideoCustomize.gone()
        }
        // Without region permission the server room stays visible but cannot be used.
        binding.tvServerRoom.isEnabled =
            curShowCVM.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)
        // 底部三个动作按钮：按文案判断对应权限，无权限时隐藏
        val dialogContainers = listOf(
            binding.tvDialogHomeCvmActionFirst,
            binding.tvDialogHomeCvmActionSecond,
            binding.tvDialogHomeCvmActionThird,
        )
        for (tv in dialogContainers) {
            // The permission comes from the button's current label, so this must run after the
            // labels are set. A label matching none of the strings keeps its button visible.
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
        // The checks above apply to every device. The full lockdown below applies only to
        // authorized devices.
        if (!curShowCVM.isAuthorized) return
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


}
