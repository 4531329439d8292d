package cn.galtator.cloudphone.home

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.changeconfig.ChangeConfigActivity
import cn.galtator.cloudphone.home.repalcedevice.ReplaceDeviceActivity
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.service.vo.OpType
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogHomeCvmDetailBinding
import com.britenia.baseview.MessageAlertDialog

class HourlyBottomDialog : BaseBottomDialog() {

    private lateinit var binding: DialogHomeCvmDetailBinding

    /**
     * 镜像版本列表
     */
    private var imageResp: ImageVersionListResp? = null

    /**
     * 设备支持的动态操作
     */
    private var opInfo: EquipmentOperateInfo? = null

    /**
     * 动态操作按钮的点击处理
     */
    private fun onDynamicBtnClick(type: OpType, info: EquipmentOperateInfo.OperateInfo?, url: String?) {
        if (type is OpType.upOrDownConfig || type is OpType.videoChangeOpType) {
            // 升降配、视频配置操作，若无相应权限，直接不处理点击
            val cvm = viewModel.mCurShowCVM.value ?: return
            // Without the change-config permission, config and video operations are silently
            // ignored, with no toast. The same happens when no device is being shown.
            if (!cvm.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)) return
        }
        // A missing operate entry or a null canClick counts as not clickable. The server's
        // clickToast is shown if present, otherwise the default text.
        if (info?.canClick != true) {
            // 默认click false
            ToastUtils.showShort(info?.clickToast ?: "当前设备暂不支持此操作")
            return
        }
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
                // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
                if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            }
            dismiss()
        } else if (type is OpType.upOrDownConfig) {
            // When a newer image exists, the update dialog is shown first. Config change opens,
            // and this sheet closes, only from its callback.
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
            // Every other operation type opens its url in the web view.
            WebViewActivity.startWebViewActivity(
                requireContext(),
                url = url
            )
            dismiss()
        }
    }

    private fun setDcUI(curShowCVM: CloudVM) {
        // Operations are matched by comparing the server's opType string with the OpType
        // subclass's simple name.
        val zoneChangeOp = opInfo?.operateInfos?.find {
            it?.opType == OpType.zoneChangeOpType::class.java.simpleName
        }
        val canChangeRegion = curShowCVM.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)
        with(binding) {
            // The zone row needs the region permission, plus either a known data-centre name or a
            // zone-change operation the server allows to show.
            clVmZone.visibleOrGone(canChangeRegion && (!curShowCVM.dcName.isNullOrBlank() || zoneChangeOp?.canShow == true))
            // A blank dcName falls back to the "change zone" label.
            tvServerRoom.text = curShowCVM.dcName?.takeIf { it.isNotBlank() }
                ?: root.resources.getString(R.string.change_zone)
            tvServerRoom.visible()
            tvServerRoom.isEnabled = canChangeRegion
            // Background and compound drawables are cleared, so only the label and its enabled
            // state remain.
            tvServerRoom.setBackgroundResource(0)
            tvServerRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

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
                // Cancel only closes the dialog. The action runs after the dialog is dismissed.
                confirmAction.run()
            }
            .showDialog()
    }

    companion object

}
