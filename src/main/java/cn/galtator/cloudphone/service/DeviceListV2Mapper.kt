/*
 * Turns V2 device-list responses into CVMGroup and CloudVM objects, and then updates those same
 * objects in place as later partial responses arrive. mapBaseGroups builds fresh devices from the
 * base list and copies state over from the devices currently shown. mergeRuntimeStates,
 * mergeScreenshot, mergeOperationState and mergeConnectionInfo then update those devices, and each
 * rejects data whose bindingVersion belongs to another binding. The caller owns the optional
 * optimistic-state map; mergeRuntimeStates reads it, refreshes its rollback values and removes
 * entries from it. screenshotLoadUrl builds its URL from the refresh token that
 * markFixedUrlScreenshotRefresh advances.
 */
package cn.galtator.cloudphone.service

import cn.galtator.cloudphone.service.vo.DeviceListV2BaseItem
import cn.galtator.cloudphone.service.vo.DeviceListV2ConnectionInfo
import cn.galtator.cloudphone.service.vo.DeviceListV2Group
import cn.galtator.cloudphone.service.vo.DeviceListV2OperationState
import cn.galtator.cloudphone.service.vo.DeviceListV2RuntimeItem
import cn.galtator.cloudphone.service.vo.DeviceListV2Screenshot
import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM
import java.util.ArrayList
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Mapping and merge logic for the V2 device list.
 *
 * - [mapBaseGroups]: rebuild the groups and devices from the base list.
 * - [mergeRuntimeStates]: merge runtime states into existing devices, by
 *   equipmentId + version, never letting older data overwrite newer data.
 * - Optimistic states keep showing the target state of an operation until the backend confirms
 *   it or it expires, then roll back to the pre-operation state.
 */
object DeviceListV2Mapper {
    /**
     * Group 1 captures the `?` or `&` in front of `_ts`, so a replacement keeps that separator.
     * The value runs up to the next `&` or `#`, which leaves later parameters and the fragment
     * untouched.
     */
    private val screenshotCacheBusterPattern = Regex("([?&])_ts=[^&#]*")

    /**
     * Returns nothing unless the request was accepted. Empty and duplicate requested codes are
     * dropped. A null executeList confirms every requested code, while a non-null list keeps only
     * the requested codes it contains, in request order. For example, requested ["a","","b","a"]
     * with executeList ["b","c"] gives {"b"}; with a null executeList it gives {"a","b"}; with an
     * empty list it gives an empty set.
     */
    fun resolveExecutedPadCodes(
        accepted: Boolean,
        requestedPadCodes: List<String>,
        executeList: List<String>?
    ): Set<String> {
        if (!accepted) return emptySet()
        val requested = requestedPadCodes.filter { it.isNotEmpty() }.distinct()
        return executeList?.filter { it.isNotEmpty() }?.toHashSet()
            ?.let { confirmed -> requested.filterTo(linkedSetOf()) { it in confirmed } }
            ?: requested.toSet()
    }

    /**
     * Build groups from the base list. [currentGroups] provides existing [CloudVM] instances whose
     * transient state is carried over to the new devices by equipmentId (including index/selected).
     */
    fun mapBaseGroups(
        baseGroups: List<DeviceListV2Group>?,
        currentGroups: List<CVMGroup> = emptyList()
    ): MutableList<CVMGroup> {
        // Lookup of the devices currently shown, used to carry their state onto the rebuilt
        // devices. collectUniqueDevices keeps only the first device for each non-zero equipmentId,
        // so that device is the one whose state is carried over.
        val currentByEquipment = collectUniqueDevices(currentGroups).associateBy { it.equipmentId }
        // Groups with a non-negative id are reordered as follows: id 0 comes first, then the rest
        // by ascending sort, with a null sort placed last. The iterator hands them out one at a
        // time below.
        val displayGroupIds = baseGroups.orEmpty()
            .filter { (it.groupId ?: -1L) >= 0L }
            .sortedWith(
                compareBy<DeviceListV2Group> { if (it.groupId == 0L) 0 else 1 }
                    .thenBy { it.sort ?: Int.MAX_VALUE }
            )
            .iterator()
        // Groups keep their original slots. Each slot that held a non-negative group takes the
        // next group in sorted order, while null or negative groups stay where they were. For
        // example, [A(id 5, sort 2), B(id null), C(id 0)] becomes [C, B, A]. The iterator holds
        // exactly as many groups as there are such slots, so next() cannot run out.
        return baseGroups.orEmpty().map { group ->
            val displayGroup = if ((group.groupId ?: -1L) >= 0L) displayGroupIds.next() else group
            val pads = displayGroup.userPads.orEmpty()
                .map { item ->
                    // Carry over the state of the device already shown for the same equipmentId.
                    mapBaseItem(displayGroup, item).also { mapped ->
                        currentByEquipment[mapped.equipmentId]?.let { old ->
                            preserveTransientState(mapped, old)
                        }
                    }
                }
                .toMutableList()
            CVMGroup(
                displayGroup.groupName ?: "",
                pads
            ).apply {
                // A null or out-of-range groupId becomes 0.
                groupId = displayGroup.groupId.toLegacyId()
                groupName = displayGroup.groupName
                groupPadCount = pads.size
                // A null defaultFlag counts as not editable.
                editable = when (displayGroup.defaultFlag) {
                    true -> 1
                    else -> 0
                }
                // A separate copy, so removing a device from userPads later does not change this
                // list.
                currUserPads = pads.toMutableList()
            }
        }.toMutableList()
    }

    /**
     * Merge runtime state by [equipmentId]: a snapshot only applies when its bindingVersion and
     * statusVersion are >= the existing values. Devices missing from the snapshot are marked stale.
     * If [markMissingStale]=false, devices missing from the snapshot keep their previous state.
     */
    fun mergeRuntimeStates(
        groups: List<CVMGroup>?,
        states: List<DeviceListV2RuntimeItem>?,
        markMissingStale: Boolean = true,
        optimisticStates: MutableMap<Int, DeviceListV2OptimisticRuntime>? = null,
        now: Long = System.currentTimeMillis()
    ): DeviceListV2MergeResult {
        // Each runtime item is matched against this lookup. Items whose device is not listed here
        // are ignored and are not counted.
        val byEquipment = collectUniqueDevices(groups).associateBy { it.equipmentId }
        val presentEquipmentIds = HashSet<Int>()
        val deletedEquipmentIds = LinkedHashSet<Int>()
        var appliedCount = 0
        var staleSkippedCount = 0
        states.orEmpty().forEach { item ->
            val equipmentId = item.equipmentId.toLegacyIdOrNull() ?: return@forEach
            val pad = byEquipment[equipmentId] ?: return@forEach
            // The device is recorded as present before the version check. As a result, a stale
            // snapshot still stops the missing-device pass from marking the device stale.
            presentEquipmentIds.add(equipmentId)
            val bindingVer = item.bindingVersion.version()
            val statusVer = item.statusVersion.version()
            // An optimistic entry whose deadline has passed is rolled back before anything else.
            // Once it is removed, the lookup at 129 finds no entry, so the snapshot applies as a
            // normal update.
            optimisticStates?.get(equipmentId)?.let { optimistic ->
                if (now >= optimistic.expiresAt) {
                    restoreOptimisticState(pad, optimistic)
                    optimisticStates?.remove(equipmentId)
                }
            }
            // Older binding version, or same binding version + smaller statusVersion => stale snapshot, skip.
            if (bindingVer < pad.bindingVersion ||
                (bindingVer == pad.bindingVersion && statusVer < pad.statusVersion)
            ) {
                // The snapshot is rejected, but a live optimistic target is shown again so the
                // pending display does not lapse.
                optimisticStates?.get(equipmentId)?.let { optimistic ->
                    preservePendingDisplay(pad, optimistic)
                }
                staleSkippedCount++
                return@forEach
            }
            // A deleted device is removed from every group after the loop ends. It is counted as
            // applied, and because it is already in presentEquipmentIds it is never marked stale.
            if (item.deleted) {
                deletedEquipmentIds.add(equipmentId)
                optimisticStates?.remove(equipmentId)
                appliedCount++
                return@forEach
            }
            val optimistic = optimisticStates?.get(equipmentId)
            val expectsRecreate = optimistic?.pendingEquipmentStatus == 3
            // The snapshot does not yet reflect the operation if its binding is still the one the
            // operation started from and either a binding change is required or its statusVersion
            // has not moved past the baseline. In that case it is counted as stale, and the device
            // keeps whatever it shows now.
            if (optimistic != null && bindingVer == optimistic.bindingVersion &&
                (optimistic.requireBindingChange || statusVer <= optimistic.baselineStatusVersion)
            ) {
                staleSkippedCount++
                return@forEach
            }
            // Whether the optimistic target is still pending and should keep being displayed.
            val holdPending = when {
                optimistic == null -> false
                item.stale -> true
                // A recreate is pending until the backend reports status 1 or 5. A null status
                // keeps it pending.
                expectsRecreate -> item.equipmentStatus != 1 &&
                    item.equipmentStatus != 5
                else -> optimistic.holdUntilEquipmentStatus != null &&
                    item.equipmentStatus != optimistic.holdUntilEquipmentStatus
            }
            if (optimistic != null && !holdPending) {
                optimisticStates?.remove(equipmentId)
            }
            // A newer binding means the screenshot, operation and connection data belong to the
            // previous binding. They are cleared before the new values are written.
            if (bindingVer > pad.bindingVersion) {
                clearBindingSpecificState(pad)
            }
            // Null fields in the snapshot keep the existing value, except waitMaintenance and
            // stale, which are always overwritten.
            item.padCode?.let { pad.padCode = it }
            pad.deviceListV2 = true
            pad.bindingVersion = bindingVer
            pad.statusVersion = statusVer
            item.bootTime?.let { pad.bootTime = it.coerceAtLeast(0L) }
            item.screenshotRefreshRequired?.let { pad.screenshotRefreshRequired = it }
            item.equipmentStatus?.let { pad.status = it }
            item.cvmStatus?.let { pad.cvmStatus = it }
            pad.waitMaintenance = item.waitMaintenance
            pad.runtimeUpdatedAt = item.updatedAt.version()
            pad.stale = item.stale
            if (holdPending && optimistic != null) {
                // The backend values just written become the rollback point. When the entry later
                // expires, restoreOptimisticState shows the latest confirmed state rather than the
                // state from before the operation.
                optimistic.previousEquipmentStatus = pad.status
                optimistic.previousCvmStatus = pad.cvmStatus
                optimistic.previousStale = pad.stale
                optimistic.pendingEquipmentStatus?.let { pad.status = it }
                optimistic.pendingCvmStatus?.let { pad.cvmStatus = it }
                pad.stale = false
            }
            pad.runtimeStateLoaded = true
            appliedCount++
        }
        // Deletions are applied after the loop so the group lists are not modified while
        // byEquipment is being walked. The pad count follows userPads.
        if (deletedEquipmentIds.isNotEmpty()) {
            groups.orEmpty().forEach { group ->
                group.userPads.removeAll { it.equipmentId in deletedEquipmentIds }
                group.currUserPads.removeAll { it.equipmentId in deletedEquipmentIds }
                group.groupPadCount = group.userPads.size
            }
        }
        var staleMarkedCount = 0
        // A device missing from the snapshot keeps showing its pending optimistic target until the
        // entry's deadline. After that it is rolled back, the entry is removed and the device is
        // marked stale. Devices that keep their pending display are not counted in
        // staleMarkedCount.
        if (markMissingStale) {
            byEquipment.forEach { (equipmentId, pad) ->
                if (equipmentId !in presentEquipmentIds) {
                    val optimistic = optimisticStates?.get(equipmentId)
                    if (optimistic != null) {
                        if (now < optimistic.expiresAt) {
                            preservePendingDisplay(pad, optimistic)
                            return@forEach
                        }
                        restoreOptimisticState(pad, optimistic)
                        optimisticStates?.remove(equipmentId)
                    }
                    pad.stale = true
                    staleMarkedCount++
                }
            }
        }
        return DeviceListV2MergeResult(
            appliedCount,
            staleSkippedCount,
            staleMarkedCount
        )
    }

    /** Recover screenshot access only when a refresh is required and the response has no usable screenshot source. */
    fun shouldRecoverScreenshotAccess(device: CloudVM, screenshot: DeviceListV2Screenshot?): Boolean {
        // A null screenshot counts as having no source, so the result then depends only on
        // screenshotRefreshRequired.
        return device.screenshotRefreshRequired &&
            screenshot?.bindingVersion == null &&
            screenshot?.screenshotVersion == null &&
            screenshot?.screenshotUrl.isNullOrBlank()
    }

    /**
     * Apply a screenshot response only to a still-current display. If the owner version changed, the
     * response was fetched for another binding and must not mutate the newly visible device.
     */
    fun mergeScreenshot(device: CloudVM?, screenshot: DeviceListV2Screenshot?): Boolean {
        // A response without a usable URL never changes the device.
        if (device == null || screenshot == null || screenshot.screenshotUrl.isNullOrBlank()) {
            return false
        }
        // The id check runs only when the response carries an equipmentId. A null or negative
        // version is treated as 0 in every comparison here.
        if (screenshot.equipmentId != null && !sameDevice(device, screenshot.equipmentId)) return false
        if (screenshot.bindingVersion.version() != device.bindingVersion) return false
        // An older generation is rejected. An equal one is accepted and rewritten, and the method
        // reports whether any field actually differs. For example, with device version 5, response
        // version 4 is rejected, version 5 with identical fields returns false, and version 6
        // returns true.
        if (screenshot.screenshotVersion.version() < device.screenshotVersion) return false
        val schedulerGeneration = screenshot.screenshotVersion.version()
        val changed = schedulerGeneration != device.screenshotVersion ||
            screenshot.screenshotUrl != device.screenshotLink ||
            screenshot.expireAt != device.screenshotExpireAt ||
            screenshot.updatedAt.version() != device.screenshotUpdatedAt
        device.screenshotVersion = schedulerGeneration
        device.screenshotLink = screenshot.screenshotUrl
        device.screenshotExpireAt = screenshot.expireAt
        device.screenshotUpdatedAt = screenshot.updatedAt.version()
        return changed
    }

    fun markFixedUrlScreenshotRefresh(
        device: CloudVM,
        responseGeneratedAt: Long,
        forceReload: Boolean = false
    ): Boolean {
        if (device.screenshotLink.isNullOrBlank()) return false
        // The force path applies to any pod type; otherwise only Ling Yi and KYY pods are refreshed.
        if (!forceReload && !device.isLingYiPod && !device.isKyyPod) return false
        // The token is the largest of three values: the response time, the old token plus one
        // (which stops at Long.MAX_VALUE) and 1. This means every accepted call moves the token
        // forward. For example, token 0 and response time 0 give 1; token 1700 and response time
        // 1000 give 1701; response time 5000 gives 5000.
        device.screenshotRefreshToken = maxOf(
            responseGeneratedAt,
            device.screenshotRefreshToken.saturatingIncrement(),
            1L
        )
        return true
    }

    fun screenshotLoadUrl(device: CloudVM): String? {
        val current = device.screenshotLink ?: return null
        // V2 device-list URLs are used unchanged, except for KYY pods, which always get the cache-buster.
        val refresh = device.screenshotRefreshToken
        // A cache-buster is added only when the token is positive and either the pod is a KYY pod
        // or the pod is an isLingYiPod device that is not from the V2 list. Every other case
        // returns the stored link unchanged.
        if (!device.deviceListV2 || device.isKyyPod) {
            if (refresh <= 0L || (!device.isLingYiPod && !device.isKyyPod)) return current
        } else {
            return current
        }
        // The fragment is split off first so that `_ts` lands in the query and not after `#`.
        val fragmentIndex = current.indexOf('#')
        val withoutFragment = if (fragmentIndex >= 0) current.substring(0, fragmentIndex) else current
        val fragment = if (fragmentIndex >= 0) current.substring(fragmentIndex) else ""
        // Replace an existing _ts parameter with the refresh token, or append one before the fragment.
        return if (screenshotCacheBusterPattern.containsMatchIn(withoutFragment)) {
            // Every existing `_ts` value is replaced, and the captured separator is kept. For
            // example, "a.png?_ts=3" with token 9 becomes "a.png?_ts=9".
            withoutFragment.replace(screenshotCacheBusterPattern) {
                "${it.groupValues[1]}_ts=$refresh"
            } + fragment
        } else {
            // The separator depends on the query. With no query, `?` is used. A trailing `?` or
            // `&` needs no separator. Otherwise `&` is used. For example, "a.png?x=1#f" with token
            // 9 becomes "a.png?x=1&_ts=9#f".
            val separator = if ('?' !in withoutFragment) "?" else if (withoutFragment.endsWith('?') || withoutFragment.endsWith('&')) "" else "&"
            "$withoutFragment${separator}_ts=$refresh$fragment"
        }
    }

    fun mergeOperationState(device: CloudVM?, operationState: DeviceListV2OperationState?): Boolean {
        // A null equipmentId never matches, even for a device whose id is 0.
        if (device == null || operationState == null || !sameDevice(device, operationState.equipmentId)) return false
        val updatedAt = operationState.updatedAt.version()
        // The state must belong to the current binding and must not be older than the last one
        // applied. An equal updatedAt is accepted, so replaying a state writes it again.
        if (operationState.bindingVersion.version() != device.bindingVersion ||
            updatedAt < device.operationStateUpdatedAt
        ) return false
        // Every field is overwritten, including with null, because the state is treated as a
        // complete replacement.
        device.taskStatus = operationState.taskStatus
        device.taskContent = operationState.taskContent
        device.taskResult = operationState.taskResult
        device.startupErrorMsg = operationState.startupErrorMsg
        device.hasScheduledRebootTask = operationState.hasScheduledRebootTask == true
        device.lastBackupTime = operationState.lastBackupTime?.toString()
        device.monthTransferSwitch = operationState.monthTransferSwitch
        device.operationStateUpdatedAt = updatedAt
        return true
    }

    fun mergeConnectionInfo(device: CloudVM?, connectionInfo: DeviceListV2ConnectionInfo?): Boolean {
        // Only the binding is checked, with no timestamp, so any connection info for the current
        // binding replaces the previous values, including with null.
        if (device == null || connectionInfo == null || !sameDevice(device, connectionInfo.equipmentId)) return false
        if (connectionInfo.bindingVersion.version() != device.bindingVersion) return false
        device.padIp = connectionInfo.padIp
        device.publicIp = connectionInfo.publicIp
        device.sslPublicIp = connectionInfo.sslPublicIp
        device.connectionLoaded = true
        return true
    }

    /** Collect the devices of all groups, skipping repeated instances and repeated non-zero equipment ids. */
    fun collectUniqueDevices(groups: List<CVMGroup>?): List<CloudVM> {
        // Tracks instances by identity, so the same device object listed in two groups is returned
        // once no matter how CloudVM defines equality.
        val seen = Collections.newSetFromMap(IdentityHashMap<CloudVM, Boolean>())
        val seenEquipmentIds = HashSet<Int>()
        val result = ArrayList<CloudVM>()
        groups.orEmpty().forEach { group ->
            group.userPads.orEmpty().forEach { pad ->
                if (seen.add(pad) && (pad.equipmentId == 0 || seenEquipmentIds.add(pad.equipmentId))) {
                    result.add(pad)
                }
            }
        }
        return result
    }

    private fun mapBaseItem(group: DeviceListV2Group, item: DeviceListV2BaseItem): CloudVM {
        // Starts as stale, with runtime state not loaded. mergeRuntimeStates, or state copied over
        // by preserveTransientState, is what clears these flags.
        return CloudVM().apply {
            deviceListV2 = true
            stale = true
            runtimeStateLoaded = false
            equipmentId = item.equipmentId.toLegacyId()
            sort = item.sort
            padCode = item.padCode
            padIp = item.padIp
            publicIp = null
            privateIp = null
            bindingVersion = item.bindingVersion.version()
            bootTime = 0L
            // The item's own groupId takes precedence over the group's.
            groupId = (item.groupId ?: group.groupId)?.toString()
            groupName = group.groupName
            padName = item.padName
            createTime = item.createTime
            supplierType = item.supplierType
            goodId = item.goodId
            goodName = item.goodName
            configId = item.configId ?: -1
            configCode = item.configCode
            androidVersion = item.androidVersion
            androidVersionAvatar = item.androidVersionAvatar
            dcName = item.dcName
            signExpirationTimeTamp = item.signExpirationTime ?: 0L
            // Only a positive timestamp produces a string. Zero or null leaves signExpirationTime
            // null, while the numeric field falls back to 0.
            signExpirationTime = item.signExpirationTime?.takeIf { it > 0L }?.toString()
            authorizedUserId = item.authorizedUserId?.toString()
            setAuthorizedExpirationTimeTamp(item.authorizedExpirationTime ?: 0L)
            authorizedExpirationTime = item.authorizedExpirationTime?.toString()
            authorizeType = item.authorizeType ?: 0
            operationPermissions = item.operationPermissions
        }
    }

    /** Preserve UI-only fields and list-only IP while preventing the old binding from leaking through. */
    private fun preserveTransientState(target: CloudVM, current: CloudVM) {
        // UI selection, list position and the recreate-boot flag are always carried over,
        // whichever binding wins.
        target.isSelected = current.isSelected
        target.index = current.index
        target.recreateBootPending = current.recreateBootPending

        // A newer binding from the base list keeps its own state; otherwise the live runtime,
        // screenshot, operation and connection state of the current device is carried over.
        if (target.bindingVersion > current.bindingVersion) return

        // The copy runs when the base list has the same or an older binding. In both cases the
        // device keeps the current binding and its state, so a lagging base list cannot move a
        // device back to an older binding.
        target.bindingVersion = current.bindingVersion
        // Each field chooses its own source: padCode comes from the current device when it has
        // one, while padIp and createTime come from the base list when it has them.
        target.padCode = current.padCode ?: target.padCode
        target.statusVersion = current.statusVersion
        target.status = current.status
        target.cvmStatus = current.cvmStatus
        target.waitMaintenance = current.waitMaintenance
        target.runtimeUpdatedAt = current.runtimeUpdatedAt
        target.stale = current.stale
        target.runtimeStateLoaded = current.runtimeStateLoaded
        target.screenshotLink = current.screenshotLink
        target.screenshotVersion = current.screenshotVersion
        target.screenshotExpireAt = current.screenshotExpireAt
        target.screenshotUpdatedAt = current.screenshotUpdatedAt
        target.screenshotRefreshToken = current.screenshotRefreshToken
        target.screenshotRefreshRequired = current.screenshotRefreshRequired
        target.taskId = current.taskId
        target.taskType = current.taskType
        target.taskStatus = current.taskStatus
        target.taskContent = current.taskContent
        target.taskResult = current.taskResult
        target.startupErrorMsg = current.startupErrorMsg
        target.hasScheduledRebootTask = current.hasScheduledRebootTask
        target.lastBackupTime = current.lastBackupTime
        target.monthTransferSwitch = current.monthTransferSwitch
        target.operationStateUpdatedAt = current.operationStateUpdatedAt
        target.padIp = target.padIp ?: current.padIp
        target.padSn = current.padSn
        target.deviceIp = current.deviceIp
        target.publicIp = current.publicIp
        target.sslPublicIp = current.sslPublicIp
        target.connectionLoaded = current.connectionLoaded
        target.fileId = current.fileId
        target.bootTime = current.bootTime
        target.startupTime = current.startupTime
        target.createTime = target.createTime ?: current.createTime
        target.maintainContent = current.maintainContent
        target.isSelected = current.isSelected
        target.index = current.index
    }

    /**
     * Resets everything tied to a binding. Resetting operationStateUpdatedAt to 0 lets the first
     * operation state for the new binding pass the timestamp check in mergeOperationState.
     */
    private fun clearBindingSpecificState(device: CloudVM) {
        device.screenshotLink = null
        device.screenshotVersion = 0L
        device.screenshotExpireAt = null
        device.screenshotUpdatedAt = 0L
        device.screenshotRefreshToken = 0L
        device.screenshotRefreshRequired = false
        device.bootTime = 0L
        device.fileId = 0
        device.taskId = null
        device.taskType = null
        device.taskStatus = null
        device.taskContent = null
        device.taskResult = null
        device.startupErrorMsg = null
        device.hasScheduledRebootTask = false
        device.lastBackupTime = null
        device.monthTransferSwitch = null
        device.operationStateUpdatedAt = 0L
        device.startupTime = null
        device.padIp = null
        device.padSn = null
        device.deviceIp = null
        device.publicIp = null
        device.sslPublicIp = null
        device.connectionLoaded = false
    }

    private fun preservePendingDisplay(device: CloudVM, optimistic: DeviceListV2OptimisticRuntime) {
        // A recreate (pending status 3) is shown regardless of binding. Any other pending target
        // is shown only while the device is still on the binding the operation started from.
        if (optimistic.pendingEquipmentStatus != 3 &&
            device.bindingVersion != optimistic.bindingVersion
        ) return
        optimistic.pendingEquipmentStatus?.let { device.status = it }
        optimistic.pendingCvmStatus?.let { device.cvmStatus = it }
        device.stale = false
    }

    private fun restoreOptimisticState(device: CloudVM, optimistic: DeviceListV2OptimisticRuntime) {
        // Keep startup/reboot local scheduling flags intact; only undo optimistic display fields.
        device.status = optimistic.previousEquipmentStatus
        device.cvmStatus = optimistic.previousCvmStatus
        device.stale = optimistic.previousStale
    }

    /**
     * A null or out-of-range id never matches.
     */
    private fun sameDevice(device: CloudVM, equipmentId: Long?): Boolean =
        equipmentId.toLegacyIdOrNull() == device.equipmentId

    /**
     * Null and negative values become 0, so -5 and null both compare as version 0.
     */
    private fun Long?.version(): Long = (this ?: 0L).coerceAtLeast(0L)

    /**
     * Stops at Long.MAX_VALUE instead of wrapping around to a negative value.
     */
    private fun Long.saturatingIncrement(): Long = if (this == Long.MAX_VALUE) this else this + 1L

    /**
     * Null or out-of-range values fall back to 0, the id shared by devices with no usable
     * equipmentId.
     */
    private fun Long?.toLegacyId(): Int = toLegacyIdOrNull() ?: 0

    /**
     * Values outside Int range give null instead of wrapping. For example, 3_000_000_000 yields
     * null rather than a negative Int.
     */
    private fun Long?.toLegacyIdOrNull(): Int? = this?.takeIf { it in Int.MIN_VALUE.toLong()..Int.MAX_VALUE.toLong() }?.toInt()
}
