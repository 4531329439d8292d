package cn.galtator.cloudphone.home

import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.adapter.PenetrateVH
import cn.galtator.cloudphone.home.strategy.PenetrateNumberAdapter
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.ex.isPayMonthly
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatFragment
import kotlinx.coroutines.launch

class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(),
    HomeCVMAdapter.HomeCVMAdapterInterface, IEventMessageReceiver, OnItemDragListener {

    private lateinit var mHomeCVMAdapter: HomeCVMAdapter
    internal var mPenetrateNumberAdapter: PenetrateNumberAdapter? = null

    private fun showDetailMenu(cloudVM: CloudVM) {
        viewLifecycleOwner.lifecycleScope.launch {
            // A null result from the refresh aborts silently. A stale device-list-v2 entry only
            // shows a toast, so the menu never opens on unsynced state.
            val checkedVm = homeViewModel.refreshDeviceListV2OperationState(cloudVM) ?: return@launch
            if (checkedVm.deviceListV2 && checkedVm.stale) {
                ToastUtils.showShort(R.string.device_list_v2_status_syncing)
                return@launch
            }
            homeViewModel.mCurShowCVM.value = checkedVm
            showDetailMenuResolved(checkedVm)
        }
    }

    private fun showDetailMenuResolved(mCurShowCVM: CloudVM) {
        // Status 114 skips the usability check, so such a device reaches the dialogs even when
        // isCanUse is false.
        if (mCurShowCVM.cvmStatus != 114 && !mCurShowCVM.isCanUse) {
            ToastUtils.showLong(mCurShowCVM.statusConfig?.copywriting ?: "设备被封禁，不可使用")
            return
        }

        // A null or empty signature expiry selects the hourly dialog. Any other value selects the
        // monthly one.
        if (mCurShowCVM.signExpirationTime.isNullOrEmpty()) {
            HourlyBottomDialog {
                enterVM(mCurShowCVM)
            }.show(childFragmentManager, "HomeBottomDialog")
        } else {
            MonthlyBottomDialog {
                enterVM(mCurShowCVM)
            }.show(childFragmentManager, "MonthlyBottomDialog")
        }
    }

    fun togglePenetrateMode(enable: Boolean, cvmGroup: CVMGroup? = null) {
        if (enable) {
            // && binds tighter than ||. Monthly devices must both render and be unexpired, while
            // every non-monthly device is kept without a render check.
            val allVm = cvmGroup?.currUserPads?.filter {
                it.canRenderStream() && isPayMonthly(it)
                        && !ExpiredTimerUtils.isExpired(it.authorizedExpirationTimeTamp) || !isPayMonthly(it)
            }
            mHomeCVMAdapter.setData(allVm?.toMutableList() ?: mutableListOf())
            updateNoDeviceEmptyState()
            // Numbering is 1-based and runs after setData. The copied lists hold the same objects,
            // so both adapters see the new index and the cleared selection.
            allVm?.forEachIndexed { index, cloudVM ->
                cloudVM.index = index + 1
                cloudVM.isSelected = false
            }
            mPenetrateNumberAdapter?.setNewInstance(allVm?.toMutableList())
            val currCloudVM = homeViewModel.mCurShowCVM.value
            // Membership uses equals, but the highlight and scroll match on equipmentId. The 0
            // fallback only applies when the number adapter is null.
            if (currCloudVM != null && allVm?.contains(currCloudVM) == true) {
                mPenetrateNumberAdapter?.data?.find { it.equipmentId == currCloudVM.equipmentId }?.isSelected = true
                val targetIndex =
                    mPenetrateNumberAdapter?.data?.indexOfFirst { it.equipmentId == currCloudVM.equipmentId }
                        ?: 0
                mBinding.rvPenetrateNumber.scrollToPosition(targetIndex)
                homeViewModel.mCurShowCVM.value = currCloudVM
            } else {
                // With no group or no eligible device, the current device becomes null.
                homeViewModel.mCurShowCVM.value = allVm?.firstOrNull()
            }
        } else {
            // Only bound holders are found, so rows that are not on screen are not deactivated
            // here.
            for (i in mAdapterData.indices) {
                when (val holder = mBinding.rvHome.findViewHolderForAdapterPosition(i)) {
                    is PenetrateVH -> holder.deactivate()
                }
            }
            val eventMessage = EventMessage().apply {
                action = "toggle_home_bottom_tab_visibility"
                putExtra("toggle_home_bottom_show_tab_extra", true)
            }
            GlobalEventBus.getInstance().publisher.post(eventMessage)
            mBinding.clPenetrateTitle.gone()
            mBinding.tvHomeGroupTitle.visible()
            mBinding.ivHomeViewing.visible()
            mBinding.clPenetrateBottom.gone()
            mBinding.btnPenetrateCancel.gone()
            homeViewModel.mCurrViewSlotType.value = HomeCVMAdapter.ViewSlotType.NINE
            homeViewModel.selectedCVMGroup.value?.clearAllSelected()
            // The value was assigned just above, so the !! cannot see null here.
            mHomeCVMAdapter.setViewSlotType(homeViewModel.mCurrViewSlotType.value!!)
            mHomeCVMAdapter.setData(homeViewModel.mCurrCVMList.toMutableList())
            refreshViewSlotUI()
            updateNoDeviceEmptyState()
            refreshGroupUI(homeViewModel.selectedCVMGroup.value)

            // Set the current search text again on the restored list
            val searchText = mBinding.edSearch.text.toString()
            if (searchText.isNotEmpty()) {
                mBinding.edSearch.setText(searchText)
                mBinding.edSearch.setSelection(searchText.length)
            }
        }
    }

    /** Batch management: currently selected period tab. */
    private var batchMonthly = false

    private fun switchTabbedCVMList(isPayMonthly: Boolean) {
        batchMonthly = isPayMonthly
        refreshBatchExpiry(force = true)
    }

    private fun batchExpiryDevice(
        vm: CloudVM,
    ): BatchExpiryDevice = BatchExpiryDevice(
        vm.equipmentId,
        isPayMonthly(vm),
        vm.authorizedExpirationTimeTamp,
        !vm.isKyyPod && !vm.isAuthorized,
        vm.isSelected,
    )

    /** Apply current batch selection state and tab visibility to the home list. */
    private fun refreshBatchExpiry(
        now: Long? = ExpiredTimerUtils.currentTimeMillis(),
        force: Boolean = false,
    ) {
        // Outside batch mode this does nothing, including when force is set.
        if (!mHomeCVMAdapter.batchOperateMode) return

        val devices = homeViewModel.mCurrCVMList
        val projection = projectBatchExpiry(
            devices.map(::batchExpiryDevice),
            batchMonthly,
            now,
        )

        (devices + mAdapterData.filterIsInstance<CloudVM>()).forEach {
            if (it.equipmentId !in projection.selectedIds) it.isSelected = false
        }

        val devicesById = devices.associateBy { it.equipmentId }
        val visible = projection.visibleIds.mapNotNull { id ->
            devicesById[id]
        }
        // The list comparison is order-sensitive, so a reorder alone triggers a reload.
        if (force || mAdapterData.filterIsInstance<CloudVM>().map { it.equipmentId } != projection.visibleIds) {
            mHomeCVMAdapter.setData(visible.toMutableList())
            // Screenshots are requested only on forced reloads, not on diff-driven ones.
            if (force) requestVisibleDeviceListV2Screenshots()
        }

        val canSwitchTabs = projection.showTabs
        mBinding.tabLayout.visibleOrGone(canSwitchTabs)
        // Tab 0 is monthly and tab 1 is the other period.
        val expectedTabPosition = if (batchMonthly) 0 else 1
        if (mBinding.tabLayout.selectedTabPosition != expectedTabPosition) {
            mBinding.tabLayout.getTabAt(expectedTabPosition)?.select()
        }
        val selectedCount = visible.count { it.isSelected }
        mBinding.tvSelectVmCount.text =
            ResUtil.getString(R.string.home_selected_vm_count, selectedCount.toString())
        mBinding.btnBatchAll.setText(
            if (visible.isNotEmpty() && selectedCount == visible.size) {
                R.string.commons_unselect_all
            } else {
                R.string.commons_select_all
            },
        )
    }

}
