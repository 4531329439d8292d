/*
 * Refreshes device runtime states and reports which devices changed. It fetches the states and
 * discards them if the coroutine was cancelled or recreatedEquipmentTracker moved past
 * recreationVersion. It then snapshots binding versions and render states, merges the response
 * into the groups and diffs the devices against the snapshots. Vanished ids go into
 * deletedEquipmentIds. Unknown equipment or a binding change leads to a full group fetch;
 * otherwise screenshots are requested again and RuntimeStatesChanged is emitted.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.home.viewmodel.HomeViewModel.HomeUIState
import cn.galtator.cloudphone.service.DeviceListV2Mapper
import cn.galtator.cloudphone.service.httpCall2

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.ensureActive

internal suspend fun HomeViewModel.fetchDeviceListV2RuntimeStates(
    recreationVersion: Long,
    searchKeyword: String?
) {
    val result = httpCall2(false) { runtimeStateResponse(this) }
    coroutineContext.ensureActive()
    // A recreation that started during the request makes this response stale, so nothing is
    // merged.
    if (recreationVersion != recreatedEquipmentTracker.version) {
        return
    }
    val groups = _mGroupList.value ?: emptyList()
    // A failure increments runtimeFailureCount and emits an empty change set; a success resets the
    // counter further down.
    if (!result.isOk || result.data == null) {
        runtimeFailureCount++
        _homeUIState.value = HomeUIState.RuntimeStatesChanged(emptySet())
        return
    }
    val existingDeviceList = DeviceListV2Mapper.collectUniqueDevices(groups)
    val currentEquipmentIds = existingDeviceList.mapTo(HashSet()) { it.equipmentId }
    val oldKnownEquipmentIds = existingDeviceList.mapTo(HashSet()) { it.equipmentId }
    val runtimeResponse = result.data?.filterNotNull() ?: emptyList()
    // Ids already recorded as deleted are ignored only for the unknown-equipment check; the merge
    // below still receives the full response.
    val runtimeDiffResponse = runtimeResponse.filterNot { it.equipmentId?.toInt() in deletedEquipmentIds }
    val hasUnknownEquipmentFromResponse = DeviceListV2AutoRefresh.hasUnknownEquipment(
        oldKnownEquipmentIds,
        runtimeDiffResponse
    )
    // The snapshots are taken before the merge so that devices collected from groups afterwards
    // can be compared against them.
    val oldBindingVersions = existingDeviceList.associate { it.equipmentId to it.bindingVersion }
    val oldRenderStates = existingDeviceList.associate { it.equipmentId to it.deviceListV2RuntimeRenderState() }
    DeviceListV2Mapper.mergeRuntimeStates(groups, runtimeResponse, true, optimisticRuntimeStates)
    cancelResolvedDeviceListV2OptimisticRuntimeTimeouts()
    reconcileRecreatedEquipment(groups, recreationVersion)
    val bindingChangedDevices = DeviceListV2Mapper.collectUniqueDevices(groups)
        .filter { old -> oldBindingVersions[old.equipmentId] != old.bindingVersion }
    // A binding change drops the device's entry in screenshotRequestedEpochs, so its screenshot
    // can be requested again.
    bindingChangedDevices.forEach { screenshotRequestedEpochs.remove(it.equipmentId) }
    val changedDevices = DeviceListV2Mapper.collectUniqueDevices(groups)
        .filter { device -> oldRenderStates[device.equipmentId] != device.deviceListV2RuntimeRenderState() }
    val changedEquipmentIds = changedDevices.mapTo(LinkedHashSet()) { it.equipmentId }
    runtimeFailureCount = 0

    // 检查是否有设备被删除，如果有则从列表中移除
    val newEquipmentIds = DeviceListV2Mapper.collectUniqueDevices(groups).mapTo(HashSet()) {
        it.equipmentId
    }
    // Example: ids {1,2,3} before and {1,3} after adds 2 to deletedEquipmentIds and reapplies the
    // groups with the keyword.
    if (currentEquipmentIds != newEquipmentIds) {
        val deletedIds = currentEquipmentIds - newEquipmentIds
        deletedEquipmentIds += deletedIds
        applyDeviceListV2Groups(groups, searchKeyword.orEmpty())
    }

    // 出现未知设备或绑定版本变化时，改为全量拉取分组数据并释放重建资源
    if (hasUnknownEquipmentFromResponse || bindingChangedDevices.isNotEmpty()) {
        // Returning here skips the screenshot and UI-state steps, and the full group fetch takes
        // over.
        runtimeFetchJob = null
        fetchCVMGroupData(showLoading = false, searchKeyword = searchKeyword)
        return
    }

    // 之前不可渲染、现在可渲染的设备需要重新请求截图
    val readyForScreenshotEquipmentIds = DeviceListV2Mapper.collectUniqueDevices(groups)
        .filter { it.canRenderStream() && oldRenderStates[it.equipmentId]?.canRenderStream == false }
        .mapTo(LinkedHashSet()) { it.equipmentId }
    // Only devices that could not render a stream before and now can have their epoch entry
    // cleared.
    readyForScreenshotEquipmentIds.forEach { screenshotRequestedEpochs.remove(it) }
    requestChangedRuntimeScreenshots(result.data ?: emptyList())
    // The shown device is replaced by its resolved copy only when its id is among the changed
    // ones.
    mCurShowCVM.value?.takeIf { it.equipmentId in changedEquipmentIds }
        ?.let { current -> resolveCurrentDevice(current.equipmentId)?.let { mCurShowCVM.value = it } }
    _homeUIState.value = HomeUIState.RuntimeStatesChanged(
        changedEquipmentIds = changedEquipmentIds,
        screenshotReadyEquipmentIds = readyForScreenshotEquipmentIds
    )
}
