package cn.galtator.cloudphone.home

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.galtator.pro.view.BaseAlertDialogKt
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.MessageAlertDialog
import java.util.Date
import kotlinx.coroutines.launch

// This file is one part of the HomeFragment class. It covers item click handling,
// the boot and reboot flows, the entry into creating a VM and the boot coroutine.
// Members from other parts that this code uses:
//   val homeViewModel: HomeViewModel
//   val mAdapterData: List<Any>
//   private fun showDetailMenu(cloudVM: CloudVM)
//   fun refreshBatchExpiry(l: Long? = null, z: Boolean = false)
//   fun toggleBatchOperateMode(enable: Boolean)
//   private fun notifyCVMChanged(newCloudVM: CloudVM)
//   private fun enterVM(data: CloudVM)
//   private fun showAutoNewDeviceDialog(confirmAction: Runnable)
class HomeFragment :
    BaseCompatFragment<LayoutHomeFragmentBinding>(),
    HomeCVMAdapter.HomeCVMAdapterInterface,
    IEventMessageReceiver,
    OnItemDragListener {

    companion object

    private lateinit var mHomeCVMAdapter: HomeCVMAdapter

    override fun onItemClick(data: Any, vh: RecyclerView.ViewHolder, pos: Int, v: View) {
        if (data is CloudVM) {
            // Stale list-V2 rows ignore every click before the current VM is touched, so no branch
            // below runs on them.
            if (data.deviceListV2 && data.stale) {
                ToastUtils.showShort("设备状态同步中，请稍后重试")
                return
            }
            (homeViewModel.mCurShowCVM as MutableLiveData<CloudVM>).value = data

            when (v.id) {
                R.id.iv_item_home_cvm_menu,
                R.id.tv_item_home_cvm_task_status -> {
                    (homeViewModel.mCurShowCVM as MutableLiveData<CloudVM>).value = data
                    showDetailMenu(data)
                }

                R.id.iv_item_home_cvm_screenshot,
                R.id.cl_time_remaining_month -> {
                    // In batch mode a vertical row toggles its selection instead of opening the
                    // VM.
                    if (mHomeCVMAdapter.batchOperateMode && vh is HomeCVMAdapter.VerticalVH) {
                        refreshBatchExpiry()
                        // Selection only changes for an item whose equipmentId is in the adapter
                        // data. refreshBatchExpiry has already run even when this returns early.
                        val isLocal = mAdapterData.any { any ->
                            if (any is CloudVM) {
                                any.equipmentId == data.equipmentId
                            } else {
                                false
                            }
                        }
                        if (!isLocal) return
                        // a hidden selection mark means the item becomes selected, otherwise it is deselected
                        val isCurrentSelect: Boolean = vh.mBinding.clBatchSelected.visibility == View.GONE
                        data.isSelected = isCurrentSelect
                        notifyCVMChanged(data)
                        // The count is rebuilt over the whole list after each toggle. For example,
                        // with 3 selected, deselecting one shows 2.
                        var currentSelectedCount = 0
                        mAdapterData.forEach { any ->
                            if (any is CloudVM) {
                                if (any.isSelected) {
                                    currentSelectedCount++
                                }
                            }
                        }
                        mBinding.tvSelectVmCount.text =
                            ResUtil.getString(
                                R.string.home_selected_vm_count,
                                currentSelectedCount.toString()
                            )
                    } else {
                        enterVM(data)
                    }
                }

                R.id.tv_item_home_cvm_boot -> {
                    // With a scheduled startup time and the appointment switch on, the user gets a
                    // dialog instead of a boot. Confirming only cancels the scheduled request, and
                    // the early return skips the image update check.
                    if (data.startupTime != null && VmosHelper.getCommonConfig()?.appointmentStartupSwitch == true) {
                        requireContext()
                            .let {
                                MessageAlertDialog(it)
                                    .setMessage(
                                        getString(
                                            R.string.boot_description,
                                            TimeUtils.date2String(
                                                /* date = */ Date(checkNotNull(data.startupTime) as Long),
                                                /* pattern = */ "yyyy-MM-dd HH:mm:ss"
                                            ),
                                        )
                                    )
                                    .setDialogTitle(getString(R.string.boot_alert))
                                    .setCancelClickListener(
                                        resId = R.string.commons_cancel,
                                        { dialog: BaseAlertDialogKt,
                                          _: View ->
                                            dialog.dismissDialog()
                                        }
                                    )
                                    .setConfirmClickListener(
                                        getString(R.string.cancel_and_boot),
                                        { dialog: BaseAlertDialogKt,
                                          _: View ->
                                            homeViewModel.cancelStartUpRequest(data)
                                            dialog.dismissDialog()
                                        }
                                    )
                                    .showDialog()
                            }
                        return
                    } else {
                        //判断是否要更新 有则显示更新弹窗
                        lifecycleScope.launch {
                            // Every outcome of the version check leads to doBoot. When a newer
                            // image exists, the boot is handed to the update dialog as its
                            // callback instead of running at once.
                            val imgResp =
                                httpCall2<ImageVersionListResp>(false, requestBlock = { fetchImageVersionResp(data) })
                            if (imgResp.isOk()) {
                                if (imgResp.data?.hasNewVersion == true) {
                                    BaseBottomDialog.showImageUpdateDialog(
                                        requireContext(),
                                        null,
                                        lifecycleScope,
                                        data,
                                        imgResp.data?.latestImg?.imageId
                                    ) {
                                        doBoot(data)
                                    }
                                } else {
                                    doBoot(data)
                                }
                            } else {
                                //请求失败仍然继续开机
                                doBoot(data)
                            }
                        }
                    }
                }

                R.id.tv_item_home_cvm_error_retry -> {
                    // Status 104 needs REBOOT permission and any other status needs RESET. Without
                    // the permission the click does nothing.
                    val operationType =
                        if (data.cvmStatus == 104) DeviceOperationPermission.REBOOT else DeviceOperationPermission.RESET
                    if (data.canPerformOperation(operationType)) {
                        // Only 104 asks for confirmation. 105 resets at once, and other statuses
                        // do nothing even with permission.
                        if (data.cvmStatus == 104) {
                            requireContext().let {
                                val rebootDialog = MessageAlertDialog(it)
                                rebootDialog
                                    .setMessage(getString(R.string.reboot_message))
                                    .setDialogTitle(getString(R.string.reboot_title))
                                    .setCancelClickListener(
                                        ResUtil.getString(R.string.commons_cancel),
                                        { dialog: BaseAlertDialogKt,
                                          _: View ->
                                            dialog.dismissDialog()
                                        }
                                    )
                                    .setConfirmClickListener(
                                        R.string.commons_reboot_cvm,
                                        { dialog: BaseAlertDialogKt,
                                          _: View ->

                                            if (data.isKyyPod) {
                                                homeViewModel.kyyReboot(data)
                                            } else {
                                                homeViewModel.batchReboot(arrayListOf(data))
                                            }

                                            dialog.dismissDialog()
                                        }
                                    )
                                // The confirm button is restyled before showDialog so the dialog
                                // first appears with that background.
                                rebootDialog.confirmTextView
                                    .setBackgroundResource(
                                        R.drawable.shape_rect_solid_red_primary_c46
                                    )
                                rebootDialog.showDialog()

                            }
                        } else if (data.cvmStatus == 105) {
                            homeViewModel.batchReset(arrayListOf(data))
                        }
                    }
                }

                R.id.tv_item_home_cvm_error_new_device -> {
                    // ByteDance pods skip the REPLACE permission check. They do not get a new
                    // device; they get a status update by padCode, and a null or empty padCode
                    // does nothing.
                    if (data.isByteDancePod || data.canPerformOperation(DeviceOperationPermission.REPLACE)) {
                        if (!data.isByteDancePod) {
                            showAutoNewDeviceDialog {
                                homeViewModel.autoNewDevice(data)
                            }
                        } else {
                            data.padCode?.let {
                                if (it.isNotEmpty()) {
                                    homeViewModel.updateVolcanoPodStatus(it)
                                }
                            }
                        }

                    }
                }

                R.id.contact_customer -> {
                    VmosHelper.startCustomerActivity(requireContext())
                }

                R.id.tv_renew -> {
                    // The renewal's padCode is filled from subCode, not from the VM's padCode.
                    var renewParameters = RenewParameters(
                        goodId = data.goodId,
                        brandId = data.configId,
                        equipmentIdStr = data.equipmentId.toString(),
                        padName = data.padName,
                        padCode = data.subCode,
                        expiredOnTimeStamp = data.authorizedExpirationTimeTamp,
                        vm = data,
                    )
                    RenewDeviceActivity.start(context = requireContext(), renewParameters)
                    // The report reads the VM from mCurShowCVM, which was set to this item at the
                    // top of the click.
                    Reporter.fire(
                        REvent.ON_CLICK_HOME_ITEM_OP(
                            (homeViewModel.mCurShowCVM.value as CloudVM?)?.padCode,
                            "renew",
                            (homeViewModel.mCurShowCVM.value as CloudVM?)?.supplierType,
                            (homeViewModel.mCurShowCVM.value as CloudVM?)?.equipmentId,
                        )
                    )
                }
            }
        } else {
            // A non-CloudVM item is treated as the create entry.
            openCreateCvm()
        }
    }

    private fun openCreateCvm() {
        // Batch mode is switched off before leaving for the create screen, so returning shows
        // normal rows.
        toggleBatchOperateMode(false)
        // A null selected group passes a null groupId to the create screen.
        CvmActivity.start(requireContext(), groupId = homeViewModel.selectedCVMGroup.value?.groupId)
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_CREATE()
        )
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_CREATE()
        )
    }

    /**
     * Boots one VM, with its backup file when one is set. It runs in the view lifecycle scope, so
     * it is cancelled when the view is destroyed.
     */
    private fun doBoot(cloudVM: CloudVM) {
        viewLifecycleOwner.lifecycleScope.launch {
            // A null result from the state refresh ends the boot silently. The stale check is
            // repeated on the refreshed copy, not the clicked one, because the state may have
            // changed since the click.
            val dataV2 = homeViewModel.refreshDeviceListV2OperationState(cloudVM) ?: return@launch
            if (dataV2.deviceListV2 && dataV2.stale) {
                ToastUtils.showShort(R.string.device_list_v2_status_syncing)
                return@launch
            }
            val bootRequest = BootRequest().apply {
                equipmentIdList = arrayListOf(dataV2.equipmentId)
                // Only a positive fileId attaches a backup file id; zero or below boots without
                // one.
                if (dataV2.fileId > 0) {
                    backUpFileId = dataV2.fileId.toString()
                }
            }
            homeViewModel.batchBoot(bootRequest)
        }
    }

}
