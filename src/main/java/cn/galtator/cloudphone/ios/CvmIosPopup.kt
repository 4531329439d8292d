/*
 * Builds a centered popup of device actions for a cloud VM streamed in an RTCView. onCreate binds
 * the layout and sets each action's enabled state and alpha from cloudVM. Home, task, ball, clip
 * and clear need a non-null VM whose isAuthorized() returns false, while reboot needs
 * canPerformOperation(REBOOT). Each click handler rechecks its condition before forwarding to
 * rtcView's controller, so a dimmed view does nothing even if a click reaches it. Reboot and
 * memory cleaning first show a confirmation dialog, then run in the popup's lifecycleScope.
 */
package cn.galtator.cloudphone.ios

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.xpopup.core.CenterPopupView
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.PopupCvmIosBinding
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.MessageAlertDialog
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.util.ResponsiveLayout
import cn.galtator.cloudphone.webrtc.RTCView
import kotlinx.coroutines.launch

/**
 * iOS 云机操作弹窗
 */
class CvmIosPopup(
    val context: AppCompatActivity,
    val cloudVM: CloudVM?,
    val rtcView: RTCView
) : CenterPopupView(context) {

    /**
     * Assigned in onCreate, so reading it before then throws because it is lateinit.
     */
    private lateinit var binding: PopupCvmIosBinding
    override fun getImplLayoutId(): Int = R.layout.popup_cvm_ios

    override fun onCreate() {
        super.onCreate()
        binding = PopupCvmIosBinding.bind(popupImplView)
        ResponsiveLayout.apply(binding.root)
        listOf(
            binding.clVmHome,
            binding.clVmTask,
            binding.clVmBall,
            binding.clVmClip,
            binding.clVmClear
        ).forEach { view ->
            view.isEnabled = cloudVM != null && !cloudVM.isAuthorized()
            // Alpha is derived from isEnabled just set, so the dimmed look (0.45) always matches
            // the disabled state.
            view.alpha = if (view.isEnabled) 1f else 0.45f
        }
        // Reboot has its own permission check, so it can be enabled while the other actions are
        // disabled, and the reverse.
        binding.clVmReboot.isEnabled = cloudVM != null && cloudVM.canPerformOperation(DeviceOperationPermission.REBOOT)
        binding.clVmReboot.alpha = if (binding.clVmReboot.isEnabled) 1f else 0.45f
        // With a null cloudVM, the ID argument and the line name are both null.
        binding.tvId.text = StringUtils.getString(R.string.home_equipment_id, cloudVM?.getSubCode())
        binding.tvLine.text = cloudVM?.padName
        binding.ivCustomer.click {
            // 客服
            VmosHelper.startCustomerActivity(context)
            dismiss()
        }
        binding.clVmHome.click {
            if (cloudVM != null && !cloudVM.isAuthorized()) {
                rtcView.getController().clickHome()
                dismiss()
            }
        }
        binding.clVmReboot.click {
            if (cloudVM != null && cloudVM.canPerformOperation(DeviceOperationPermission.REBOOT)) {
                MessageAlertDialog(context).apply {
                    setMessage(ResUtil.getString(R.string.reboot_message))
                        .setDialogTitle(ResUtil.getString(R.string.reboot_title))
                        .setCancelClickListener(ResUtil.getString(R.string.commons_cancel)) { dialog, _ ->
                            dialog.dismissDialog()
                        }.setConfirmClickListener(R.string.commons_reboot_cvm) { dialog, _ ->
                            this@CvmIosPopup.lifecycleScope.launch {
                                rebootAndFinish()
                            }
                            dialog.dismissDialog()
                            dismiss()
                        }
                    confirmTextView.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
                    showDialog()
                }
            }
        }
        binding.clVmExit.click {
            dismiss()
            // Dismisses the popup, then finishes the hosting activity, leaving the device screen.
            context.finish()
        }
        binding.clVmTask.click {
            if (cloudVM != null && !cloudVM.isAuthorized()) {
                rtcView.getController().clickHome()
                // The task action sends the home click twice in a row rather than making a
                // separate controller call.
                rtcView.getController().clickHome()
                dismiss()
            }
        }
        binding.clVmBall.click {
            if (cloudVM != null && !cloudVM.isAuthorized()) {
                rtcView.getController().toggleFloatBall()
                dismiss()
            }
        }
        binding.clVmClip.click {
            if (cloudVM != null && !cloudVM.isAuthorized()) {
                val clip = ClipboardUtils.getText()
                // Null and empty clipboard text both show a toast and keep the popup open, since
                // return@click leaves before dismiss().
                if (clip.isNullOrEmpty()) {
                    ToastUtils.showLong(ResUtil.getString(R.string.clip_is_null))
                    return@click
                }
                rtcView.getController().copyClip(clip)
                dismiss()
            }
        }
        binding.clVmRotate.click {
            // "横竖屏切换"
            dismiss()
        }
        binding.clVmClear.click {
            if (cloudVM != null && !cloudVM.isAuthorized()) {
                DialogPacks.showConfirm(
                    context,
                    content = context.getString(R.string.vm_clear_confirm)
                ) { dialog ->
                    dialog.binding.dialogConfirm.click {
                        // This replaces the confirm button's click, so the dialog closes before
                        // the request starts.
                        dialog.dismiss()
                        lifecycleScope.launch {
                            // The httpCall2 receiver is passed as the ApiService.
                            // cleanMemoryResponse throws IllegalStateException when the VM is null
                            // or isAuthorized() is true, which is the same condition that disables
                            // this button.
                            httpCall2 { cleanMemoryResponse(this, this@CvmIosPopup) }
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            emptySuspendAction()
        }
    }
}
