/*
 * Turns the visible device list into one screenshot pass. refresh filters the list to current Kyy
 * devices and launches a capture for their pad codes. When the capture ends, it checks each device
 * again before reading its screenshot. The single job field keeps passes from overlapping, and
 * cancel clears it.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.vo.PadInfo
import com.galtator.bean.cvm.CloudVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/** Refreshes screenshots of the visible devices, with at most one refresh active at a time. */
internal class DeviceListV2VisibleScreenshotRefresh(
    private val scope: CoroutineScope,
    private val canRefresh: () -> Boolean,
    private val currentDevice: (equipmentId: Int) -> CloudVM?,
    private val shouldQueue: (CloudVM) -> Boolean,
    private val capture: suspend (List<PadInfo>, List<String>) -> Unit,
    private val readScreenshot: (CloudVM) -> Unit,
) {
    /**
     * Set by refresh and cleared by cancel; while it is active, new refresh calls return at once
     * instead of queuing.
     */
    private var job: Job? = null

    fun refresh(visibleDevices: List<CloudVM>) {
        if (!canRefresh() || job?.isActive == true) return
        // Each requested device is looked up again by id and dropped if its binding version moved;
        // for example, requested version 3 against a current version of 4 is skipped.
        val devices = visibleDevices
            .distinctBy { it.equipmentId }
            .mapNotNull { requested ->
                currentDevice(requested.equipmentId)
                    ?.takeIf {
                        it.isKyyPod &&
                            it.bindingVersion == requested.bindingVersion &&
                            shouldQueue(it)
                    }
            }
        if (devices.isEmpty()) return
        // Taken before the capture, so a device rebound during it is not read afterwards.
        val expectedVersions = devices.associate { it.equipmentId to it.bindingVersion }
        val regularPads = devices.filterNot { it.isKyyPod }
            .map { PadInfo(it.padCode, it.supplierType) }
        val kyyPadCodes = devices.filter { it.isKyyPod }
            .mapNotNull { it.padCode }
        job = scope.launch {
            capture(regularPads, kyyPadCodes)
            // Throws if cancel ran during the capture, so a cancelled pass reads no screenshots.
            ensureActive()
            if (!canRefresh()) return@launch
            expectedVersions.forEach { (equipmentId, expectedVersion) ->
                currentDevice(equipmentId)
                    ?.takeIf {
                        it.isKyyPod &&
                            it.bindingVersion == expectedVersion &&
                            shouldQueue(it)
                    }
                    ?.let(readScreenshot)
            }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
