/*
 * Works out which devices a batch expiry screen shows and targets. Expired monthly devices drop
 * out, and the rest are split by their monthly flag. Tabs appear only when the allowed devices mix
 * both modes. The other functions reuse this expiry rule to pick the starting tab, re-check
 * captured ids against fresh data and order the maintenance and expiry views.
 */
package cn.galtator.cloudphone.home

internal fun projectBatchExpiry(
    devices: List<BatchExpiryDevice>,
    monthly: Boolean,
    now: Long?,
): BatchExpiryProjection {
    val allowedDevices = devices.filter { it.allowed }
    val candidates = allowedDevices
        .filterNot { it.monthly && now != null && it.deadline <= now }
    return BatchExpiryProjection(
        visibleIds = candidates.filter { it.monthly == monthly }.map { it.id },
        selectedIds = candidates.filter { it.selected }.map { it.id }.toSet(),
        // Mixed modes are judged on all allowed devices, including expired monthly ones.
        showTabs = allowedDevices.any { it.monthly } && allowedDevices.any { !it.monthly },
    )
}

internal fun initialBatchMonthly(devices: List<BatchExpiryDevice>, now: Long?): Boolean {
    val monthlyProjection = projectBatchExpiry(devices, monthly = true, now = now)
    // Starts on monthly when an unexpired monthly device exists, or when there is no allowed
    // non-monthly device, so a list of only expired monthly devices still gives true.
    return monthlyProjection.visibleIds.isNotEmpty() ||
        devices.none { it.allowed && !it.monthly }
}

internal fun currentBatchTargetIds(
    capturedIds: Set<Int>,
    current: List<BatchExpiryDevice>,
    now: Long?,
): Set<Int> =
    current.filter {
        // Uses the same expiry rule as projectBatchExpiry, so a captured id drops out if it has
        // since expired, been deselected or lost permission.
        it.id in capturedIds && it.selected && it.allowed &&
            (!it.monthly || now == null || it.deadline > now)
    }.map { it.id }.toSet()

internal fun renderMaintenanceExpiry(
    expired: Boolean,
    clearReminder: () -> Unit,
    showMaintenance: (Boolean) -> Unit,
    showExpiry: () -> Unit,
) {
    clearReminder()
    // The reminder is cleared first; maintenance shows only when not expired, and expiry is shown
    // after that.
    showMaintenance(!expired)
    if (expired) showExpiry()
}
