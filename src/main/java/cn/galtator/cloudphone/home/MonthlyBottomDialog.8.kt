package cn.galtator.cloudphone.home

import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.changezone.ChangeDcZoneActivity
import cn.galtator.cloudphone.home.changezone.ZoneExtras
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.vo.BaseSingleCVMOperRequest
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.service.vo.OpType
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.MessageAlertDialog

/**
 * 云机操作弹窗
 */
class MonthlyBottomDialog(
    private val onEnterVmCallback: (() -> Unit)? = null
) : BaseBottomDialog() {

    companion object

    /**
     * When this is null, there is no new version, so reboot goes straight to the change-IP dialog.
     */
    private var imageResp: ImageVersionListResp? = null
    /**
     * Click handlers read this without a check. Reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCurShowCVM: CloudVM
    private var opInfo: EquipmentOperateInfo? = null

    private fun renewClick(dialog: MonthlyBottomDialog, view: View) {
        val cvm = dialog.mCurShowCVM
        val parameters = RenewParameters(
            goodId = cvm.goodId,
            configId = cvm.configId,
            equipmentId = cvm.equipmentId.toString(),
            padName = cvm.padName,
            subCode = cvm.subCode,
            authorizedExpirationTimeTamp = cvm.authorizedExpirationTimeTamp,
            cloudVM = cvm
        )
        RenewDeviceActivity.start(requireContext(), parameters)


        // Event fields come from the view model's current CVM, not from the dialog's own cvm.
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode,
                "renew",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId
            )
        )
        dialog.dismiss()
    }


    /**
     * The dialog is not dismissed after copying, so it stays open.
     */
    private fun copySubCodeClick(dialog: MonthlyBottomDialog, view: View) {
        val cvm = dialog.mCurShowCVM
        ClipboardUtils.copyText(cvm.subCode)
        ToastUtils.showShort(R.string.copy_to_clipboard_success)

    }

    private fun changeZoneClick(dialog: MonthlyBottomDialog, view: View) {
        val cvm = dialog.mCurShowCVM
        if (!cvm.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)) return
        // The entry is matched by the simple class name of zoneChangeOpType. A null opInfo, no
        // match or canClick not true does nothing, and the dialog stays open.
        val op = dialog.opInfo?.operateInfos?.firstOrNull {
            it?.opType == OpType.zoneChangeOpType::class.java.simpleName
        }
        if (op?.canClick == true) {
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(
                    viewModel.mCurShowCVM.value?.padCode,
                    "changeZone",
                    viewModel.mCurShowCVM.value?.supplierType,
                    viewModel.mCurShowCVM.value?.equipmentId
                )
            )
            ChangeDcZoneActivity.startSelf(requireContext(), ZoneExtras(dialog.mCurShowCVM.equipmentId))
            dialog.dismiss()
        }
    }

    private fun enterClick(dialog: MonthlyBottomDialog, view: View) {

        // The caller's callback runs before the event is reported and the dialog closes.
        dialog.onEnterVmCallback?.let { callback ->
            callback()
        }
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_OP(
                viewModel.mCurShowCVM.value?.padCode,
                "enter",
                viewModel.mCurShowCVM.value?.supplierType,
                viewModel.mCurShowCVM.value?.equipmentId
            )
        )
        dialog.dismiss()
    }

    private fun rebootClick(dialog: MonthlyBottomDialog, view: View) {
        val cvm = dialog.mCurShowCVM
        //非拥有者无权限操作
        if (!cvm.canPerformOperation(DeviceOperationPermission.REBOOT)) return

        if (!checkOperationTime(cvm)) return

        // ByteDance pods skip the reboot confirmation. They clean task details first, then show
        // the image update or change-IP dialog.
        if (cvm.isByteDancePod) {
            viewModel.cleanDeviceTaskDetail(
                BaseSingleCVMOperRequest(arrayListOf(cvm.equipmentId))
            ) {
                // The clean request finishes later, so the operation window is checked again here.
                // If it has lapsed by then, no dialog is shown.
                if (!checkOperationTime(cvm)) {
                    return@cleanDeviceTaskDetail
                }
                val resp = dialog.imageResp
                // A newer image is offered first. The change-IP dialog follows only through that
                // dialog's callback.
                if (resp?.hasNewVersion == true) {
                    //有新镜像版本时先弹出镜像更新提示
                    showImageUpdateDialog(
                        requireContext(),
                        dialog,
                        lifecycleScope,
                        cvm,
                        dialog.imageResp?.latestImg?.imageId
                    ) {
                        showChangeIpDialog(cvm)
                    }
                } else {
                    showChangeIpDialog(cvm)
                }
            }

            return
        }


        MessageAlertDialog(requireContext()).setMessage(getString(R.string.reboot_message))
                .setDialogTitle(getString(R.string.reboot_title))
                .setCancelClickListener(ResUtil.getString(R.string.commons_cancel)) { alertDialog, view ->
                    alertDialog.dismissDialog()
                }
                .setConfirmClickListener(R.string.commons_reboot_cvm) { alertDialog, view ->
                    //非拥有者无权限操作
                    if (!cvm.canPerformOperation(DeviceOperationPermission.REBOOT)) return@setConfirmClickListener
                    // The alert can stay open for a while, so both the permission and the
                    // operation window are checked again at confirm time.
                    if (!checkOperationTime(cvm)) {
                        alertDialog.dismissDialog()
                        return@setConfirmClickListener
                    }
                    // Kyy pods reboot directly, without the clean step or any follow-up dialog.
                    if (cvm.isKyyPod) {
                        viewModel.kyyReboot(cvm)
                    } else {
                        viewModel.cleanDeviceTaskDetail(BaseSingleCVMOperRequest(arrayListOf(cvm.equipmentId))) {
                            // The window is checked again after the asynchronous clean request,
                            // for the same reason as the ByteDance path.
                            if (!checkOperationTime(cvm)) {
                                return@cleanDeviceTaskDetail
                            }
                            // These pods continue through the image update or change-IP dialog
                            // instead of a direct batch reboot.
                            val isNeedAlert = cvm.isByteDancePod || cvm.isLocalStorage
                            if (!isNeedAlert) {
                                Reporter.fire(
                                    REvent.ON_CLICK_HOME_ITEM_OP(
                                        viewModel.mCurShowCVM.value?.padCode,
                                        "reboot",
                                        viewModel.mCurShowCVM.value?.supplierType,
                                        viewModel.mCurShowCVM.value?.equipmentId
                                    )
                                )
                                viewModel.batchReboot(arrayListOf(cvm), isVmStart = false)
                                dialog.dismiss()
                            } else {
                                val resp = dialog.imageResp
                                if (resp?.hasNewVersion == true) {
                                    //有新镜像版本时先弹出镜像更新提示
                                    showImageUpdateDialog(
                                        requireContext(),
                                        dialog,
                                        lifecycleScope,
                                        cvm,
                                        dialog.imageResp?.latestImg?.imageId
                                    ) {
                                        showChangeIpDialog(cvm)
                                    }
                                } else {
                                    showChangeIpDialog(cvm)
                                }
                            }
                        }
                    }
                    // The alert closes right after the request is started. The clean callback
                    // still runs afterwards.
                    alertDialog.dismissDialog()
                }.apply {
                    confirmTextView.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
                    // The callback passed here closes this alert.
                    contentView?.bindDeviceOperationExpiry(cvm) {
                        dismissDialog()
                    }
                }
                .showDialog()

    }

    private fun uploadClick(dialog: MonthlyBottomDialog, view: View) {
        // This runs only when isAuthorized is exactly false. A null current CVM does nothing here,
        // which keeps the later !! from running on null.
        if (viewModel.mCurShowCVM.value?.isAuthorized == false) {

            // 上传空间点击事件上报
            Reporter.fire(
                REvent.ON_CLICK_HOME_ITEM_OP(
                    viewModel.mCurShowCVM.value?.padCode,
                    "upload",
                    viewModel.mCurShowCVM.value?.supplierType,
                    viewModel.mCurShowCVM.value?.equipmentId
                )
            )
            CloudSpaceActivity.startCloudSpaceActivity(
                requireActivity(),
                0,
                arrayListOf(viewModel.mCurShowCVM.value!!),
                true
            )
            dialog.dismiss()
        }
    }
}
