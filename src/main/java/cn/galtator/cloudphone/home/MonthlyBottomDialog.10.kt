package cn.galtator.cloudphone.home

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.changeconfig.ChangeConfigActivity
import cn.galtator.cloudphone.home.repalcedevice.ReplaceDeviceActivity
import cn.galtator.cloudphone.home.rom.ImageUpdateActivity
import cn.galtator.cloudphone.home.rom.ImageVersionRouting
import cn.galtator.cloudphone.home.rom.UpdateInExtra
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.service.vo.OpType
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.isVisible
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.androidktx.core.visibleOrInvisible
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutDialogMothlySubscriptBinding
import kotlinx.coroutines.launch

class MonthlyBottomDialog : BaseBottomDialog() {
    private lateinit var binding: LayoutDialogMothlySubscriptBinding
    private var opInfo: EquipmentOperateInfo? = null
    private var imageResp: ImageVersionListResp? = null
    lateinit var mCurShowCVM: CloudVM

    private fun setImageUpdateBtn(curShowCVM: CloudVM) {
        // All three must hold: an upgradable image, a supported supplier type, and status equal to
        // 1.
        val show = ImageVersionRouting.canUpgradeImage(curShowCVM)
                && ImageVersionRouting.supportsSystemVersion(curShowCVM.supplierType)
                && curShowCVM.status == 1
        binding.clUpdateImage.visibleOrGone(show)
        // The version request runs only when the row is shown.
        if (binding.clUpdateImage.isVisible) {
            lifecycleScope.launch {
                val imageRespV2 = httpCall2(false) { curShowCVM.imageVersionResp() }
                // Stored even when the call is not ok, so a failed request can leave null here.
                imageResp = imageRespV2.data
                if (imageRespV2.isOk) {
                    // Invisible rather than gone keeps the row's layout stable while the request
                    // is pending.
                    binding.tvUpdateImageTip.visibleOrInvisible(imageRespV2.data?.hasNewVersion == true)
                }
            }
        }
        // The listener is attached even when the row is gone, so it re-checks canUpgradeImage
        // itself.
        binding.clUpdateImage.click {
            if (!ImageVersionRouting.canUpgradeImage(curShowCVM)) return@click
            Reporter.fire(
                REvent.ON_CLICK_HOME_IMAGE_VERSION(viewModel.mCurShowCVM.value?.run { padCode },
                    viewModel.mCurShowCVM.value?.run { supplierType },
                    viewModel.mCurShowCVM.value?.run { equipmentId })
            )
            context?.let {
                val extra: Parcelable = UpdateInExtra(curShowCVM)
                val intent = Intent(it, ImageUpdateActivity::class.java)
                intent.putExtra("_extra_", extra)
                // Starting an activity from a non-Activity context requires a new task.
                if (it !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                it.startActivity(intent)
            }
            dismiss()
        }
    }

    private fun setDynamicBtn(
        opType: OpType,
        tvTip: TextView,
        cl: ConstraintLayout,
        iv: ImageView,
        url: String? = null,
        alwaysShow: Boolean = false
    ) {
        // Matching relies on the server's opType string equalling the OpType subclass's simple
        // name, so renaming a subclass silently stops it matching and the entry is treated as
        // missing.
        val operateInfo = opInfo?.operateInfos?.find { it?.opType == opType.javaClass.simpleName }
        tvTip.text = when {
            // A clickable entry shows its tip; a non-clickable one shows the toast text it will
            // raise on tap.
            operateInfo != null && operateInfo.canClick == true -> operateInfo.opTip
            operateInfo != null -> operateInfo.clickToast
            else -> null
        }
        tvTip.visibleOrInvisible(tvTip.text.isNotBlank())
        // alwaysShow keeps the row visible even when the server entry is missing or hidden.
        cl.visibleOrGone(alwaysShow || operateInfo?.canShow == true)
        // Non-clickable rows stay visible but dimmed; tapping them shows a toast.
        iv.alpha = if (operateInfo != null && operateInfo.canClick == true) 1f else 0.8f
        cl.click {
            // The permission check runs before canClick and returns without a toast, so a denied
            // config change does nothing visible.
            if (opType is OpType.upOrDownConfig || opType is OpType.videoChangeOpType) {
                val cvm = viewModel.mCurShowCVM.value ?: return@click
                if (!cvm.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)) return@click
            }
            // A missing entry counts as not clickable and shows the generic fallback toast.
            if (operateInfo?.canClick != true) {
                ToastUtils.showShort(operateInfo?.clickToast ?: "当前设备暂不支持此操作")
                return@click
            }
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(viewModel.mCurShowCVM.value?.run { padCode },
                    "changeConfig",
                    viewModel.mCurShowCVM.value?.run { supplierType },
                    viewModel.mCurShowCVM.value?.run { equipmentId })
            )
            when (opType) {
                is OpType.changeConfig -> {
                    context?.let {
                        val extra: Parcelable = ReplaceDeviceActivity.Extras(opType.equipmentId)
                        val intent = Intent(it, ReplaceDeviceActivity::class.java)
                        intent.putExtra("_extra_", extra)
                        if (it !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        it.startActivity(intent)
                    }
                    dismiss()
                }
                is OpType.upOrDownConfig -> {
                    // imageResp is filled asynchronously by setImageUpdateBtn; if that request has
                    // not finished, failed, or never ran because the image button is hidden, this
                    // is null and the update prompt is skipped.
                    if (imageResp?.hasNewVersion == true) {
                        showImageUpdateDialog(
                            requireContext(),
                            this,
                            lifecycleScope,
                            mCurShowCVM,
                            imageResp?.latestImg?.imageId
                        ) {
                            context?.let {
                                val extra: Parcelable = ChangeConfigActivity.Extras(opType.equipmentId)
                                val intent = Intent(it, ChangeConfigActivity::class.java)
                                intent.putExtra("_extra_", extra)
                                if (it !is Activity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                                it.startActivity(intent)
                            }
                            dismiss()
                        }
                    } else {
                        context?.let {
                            val extra: Parcelable = ChangeConfigActivity.Extras(opType.equipmentId)
                            val intent = Intent(it, ChangeConfigActivity::class.java)
                            intent.putExtra("_extra_", extra)
                            if (it !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            it.startActivity(intent)
                        }
                        dismiss()
                    }
                }
                else -> {
                    WebViewActivity.startWebViewActivity(requireContext(), url = url)
                    dismiss()
                }
            }
        }
    }

    private fun setDcUI(cloudVm: CloudVM) {
        val operateInfo =
            opInfo?.operateInfos?.find { it?.opType == OpType.zoneChangeOpType::class.java.simpleName }
        val canChange = cloudVm.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)
        // Requires region permission plus either a known data-centre name or a server entry
        // allowing display.
        binding.clVmZone.visibleOrGone(canChange && (!cloudVm.dcName.isNullOrBlank() || operateInfo?.canShow == true))
        binding.tvServerRoom.text =
            cloudVm.dcName?.ifBlank { null } ?: binding.root.resources.getString(R.string.change_zone)
        binding.tvServerRoom.visible()
        binding.tvServerRoom.isEnabled = canChange
        // Background and drawables are cleared so the room is shown as plain text.
        binding.tvServerRoom.setBackgroundResource(0)
        binding.tvServerRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    private fun getChangeDevicesText(): String {
        val text = getString(R.string.month_o_change_devices_tip)
        return text
    }

    companion object
}
