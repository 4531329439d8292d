package cn.galtator.cloudphone.home

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.activity.GroupManageActivity
import cn.galtator.cloudphone.activity.GroupManageParams
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.dialog.SortPopup.SortType
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.home.viewmodel.DeviceListV2ScreenshotCard
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseSingleCVMOperRequest
import cn.galtator.cloudphone.service.vo.DeletePadRequest
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.galtator.R
import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.galtator.func.CVMStatusTester
import com.galtator.utils.ex.generateGroupManageIntent
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatFragment

class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(),
    HomeCVMAdapter.HomeCVMAdapterInterface, IEventMessageReceiver, OnItemDragListener {

    private lateinit var mHomeCVMAdapter: HomeCVMAdapter
    private var mCurrentSortType: SortType? = null

    private fun sortCVMListHome(sortType: SortType) {
        mCurrentSortType = sortType
        homeViewModel.setCurrentSortType(sortType)
        // The sort type is stored by ordinal, so reordering SortType changes what a saved value
        // restores to.
        VMOSMMKV.config().putInt("home_cvm_sort_type", sortType.ordinal)
        // Default orders are rebuilt by a forced server fetch with the current search text. Other
        // orders re-sort only the selected group's loaded pads in place, and nothing is re-sorted
        // when no group is selected, though the type is still saved.
        if (sortType == SortType.DEFAULT || SortType.DEFAULT_DESC == sortType) {
            homeViewModel.fetchCVMGroupData(
                isForceRefresh = true,
                keyword = mBinding.edSearch.text.toString(),
            )
        } else {
            val cvmGroup = homeViewModel.selectedCVMGroup.value
            if (cvmGroup != null) {
                cvmGroup.currUserPads = homeViewModel.sortCVMList(cvmGroup.currUserPads)
                refreshGroupUI(cvmGroup)
            }
        }
    }

    private lateinit var mWaitGroupResults: ActivityResultLauncher<Intent>
    private lateinit var mGroupDrawerResult: ActivityResultLauncher<Intent>

    private fun startGroupManageActivity(drawerMode: Boolean = false) {
        // True when at least one group holds any pads.
        val hasMultipleDevices = homeViewModel.mGroupList.value?.any { it.currUserPads.isNotEmpty() } == true
        val groupManageIntent = generateGroupManageIntent(
            context,
            GroupManageParams(
                showDeviceNum = hasMultipleDevices,
                opStartText = ResUtil.getString(R.string.move_selected_devices),
                hasAddBtn = false,
                isDrawerMode = drawerMode,
                groupId = homeViewModel.selectedCVMGroup.value?.groupId ?: 0,
                groupName = homeViewModel.selectedCVMGroup.value?.groupName ?: "全部设备",
                deviceNum = homeViewModel.selectedCVMGroup.value?.currUserPads?.size ?: 0,
            )
        )
        // A null intent launches nothing, and the drawer callbacks are not registered.
        groupManageIntent?.let {
            if (drawerMode) {
                val mainActivity = lifecycleActivity as? MainActivity
                // The callbacks are registered before launch so the drawer's open and close
                // animate MainActivity's background. If the host is not a MainActivity, they do
                // nothing.
                GroupManageActivity.setOnDrawerOpening {
                    mainActivity?.animateGroupDrawerBackground(true)
                }
                GroupManageActivity.setOnDrawerClosing {
                    mainActivity?.animateGroupDrawerBackground(false)
                }
                mGroupDrawerResult.launch(it)
            } else {
                mWaitGroupResults.launch(it)
            }
        }
    }

    private fun notifyCVMChanged(newCloudVM: CloudVM) {
        // A VM missing from the adapter list is not inserted. Only the title below may change.
        mHomeCVMAdapter.getVmPosition(newCloudVM)?.let {
            mHomeCVMAdapter.setData(it, newCloudVM)
        }
        // In PENETRATE mode the title also shows the device name, so it must follow renames.
        if (homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE) {
            mBinding.tvVmName.text = newCloudVM.padName
        }
    }

    private fun requestVisibleDeviceListV2Screenshots(
        includeScreenshots: Boolean = true,
        periodic: Boolean = false,
        includeIos: Boolean = true,
        includeOperations: Boolean = true,
    ) {
        // Deferred with post so visible positions reflect a finished layout. By then the fragment
        // may be detached, hence the check.
        mBinding.rvHome.post {
            if (!isAdded || view == null) return@post
            val layoutManager = mBinding.rvHome.layoutManager as? GridLayoutManager ?: return@post
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            // With nothing laid out, an empty batch is still requested, but no per-device or iOS
            // work happens.
            if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
                if (includeScreenshots) {
                    homeViewModel.requestVisibleBatchScreenshots(emptyList(), periodic)
                }
                return@post
            }
            val visibleVms = mutableListOf<CloudVM>()
            val visibleScreenshotCards = mutableListOf<DeviceListV2ScreenshotCard>()
            for (index in first..last) {
                // Skips positions that are out of range or hold something other than a CloudVM.
                val cloudVM = mHomeCVMAdapter.data.getOrNull(index) as? CloudVM ?: continue
                visibleVms.add(cloudVM)
                // Width and height fall back to 0 when the item view or its screenshot view is not
                // found.
                val holder = layoutManager.findViewByPosition(index)
                    ?.findViewById<View>(R.id.iv_item_home_cvm_screenshot)
                visibleScreenshotCards.add(
                    DeviceListV2ScreenshotCard(
                        cloudVM = cloudVM,
                        width = holder?.width ?: 0,
                        height = holder?.height ?: 0,
                    )
                )
                if (includeOperations) {
                    // Single-device screenshots are requested only for isKyyPod devices, and never
                    // on periodic calls.
                    if (includeScreenshots && !periodic && cloudVM.isKyyPod) {
                        homeViewModel.requestDeviceListV2Screenshot(cloudVM)
                    }
                    homeViewModel.requestVisibleDeviceListV2OperationState(cloudVM)
                }
            }
            if (includeScreenshots) {
                homeViewModel.requestVisibleBatchScreenshots(visibleScreenshotCards, periodic)
            }
            if (includeIos && periodic) {
                homeViewModel.refreshVisibleDeviceListV2Screenshots(visibleVms)
            }
        }
    }

    /**
     * Optimistic updates record pending runtime state. Non-optimistic ones clear it, including the
     * last operation. Either way, every adapter item with this equipmentId takes the new status.
     */
    fun updateVmStatus(equipmentId: Int, status: Int, optimistic: Boolean = true) {
        if (optimistic) {
            // Only status 99 carries a pending status (3); every other status is applied with no
            // pending value.
            val pendingStatus = if (status == 99) 3 else null
            homeViewModel.applyDeviceListV2OptimisticRuntime(
                equipmentId = equipmentId,
                pendingStatus = pendingStatus,
                realStatus = status,
            )
        } else {
            homeViewModel.clearDeviceListV2OptimisticRuntime(equipmentId, clearLastOperation = true)
        }
        mAdapterData.filterIsInstance<CloudVM>()
            .filter { it.equipmentId == equipmentId }
            .forEach {
                it.cvmStatus = status
            }
        mHomeCVMAdapter.notifyRuntimeStatesChanged(setOf(equipmentId))
    }

    override fun onEventMessageReceive(eventMessage: EventMessage) {
        when (eventMessage.action) {
            "createCvmSuccess" -> {
                // A group-order extra short-circuits the whole event: the local order is applied,
                // a delayed fetch is scheduled, and none of the later branches run.
                eventMessage.getIntArrayExtra("device_list_v2_group_order")?.let { orderedEquipmentIds ->
                    homeViewModel.applyLocalGroupOrder(orderedEquipmentIds.toList())
                    fetchCVMGroupDataWithCalculatedDelay()
                    return
                }
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let { cloudVM ->
                    val pendingStatus = eventMessage.getIntExtra("device_list_v2_pending_status", -1)
                    // The extra defaults to -1 when absent. Only 107 is treated as an accepted
                    // operation.
                    if (pendingStatus == 107) {
                        homeViewModel.onAcceptedDeviceOperation(cloudVM, pendingStatus)
                    }
                }
                val groupOperation = eventMessage.getIntExtra("device_list_v2_group_operation", -1)
                // A missing extra reads as Int.MIN_VALUE and is passed on as null. The event
                // returns early only when the local operation reports it applied; otherwise it
                // falls through to the immediate forced refresh below.
                if (groupOperation >= 0 && homeViewModel.applyLocalGroupOperation(
                        operation = groupOperation,
                        groupId = eventMessage.getIntExtra("device_list_v2_group_id", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE },
                        groupName = eventMessage.getStringExtra("device_list_v2_group_name"),
                        moveTargetGroupId = eventMessage.getIntExtra("device_list_v2_group_target", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE },
                        deviceIds = eventMessage.getIntArrayExtra("device_list_v2_group_equipment_ids")?.toList().orEmpty(),
                    )
                ) {
                    fetchCVMGroupDataWithCalculatedDelay()
                    return
                }
                val recreatedDeviceIds = eventMessage.getIntArrayExtra("recreatedEquipmentIds")?.toList()
                recreatedDeviceIds?.let {
                    homeViewModel.trackRecreatedEquipment(it)
                }
                homeViewModel.fetchCVMGroupData(
                    isRefresh = true,
                    isForceRefresh = true,
                    keyword = mBinding.edSearch.text.toString(),
                )
            }

            "BUY_CLOUD_VM_SUCCESS" -> {
                homeViewModel.refreshAfterPurchase(mBinding.edSearch.text.toString())
                homeViewModel.mGroupList.value?.let {
                    (homeViewModel.selectedCVMGroup as MutableLiveData<CVMGroup>).value = it[0]
                }
                mBinding.rvHome.scrollToPosition(mHomeCVMAdapter.data.size - 1)
            }

            "reboot_cvm_action" -> {
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    // Reboot requires both the REBOOT permission and a normal device. The task
                    // detail is cleared first, and the reboot runs in its callback.
                    if (it.canPerformOperation(DeviceOperationPermission.REBOOT) && CVMStatusTester.testWhetherDeviceIsNormal(it, true)) {
                        homeViewModel.cleanDeviceTaskDetail(
                            BaseSingleCVMOperRequest(arrayListOf(it.equipmentId))
                        ) {
                            homeViewModel.batchReboot(arrayListOf(it))
                        }
                    }
                }
            }

            "reboot_cvm_by_restore_action" -> {
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    if (it.canPerformOperation(DeviceOperationPermission.REBOOT) && CVMStatusTester.testWhetherDeviceIsNormal(it, true)) {
                        homeViewModel.cleanDeviceTaskDetail(
                            BaseSingleCVMOperRequest(arrayListOf(it.equipmentId))
                        ) {
                            homeViewModel.rebootPad(it)
                        }
                    }
                }
            }

            "shutdown_cvm_action" -> {
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    // Shutdown, backup and reset check only device status, not operation
                    // permission.
                    if (CVMStatusTester.testWhetherDeviceIsNormal(it, true)) {
                        homeViewModel.batchShutdown(request = BaseCVMOperRequest(mutableListOf(it.equipmentId)))
                    }
                }
            }

            "shutdown_backup_cvm_action" -> {
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    if (CVMStatusTester.testWhetherDeviceIsNormal(it, true)) {
                        homeViewModel.batchBackup(BaseCVMOperRequest(arrayListOf(it.equipmentId)))
                    }
                }
            }

            "reset_cvm_action" -> {
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    if (CVMStatusTester.testWhetherDeviceIsNormal(it, true)) {
                        homeViewModel.batchReset(arrayListOf(it))
                    }
                }
            }

            "delete_cvm_action" -> {
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    // Deletion runs without a status or permission check.
                    homeViewModel.deletePad(DeletePadRequest(it.equipmentId), it)
                }
            }

            "BACKUP_EXPANSION_SUCCESS" -> {
                // Does nothing when no device is currently shown.
                if (homeViewModel.mCurShowCVM.value == null) return
                homeViewModel.batchBackup(BaseCVMOperRequest(arrayListOf(homeViewModel.mCurShowCVM.value!!.equipmentId)))
            }

            "BYTEDANCE_REBOOT_CVM_ACTION" -> {
                val cloudVM = eventMessage.bundle.getParcelable<CloudVM>("BYTEDANCE_REBOOT_POD_ID_KEY")
                // Reads as false when the key is absent.
                val isNeedChangeIp = eventMessage.bundle.getBoolean("BYTEDANCE_REBOOT_CHANGE_IP_KEY")
                if (cloudVM != null) {
                    homeViewModel.batchReboot(arrayListOf(cloudVM), isNeedChangeIp)
                }
            }

        }
    }
}
