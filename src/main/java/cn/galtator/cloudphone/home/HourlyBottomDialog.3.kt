package cn.galtator.cloudphone.home

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.changezone.ChangeDcZoneActivity
import cn.galtator.cloudphone.home.changezone.ZoneExtras
import cn.galtator.cloudphone.home.h2m.H2mActivity
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.service.vo.OpType
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseConfirmWarringDialog
import com.britenia.baseview.MessageAlertDialog

// Bottom dialog of an hourly cloud phone with the click handlers of its action buttons.
class HourlyBottomDialog @JvmOverloads constructor(
    activity: FragmentActivity,
    viewModel: HomeDeviceViewModel,
    onEnterVmCallback: (() -> Unit)? = null,
) : BaseBottomDialog(activity, viewModel) {

    /**
     * Stays null until assigned. While null, the change-zone click finds no matching operation and
     * does nothing.
     */
    private var opInfo: EquipmentOperateInfo? = null
    /**
     * While null or without a new version, shutdown and reboot skip the image update prompt and go
     * straight to their dialogs.
     */
    private var imageResp: ImageVersionListResp? = null

    /**
     * The view tag must be a CloudVM, or the cast throws. A device with a last backup time gets
     * the warning about its backup package.
     */
    private val onDeleteClick = { view: View ->
        val vm = view.tag as CloudVM
        BaseConfirmWarringDialog(requireContext())
            .setMessage(
                if (vm.lastBackupTime.isNullOrEmpty()) R.string.home_cvm_delete_alert_message
                else R.string.delete_device_on_contains_backup_package_tips
            ).setDialogTitle(R.string.delete_alert)
            .setCancelClickListener(R.string.commons_cancel, null)
            .setConfirmClickListener(R.string.delete) { dialog, _ ->
                val event = EventMessage("delete_cvm_action")
                    .apply { bundle.putParcelable("cvm_data_extra", vm) }
                // This dialog does not delete anything itself. It posts the device under
                // "cvm_data_extra" for a subscriber to handle.
                GlobalEventBus.getInstance().publisher.post(event)
                dialog.dismissDialog()
                // The bottom dialog closes only on confirm. Cancel leaves it open.
                this@HourlyBottomDialog.dismiss()
            }.showDialog()
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode, "delete",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId))
    }

    private val onCopySubCodeClick = { _: View ->
        ClipboardUtils.copyText("${viewModel.mCurShowCVM.value?.subCode}")
        ToastUtils.showShort(R.string.copy_to_clipboard_success)
    }

    private val onChangeZoneClick = click@{ _: View ->
        val vm = viewModel.mCurShowCVM.value ?: return@click
        // 权限检查
        if (!vm.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)) {
            return@click
        }
        // Operation types are matched by the simple class name of zoneChangeOpType's class, so the
        // server's opType strings must equal that name.
        val opInfo = opInfo?.operateInfos?.firstOrNull {
            it?.opType == OpType.zoneChangeOpType::class.java.simpleName
        }
        // Without a clickable zone-change entry and a non-empty padCode, the click silently does
        // nothing.
        if (opInfo?.canClick == true && !viewModel.mCurShowCVM.value?.padCode.isNullOrEmpty()) {
            // A device that can still render a stream must be shut down first. The dialog stays
            // open.
            if (viewModel.mCurShowCVM.value?.canRenderStream() == true) {
                ToastUtils.showShort(R.string.shutdown_before_change_zone)
                return@click
            }
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(
                    viewModel.mCurShowCVM.value?.padCode, "changeZone",
                    viewModel.mCurShowCVM.value?.supplierType,
                    viewModel.mCurShowCVM.value?.equipmentId))
            ChangeDcZoneActivity.startSelf(
                requireContext(),
                ZoneExtras(viewModel.mCurShowCVM.value?.equipmentId)
            )
            dismiss()
        }
    }

    private val onH2mClick = { _: View ->
        H2mActivity.startSelf(requireContext(), viewModel.mCurShowCVM.value)
        dismiss()
    }

    private val onShutdownClick = { _: View ->
        val vm = viewModel.mCurShowCVM.value
        if (vm != null && !vm.isAuthorized()) {
            // Only supplier type "2" may be offered the image update first. Every other supplier
            // gets its dialog directly.
            if (viewModel.mCurShowCVM.value?.supplierType == "2") {
                if (imageResp?.hasNewVersion == true) {
                    // The trailing lambda continues to the shutdown dialog after the update
                    // prompt.
                    showImageUpdateDialog(
                        requireContext(),
                        this,
                        lifecycleScope,
                        viewModel.mCurShowCVM.value,
                        imageResp?.latestImg?.imageId
                    ) { showByteDanceDialog() }
                } else showByteDanceDialog()
            } else showBaiduDialog()
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(
                    viewModel.mCurShowCVM.value?.padCode, "shutdown",
                    viewModel.mCurShowCVM.value?.supplierType,
                    viewModel.mCurShowCVM.value?.equipmentId))
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode, "shutdown",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId))
        }
    }

    /**
     * The tag must be a Runnable. It runs first, then the dialog closes.
     */
    private val onRunTagClick = { view: View -> (view.tag as Runnable).run(); dismiss() }

    private val onBootTimeClick = { view: View ->
        val vm = viewModel.mCurShowCVM.value
        if (vm != null && !vm.isAuthorized()) {
            // Authorization is checked on the shown device, but boot time is set on the device in
            // the view tag.
            viewModel.setCVMBootTime(view.tag as CloudVM)
        }
    }

    /**
     * A null callback is skipped. Reporting and dismissing still happen.
     */
    private val onEnterClick = { _: View ->
        this@HourlyBottomDialog.onEnterVmCallback?.invoke()
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode, "enter",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId))
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode, "enter",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId))
        dismiss()
    }

    private val onRebootClick = click@{ _: View ->
        val vm = viewModel.mCurShowCVM.value ?: return@click
        // 权限检查
        if (!vm.canPerformOperation(DeviceOperationPermission.REBOOT)) {
            return@click
        }
        // 云手机强制弹窗提示更换IP
        viewModel.mCurShowCVM.value?.let { cvm ->
            if (cvm.isByteDancePod()) {
                // Pods that pass isByteDancePod() may see the image update first, then always the
                // change-IP dialog.
                if (imageResp?.hasNewVersion == true) {
                    showImageUpdateDialog(
                        requireContext(),
                        this,
                        lifecycleScope,
                        cvm,
                        imageResp?.latestImg?.imageId
                    ) { showChangeIpDialog(cvm) }
                } else showChangeIpDialog(cvm)
            } else {
                // Other devices reboot only after confirmation, as a one-item batch.
                val alertDialog = MessageAlertDialog(requireContext())
                alertDialog
                    .setMessage(getString(R.string.reboot_message))
                    .setDialogTitle(getString(R.string.reboot_title))
                    .setCancelClickListener(ResUtil.getString(R.string.commons_cancel)) { dialog, _ ->
                        dialog.dismissDialog()
                    }
                    .setConfirmClickListener(R.string.commons_reboot_cvm) { dialog, _ ->
                        viewModel.batchReboot(arrayListOf(cvm), false)
                        // Unlike the other actions, the reboot is reported only on confirm, not on
                        // click.
                        Reporter.fire(
                            REvent.ON_CLICK_HOME_ITEM_OP(
                            cvm.padCode, "reboot", cvm.supplierType, cvm.equipmentId))
                        dialog.dismissDialog()
                    }
                // Styles the confirm button before the dialog is shown.
                alertDialog.getConfirmTextView().setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
                alertDialog.showDialog()
            }
        }
    }

    /**
     * A null device passes this check, but the let below then skips everything.
     */
    private val onUploadClick = { _: View ->
        if (viewModel.mCurShowCVM.value?.isAuthorized() != true) {
            viewModel.mCurShowCVM.value?.let {
                Reporter.fire(
                    REvent.ON_CLICK_HOME_ITEM_OP(
                        it.padCode,
                        "upload",
                        it.supplierType,
                        it.equipmentId
                    )
                )
                Reporter.fire(
                    REvent.ON_CLICK_HOME_ITEM_OP(
                        it.padCode,
                        "upload",
                        it.supplierType,
                        it.equipmentId
                    )
                )
                CloudSpaceActivity.startCloudSpaceActivity(requireActivity(), 0, arrayListOf(it), true)
                this@HourlyBottomDialog.dismiss()
            }
        }
    }

    /**
     * Handlers read this property when clicked, not at construction, so declaring it after them is
     * fine.
     */
    private val onEnterVmCallback = onEnterVmCallback

    companion object

}
