/*
 * Shows the batch operations that can be applied to the cloud phones selected on the parent
 * HomeFragment, and runs the one the user taps. initView builds the menu from getOperateList and
 * removes items according to a common config flag, monthly-paid or granted devices in the list,
 * per-device permissions and view-only devices. onViewCreated rebuilds the menu when the selected
 * ids change, and dismisses the sheet once the selection is empty. onItemClick dispatches by
 * itemId to a doOperate method, which filters the current selection and opens a confirmation
 * registered in the shared confirmations holder. The confirm handlers call revalidateTargets
 * before sending anything to HomeViewModel.
 */
package cn.galtator.cloudphone.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.activity.GroupManageActivity
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.timingreboot.TimingRebootTaskListActivity
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.dialog.TitleContentCheckboxPopup
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.BaseSingleCVMOperRequest
import cn.galtator.cloudphone.service.vo.BatchPadTurnOffCheckResponse
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.OperateBean
import cn.galtator.cloudphone.upload.UploadActivity
import cn.galtator.cloudphone.upload.UploadExtras
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogHomeBatchOperateBinding
import com.galtator.func.CVMStatusTester
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.ex.isPayMonthly
import com.galtator.utils.ex.requestManageExternalStoragePermissionAndDo
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil
import com.britenia.ability.utils.TraversalManager
import com.britenia.baseview.BaseConfirmAlertDialog
import com.britenia.baseview.BaseConfirmWarringDialog
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.launch

/**
 * 批量操作
 */
class BatchOperateBottomDialog : BottomSheetDialogFragment(), OnItemClickListener {

    /** The home tab that shows this sheet as its child, so a sheet the framework restores finds it too. */
    private val homeFragment: HomeFragment get() = requireParentFragment() as HomeFragment

    /**
     * Scoped to the parent fragment rather than to this sheet, so the ViewModel is kept in the
     * parent's ViewModelStore and survives the sheet being dismissed.
     */
    private val homeViewModel: HomeViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Assigned in onCreateView. initView reads it, so initView must not run before onCreateView.
     */
    private lateinit var binding: DialogHomeBatchOperateBinding
    /**
     * Holds the records created by ownConfirmation. It is replaced in onCreateView, refreshed on
     * every ExpiredTimerUtils tick and in revalidateTargets, and closed in onDestroyView.
     */
    private var confirmations = BatchConfirmations()
    /**
     * List order is display order. initView filters on itemId and onItemClick dispatches on it, so
     * each number here must match a branch there; for example, 9 leads to doOperateTimingReboot.
     */
    private fun getOperateList(): MutableList<OperateBean> {
        val list = arrayListOf<OperateBean>()
        list.add(OperateBean(ResUtil.getString(R.string.commons_reboot), R.drawable.ic_batch_reboot_h5, 1))
        list.add(OperateBean(ResUtil.getString(R.string.timing_reboot), R.drawable.ic_batch_timing_reboot_h5, 9))
        list.add(OperateBean(ResUtil.getString(R.string.commons_reset_cvm), R.drawable.ic_batch_reset_h5, 2))
        list.add(OperateBean(ResUtil.getString(R.string.commons_upload), R.drawable.ic_batch_upload_h5, 8))
        list.add(OperateBean(ResUtil.getString(R.string.commons_boot), R.drawable.ic_batch_boot_outline, 3))
        list.add(OperateBean(ResUtil.getString(R.string.commons_shutdown), R.drawable.ic_batch_shutdown_outline, 4))
        list.add(OperateBean(ResUtil.getString(R.string.batch_root), R.drawable.ic_batch_root_outline, 5))
        list.add(OperateBean(ResUtil.getString(R.string.batch_close_root), R.drawable.ic_batch_root_outline, 6))
        list.add(OperateBean(ResUtil.getString(R.string.home_cvm_delete), R.drawable.ic_batch_delete_outline, 7))
        return list
    }

    /**
     * Created once per fragment instance and reused when the view is recreated. initView swaps its
     * data with setNewInstance and attaches it again.
     */
    private val operateAdapter = OperateAdapter(R.layout.item_operate)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than onCreateView.
        setStyle(STYLE_NORMAL, R.style.Theme_CloudVMOS_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new holder for each view, since the previous one was closed in onDestroyView.
        confirmations = BatchConfirmations()
        binding = DialogHomeBatchOperateBinding.inflate(inflater, container, false)
        // Builds the menu from the parent's current adapter data. Later rebuilds come from the
        // timer observer in onViewCreated.
        initView()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts as null, so the first tick with a non-empty selection never equals it and
        // triggers a rebuild.
        var lastIds: List<Int>? = null
        // Bound to viewLifecycleOwner, so ticks stop once the view is destroyed. Each tick
        // refreshes the confirmations before reading the selection.
        ExpiredTimerUtils.observe(viewLifecycleOwner) {
            confirmations.refresh()
            val currentVms = homeFragment.currentBatchSelection()
            if (currentVms.isEmpty()) {
                // dismissAllowingStateLoss does not throw if the tick arrives after the host's
                // state was saved.
                dismissAllowingStateLoss()
                return@observe
            }
            val currentIds = currentVms.map { it.equipmentId }
            // Compares id lists by order as well as content. A selection of [5, 8] followed by [5,
            // 8] skips the rebuild, while [8, 5] or [5, 8, 9] rebuilds the menu.
            if (currentIds != lastIds) {
                lastIds = currentIds
                initView()
            }
        }
    }

    override fun onDestroyView() {
        // Closes the confirmations before super, so the dialogs registered for this view are told
        // to close while the view is being torn down.
        confirmations.closeAll()
        super.onDestroyView()
    }

    /**
     * Snapshots the candidates' equipmentIds as a set and registers a BatchConfirmation with three
     * things: the ids, a lambda giving which of them are still in the parent's selection, and the
     * close action. For example, candidates {3, 4} against a current selection {4, 7} gives {4}.
     */
    private fun ownConfirmation(candidates: List<CloudVM>, close: () -> Unit): BatchConfirmation {
        val candidateIds = candidates.map { it.equipmentId }.toSet()
        return BatchConfirmation(
            candidateIds,
            { homeFragment.currentBatchSelection().map { it.equipmentId }.toSet().intersect(candidateIds) },
            close,
        ).also(confirmations::add)
    }

    /**
     * Gives the confirmation dismissDialog as its close action. It also closes the confirmation
     * when the dialog is dismissed in any other way, and returns the receiver so the setter chain
     * can continue.
     */
    private fun <T : BaseConfirmAlertDialog> T.ownDialog(candidates: List<CloudVM>): T {
        val confirmation = ownConfirmation(candidates) { dismissDialog() }
        addDialogDismissListener { confirmation.close() }
        return this
    }

    /**
     * Returns an empty list without touching homeFragment when there is no view or the sheet is
     * not added. Otherwise it compares the candidates' id set with the parent's current selection
     * limited to those ids. Candidates {3, 4} with only {3} still selected gives a toast and an
     * empty list, so callers abort instead of acting on a subset. On a match it returns the
     * parent's objects, not the captured ones.
     */
    private fun revalidateTargets(candidates: List<CloudVM>): List<CloudVM> {
        if (view == null || !isAdded) return emptyList()
        confirmations.refresh()
        val fresh = homeFragment.currentBatchSelection(candidates.map { it.equipmentId }.toSet())
        if (fresh.map { it.equipmentId }.toSet() != candidates.map { it.equipmentId }.toSet()) {
            ToastUtils.showShort(R.string.device_error_please_wait)
            return emptyList()
        }
        return fresh
    }

    private fun initView() {
        // A missing config counts as false, which removes both root items (5 and 6) below.
        val batchRoot = VmosHelper.getCommonConfig()?.batchRoot ?: false
        val data = getOperateList()
        data.removeAll {
            if (!batchRoot && it.itemId == 6) {
                return@removeAll true
            } else if (!batchRoot && it.itemId == 5) {
                return@removeAll true
            }
            false
        }
        // Checks every CloudVM in the adapter data, selected or not. One monthly-paid device
        // removes boot, shutdown and delete (3, 4, 7).
        if (homeFragment.mAdapterData.filterIsInstance<CloudVM>().firstOrNull { it.isPayMonthly() } != null) {
            data.removeAll { it.itemId == 3 || it.itemId == 4 || it.itemId == 7 }
        }

        // Likewise, a single device with isGrantedToMe anywhere in the list removes both root
        // items.
        if (homeFragment.mAdapterData.filterIsInstance<CloudVM>().firstOrNull { it.isGrantedToMe() } != null) {
            data.removeAll { it.itemId == 6 || it.itemId == 5 }
        }

        // Only reboot (1) and reset (2) map to a DeviceOperationPermission. Other items map to
        // null and are kept. One selected device lacking the permission removes that item for the
        // whole batch.
        val cloudVMList = homeFragment.mAdapterData.filterIsInstance<CloudVM>().filter { it.isSelected }
        data.removeAll { operateBean ->
            val operation = when (operateBean.itemId) {
                1 -> DeviceOperationPermission.REBOOT
                2 -> DeviceOperationPermission.RESET
                else -> null
            }
            operation != null && cloudVMList.any { !it.canPerformOperation(operation) }
        }

        // 如果包含仅查看设备，则不显示任何操作
        val anyAuthorized = cloudVMList.any { it.isAuthorized }
        if (anyAuthorized) {
            data.clear()
        }

        // The listener is set again on every rebuild. setNewInstance replaces the adapter's list
        // with the freshly filtered one.
        operateAdapter.setOnItemClickListener(this)
        operateAdapter.setNewInstance(data)
        binding.batchOperateList.setAdapter(operateAdapter)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 检查是否包含仅查看设备
        val currentVms = homeFragment.currentBatchSelection()
        if (currentVms.any { it.isAuthorized }) {
            ToastUtils.showShort("仅查看设备不能执行操作")
            return
        }
        if (currentVms.isEmpty()) {
            ToastUtils.showShort(R.string.device_error_please_wait)
            dismissAllowingStateLoss()
            return
        }
        // The report fires after the operation method returns, including when that method bailed
        // out with a toast.
        when (operateAdapter.getItem(position).itemId) {
            1 -> {
                doOperateReboot()
                Reporter.fire(REvent.ON_CLICK_HOME_BATCH_OP("REBOOT"))
            }

            2 -> {
                doOperateReset()
                Reporter.fire(REvent.ON_CLICK_HOME_BATCH_OP("RESET"))
            }

            3 -> {
                doOperateBoot()
                Reporter.fire(REvent.ON_CLICK_HOME_BATCH_OP("BOOT"))
            }

            4 -> {
                doOperateShutdown()
                Reporter.fire(REvent.ON_CLICK_HOME_BATCH_OP("SHUTDOWN"))
            }

            5 -> {
                doOperateRoot()
                Reporter.fire(REvent.ON_CLICK_HOME_BATCH_OP("ROOT"))
            }

            6 -> {
                doOperateUnRoot()
                Reporter.fire(REvent.ON_CLICK_HOME_BATCH_OP("UNROOT"))
            }

            7 -> {
                doOperateDelete()
                Reporter.fire(REvent.ON_CLICK_HOME_BATCH_OP("DELETE"))
            }

            8 -> {
                doOperateBatchUpload()
                Reporter.fire(REvent.ON_CLICK_HOME_BATCH_OP("UPLOAD"))
            }

            9 -> {
                doOperateTimingReboot()
                Reporter.fire(REvent.ON_CLICK_HOME_BATCH_OP("TIMING_REBOOT"))
            }
        }
    }

    /**
     * 重启
     */
    private fun doOperateReboot() {
        // Uses the adapter's isSelected flags before looking at currentBatchSelection. One
        // selected device without REBOOT permission aborts the whole batch.
        if (homeFragment.mAdapterData.filterIsInstance<CloudVM>().any { it.isSelected && !it.canPerformOperation(DeviceOperationPermission.REBOOT) }) {
            ToastUtils.showShort("所选设备未授权此操作")
            return
        }
        // Devices with a blank padCode, or that canOperateCloudVm rejects, are dropped without
        // notice. The remaining list is what revalidateTargets later compares against.
        val cvmList = homeFragment.currentBatchSelection()
            .filter { !it.padCode.isNullOrBlank() && CVMStatusTester.canOperateCloudVm(it, false) }
        if (cvmList.isEmpty()) {
            ToastUtils.showShort(getString(R.string.device_error_please_wait))
            return
        }
        MessageAlertDialog(requireContext()).ownDialog(cvmList)
            .setMessage(getString(R.string.reboot_message))
            .setDialogTitle(getString(R.string.reboot_title))
            .setCancelClickListener(ResUtil.getString(R.string.commons_cancel)) { dialog, _ ->
                dialog.dismissDialog()
            }
            .setConfirmClickListener(R.string.commons_reboot_cvm) { dialog, _ ->
                val approvedVms = revalidateTargets(cvmList)
                // An empty result means the selection changed or the view is gone. The dialog is
                // not dismissed on this path.
                if (approvedVms.isEmpty()) return@setConfirmClickListener
                val ids = approvedVms.map { it.equipmentId }
                homeViewModel.batchReboot(approvedVms)
                // After queuing the reboot, clears device task details for the same approved ids.
                homeViewModel.cleanDeviceTaskDetail(BaseSingleCVMOperRequest(ids.toMutableList()))
                dialog.dismissDialog()
                // Dismisses the sheet, then switches the parent out of batch mode. The same order
                // is used by the other confirm handlers.
                dismiss()
                homeFragment.toggleBatchOperateMode(false)
            }.apply {
                // apply runs on the returned dialog, so the confirm button is restyled before
                // showDialog.
                getConfirmTextView().setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
            }
            .showDialog()
    }
    
    /**
     * 重置
     */
    private fun doOperateReset() {
        if (homeFragment.mAdapterData.filterIsInstance<CloudVM>().any { it.isSelected && !it.canPerformOperation(DeviceOperationPermission.RESET) }) {
            ToastUtils.showShort("所选设备未授权此操作")
            return
        }
        val cvmList = homeFragment.currentBatchSelection()
            .filter { CVMStatusTester.canOperateCloudVm(it, false) }
        if (cvmList.isEmpty()) {
            ToastUtils.showShort(getString(R.string.device_error_please_wait))
            return
        }
        MessageAlertDialog(requireContext()).ownDialog(cvmList)
            .setMessage(getString(R.string.reset_message))
            .setDialogTitle(getString(R.string.reset_title))
            .setCancelClickListener(ResUtil.getString(R.string.commons_cancel)) { dialog, _ ->
                dialog.dismissDialog()
            }
            .setConfirmClickListener(R.string.commons_reset_cvm2) { dialog, _ ->
                val approvedVms = revalidateTargets(cvmList)
                if (approvedVms.isEmpty()) return@setConfirmClickListener
                homeViewModel.batchReset(approvedVms.toMutableList())
                dialog.dismissDialog()
                dismiss()
                homeFragment.toggleBatchOperateMode(false)
            }.apply {
                getConfirmTextView().setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
            }
            .showDialog()
    }

    /**
     * 开机
     */
    private fun doOperateBoot() {
        // Keeps devices whose status and cvmStatus pass these comparisons and that getBatchStatus
        // accepts with (true, false).
        val fresh = homeFragment.currentBatchSelection().filter {
            it.status == 2 && it.cvmStatus != 103
        }.filter { CVMStatusTester.getBatchStatus(it, true, false) }
        if (fresh.isEmpty()) {
            ToastUtils.showShort(getString(R.string.device_error_please_wait))
            return
        }
        gotoGroupManageByBoot(fresh)
    }

    private fun gotoGroupManageByBoot(canOperateVm: List<CloudVM>) {
        // Built on the top activity from TraversalManager instead of requireContext.
        MessageAlertDialog(TraversalManager.getInstance().getTopActivity()).ownDialog(canOperateVm)
            .setMessage(getString(R.string.batch_boot_tips))
            .setDialogTitle(getString(R.string.batch_boot_title))
            .setCancelClickListener(R.string.commons_cancel) { dialog, _ ->
                dialog.dismissDialog()
            }
            .setConfirmClickListener(R.string.commons_confirm) { dialog, _ ->
                val approvedVms = revalidateTargets(canOperateVm)
                if (approvedVms.isEmpty()) return@setConfirmClickListener
                // Finishes any open GroupManageActivity, looked up by class name, before sending
                // the boot request.
                TraversalManager.getInstance().finishActivity(GroupManageActivity::class.java.name)
                val bootRequest = BootRequest()
                val equipmentIdList = approvedVms.map { it.equipmentId }
                bootRequest.equipmentIdList = equipmentIdList.toMutableList()
                bootRequest.restoreIfNeed = false
                // Sets each approved device's status on the parent to 99 before batchBoot is
                // called.
                for (equipmentId in equipmentIdList) {
                    homeFragment.updateVmStatus(equipmentId, 99)
                }
                homeViewModel.batchBoot(bootRequest)
                dialog.dismissDialog()
                dismiss()
                homeFragment.toggleBatchOperateMode(false)
            }.showDialog()
    }

    /**
     * 关机
     */
    private fun doOperateShutdown() {
        // Keeps devices that pass these status and cvmStatus comparisons. A list with none left
        // shows the toast and no dialog.
        val cvmList = homeFragment.currentBatchSelection().filter {
            it.status == 1 && it.cvmStatus != 103 && it.cvmStatus != 102
        }.toMutableList()
        
        if (cvmList.isEmpty()) {
            ToastUtils.showShort(getString(R.string.device_error_please_wait))
            return
        }
        
        showShutdownDialog(cvmList)
    }

    private fun showShutdownDialog(cvmList: MutableList<CloudVM>) {
        val padIdList = cvmList.map { it.equipmentId }
        // Launched in the view's lifecycle scope, so a pending check is cancelled if the sheet's
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // 用于判断 是否有足够的空间来备份数据，如果没有，则提示用户空间不足，需要开通/扩容
            val request = BaseCVMOperRequest(padIdList)
            // A null response and a response that is not ok take the same branches below.
            val response: BaseResponseV2<BatchPadTurnOffCheckResponse?>? =
                httpCall2 { batchPadTurnOffCheck(request) }
            // Revalidates after the network wait. If the selection changed meanwhile, the popup is
            // never created.
            if (revalidateTargets(cvmList).isEmpty()) return@launch
            // The left button re-filters with getBatchStatus(false, false), sends the fresh
            // devices to batchDeletePad, and closes both the popup and the sheet.
            val leftCallback: (TitleContentCheckboxPopup) -> Unit = confirmAction@{ popup ->
                val fresh = revalidateTargets(cvmList).filter { CVMStatusTester.getBatchStatus(it, false, false) }
                if (fresh.isEmpty()) {
                    ToastUtils.showShort(getString(R.string.device_error_please_wait))
                    popup.dismiss()
                    return@confirmAction
                }
                TraversalManager.getInstance().finishActivity(GroupManageActivity::class.java.name)
                homeViewModel.batchDeletePad(fresh.toMutableList())
                homeFragment.toggleBatchOperateMode(false)
                popup.dismiss()
                dismissAllowingStateLoss()
            }
            // The right button first drops the popup if the selection changed. It stays open until
            // the warning checkbox is ticked.
            val rightCallback: (TitleContentCheckboxPopup) -> Unit = popupAction@{ popup ->
                if (revalidateTargets(cvmList).isEmpty()) {
                    popup.dismiss()
                    return@popupAction
                }
                // 检查是否勾选了警告复选框
                if (!popup.binding.cbWarning.isChecked) {
                    ToastUtils.showLong(R.string.checkbox_notice)
                    return@popupAction
                }
                // 根据空间检查结果来判断是 保留云机的按钮，还是跳转到扩容页，
                // 如果检查通过，则点击 保留云机的按钮则批量关机本次选中的云机；否则跳转到扩容页
                if (response?.isOk() == true) {
                    // When the space check passed, it shuts down the re-filtered devices through
                    // batchShutdown with the flag set to true. Otherwise it opens
                    // CloudSpaceActivity and sends no shutdown.
                    val fresh = revalidateTargets(cvmList).filter { CVMStatusTester.getBatchStatus(it, false, false) }
                    if (fresh.isEmpty()) {
                        ToastUtils.showShort(R.string.device_error_please_wait)
                        return@popupAction
                    }
                    TraversalManager.getInstance().finishActivity(GroupManageActivity::class.java.name)
                    homeViewModel.batchShutdown(BaseCVMOperRequest(fresh.map { it.equipmentId }.toMutableList(), true))
                    homeFragment.toggleBatchOperateMode(false)
                } else {
                    CloudSpaceActivity.startCloudSpaceActivity(requireContext())
                }
                // Reached on both branches above. The popup and the sheet are closed even when the
                // user was sent to CloudSpaceActivity.
                popup.dismiss()
                dismissAllowingStateLoss()
            }
            // The first paragraph depends on whether the check passed. dataSizeUsed becomes "-"
            // when the response or its data is missing, and the multi-device warning follows on a
            // new line.
            val title: String = buildString {
                val message = if (response?.isOk() == true) {
                    // 数据备份提示
                    StringUtils.getString(
                        R.string.data_backup_reminder_message,
                        response.data?.dataSizeUsed?.toString() ?: "-"
                    )
                } else {
                    StringUtils.getString(
                        R.string.stop_billing_insufficient_space_message,
                        response?.data?.dataSizeUsed?.toString() ?: "-"
                    )
                }
                append(message)
                appendLine()
                append(StringUtils.getString(R.string.multi_device_data_backup_warning))
            }
            
            // The left button label follows the same ok test as the message.
            val leftText: String =
                StringUtils.getString(if (response?.isOk() == true) R.string.keep_cloud_phone else R.string.add_storage)
            val confirmPopup = DialogPacks.shutdownConfirmDialog(
                requireContext(), title, leftText, leftCallback, rightCallback
            )
            // Registered after the popup is built, with closing wired to popup.dismiss(). No
            // dismiss listener is attached here, unlike in ownDialog.
            ownConfirmation(cvmList) { confirmPopup.dismiss() }
        }
    }

    /**
     * ROOT
     */
    private fun doOperateRoot() {
        val freshVms = homeFragment.currentBatchSelection().filter { CVMStatusTester.getBatchStatus(it, false, false) }
        if (freshVms.isEmpty()) {
            ToastUtils.showShort(getString(R.string.device_error_please_wait))
            return
        }
        // Copied into an ArrayList because batchRoot takes that type. The same copy becomes the
        // candidate set for revalidation.
        batchRoot(ArrayList(freshVms), "ROOT")
    }

    private fun batchRoot(cloudVMList: ArrayList<CloudVM>, operation: String) {
        // Any operation other than "ROOT" gets the close-root texts. The same string is passed
        // unchanged to homeViewModel.batchRoot.
        val message = if (operation == "ROOT") getString(R.string.root_open_message) else getString(R.string.close_root_message)
        val title = if (operation == "ROOT") getString(R.string.batch_root_title) else getString(R.string.close_root_title)
        MessageAlertDialog(requireContext())
            .ownDialog(cloudVMList)
            .setMessage(message)
            .setDialogTitle(title)
            .setCancelClickListener(R.string.commons_cancel) { dialog, _ ->
                dialog.dismissDialog()
            }
            .setConfirmClickListener(R.string.commons_confirm) { dialog, _ ->
                val approvedVms = revalidateTargets(cloudVMList)
                if (approvedVms.isEmpty()) return@setConfirmClickListener
                // Devices with a null or empty padCode are dropped. If none remain, the dialog
                // stays open and nothing is sent.
                val padCodes = approvedVms.mapNotNull { it.padCode }.filter { it.isNotEmpty() }.toMutableList()
                if (padCodes.isEmpty()) return@setConfirmClickListener
                homeViewModel.batchRoot(padCodes, operation)
                dialog.dismissDialog()
                dismiss()
                homeFragment.toggleBatchOperateMode(false)
            }.showDialog()
    }

    /**
     * 取消ROOT
     */
    private fun doOperateUnRoot() {
        val freshVms = homeFragment.currentBatchSelection().filter { CVMStatusTester.getBatchStatus(it, false, false) }
        if (freshVms.isEmpty()) {
            ToastUtils.showShort(getString(R.string.device_error_please_wait))
            return
        }
        batchRoot(ArrayList(freshVms), "UNROOT")
    }

    /**
     * 删除
     */
    private fun doOperateDelete() {
        // Keeps devices whose cvmStatus and status pass these comparisons. The lambda parameter
        // reuses the type's name CloudVM.
        val freshVms = homeFragment.currentBatchSelection().filter { CloudVM ->
            val status = CloudVM.cvmStatus
            status != 103 &&
                    status != 102 &&
                    (CloudVM.status == 2 || CloudVM.status == 1)
        }
        if (freshVms.isEmpty()) {
            ToastUtils.showShort(getString(R.string.device_error_please_wait))
            return
        }
        BaseConfirmWarringDialog(requireContext()).ownDialog(freshVms)
            .setMessage(R.string.home_cvm_delete_alert_message)
            .setDialogTitle(R.string.delete_alert)
            .setCancelClickListener(R.string.commons_cancel, null)
            .setConfirmClickListener(R.string.delete) { dialog, _ ->
                val approvedVms = revalidateTargets(freshVms)
                if (approvedVms.isEmpty()) return@setConfirmClickListener
                // Deletion does not go through the ViewModel. It posts one "delete_cvm_action"
                // EventMessage per approved device on GlobalEventBus, with the device as a
                // Parcelable under "cvm_data_extra".
                approvedVms.forEach {
                    val eventMessage = EventMessage("delete_cvm_action")
                    eventMessage.getBundle().putParcelable("cvm_data_extra", it)
                    GlobalEventBus.getInstance().getPublisher().post(eventMessage)
                }
                dialog.dismissDialog()
                dismiss()
                homeFragment.toggleBatchOperateMode(false)
            }
            .showDialog()
    }

    /**
     * 定时重启
     */
    private fun doOperateTimingReboot() {
        // No confirmation or revalidation step. The selected ids are converted to Long and handed
        // straight to TimingRebootTaskListActivity.
        val selectedCloudVms = homeFragment.currentBatchSelection()
        if (selectedCloudVms.isEmpty()) {
            ToastUtils.showShort(getString(R.string.device_error_please_wait))
            return
        }
        val selectedIds = selectedCloudVms.map { it.equipmentId.toLong() }
        TimingRebootTaskListActivity.start(requireContext(), selectedIds)
        dismiss()
        homeFragment.toggleBatchOperateMode(false)
    }

    /**
     * 本地上传
     */
    private fun doOperateBatchUpload() {
        // Only devices whose canRenderStream returns true are candidates for upload.
        val freshVms = ArrayList(homeFragment.currentBatchSelection().filter { CloudVM -> CloudVM.canRenderStream() })
        if (freshVms.isEmpty()) {
            ToastUtils.showShort(getString(R.string.device_error_please_wait))
            return
        }
        // The safe call means nothing happens when there is no context. After the permission is
        // granted, the callback revalidates before closing the sheet and opening UploadActivity
        // with the approved devices.
        context?.requestManageExternalStoragePermissionAndDo(onPermissionGranted = {
            val approvedVms = revalidateTargets(freshVms)
            if (approvedVms.isEmpty()) return@requestManageExternalStoragePermissionAndDo
            dismiss()
            homeFragment.toggleBatchOperateMode(false)
            UploadActivity.startSelf(requireContext(), UploadExtras(cvmList = ArrayList(approvedVms)))
        })
    }

    companion object {
        const val TAG = "BatchOperateBottomDialog"
    }

}
