/*
 * Keeps the home tab's device list and the operations on it in viewModelScope, whose main-thread
 * dispatcher is what LiveData's setValue needs. A full reload takes the base groups first, then
 * the locally recorded group edits, then the runtime states merged with the optimistic map. It
 * ends in applyDeviceListV2Groups, which filters, sorts and re-selects the shown group. An
 * accepted operation sets an optimistic state with a 60 s timeout job and then asks for a runtime
 * poll. The timeout, the operation-state read and the screenshot helpers look devices up again by
 * equipment id through resolveCurrentDevice.
 */
package cn.galtator.cloudphone.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galtator.cloudphone.service.DeviceListV2Mapper
import cn.galtator.cloudphone.service.DeviceListV2OptimisticRuntime
import cn.galtator.cloudphone.service.HttpApiResult
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseSingleCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseTaskOperRequest
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.DeletePadRequest
import cn.galtator.cloudphone.dialog.SortPopup
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.util.DeviceNameComparator
import com.blankj.utilcode.util.ToastUtils
import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Captures, at call time, the runtime fields a card's look depends on, including the computed
 * canRenderStream.
 */
internal fun CloudVM.deviceListV2RuntimeRenderState() = DeviceListV2RuntimeRenderState(
    status = status,
    cvmStatus = cvmStatus,
    waitMaintenance = waitMaintenance,
    stale = stale,
    runtimeStateLoaded = runtimeStateLoaded,
    bootTime = bootTime,
    canRenderStream = canRenderStream(),
)

/**
 * State of the home tab: the user's phones by group (group list V2 + runtime state list V2, merged
 * by DeviceListV2Mapper), the group and device shown, optimistic runtime states of operations sent
 * to the server, and the batch/single operations the list and its sheets start.
 */
class HomeViewModel : ViewModel() {

    // Each state is one event on homeUIState. setValue hands each one at once to an active
    // observer, but an inactive observer sees only the last one set, so a sequence such as the end
    // of a reload can collapse to its final state.
    sealed class HomeUIState {
        class ShowRefresh(val showRefresh: Boolean) : HomeUIState()
        object CVMRefreshing : HomeUIState()
        /**
         * A code of -1 is what fetchCVMGroupData sends when the base load fails; server failures
         * carry the server's code.
         */
        class Fail(val message: String?, val code: Int = 0) : HomeUIState()
        class OutOfStockBootFail(val equipmentIdList: List<Int>, val canMigrate: Boolean) : HomeUIState()
        class OutOfStockChangeDeviceFail(val cloudVM: CloudVM, val canMigrate: Boolean) : HomeUIState()
        /**
         * msg is kept as res; fetchCVMGroupData always sends isOnRefresh true when it hides the
         * loader.
         */
        class Loading(val showLoading: Boolean, val isOnRefresh: Boolean, msg: Int = 0, val cancelable: Boolean = false) : HomeUIState() {
            val res: Int = msg
        }
        class CloudVMShutdown(val item: Int) : HomeUIState()
        class BatchReboot(val failure: HttpApiResult.Failure?) : HomeUIState()
        /**
         * optimistic tells the observer whether status is a predicted value rather than one the
         * server reported.
         */
        class UpdateVmStatus(val item: Int, val status: Int, val optimistic: Boolean) : HomeUIState()
        object BatchReset : HomeUIState()
        class DeletePad(val cloudVM: CloudVM) : HomeUIState()
        class UpdateVmName(val cloudVM: CloudVM) : HomeUIState()
        class DeviceChanged(val cloudVM: CloudVM) : HomeUIState()
        /**
         * reloadScreenshotIds defaults to empty, so senders that only changed state trigger no
         * image reload.
         */
        class RuntimeStatesChanged(changedEquipmentIds: Set<Int>, screenshotReadyEquipmentIds: Set<Int> = emptySet()) : HomeUIState() {
            val equipmentIds: Set<Int> = changedEquipmentIds
            val reloadScreenshotIds: Set<Int> = screenshotReadyEquipmentIds
        }
        object RequestVisibleScreenshots : HomeUIState()
        object RefreshVisibleIosScreenshots : HomeUIState()
        class BatchBootSuccess(val message: String?) : HomeUIState()
    }

    // Sent wrapped in LiveDataEvent on bottomDialogUIState, unlike HomeUIState which is sent bare.
    sealed class BottomDialogUIState {
        class SetTimeSuccess(val time: String?) : BottomDialogUIState()
        class SetTimeCancel(val message: String?, val needShowDialog: Boolean = true) : BottomDialogUIState()
        class TimingBoot(val data: cn.galtator.cloudphone.service.vo.StartupTimeListResponse?, val cloudVM: CloudVM) : BottomDialogUIState()
    }

    // Writable within the module; screens read homeUIState.
    internal val _homeUIState = MutableLiveData<HomeUIState>()
    val homeUIState: LiveData<HomeUIState> = _homeUIState
    internal val _bottomDialogUIState = MutableLiveData<LiveDataEvent<BottomDialogUIState>>()
    val bottomDialogUIState: LiveData<LiveDataEvent<BottomDialogUIState>> = _bottomDialogUIState
    internal val _mGroupList = MutableLiveData<MutableList<CVMGroup>>()
    val mGroupList: LiveData<MutableList<CVMGroup>> = _mGroupList
    /** The shown group after each load of the list. */
    val cvmGroup = MutableLiveData<CVMGroup>()
    val selectedCVMGroup = MutableLiveData<CVMGroup>()
    val mCurShowCVM = MutableLiveData<CloudVM>()
    // Rebuilt on every publish, keyed by pad code; devices without a pad code share the null key.
    val mPadCodeCVMMap = MutableLiveData<HashMap<String?, CloudVM>>(HashMap())
    val mForeground = MutableLiveData(false)
    val cleanedEquipmentPrompt = MutableLiveData<Int?>()
    val cleanedEquipmentConfirmation = MutableLiveData<Int?>()
    // The sorted list of the selected group; the same instance is set as that group's
    // currUserPads.
    var mCurrCVMList: MutableList<CloudVM> = ArrayList()
    // Mirrors the working flag of the running CleanedEquipmentBootFlow.
    var bootRequestWorking = false
    var lastUpdateListTime = 0L
    var deviceListV2SearchKeyword: String? = null
    // Reset to 0 by a successful runtime fetch in fetchCVMGroupData and raised by a failed one;
    // any value above 0 doubles the poll delay.
    var runtimeFailureCount = 0
    // Ids deleted here; the group changes hide them on every later reload until
    // trackRecreatedEquipment takes one back.
    val deletedEquipmentIds = HashSet<Int>()
    // Pending operation results by equipment id; mergeRuntimeStates receives the map, and each
    // entry's identity is what its timeout job checks.
    val optimisticRuntimeStates = HashMap<Int, DeviceListV2OptimisticRuntime>()
    // Each entry pairs the optimistic state with its timeout job, so the job can be cancelled when
    // the state is replaced, resolved or restored.
    val optimisticRuntimeTimeouts = HashMap<Int, Pair<DeviceListV2OptimisticRuntime, Job>>()
    // Equipment id to the screenshotRefreshEpoch at which its screenshot was asked for; a runtime
    // item flagged screenshotRefreshRequired removes its entry, and pause clears all of them.
    val screenshotRequestedEpochs = HashMap<Int, Long>()
    var screenshotRefreshReady = false
    // Raised by each visible refresh and each pause; requestDeviceListV2Screenshot stamps devices
    // with the current value.
    var screenshotRefreshEpoch = 0L
    // At most one runtime poll runs; refreshRuntimeStates drops calls while this job is active.
    var runtimeFetchJob: Job? = null
    /** Which phones' operation states to ask for again (DeviceListV2OperationRefresh), and those being asked. */
    private val operationRefresh = DeviceListV2OperationRefresh()
    // Ids whose operation-state request is running, passed to shouldRefresh; entries are removed
    // in a finally block, so a failed or cancelled request does not leave one behind.
    private val operationStateInFlight = HashSet<Int>()
    /** The home list's view slot (grid size, single card, penetrate); HomeFragment switches it. */
    val mCurrViewSlotType = MutableLiveData(cn.galtator.cloudphone.adapter.HomeCVMAdapter.ViewSlotType.NINE)
    val viewSlotType: LiveData<cn.galtator.cloudphone.adapter.HomeCVMAdapter.ViewSlotType> = mCurrViewSlotType
    /** Penetrate mode's devices that take the number strip's input, by equipment id. */
    private val shellInputMap = LinkedHashMap<Int, CloudVM>()
    // True when penetrate mode has no device to send input to.
    val isShellInfoMapEmpty: Boolean get() = shellInputMap.isEmpty()
    // Screenshots are fetched only while mForeground is true; finished images post DeviceChanged
    // for the device.
    private val batchScreenshots = DeviceListV2BatchScreenshots(
        viewModelScope, { mForeground.value == true }, ::resolveCurrentDevice,
        { batchScreenshotUrls(it) }, { refreshScreenshotUrls(it) },
        { _homeUIState.value = HomeUIState.DeviceChanged(it) },
    )
    /** Devices re-created by a boot (CleanedEquipmentBootFlow), waited for until they come up. */
    val recreatedEquipmentTracker = cn.galtator.cloudphone.home.boot.RecreatedEquipmentTracker({ RecreatedEquipmentTracker() })
    // The answer confirmConfirmCleanedEquipment waits for; resolveCleanedEquipment completes it
    // and clears the field.
    private var cleanedEquipmentChoice: kotlinx.coroutines.CompletableDeferred<cn.galtator.cloudphone.home.boot.CleanedEquipmentBootFlow.Choice>? = null
    // The refresh action joins the reload job, so autoRefresh sees it only once the list is
    // published or the load has failed.
    private val autoRefresh = DeviceListV2AutoRefresh(viewModelScope) {
        fetchCVMGroupData(searchKeyword = deviceListV2SearchKeyword, reportBaseLoadingState = true).join()
    }

    /** Loads the groups and the runtime states, merges them and publishes the list. */
    fun fetchCVMGroupData(
        showLoading: Boolean = false,
        showRefresh: Boolean = false,
        searchKeyword: String? = deviceListV2SearchKeyword,
        showReadCache: Boolean = false,
        reportBaseLoadingState: Boolean = false,
    ): Job = viewModelScope.launch {
        // Stored so later reloads that default to it (polls, boot, recreation) keep the same
        // filter.
        deviceListV2SearchKeyword = searchKeyword
        if (showLoading) _homeUIState.value = HomeUIState.Loading(true, showRefresh)
        if (showRefresh) _homeUIState.value = HomeUIState.ShowRefresh(true)
        // The runtime request is made only after the base groups load.
        val base = baseDeferredRequest()
        // On a base failure, the loader and refresh indicators are ended before Fail, and the last
        // published list stays as it was.
        if (!base.isOk) {
            _homeUIState.value = HomeUIState.Loading(false, true)
            _homeUIState.value = HomeUIState.ShowRefresh(false)
            _homeUIState.value = HomeUIState.CVMRefreshing
            _homeUIState.value = HomeUIState.Fail(base.msg, -1)
            return@launch
        }
        // The previously published groups are passed along with the new base data.
        val groups = DeviceListV2Mapper.mapBaseGroups(base.data, _mGroupList.value.orEmpty())
        // Re-applies locally recorded group edits and hides deletedEquipmentIds on the fresh
        // groups, so a reload does not bring them back.
        currentDeviceListV2GroupChanges().apply(groups, deletedEquipmentIds, ::resolveCurrentDevice)
        val runtime = runtimeDeferredRequest()
        if (runtime.isOk) {
            // The optimistic map goes in so operations the server has not reported yet keep their
            // shown state.
            DeviceListV2Mapper.mergeRuntimeStates(groups, runtime.data?.filterNotNull(), true, optimisticRuntimeStates)
            // Uses the tracker version as read now; refreshRuntimeStates instead captures the
            // version before its request.
            reconcileRecreatedEquipment(groups, recreatedEquipmentTracker.version)
            runtimeFailureCount = 0
        } else {
            runtimeFailureCount++
        }
        // Done before publishing, so the card redraws that publishing triggers already ask with
        // loaded marks invalidated.
        operationRefresh.invalidateLoaded()
        applyDeviceListV2Groups(groups, searchKeyword.orEmpty())
        // Always in the order loader off, refresh off, then CVMRefreshing.
        _homeUIState.value = HomeUIState.Loading(false, true)
        _homeUIState.value = HomeUIState.ShowRefresh(false)
        _homeUIState.value = HomeUIState.CVMRefreshing
    }

    /** Publishes [groups] (with the all-devices group first, each filtered by [searchKeyword]) and keeps the shown group. */
    fun applyDeviceListV2Groups(groups: List<CVMGroup>, searchKeyword: String) {
        // Groups with id -4 are dropped before mergeToNewGroupAndPrepend builds the prepended
        // group, so a list already holding it does not get two.
        val all = ArrayList(groups.filter { it.groupId != -4 }).mergeToNewGroupAndPrepend()
        val keywords = searchKeyword.trim()
        // Each group's shown list is a fresh copy of userPads, filtered by the trimmed keyword;
        // for example, "  abc " filters by "abc", and a blank keyword leaves every device shown.
        all.forEach { group ->
            group.currUserPads = group.userPads.toMutableList()
            if (keywords.isNotEmpty()) group.filterNameOrIds(listOf(keywords))
        }
        lastUpdateListTime = System.currentTimeMillis()
        // associateBy keeps the last device per pad code, so duplicate codes across groups leave
        // one entry.
        mPadCodeCVMMap.value = HashMap(DeviceListV2Mapper.collectUniqueDevices(all).associateBy { it.padCode })
        _mGroupList.value = all
        // The selection follows the group id across reloads; if that group is gone, the first
        // group is shown.
        val selected = all.firstOrNull { it.groupId == selectedCVMGroup.value?.groupId } ?: all.first()
        // Sorted once here; mCurrCVMList and the group's currUserPads are then the same list.
        mCurrCVMList = sortCVMList(selected.currUserPads)
        selected.currUserPads = mCurrCVMList
        selectedCVMGroup.value = selected
        cvmGroup.value = selected
    }

    /** Projects the re-created devices' state onto the list; a device that came up or failed stops being waited for. */
    fun reconcileRecreatedEquipment(groups: List<CVMGroup>, recreationVersion: Long) {
        val devices = DeviceListV2Mapper.collectUniqueDevices(groups)
        // Reconciled first, then expired, then projected, so the projection only shows devices
        // still waited for.
        val result = recreatedEquipmentTracker.reconcile(devices, recreationVersion)
        recreatedEquipmentTracker.expire()
        recreatedEquipmentTracker.project(devices)
        // Failed devices are redrawn only if they are still in the list.
        result.failed.forEach { resolveCurrentDevice(it)?.let { vm -> _homeUIState.value = HomeUIState.DeviceChanged(vm) } }
    }

    /** Drops the timeouts of optimistic states the last merge resolved. */
    fun cancelResolvedDeviceListV2OptimisticRuntimeTimeouts() {
        // The keys are copied by filter before removal, so the map is not changed while it is
        // iterated.
        optimisticRuntimeTimeouts.keys.filter { it !in optimisticRuntimeStates }.forEach {
            optimisticRuntimeTimeouts.remove(it)?.second?.cancel()
        }
    }

    /** Devices whose runtime state asks for a new screenshot get requested again. */
    fun requestChangedRuntimeScreenshots(items: List<cn.galtator.cloudphone.service.vo.DeviceListV2RuntimeItem?>) {
        // Removing the epoch mark lets the next screenshot pass ask for that device again; items
        // with no id remove nothing.
        items.filter { it?.screenshotRefreshRequired == true }.forEach { screenshotRequestedEpochs.remove(it?.equipmentId?.toInt()) }
    }

    /** Polls only the runtime states (fetchDeviceListV2RuntimeStates) while the tab is shown. */
    fun refreshRuntimeStates() {
        // A call during an active poll is dropped, not queued.
        if (runtimeFetchJob?.isActive == true) return
        // Read before the request, so the result is reconciled against the recreation state at the
        // time of asking.
        val version = recreatedEquipmentTracker.version
        runtimeFetchJob = viewModelScope.launch { fetchDeviceListV2RuntimeStates(version, deviceListV2SearchKeyword) }
    }

    // A full reload without loading or refresh indicators.
    fun refreshCVMGroupDataAfterAppForeground(searchKeyword: String?) {
        fetchCVMGroupData(searchKeyword = searchKeyword)
    }

    fun fetchCVMGroupDataWithCalculatedDelay(searchKeyword: String?) {
        deviceListV2SearchKeyword = searchKeyword
        // The delay goes in as a function, so it reflects runtimeFailureCount whenever autoRefresh
        // reads it.
        autoRefresh.schedulePoll({ deviceListV2RuntimePollDelay() }) { refreshRuntimeStates() }
    }

    // 5 s normally, and 10 s while the last runtime fetch failed.
    fun deviceListV2RuntimePollDelay(): Int = if (runtimeFailureCount > 0) 10_000 else 5_000

    fun refreshAfterPurchase(searchKeyword: String?) {
        deviceListV2SearchKeyword = searchKeyword
        autoRefresh.refreshAfterPurchase()
    }

    // Only the runtime states are polled, not the groups.
    fun refreshAfterRuntimeOperation() {
        refreshRuntimeStates()
    }

    // Cancels the running poll only; autoRefresh's schedule is not touched.
    fun cancelPendingForegroundRefresh() {
        runtimeFetchJob?.cancel()
        runtimeFetchJob = null
    }

    // batchScreenshots reads mForeground through its gate, and autoRefresh gets the flag directly.
    fun setHomeForeground(foreground: Boolean) {
        mForeground.value = foreground
        autoRefresh.setForeground(foreground)
    }

    // An unknown id changes nothing; unlike a publish, cvmGroup is not updated.
    fun selectCVMGroup(groupId: Int) {
        val group = _mGroupList.value?.firstOrNull { it.groupId == groupId } ?: return
        mCurrCVMList = sortCVMList(group.currUserPads)
        group.currUserPads = mCurrCVMList
        selectedCVMGroup.value = group
    }

    // Read once when the view model is built; setCurrentSortType only changes the field, and lists
    // are re-sorted at the next publish or selectCVMGroup.
    private var currentSortType = SortPopup.SortType.of(VMOSMMKV.config().getInt(SORT_TYPE_KEY, 0))

    fun getCurrentSortType(): SortPopup.SortType = currentSortType

    fun setCurrentSortType(sortType: SortPopup.SortType) {
        currentSortType = sortType
    }

    /** The default orders keep the server's order (reversed for DEFAULT_DESC); the others sort by creation, name or remaining time. */
    fun sortCVMList(list: List<CloudVM>): MutableList<CloudVM> = when (currentSortType) {
        SortPopup.SortType.DEFAULT -> list
        SortPopup.SortType.DEFAULT_DESC -> list.reversed()
        SortPopup.SortType.CREATE_TIME_ASC -> list.sortedBy { it.createTime.orEmpty() }
        SortPopup.SortType.CREATE_TIME_DESC -> list.sortedByDescending { it.createTime.orEmpty() }
        SortPopup.SortType.NAME_ASC -> list.sortedWith { a, b -> DeviceNameComparator.compare(a.padName, b.padName, true) }
        SortPopup.SortType.NAME_DESC -> list.sortedWith { a, b -> DeviceNameComparator.compare(a.padName, b.padName, false) }
        SortPopup.SortType.REMAINING_TIME_ASC -> list.sortedBy { it.authorizedExpirationTimeTamp }
        SortPopup.SortType.REMAINING_TIME_DESC -> list.sortedByDescending { it.authorizedExpirationTimeTamp }
    }.toMutableList()

    // Scans all groups on each call; returns null before the first load or when the id is in no
    // group.
    fun resolveCurrentDevice(equipmentId: Int): CloudVM? =
        DeviceListV2Mapper.collectUniqueDevices(_mGroupList.value).firstOrNull { it.equipmentId == equipmentId }

    fun trackRecreatedEquipment(equipmentIds: List<Int>) {
        // Taken out of the deleted set so the re-created device shows again on the reload started
        // below.
        equipmentIds.forEach { deletedEquipmentIds.remove(it) }
        recreatedEquipmentTracker.accept(equipmentIds)
        fetchCVMGroupData(searchKeyword = deviceListV2SearchKeyword)
    }

    fun applyLocalGroupOrder(groupIds: List<Int>) {
        currentDeviceListV2GroupChanges().recordOrder(groupIds)
        applyLocalGroupChanges()
    }

    // Returns false when no list is loaded yet or when record refuses the operation; nothing is
    // redrawn then.
    fun applyLocalGroupOperation(operation: Int, groupId: Int?, groupName: String?, moveTargetGroupId: Int?, deviceIds: List<Int>): Boolean {
        val groups = _mGroupList.value ?: return false
        if (!currentDeviceListV2GroupChanges().record(operation, groupId, groupName, moveTargetGroupId, deviceIds, groups)) return false
        applyLocalGroupChanges()
        return true
    }

    private fun applyLocalGroupChanges() {
        // Re-applies the recorded changes to the published groups, without the group with id -4,
        // which is built again below.
        val groups = _mGroupList.value?.filter { it.groupId != -4 }?.toMutableList() ?: return
        currentDeviceListV2GroupChanges().apply(groups, deletedEquipmentIds, ::resolveCurrentDevice)
        val all = ArrayList(groups).mergeToNewGroupAndPrepend()
        all.forEach { it.currUserPads = it.userPads.toMutableList() }
        _mGroupList.value = all
        // Goes through selectCVMGroup so the selected group is re-sorted and mCurrCVMList is
        // replaced.
        selectCVMGroup((all.firstOrNull { it.groupId == selectedCVMGroup.value?.groupId } ?: all.first()).groupId)
    }

    /** Marks the device as moving to [pendingStatus] until the server reports it, or the time runs out. */
    fun applyDeviceListV2OptimisticRuntime(equipmentId: Int, pendingStatus: Int?, realStatus: Int) {
        // A device not in the list gets no optimistic state.
        val vm = resolveCurrentDevice(equipmentId) ?: return
        // The previous status, cvmStatus and stale values are kept so a timeout can put them back.
        val optimistic = DeviceListV2OptimisticRuntime(
            bindingVersion = vm.bindingVersion,
            baselineStatusVersion = vm.statusVersion,
            expiresAt = System.currentTimeMillis() + OPTIMISTIC_TIMEOUT_MS,
            previousEquipmentStatus = vm.status,
            previousCvmStatus = vm.cvmStatus,
            previousStale = vm.stale,
            pendingEquipmentStatus = pendingStatus,
        )
        optimisticRuntimeStates[equipmentId] = optimistic
        // Only cvmStatus changes at once; status and stale wait for the server or the timeout.
        vm.cvmStatus = realStatus
        // Cancels an earlier timeout for this device, so only the newest state can time out.
        optimisticRuntimeTimeouts.remove(equipmentId)?.second?.cancel()
        optimisticRuntimeTimeouts[equipmentId] = optimistic to viewModelScope.launch {
            kotlinx.coroutines.delay(OPTIMISTIC_TIMEOUT_MS)
            // The identity check makes the timeout do nothing once the entry has been replaced or
            // removed, such as by a merge that resolved it.
            if (optimisticRuntimeStates[equipmentId] === optimistic) restoreDeviceListV2OptimisticRuntimeAndNotify(equipmentId)
        }
    }

    fun applyDeviceListV2OptimisticRuntimeAndNotify(
        equipmentId: Int,
        actionCode: Int = 0,
        newStatus: Int = 0,
        optimisticControlStateVersion: Int = 0,
        status: Int = newStatus,
        notify: Boolean = true,
    ) {
        // A status of 99 carries pending equipment status 3, and any other status carries none;
        // the status itself becomes cvmStatus.
        applyDeviceListV2OptimisticRuntime(equipmentId, if (status == 99) 3 else null, status)
        // No event is sent when the device is not in the list.
        if (notify) resolveCurrentDevice(equipmentId)?.let { _homeUIState.value = HomeUIState.DeviceChanged(it) }
    }

    fun clearDeviceListV2OptimisticRuntime(equipmentId: Int, clearLastOperation: Boolean = false) {
        // Drops the state without restoring earlier values; the device keeps its current fields.
        optimisticRuntimeStates.remove(equipmentId)
        optimisticRuntimeTimeouts.remove(equipmentId)?.second?.cancel()
    }

    // Leaves both maps as they are and does nothing for a device not in the list.
    fun restoreDeviceListV2OptimisticRuntime(equipmentId: Int, optimistic: DeviceListV2OptimisticRuntime) {
        resolveCurrentDevice(equipmentId)?.apply {
            status = optimistic.previousEquipmentStatus
            cvmStatus = optimistic.previousCvmStatus
            stale = optimistic.previousStale
        }
    }

    fun restoreDeviceListV2OptimisticRuntimeAndNotify(equipmentId: Int) {
        // Returns when nothing is pending, so a second restore or a late timeout does nothing.
        val optimistic = optimisticRuntimeStates.remove(equipmentId) ?: return
        optimisticRuntimeTimeouts.remove(equipmentId)?.second?.cancel()
        restoreDeviceListV2OptimisticRuntime(equipmentId, optimistic)
        resolveCurrentDevice(equipmentId)?.let { _homeUIState.value = HomeUIState.DeviceChanged(it) }
    }

    fun onAcceptedDeviceOperation(cloudVM: CloudVM, pendingStatus: Int) {
        // Marks the list's own copy when it has one, then sets the optimistic state, then asks for
        // a runtime poll.
        operationRefresh.markPending(resolveCurrentDevice(cloudVM.equipmentId) ?: cloudVM, pendingStatus, System.currentTimeMillis())
        applyDeviceListV2OptimisticRuntimeAndNotify(cloudVM.equipmentId, status = pendingStatus)
        refreshAfterRuntimeOperation()
    }

    fun updateVmStatus(equipmentId: Int, status: Int, optimistic: Boolean = true) {
        _homeUIState.value = HomeUIState.UpdateVmStatus(equipmentId, status, optimistic)
    }

    /**
     * Reads the device's operation state again, when [operationRefresh] asks for it and no request for it is in flight,
     * and merges what it lets through; the device as known when nothing is asked, null when the request failed.
     */
    suspend fun refreshDeviceListV2OperationState(cloudVM: CloudVM): CloudVM? {
        val id = cloudVM.equipmentId
        val known = resolveCurrentDevice(id) ?: cloudVM
        // Returns the known device without any request when nothing is needed or a request is
        // running.
        if (!operationRefresh.shouldRefresh(known, id in operationStateInFlight)) return known
        operationStateInFlight += id
        val result = try { httpCall2(false) { OperationStateRequest(cloudVM)(this) } } finally { operationStateInFlight -= id }
        // On failure, deviceListV2 devices give null and others give the object passed in.
        if (!result.isOk) return if (cloudVM.deviceListV2) null else cloudVM
        // Looked up again after the request, since the list may have been reloaded meanwhile.
        val current = resolveCurrentDevice(id) ?: cloudVM
        val now = System.currentTimeMillis()
        // Null data counts as not applicable; markLoaded below still runs after any successful
        // request.
        if (result.data?.let { operationRefresh.mayApply(current, it, now) } == true) DeviceListV2Mapper.mergeOperationState(current, result.data)
        operationRefresh.markLoaded(id, current.bindingVersion, current.statusVersion, now)
        return current
    }

    /** Refreshes the card's operation state; the card is redrawn only when a newer state came (a redraw calls this again, which asks only when the phone needs it). */
    fun requestVisibleDeviceListV2OperationState(cloudVM: CloudVM) {
        viewModelScope.launch {
            // The timestamp before the request; the card is redrawn only if the reread changed it.
            val before = (resolveCurrentDevice(cloudVM.equipmentId) ?: cloudVM).operationStateUpdatedAt
            val current = refreshDeviceListV2OperationState(cloudVM) ?: return@launch
            if (current.operationStateUpdatedAt != before) _homeUIState.value = HomeUIState.DeviceChanged(cloudVM)
        }
    }

    /** Loads the connection info the player needs; null when the request failed. */
    suspend fun ensureDeviceListV2Connection(cloudVM: CloudVM): CloudVM? {
        // The connection info is merged into the list's copy when the device is still listed.
        val result = httpCall2 { userCVMConnectionInfoV2(cloudVM.equipmentId.toLong()) }
        if (!result.isOk) return null
        val current = resolveCurrentDevice(cloudVM.equipmentId) ?: cloudVM
        DeviceListV2Mapper.mergeConnectionInfo(current, result.data)
        return current
    }

    fun requestDeviceListV2Screenshot(cloudVM: CloudVM) {
        // Stamps the device with the current pass's epoch.
        screenshotRequestedEpochs[cloudVM.equipmentId] = screenshotRefreshEpoch
    }

    fun requestVisibleBatchScreenshots(cards: List<DeviceListV2ScreenshotCard>, periodic: Boolean) {
        // Every card is stamped before the batch request starts.
        cards.forEach { requestDeviceListV2Screenshot(it.device) }
        batchScreenshots.request(cards, periodic)
    }

    fun hasFreshVolcanoScreenshot(vm: CloudVM): Boolean = batchScreenshots.hasFreshScreenshot(vm)

    fun onDeviceListV2ScreenshotImageResult(key: DeviceListV2ScreenshotImageKey, loaded: Boolean) {
        // Results for devices no longer listed are ignored.
        resolveCurrentDevice(key.equipmentId)?.let { batchScreenshots.imageResult(it, key, loaded) }
    }

    /** Kyy (iOS) devices get a screenshot task first; the others are asked for at once. */
    fun refreshVisibleDeviceListV2Screenshots(visibleVms: List<CloudVM>) {
        // Each call starts a new epoch, and only the Kyy devices are passed on with it.
        val epoch = ++screenshotRefreshEpoch
        viewModelScope.launch { refreshDeviceScreenshots(this@HomeViewModel, visibleVms.filter { it.isKyyPod }, epoch) }
    }

    fun pauseDeviceListV2Screenshots() {
        // The epoch is raised, the ready flag and all request marks are cleared, and the running
        // batch fetch is cancelled.
        screenshotRefreshEpoch++
        screenshotRefreshReady = false
        screenshotRequestedEpochs.clear()
        batchScreenshots.cancel()
    }

    /** Penetrate mode: the selected devices that can stream take the number strip's input. */
    fun getShellInputMap(selected: List<CloudVM>) {
        // Cleared first so deselected devices stop taking input.
        shellInputMap.clear()
        selected.filter { it.canRenderStream() }.forEach { shellInputMap[it.equipmentId] = it }
    }

    /** Penetrate mode: the tapped number's device becomes the one shown, when it takes input. */
    fun executeShellCmd(item: CloudVM?, selected: List<CloudVM>) {
        // Returns for a null item or a device not in the input map.
        val target = shellInputMap[item?.equipmentId ?: return] ?: return
        // Switches the shown device only while the target is still selected.
        if (selected.any { it.equipmentId == target.equipmentId }) mCurShowCVM.value = target
    }

    /**
     * The backup/restore animation's tap. The welfare page it names has no address anywhere in
     * the app, so it only logs the tap.
     */
    fun showVREnergyWelfare(activity: android.app.Activity) {
        // Logs the calling activity's class name.
        com.tencent.mars.xlog.Log.i("HomeViewModel", "showVREnergyWelfare from ${activity.localClassName}")
    }

    /**
     * Boots through CleanedEquipmentBootFlow: a device whose data was cleaned (4091) is first put to
     * the user (cleanedEquipmentPrompt), then deleted or booted as a re-created device.
     */
    fun batchBoot(request: BootRequest) {
        viewModelScope.launch {
            // The start result is cast unchecked to the boot flow's response type.
            @Suppress("UNCHECKED_CAST")
            val result = try {
                cn.galtator.cloudphone.home.boot.CleanedEquipmentBootFlow(
                    start = { batchStartEquipment(it) as cn.galtator.cloudphone.service.vo.BaseResponseV2<unnamed.BatchStartEquipmentResponse> },
                    confirm = ConfirmCleanedEquipmentRef(this@HomeViewModel),
                    delete = ::deletePadSucceeded,
                    onDeleted = { id -> resolveCurrentDevice(id)?.let(::removeDeletedPad) },
                    onWorkingChanged = { working ->
                        bootRequestWorking = working
                        _homeUIState.value = HomeUIState.Loading(working, !working)
                    },
                    onRecreateAccepted = TrackRecreatedEquipmentRef(this@HomeViewModel),
                ).run(request)
            } catch (e: IllegalStateException) {
                // The exception's message is shown as a toast, and the list is reloaded below.
                ToastUtils.showShort(e.message)
                null
            }
            if (result == null) {
                fetchCVMGroupData(searchKeyword = deviceListV2SearchKeyword)
                return@launch
            }
            if (result.isOk) {
                // Each requested device gets optimistic status 99.
                request.equipmentIdList?.forEach { applyDeviceListV2OptimisticRuntimeAndNotify(it, status = 99) }
            } else if (result.code == 1017) {
                _homeUIState.value = HomeUIState.OutOfStockBootFail(result.data?.equipmentIdList ?: request.equipmentIdList.orEmpty(), result.data?.migrateFlag == true)
            } else {
                _homeUIState.value = HomeUIState.Fail(result.msg, result.code)
            }
            // Every outcome with a result ends in a reload.
            fetchCVMGroupData(searchKeyword = deviceListV2SearchKeyword)
        }
    }

    /** Cancels the device's scheduled boot (HomeViewModelCancelStartUptime.kt). */
    fun cancelStartUptime(fetchLoading: Boolean, cloudVM: CloudVM) {
        viewModelScope.launch { cancelStartUptimeRequest(fetchLoading, cloudVM) }
    }

    /** Renames the device (UpdatePadName.kt); [completed] gets success, the server's length limit and its message. */
    fun updatePadName(cloudVM: CloudVM, request: cn.galtator.cloudphone.service.vo.UpdatePadNameRequest, completed: (Boolean, Int?, String?) -> Unit) {
        viewModelScope.launch { applyPadNameUpdate(this@HomeViewModel, cloudVM, request, completed) }
    }

    fun batchReboot(cloudVms: List<CloudVM>, changeIp: Boolean = false) {
        viewModelScope.launch {
            // Local-storage devices and the rest go to separate reboot requests.
            val local = cloudVms.filter { it.isLocalStorage }
            // The infix and evaluates both sides, so with mixed devices both requests are sent
            // even if the first is refused. The || parts skip a request whose side is empty; for
            // example, with 3 devices of which 1 is local, both are sent, and a refusal of either
            // posts BatchReboot(null).
            val accepted = (local.isEmpty() || rebootLocalStorageVms(local).accepted) and
                (cloudVms.size == local.size || cloudRebootAccepted(cloudVms - local.toSet(), changeIp))
            if (!accepted) {
                _homeUIState.value = HomeUIState.BatchReboot(null)
                return@launch
            }
            // Every device is marked pending only after both requests were accepted.
            cloudVms.forEach { onAcceptedDeviceOperation(it, 99) }
        }
    }

    private suspend fun cloudRebootAccepted(vms: List<CloudVM>, changeIp: Boolean): Boolean =
        batchRebootResult(vms, changeIp).accepted

    fun rebootPad(cloudVM: CloudVM) = batchReboot(listOf(cloudVM))

    fun kyyReboot(cloudVM: CloudVM) {
        viewModelScope.launch {
            // A refused reboot marks nothing and sends no event.
            if (httpCall2 { kyyRebootResponse(cloudVM) }.isOk) onAcceptedDeviceOperation(cloudVM, 99)
        }
    }

    fun batchReset(vms: List<CloudVM>) {
        viewModelScope.launch {
            val operation = DeviceListV2RuntimeOperation(
                markPending = { target -> resolveCurrentDevice(target.equipmentId)?.let { onAcceptedDeviceOperation(it, 99) } },
                refreshRuntime = ::refreshAfterRuntimeOperation,
            )
            DeviceListV2ResetOperation(operation).execute(vms) { route, list -> resetRoute(route, list) }
        }
    }

    private suspend fun resetRoute(route: DeviceListV2ResetRoute, list: List<CloudVM>): DeviceListV2RuntimeResult =
        cn.galtator.cloudphone.home.viewmodel.batchReset(route, list).also {
            // Each refused route posts BatchReset.
            if (!it.accepted) _homeUIState.value = HomeUIState.BatchReset
        }

    fun batchShutdown(request: BaseCVMOperRequest) {
        viewModelScope.launch { batchShutdown(request, null) }
    }

    fun batchBackup(request: BaseCVMOperRequest) {
        viewModelScope.launch {
            // A null result ends the coroutine, after the error handler has posted Fail.
            vmosHttpRequest<cn.galtator.cloudphone.service.vo.BaseResponse> {
                apiServer = { ServiceManager.retrofit.batchBackup(request) }
                errorHandler = { _homeUIState.value = HomeUIState.Fail(it.message) }
            } ?: return@launch
            // Each device gets optimistic status 100 before the runtime poll.
            request.equipmentIdList.forEach { applyDeviceListV2OptimisticRuntimeAndNotify(it, status = 100) }
            refreshAfterRuntimeOperation()
        }
    }

    fun cleanDeviceTaskDetail(request: BaseSingleCVMOperRequest, callback: () -> Unit = {}) {
        viewModelScope.launch {
            vmosHttpRequest<cn.galtator.cloudphone.service.vo.BaseResponse> {
                apiServer = { ServiceManager.retrofit.cleanDeviceTaskDetail(request) }
                // Errors are silent; callback runs only on success.
                errorHandler = { }
            } ?: return@launch
            callback()
        }
    }

    fun deletePad(request: DeletePadRequest, cloudVM: CloudVM) {
        viewModelScope.launch {
            // Nothing is removed locally unless the server delete succeeded.
            if (!deletePadSucceeded(request.equipmentId)) return@launch
            removeDeletedPad(cloudVM)
        }
    }

    /** Drops a device the server deleted from the groups and the list shown. */
    private fun removeDeletedPad(cloudVM: CloudVM) {
        // Recorded so later reloads keep the device hidden through the group changes.
        deletedEquipmentIds += cloudVM.equipmentId
        operationRefresh.remove(cloudVM.equipmentId)
        currentDeviceListV2GroupChanges().removeEquipment(cloudVM.equipmentId)
        // Removed from every group's lists and from mCurrCVMList, which is the selected group's
        // currUserPads.
        _mGroupList.value?.forEach { group ->
            group.userPads.removeAll { it.equipmentId == cloudVM.equipmentId }
            group.currUserPads.removeAll { it.equipmentId == cloudVM.equipmentId }
        }
        mCurrCVMList.removeAll { it.equipmentId == cloudVM.equipmentId }
        _homeUIState.value = HomeUIState.DeletePad(cloudVM)
    }

    // Each device is deleted in its own coroutine and request, so some can succeed while others
    // fail.
    fun batchDeletePad(vms: List<CloudVM>) = vms.forEach { deletePad(DeletePadRequest(it.equipmentId), it) }

    /** Root on or off ([operation] "ROOT" / "UNROOT") for the phones with these pad codes, then a list refresh. */
    fun batchRoot(padCodes: List<String>, operation: String) {
        viewModelScope.launch {
            vmosHttpRequest<cn.galtator.cloudphone.service.vo.BaseResponse> {
                // No error handler is given here; the poll follows only on success.
                apiServer = { ServiceManager.retrofit.batchRoot(cn.galtator.cloudphone.service.vo.BatchRootRequest(padCodes, operation)) }
            }?.let { refreshAfterRuntimeOperation() }
        }
    }

    fun updateVolcanoPodStatus(cloudVM: CloudVM) {
        viewModelScope.launch {
            vmosHttpRequest<cn.galtator.cloudphone.service.vo.BaseResponse> {
                apiServer = { ServiceManager.retrofit.updateVolcanoPodStatus(cn.galtator.cloudphone.service.vo.UpdateVmStatusRequest(cloudVM.padCode)) }
                errorHandler = { }
            } ?: return@launch
            refreshAfterRuntimeOperation()
        }
    }

    /** The detail sheet's pad-code form of [updateVolcanoPodStatus]. */
    fun updateVolcanoPodStatus(padCode: String) {
        viewModelScope.launch {
            vmosHttpRequest<cn.galtator.cloudphone.service.vo.BaseResponse> {
                apiServer = { ServiceManager.retrofit.updateVolcanoPodStatus(cn.galtator.cloudphone.service.vo.UpdateVmStatusRequest(padCode)) }
                errorHandler = { }
            } ?: return@launch
            refreshAfterRuntimeOperation()
        }
    }

    /** Loads the scheduled-boot list and asks the sheet to open the timing-boot picker for [cloudVM]. */
    fun setCVMBootTime(cloudVM: CloudVM) {
        viewModelScope.launch {
            val list = vmosHttpRequest<cn.galtator.cloudphone.service.vo.StartupTimeListResponse> {
                // A null list from the server is replaced by an empty response, so the picker
                // still opens.
                apiServer = { ServiceManager.retrofit.getScheduledStartupTimeList() ?: cn.galtator.cloudphone.service.vo.StartupTimeListResponse() }
                errorHandler = { }
            } ?: return@launch
            _bottomDialogUIState.value = LiveDataEvent(BottomDialogUIState.TimingBoot(list, cloudVM))
        }
    }

    /** Saves the device's scheduled boot [time] repeated every [rebootFrequency], then reloads the list. */
    fun setStartUpTime(cloudVM: CloudVM, time: String?, rebootFrequency: Int?) {
        viewModelScope.launch {
            val request = cn.galtator.cloudphone.service.vo.UpdateStartUpRequest(cloudVM.equipmentId, time, rebootFrequency)
            vmosHttpRequest<cn.galtator.cloudphone.service.vo.BaseResponse> {
                apiServer = { ServiceManager.retrofit.updateScheduledStartupTime(request) }
                errorHandler = { }
            } ?: return@launch
            _bottomDialogUIState.value = LiveDataEvent(BottomDialogUIState.SetTimeSuccess(time))
            // Reloads with the stored search keyword and no indicators.
            fetchCVMGroupData(false, false)
        }
    }

    /** Adds the restore task again for the devices of [request] (after a failed restore or a device swap). */
    fun retryRestoreCVM(request: BaseCVMOperRequest) {
        viewModelScope.launch {
            vmosHttpRequest<cn.galtator.cloudphone.service.vo.BaseResponse> {
                apiServer = { ServiceManager.retrofit.addRecoveryTask(request) }
                errorHandler = { }
            } ?: return@launch
            refreshAfterRuntimeOperation()
        }
    }

    /** Ends the grant of [cloudVM] to another user, then reloads the list. */
    fun cancelGrant(cloudVM: CloudVM) {
        viewModelScope.launch {
            vmosHttpRequest<cn.galtator.cloudphone.service.vo.BaseResponse> {
                apiServer = { ServiceManager.retrofit.stopEquipmentAuthorize(cn.galtator.cloudphone.service.vo.StopEquipmentAuthorizeRequest(cloudVM.equipmentId)) }
                errorHandler = { }
            } ?: return@launch
            // Reloads with the stored search keyword and no indicators.
            fetchCVMGroupData(false, false)
        }
    }

    /** Replaces an oversold device by a new one (ReplaceOversoldDevice.kt); [callback] gets the device with its new pad. */
    fun autoNewDevice(cloudVM: CloudVM, callback: (CloudVM) -> Unit = {}) {
        viewModelScope.launch {
            // The callback runs before the reload it triggers.
            ReplaceOversoldDevice(cloudVM, this@HomeViewModel) {
                callback(it)
                fetchCVMGroupData(searchKeyword = deviceListV2SearchKeyword)
            }()
        }
    }

    /** Cancels the scheduled boot, then boots the device (HomeViewModelCancelStartUpRequest.kt). */
    fun cancelStartUpRequest(vm: CloudVM) {
        viewModelScope.launch { cancelStartUpRequestCall(vm) }
    }

    fun doCancelBackupAndShutdown(curShowCVM: CloudVM) {
        viewModelScope.launch { doCancelBackupAndShutdownCall(curShowCVM) }
    }

    fun migrateDcThenStart(equipmentIdList: List<Int>) {
        viewModelScope.launch { MigrateDcThenStart(equipmentIdList, this@HomeViewModel)() }
    }

    fun migrateDcThenReplace(equipmentIdList: List<Int>) {
        viewModelScope.launch { migrateDcThenReplaceAll(equipmentIdList) }
    }

    /** Stops the device's running task (a backup) on the server. */
    suspend fun cancelBackupTask(request: BaseTaskOperRequest) = vmosHttpRequest<cn.galtator.cloudphone.service.vo.BaseResponse> {
        // Returns null when the request fails, which interruptTask treats as nothing to refresh.
        apiServer = { ServiceManager.retrofit.interruptTask(request) }
        errorHandler = { }
    }

    fun interruptTask(request: BaseTaskOperRequest) {
        viewModelScope.launch {
            // The poll follows only a successful interrupt.
            cancelBackupTask(request) ?: return@launch
            refreshAfterRuntimeOperation()
        }
    }

    /** Asks the user (through [cleanedEquipmentPrompt]) what to do with a cleaned device and waits for the answer. */
    suspend fun confirmCleanedEquipment(equipmentId: Int): cn.galtator.cloudphone.home.boot.CleanedEquipmentBootFlow.Choice {
        // Suspends until resolveCleanedEquipment answers; the prompt is cleared once the answer
        // arrives.
        val answer = kotlinx.coroutines.CompletableDeferred<cn.galtator.cloudphone.home.boot.CleanedEquipmentBootFlow.Choice>()
        cleanedEquipmentChoice = answer
        cleanedEquipmentPrompt.value = equipmentId
        return answer.await().also { cleanedEquipmentPrompt.value = null }
    }

    fun resolveCleanedEquipment(equipmentId: Int, choice: cn.galtator.cloudphone.home.boot.CleanedEquipmentBootFlow.Choice) {
        // Completes whichever answer is pending; with none pending it does nothing.
        cleanedEquipmentChoice?.complete(choice)
        cleanedEquipmentChoice = null
    }

    companion object {
        /**
         * MMKV key for the sort type, read only when the view model is built.
         */
        private const val SORT_TYPE_KEY = "home_cvm_sort_type"
        /**
         * How long an optimistic state stays before its previous values are restored: 60 s.
         */
        private const val OPTIMISTIC_TIMEOUT_MS = 60_000L
    }
}
