package cn.galtator.cloudphone.home

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.home.boot.CleanedEquipmentBootFlow
import cn.galtator.cloudphone.home.boot.CleanedEquipmentConfirmDialog
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import cn.galtator.cloudphone.mine.MyBeansActivity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.tencent.mars.xlog.Log
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.BasePromptDialog
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.launch

class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(), HomeCVMAdapter.HomeCVMAdapterInterface, IEventMessageReceiver, OnItemDragListener {
    private var cleanedEquipmentDialog: AlertDialog? = null
    private lateinit var mHomeCVMAdapter: HomeCVMAdapter

    companion object

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 已清理设备：先关闭旧弹窗，有设备 id 时再让用户选择处理方式
        homeViewModel.cleanedEquipmentPrompt.observe(viewLifecycleOwner) { equipmentId ->
            dismissCleanedEquipmentDialog()
            if (equipmentId != null) {
                // The dialog is kept in a field so the next emission can close it. The chosen
                // action is sent back with the same equipment id the dialog was built for.
                cleanedEquipmentDialog = CleanedEquipmentConfirmDialog.show(requireContext(), equipmentId) { choice: CleanedEquipmentBootFlow.Choice ->
                    homeViewModel.resolveCleanedEquipment(equipmentId, choice)
                }
            }
        }

        homeViewModel.homeUIState.observe(viewLifecycleOwner) { homeUIState ->
            when (homeUIState) {
                is HomeViewModel.HomeUIState.ShowRefresh -> {
                    mHomeCVMAdapter.setMShowRefresh(homeUIState.showRefresh)
                }

                is HomeViewModel.HomeUIState.CVMRefreshing -> {
                    if (getMBinding().refreshCvm.isRefreshing) {
                        getMBinding().refreshCvm.finishRefresh()
                    }
                }

                is HomeViewModel.HomeUIState.Fail -> {
                    // Codes not listed here match no branch and show nothing. -1 is only logged.
                    when (homeUIState.code) {
                        -1 -> {
                            Log.e("VMOS-HomeFragment2", "homeUIState: FAILED_IGNORE(-1)")
                        }
                        // V豆不足时，引导至充值页面 (1015)
                        1015 -> {
                            MessageAlertDialog(requireContext()).setMessage(
                                com.galtator.R.string.home_cvm_boot_failure_by_vbean_not_enough
                            ).setDialogTitle(com.galtator.R.string.home_cvm_boot_failure)
                                .setCancelClickListener(com.galtator.R.string.commons_cancel, null).setConfirmClickListener(com.galtator.R.string.go_recharge) { dialog, _ ->
                                    MyBeansActivity.startMyBeansActivity(requireActivity())
                                    dialog.dismissDialog()
                                }
                                .showDialog()
                        }
                        // 备份中（1019）
                        1019 -> {

                            BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.img_prompt_error)
                                .setMessage(com.galtator.R.string.home_cvm_boot_failure)
                                .setMessageSecondary(com.galtator.R.string.home_cvm_can_not_boot_while_back_up)
                                .showDialog()
                        }

                        // Group data is reloaded with the current search text, so the active
                        // filter survives the reload.
                        1072 -> {
                            homeViewModel.fetchCVMGroupData(
                                true,
                                false,
                                getMBinding().edSearch.text.toString()
                            )
                        }

                        100010 -> {
                            BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.img_prompt_error)
                                .setMessage(com.galtator.R.string.home_cvm_shutdown_failure)
                                .setMessageSecondary(homeUIState.message)
                                .showDialog()
                            // After the shutdown failure is shown, the list is fetched again so
                            // device states follow the server.
                            homeViewModel.fetchCVMGroupData(
                                false,
                                false,
                                getMBinding().edSearch.text.toString()
                            )
                        }

                        10012 -> {
                            BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.img_prompt_error)
                                .setMessage(com.galtator.R.string.home_cvm_boot_failure)
                                .setMessageSecondary(homeUIState.message)
                                .showDialog()
                        }

                        1080 -> {
                            Log.w("VMOS-HomeFragment2", "homeUIState: SHOW_ERROR_TIPS=" + homeUIState.message)
                            // The message is always logged. A toast is shown only when the text is
                            // non-empty.
                            if (homeUIState.message.isNotEmpty()) {
                                ToastUtils.showLong(homeUIState.message)
                            }
                        }
                    }
                }

                // 缺货启动失败提示
                is HomeViewModel.HomeUIState.OutOfStockBootFail -> {
                    // With migration allowed, the user can migrate the listed equipment and then
                    // start it. Otherwise the dialog only informs.
                    if (homeUIState.canMigrate) {
                        DialogPacks.bootFailedOrMigrateDialog(requireContext()) {
                            homeViewModel.migrateDcThenStart(
                                homeUIState.equipmentIdList
                            )
                        }
                    } else {
                        MessageAlertDialog(requireContext()).setMessage(com.galtator.R.string.commons_cvm_out_of_stock)
                            .setDialogTitle(com.galtator.R.string.home_cvm_boot_failure)
                            .setCancelClickListener(com.galtator.R.string.commons_cancel, null)
                            .setConfirmClickListener(com.galtator.R.string.i_know) { dialog, _ ->
                                dialog.dismissDialog()
                            }
                            .showDialog()
                    }
                }

                is HomeViewModel.HomeUIState.OutOfStockChangeDeviceFail -> {
                    if (homeUIState.canMigrate) {
                        DialogPacks.changeDeviceFailedOrMigrateDialog(requireContext()) {
                            homeViewModel.migrateDcThenReplace(
                                mutableListOf(homeUIState.cloudVM.equipmentId)
                            )
                        }
                    } else {
                        // 没有迁移标签的情况不处理，无引导
                    }
                }

                is HomeViewModel.HomeUIState.Loading -> {
                    if (homeUIState.showLoading) {
                        // A positive res is passed as the loading text resource. Zero or a
                        // negative value uses the default loading view.
                        if (homeUIState.res > 0) {
                            showCommonLoading(homeUIState.res, homeUIState.cancelable, null)
                        } else {
                            showCommonLoading(homeUIState.cancelable)
                        }
                    } else {
                        // While a boot request is still working, a hide event does not close the
                        // loading view, so the boot flow keeps its spinner until it ends.
                        if (!homeViewModel.bootRequestWorking) dismissLoading()
                    }
                }

                is HomeViewModel.HomeUIState.CloudVMShutdown -> {
                    // The status is changed in place on the matching CloudVM. If none is found,
                    // the adapter is still notified for that id.
                    val iCloudVM = mHomeCVMAdapter.data.find {
                        it is CloudVM && it.equipmentId == homeUIState.item
                    } as? CloudVM
                    iCloudVM?.status = 2
                    Log.i("VMOS-HomeFragment2", "update SHUTDOWN")
                    mHomeCVMAdapter.notifyRuntimeStatesChanged(setOf(homeUIState.item))
                }

                is HomeViewModel.HomeUIState.BatchReboot -> {
                    BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.img_prompt_error)
                        .setMessage(com.galtator.R.string.home_cvm_reboot_failure)
                        .setMessageSecondary(
                            homeUIState.failure?.message ?: getString(
                                com.galtator.R.string.commons_net_err
                            )
                        )
                        .showDialog()
                }

                is HomeViewModel.HomeUIState.UpdateVmStatus -> {
                    updateVmStatus(homeUIState.item, homeUIState.status, homeUIState.optimistic)
                }

                is HomeViewModel.HomeUIState.BatchReset -> {
                    BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.img_prompt_error)
                        .setMessage(com.galtator.R.string.home_cvm_reset_failure)
                        .setMessageSecondary(com.galtator.R.string.commons_net_err)
                        .showDialog()
                }

                is HomeViewModel.HomeUIState.DeletePad -> {
                    // Equality lookup comes first. If the instance is not in the list, a scan by
                    // equipmentId picks the last matching entry, and that exact object is removed.
                    var pos = mAdapterData.indexOf(homeUIState.cloudVM)
                    var removeItem: Any? = homeUIState.cloudVM
                    if (pos < 0) {
                        mAdapterData.forEachIndexed { i, any ->
                            if (any is CloudVM && any.equipmentId == homeUIState.cloudVM.equipmentId) {
                                pos = i
                                removeItem = any
                            }
                        }
                    }
                    if (pos >= 0) {
                        // The index is taken before removal, so notifyItemRemoved reports the
                        // item's old position.
                        mAdapterData.remove(removeItem)
                        mHomeCVMAdapter.notifyItemRemoved(pos)
                    }
                    // An empty list gets the ADD slot at index 0, so the grid always shows at
                    // least one cell. The slot UI is refreshed before the insert is announced.
                    if (mAdapterData.isEmpty()) {
                        mAdapterData.add(HomeCVMAdapter.ViewSlotType.ADD)
                        refreshViewSlotUI()
                        mHomeCVMAdapter.notifyItemInserted(0)
                    }
                    updateNoDeviceEmptyState()
                    // The padCode entry is dropped as well, so the map no longer resolves the
                    // deleted device.
                    homeViewModel.mPadCodeCVMMap.value?.remove(homeUIState.cloudVM.padCode)
                }

                is HomeViewModel.HomeUIState.UpdateVmName -> {
                    notifyCVMChanged(homeUIState.cloudVM)
                }

                is HomeViewModel.HomeUIState.DeviceChanged -> {
                    notifyCVMChanged(homeUIState.cloudVM)
                }

                is HomeViewModel.HomeUIState.RuntimeStatesChanged -> {
                    mHomeCVMAdapter.notifyRuntimeStatesChanged(
                        homeUIState.equipmentIds,
                        homeUIState.reloadScreenshotIds
                    )
                    // Runtime state changes also trigger screenshot and operation-state requests
                    // for the visible devices. The operation-state request runs only when a group
                    // is currently shown.
                    requestVisibleDeviceListV2Screenshots(false)
                    homeViewModel.mCurShowCVM.value?.let {
                        homeViewModel.requestVisibleDeviceListV2OperationState(it)
                    }
                }

                HomeViewModel.HomeUIState.RequestVisibleScreenshots -> {
                    requestVisibleDeviceListV2Screenshots()
                }

                HomeViewModel.HomeUIState.RefreshVisibleIosScreenshots -> {
                    requestVisibleDeviceListV2Screenshots(false, true)
                }

                is HomeViewModel.HomeUIState.BatchBootSuccess -> {
                    BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.ic_warning_red)
                        .setMessage(com.galtator.R.string.batch_boot_part_success)
                        .setMessageSecondary(homeUIState.message)
                        .showDialog()
                }

            }
        }

        homeViewModel.cvmGroup.observe(viewLifecycleOwner) { data ->
            data ?: return@observe
            lifecycleScope.launch {
                onViewCreatedGroupLoaded(data)
            }
        }

        homeViewModel.viewSlotType.observe(viewLifecycleOwner) { viewType ->
            when (viewType) {
                HomeCVMAdapter.ViewSlotType.PENETRATE -> {
                    // This work runs in the view's lifecycle scope, so it is cancelled when the
                    // view is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {
                        onViewCreatedPenetrate()
                    }
                }

                else -> {}
            }
        }
    }


}
