/*
 * Shows a paged list of backups and lets the user rename, delete, or restore each one onto cloud
 * devices. fetchData loads pages into mBackupListAdapter, and load-more asks for the next page.
 * Tapping an item's menu button records its position in mHistoryAdapterPosition, then opens a menu
 * of actions. Restoring opens a device picker through mWaitGroupResults; its callback may show a
 * warning, then calls realOperate. realOperate runs doRecovery and then doBoot inside
 * bootRecoveryJob, and on success posts a "createCvmSuccess" event.
 */
package cn.galtator.cloudphone.cloudspace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.galtator.cloudphone.activity.GroupManageActivity
import cn.galtator.cloudphone.activity.GroupManageParams
import cn.galtator.cloudphone.adapter.CloudBackupListAdapter
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.boot.CleanedEquipmentBootFlow
import cn.galtator.cloudphone.home.boot.CleanedEquipmentConfirmDialog
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BackupNameModifyRequest
import cn.galtator.cloudphone.service.vo.BackupRecoverHistoryResponse
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.DeleteBackUpRequest
import cn.galtator.cloudphone.service.vo.RecoveryRequest
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.FragmentCloudDataBinding
import com.galtator.utils.ex.generateGroupManageIntent
import com.galtator.utils.ex.waitGroupResults
import com.galtator.utils.finish
import com.galtator.utils.function.SafeClickListener
import com.galtator.utils.text.TextUtil
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil
import com.britenia.ability.utils.TraversalManager
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.BaseConfirmWarringDialog
import com.britenia.baseview.FragmentContainerActivity
import com.britenia.baseview.MessageAlertDialog
import com.britenia.baseview.SingleLineInputDialog
import com.britenia.baseview.applyTopSystemBarPadding
import com.britenia.baseview.statusBarHeightFallback
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CloudDateFragment : BaseCompatFragment<FragmentCloudDataBinding>(), SafeClickListener {

    /**
     * Holds the backup records in page order; every menu action looks up its record here by
     * adapter position.
     */
    internal val mBackupListAdapter = CloudBackupListAdapter()
    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCloudDataBinding {
        return FragmentCloudDataBinding.inflate(inflater, container, false)
    }

    /**
     * The three index constants match the order in which items are added to the three-item menu;
     * the two-item menu uses its own literal for delete.
     */
    companion object {
        const val TAG = "CloudDateFragment"
        const val RENAME_INDEX = 0
        const val RECOVERY_INDEX = 1
        const val DELETE_INDEX = 2
    }

    /**
     * Set on each menu-button tap, so the picker callback knows which backup to restore.
     */
    private var mHistoryAdapterPosition = 0
    /**
     * Picker callback. It reads the backup at the remembered position and returns quietly if
     * nothing is there now, for example after a refresh. Devices with status 1 go to bootList, and
     * status 2 or 5 to shutDownList. Devices with other statuses are in neither list and are not
     * part of the restore.
     */
    private val mWaitGroupResults = waitGroupResults { cvmGroupList, cloudVMList ->
        val s = mBackupListAdapter.getItemOrNull(mHistoryAdapterPosition) ?: return@waitGroupResults
        val bootList = cloudVMList.filter {
            it.status == 1
        }
        val shutDownList = cloudVMList.filter {
            it.status == 2 || it.status == 5
        }
        val alertMessage = getAlertMessage(bootList, shutDownList)
        // With no warning text (both lists empty), it goes straight to realOperate. Otherwise the
        // user must accept the warning first.
        if (alertMessage.isNullOrEmpty()) {
            realOperate(bootList, shutDownList, s.fileId)
        } else {
            // The button set through setCancelClickListener carries the confirm label and
            // proceeds, while the one set through setConfirmClickListener carries the cancel label
            // and only closes. The dialog can't be dismissed any other way.
            MessageAlertDialog(requireContext())
                .setMessage(alertMessage)
                .setDialogTitle(getString(R.string.recoverry_alert))
                .setCancelClickListener(R.string.commons_confirm) { dialog, _ ->
                    realOperate(bootList, shutDownList, s.fileId)
                    dialog.dismissDialog()
                }.setConfirmClickListener(R.string.commons_cancel) { dialog, _ ->
                    dialog.dismissDialog()
                }
                .setDialogCancelable(false)
                .showDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mBinding.root.applyTopSystemBarPadding { requireContext().statusBarHeightFallback }
        mBinding.toolbar.setBackClickListener {
            finish()
        }
        // Clicks on the history entry go through this fragment's onClick and end up in
        // onSafeClick.
        mBinding.historyList.also { it.setOnClickListener(this) }
        mBinding.dataList.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = mBackupListAdapter
        }
        mBackupListAdapter.run {
            addChildClickViewIds(R.id.more_option)
            // The item position is stored before the menu opens, so later steps can find the same
            // backup even after the dialogs close.
            setOnItemChildClickListener { _, v: View, position: Int ->
                mHistoryAdapterPosition = position
                when (v.id) {
                    R.id.more_option -> {
                        //更多操作
                        Reporter.fire(REvent.ON_CLICK_SPACE_CENTER_MENU())
                        val item = mBackupListAdapter.getItem(position)
                        val listDialog = ListOptionDialog(requireContext())

                        // Only records whose supplierType is the string "1" get the restore
                        // option. The others get a two-item menu in which delete moves to index 1.
                        if (item.supplierType.equals("1")) {
                            val rename = ResUtil.getString(R.string.commons_rename)
                            val verifyRule = ResUtil.getString(R.string.recovery_data)
                            val deleteText = ResUtil.getString(R.string.delete_data)
                            listDialog.addItem(
                                TextUtil.getTextOfTextColor(
                                    rename,
                                    ResUtil.getColor(R.color.t2_color)
                                )
                            ).addItem(
                                TextUtil.getTextOfTextColor(
                                    verifyRule,
                                    ResUtil.getColor(R.color.t2_color)
                                )
                            ).addItem(
                                TextUtil.getTextOfTextColor(
                                    deleteText,
                                    ResUtil.getColor(R.color.t4_color)
                                )
                            )
                            listDialog.setItemClickListener { _, index ->
                                when (index) {
                                    RENAME_INDEX -> {
                                        //改名
                                        renameBackupData(
                                            mBackupListAdapter.data[position].padName,
                                            mBackupListAdapter.data[position].fileId, position
                                        )
                                        Reporter.fire(REvent.ON_CLICK_SPACE_CENTER_RENAME())
                                    }

                                    RECOVERY_INDEX -> {
                                        recoveryData(mBackupListAdapter.data[position])
                                        Reporter.fire(REvent.ON_CLICK_SPACE_CENTER_RESTORE())
                                    }

                                    DELETE_INDEX -> {
                                        doDelete(mBackupListAdapter.data[position], position)
                                        Reporter.fire(REvent.ON_CLICK_SPACE_CENTER_DELETE())
                                    }
                                }
                                return@setItemClickListener false
                            }.showDialog()

                        } else {
                            val rename = ResUtil.getString(R.string.commons_rename)
                            val deleteText = ResUtil.getString(R.string.delete_data)
                            listDialog.addItem(
                                TextUtil.getTextOfTextColor(
                                    rename,
                                    ResUtil.getColor(R.color.t2_color)
                                )
                            ).addItem(
                                TextUtil.getTextOfTextColor(
                                    deleteText,
                                    ResUtil.getColor(R.color.t4_color)
                                )
                            )
                            listDialog.setItemClickListener { _, index ->
                                when (index) {
                                    RENAME_INDEX -> {
                                        //改名
                                        renameBackupData(
                                            mBackupListAdapter.data[position].padName,
                                            mBackupListAdapter.data[position].fileId,position
                                        )
                                        Reporter.fire(REvent.ON_CLICK_SPACE_CENTER_RENAME())
                                    }


                                    // In this shorter menu, index 1 is delete, not RECOVERY_INDEX.
                                    1 -> {
                                        doDelete(mBackupListAdapter.data[position], position)
                                        Reporter.fire(REvent.ON_CLICK_SPACE_CENTER_DELETE())
                                    }
                                }
                                return@setItemClickListener false
                            }.showDialog()
                        }

                    }
                }
            }
        }
        // The index is raised before the request, so a second load-more asks for the next page.
        // fetchData moves it back if that request fails.
        mBackupListAdapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(++mPageIndex)
        }
        mBackupListAdapter.setEmptyView(R.layout.common_empty_view)
        // Resets paging, because mPageIndex keeps its value from construction and onViewCreated
        // can run again when the view is recreated.
        mPageIndex = 1
        fetchData(mPageIndex)
    }

    private var mPageIndex = 1
    private var bootRecoveryJob: Job? = null
    /**
     * Page 1 replaces the adapter contents, and later pages are appended. The load-more state is
     * then set from the server's own pageIndex and totalPage.
     */
    private fun fetchData(pageIndex: Int) {
        // 添加协程上下文，确保在Main调度器下执行
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val response = vmosHttpRequest {
                apiServer = { mainModel.getBkupRecoverHistory(pageIndex) }
            }

            // A failed or empty response stops the load-more spinner. The list stays as it
            // was, and mPageIndex steps back so the same page is requested again.
            if (response?.result == null) {
                // The step back only happens if no newer request has moved mPageIndex. For
                // example, a failed page 3 with mPageIndex still 3 sets it to 2, so the next
                // load-more asks for 3 again.
                if (pageIndex > 1 && mPageIndex == pageIndex) mPageIndex = pageIndex - 1
                mBackupListAdapter.loadMoreModule.loadMoreComplete()
                return@launch  // 提前返回协程
            }
            
            // 更新 UI
            lifecycleScope.launch(Dispatchers.Main) {
                mBackupListAdapter.run {

                    // The server's pageIndex decides between replace and append, not the pageIndex
                    // passed into this method.
                    if (response.pageIndex == 1) {
                        if (response.result.isEmpty()) {
                            // An empty first page clears the list, so the empty view set in
                            // onViewCreated is shown.
                            mBackupListAdapter.setList(emptyList<BackupRecoverHistoryResponse.BackupRecoverHistory>())
                        } else {
                            mBackupListAdapter.setList(response.result)
                        }
                    } else {
                        mBackupListAdapter.addData(response.result)
                    }
                    // For example, page 2 of 2 calls loadMoreEnd, which stops further load-more
                    // calls. Page 1 of 3 calls loadMoreComplete, so the user can scroll for more.
                    if (response.pageIndex >= response.totalPage) {
                        loadMoreModule.loadMoreEnd()
                    } else {
                        loadMoreModule.loadMoreComplete()
                    }
                }
            }
        }
    }

    /**
     * Handing the click to the interface's own onClick keeps the actions in onSafeClick.
     */
    override fun onClick(v: View?) {
        super<SafeClickListener>.onClick(v)
    }

    override fun onSafeClick(v: View) {
        when (v.id) {
            R.id.history_list -> {
                FragmentContainerActivity.startContainer(
                    requireContext(),
                    CloudHistoryDateFragment::class.java
                )
                Reporter.fire(REvent.ON_CLICK_SPACE_CENTER_HISTORT())
            }
        }
    }

    /**
     * position is the adapter index captured when the menu was opened. The record is removed by
     * that index only after the server reports status "200".
     */
    private fun doDelete(vcUserEquipments: BackupRecoverHistoryResponse.BackupRecoverHistory, position: Int) {
        val dialog = BaseConfirmWarringDialog(requireContext())
        dialog.setDialogTitle(getString(R.string.delete_alert))
        dialog.setMessage(ResUtil.getString(R.string.delete_back_up_warning))
        dialog.setConfirmClickListener(getString(R.string.commons_confirm)) { dlg, _ ->
                val param = DeleteBackUpRequest()
                param.vcUserEquipments = mutableListOf(
                    DeleteBackUpRequest.DataBean(
                        vcUserEquipments.equipmentId, vcUserEquipments.fileId
                    )
                )
                // The loading indicator stays up until the request returns, whatever the result. A
                // failed delete shows no message and leaves the list unchanged.
                showCommonLoading()
                // 添加协程上下文，确保在Main调度器下执行
                lifecycleScope.launch(Dispatchers.Main) {
                    val response = vmosHttpRequest {
                        apiServer = { mainModel.deleteBackUp(param) }
                    }
                    if (response?.status == "200") {
                        ToastUtils.showShort(getString(R.string.delete_data))
                        // 更新 UI
                        lifecycleScope.launch(Dispatchers.Main) {
                            mBackupListAdapter.run {
                                // Removing straight from data and calling notifyDataSetChanged
                                // redraws the whole list rather than animating one row.
                                data.removeAt(position)
                                notifyDataSetChanged()
                            }
                            // If the list is now empty, page 1 is requested again. This loads any
                            // records on later pages or shows the empty view.
                            if (mBackupListAdapter.data.isEmpty()) {
                                fetchData(1)
                            }

                        }
                    }
                    dismissLoading()
                }

                dlg.dismissDialog()
            }.setCancelClickListener(getString(R.string.commons_cancel)) { dlg, _ ->
                dlg.dismissDialog()
            }
        dialog.showDialog()
    }


    /**
     * The current name is only a hint, so the field starts empty and the user must type a new
     * name.
     */
    private fun renameBackupData(currentName: String, fileId: String, historyAdapterPosition: Int) {
        val dialog = SingleLineInputDialog(requireContext())
        dialog.apply {
            setDialogTitle(ResUtil.getString(R.string.commons_rename))
            setMaxLength(15)
            editText.hint = currentName
        }
        dialog.setConfirmClickListener(getString(R.string.commons_confirm)) { dlg, _ ->
            val inputText = dialog.editText.text.toString()
            // Returning here skips dlg.dismissDialog, so the input dialog stays open after an
            // empty or too-long name.
            if (inputText.isEmpty()) {
                ToastUtils.showLong(getString(R.string.group_name_can_not_empty))
                return@setConfirmClickListener
            }
            // Repeats the 15-character limit set on the dialog, so input longer than that is
            // refused here too.
            val vali = inputText.length <= 15
            if (!vali) {
                ToastUtils.showShort(ResUtil.getString(R.string.commons_name_too_long))
                return@setConfirmClickListener
            } else {
                showCommonLoading()
                lifecycleScope.launch(Dispatchers.Main) {
                    val response = vmosHttpRequest {
                        apiServer = {
                            mainModel.modifyBackUpName(
                                BackupNameModifyRequest(
                                    inputText,
                                    fileId
                                )
                            )
                        }
                    }
                    if (response?.status == "200") {
                        ToastUtils.showShort(getString(R.string.rename_successfully))
                        lifecycleScope.launch(Dispatchers.Main) {
                            mBackupListAdapter.run {
                                // On success, only the local record's padName changes and just
                                // that row is redrawn; no reload is made.
                                getItem(historyAdapterPosition).padName = inputText
                                notifyItemChanged(historyAdapterPosition)
                            }
                        }
                    } else {
                        ToastUtils.showShort(getString(R.string.modification_failed))
                    }
                    // Runs after both success and failure, so the loading indicator set at 319 is
                    // always cleared.
                    dismissLoading()
                }
            }
            dlg.dismissDialog()

        }.setCancelClickListener(getString(R.string.commons_cancel)) { dlg, _ ->
            dlg.dismissDialog()
        }
        dialog.showDialog()


    }

    /**
     * context is nullable here. If no intent is produced, the picker doesn't open and nothing else
     * happens.
     */
    private fun recoveryData(listItem: BackupRecoverHistoryResponse.BackupRecoverHistory) {
        context.generateGroupManageIntent(
            GroupManageParams(
                true,
                listItem.supplierType,
                false,
                botFuncText = StringUtils.getString(R.string.recovery_number)
            )
        )?.let {
            mWaitGroupResults.launch(it)
        }
    }

    /**
     * Runs the restore and then the boot in one coroutine. A job that is still active blocks a
     * second run, so repeated taps don't start two restores. A finished job has isActive false, so
     * the next restore is allowed even though the reference is kept.
     */
    private fun realOperate(
        bootList: List<CloudVM>,
        shutDownList: List<CloudVM>,
        fileId: String
    ) {

        if (bootRecoveryJob?.isActive == true) return
        // Closes the device picker screen before work starts, so the user returns to this list.
        TraversalManager.getInstance().finishActivity(GroupManageActivity::class.java.name)
        bootRecoveryJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            try {
                showCommonLoading()
                // A null recovery response ends the run before any device is booted.
                if (doRecovery(bootList, fileId) == null) {
                    dismissLoading()
                    return@launch
                }
                // nestList holds the ids found in both lists. These ids come first, then every
                // bootList id, and each id is mapped back to its bootList device. The !! holds
                // because every id in that joined list also comes from bootList. For example,
                // bootList ids [3, 7] and shutDownList id [5] give an empty nestList and a boot
                // order of [3, 7].
                val nestList = shutDownList.map { it.equipmentId }.intersect(
                    bootList.map { it.equipmentId }.toSet()
                )
                doBoot((nestList + bootList.map { it.equipmentId }).map {
                    bootList.find { bootVm ->
                        bootVm.equipmentId == it
                    }!!
                }, fileId)?.let {
                    // Home is only told to refresh when the boot response reports status "200".
                    if (it.status == "200") {
                        sendBroadCastToHome()
                    }
                }
                dismissLoading()
            } catch (e: Exception) {
                dismissLoading()
                bootRecoveryJob = null
                if (e !is CancellationException) {
                    ToastUtils.showShort(getString(R.string.modification_failed))
                    finish()
                }
            }
        }
    }

    /***
     * 恢复数据/启动/重启云手机后发送刷新通知
     */
    private fun sendBroadCastToHome() {
        // Other screens listening on the global bus refresh on this message after a restore or
        // boot.
        GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
        dismissLoading()
    }


    /**
     * Picks the warning for the user's selection. Both lists non-empty gives the combined warning.
     * Otherwise the count decides singular or plural: for example, one device in bootList gives
     * the single-device text, and two give the group text. Null means there is nothing to warn
     * about.
     */
    private fun getAlertMessage(
        bootList: List<CloudVM>,
        shutDownList: List<CloudVM>
    ): String? {
        return if (bootList.isNotEmpty() && shutDownList.isNotEmpty()) {
            getString(R.string.both_boot_and_shut_selected_tips)
        } else if (bootList.isNotEmpty()) {
            if (bootList.size == 1) {
                getString(R.string.single_selected_devices_recovery_tips)
            } else {
                getString(R.string.group_selected_devices_recovery_tips)
            }
        } else if (shutDownList.isNotEmpty()) {
            if (shutDownList.size == 1) {
                getString(R.string.single_selected_shutdown_devices_recovery_tips)
            } else {
                getString(R.string.group_selected_shutdown_devices_recovery_tips)
            }
        } else {
            null
        }
    }

    /***
     * 请求恢复备份
     */
    private suspend fun doRecovery(
        bootList: List<CloudVM>,
        fileId: String
    ): BaseResponse? {
        // Only bootList devices are sent for restore; devices in shutDownList alone are not
        // included.
        return vmosHttpRequest {
            RecoveryRequest().apply {
                backUpFileId = fileId
                val equipmentIds = mutableListOf<Int>()
                for (vm in bootList) {
                    equipmentIds.add(vm.equipmentId)
                }
                equipmentIdList = equipmentIds
            }.also { request ->
                apiServer = { mainModel.recoveryBackUp(request) }
                // On a request error the loading indicator is hidden. The caller then stops
                // before the boot step.
                errorHandler = { dismissLoading() }
            }
        }
    }

    /***
     * 请求设备启动
     */
    private suspend fun doBoot(bootList: List<CloudVM>, fileId: String): BaseResponse? = try {
        // Boots the same devices, in the order realOperate gave them, and links the request to the
        // restored file.
        val bootResult = BootRequest().apply {
            backUpFileId = fileId
            equipmentIdList = bootList.map { it.equipmentId }.toMutableList()
        }.run {

            // run(this) hands the request to the boot flow. Before the cleaned-device confirmation
            // dialog is awaited, loading is hidden so the dialog can be seen. Each deleted device
            // also triggers a refresh event for home.
            CleanedEquipmentBootFlow(
                start = { model -> turnOnVc(model) },
                confirm = { ids ->
                    dismissLoading()
                    CleanedEquipmentConfirmDialog.await(requireContext(), ids)
                },
                delete = { id -> checkBoot(id) },
                onDeleted = { sendBroadCastToHome() },
                onWorkingChanged = { isReboot ->
                    if (isReboot) {
                        // The flag passed here decides between a working indicator and no
                        // indicator at all while the flow restarts or stops.
                        showCommonLoading(false)
                    } else {
                        dismissLoading()
                    }
                },
                onRecreateAccepted = { ids ->
                    GlobalEventBus.getInstance().publisher.post(
                        EventMessage("createCvmSuccess")
                            .putExtra(
                                CleanedEquipmentBootFlow.RECREATED_IDS_EXTRA,
                                ids.toIntArray()
                            )
                    )
                }
            ).run(this)
        }

        // Loading is hidden on every path out, and only the boot flow's result is returned.
        dismissLoading()
        bootResult
    } catch (e: CancellationException) {
        dismissLoading()
        throw e
    } catch (e: IllegalStateException) {
        // An IllegalStateException is treated as an expected boot failure: its message is shown
        // and null is returned, so realOperate skips the refresh event.
        ToastUtils.showShort(e.message)
        dismissLoading()
        null
    } catch (e: Throwable) {
        // Any other error goes up to realOperate, which shows a failure message and closes the
        // screen.
        dismissLoading()
        throw e
    }

}
