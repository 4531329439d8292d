/*
 * Decides when a device's screenshot should be requested again, keeping per-equipment state in two
 * maps. imageResult records failed loads by exact key, so needsRetry holds while the device still
 * shows that image or has no link. shouldQueue combines this with runtime state and remembers the
 * last queued signal so it fires once per signal.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.vo.DeviceListV2RuntimeItem
import com.galtator.bean.cvm.CloudVM

class DeviceListV2ScreenshotRetry {
    /**
     * Last (bindingVersion, screenshot or status version) pair that queued a request, per
     * equipment id.
     */
    private val runtimeSignals = mutableMapOf<Int, Pair<Long, Long>>()
    /**
     * Exact key of the image that failed to load, per equipment id; a successful load clears it.
     */
    private val failedImages = mutableMapOf<Int, DeviceListV2ScreenshotImageKey>()

    fun needsRetry(device: CloudVM): Boolean =
        device.screenshotLink.isNullOrBlank() || failedImages[device.equipmentId] == DeviceListV2ScreenshotImageKey.from(device)

    fun imageResult(device: CloudVM, image: DeviceListV2ScreenshotImageKey, loaded: Boolean) {
        // Results for an image the device no longer shows are dropped.
        if (DeviceListV2ScreenshotImageKey.from(device) != image) return
        if (loaded) failedImages.remove(device.equipmentId)
        else failedImages[device.equipmentId] = image
    }

    fun shouldQueue(
        device: CloudVM,
        state: DeviceListV2RuntimeItem,
        requestInFlight: Boolean,
    ): Boolean {
        if (!device.canRenderStream()) {
            return false
        }

        // Runtime state from a different binding is ignored.
        val targetKnown = state.bindingVersion == device.bindingVersion
        if (!targetKnown || requestInFlight) {
            return false
        }

        val retryNeeded = needsRetry(device)
        // Fresh only with no retry pending, no refresh flagged, and a state version not above the
        // device's: state 5 with device 5 stays, state 6 queues.
        val versionIsFresh = !retryNeeded &&
            state.screenshotRefreshRequired != true &&
            (state.screenshotVersion ?: 0L) <= device.screenshotVersion
        if (versionIsFresh) {
            return false
        }

        // Uses statusVersion when no screenshot version is set, then 0.
        val observed = device.bindingVersion to (state.screenshotVersion ?: state.statusVersion ?: 0L)
        // A pending retry bypasses this duplicate-signal check.
        if (!retryNeeded && runtimeSignals[device.equipmentId] == observed) {
            return false
        }

        runtimeSignals[device.equipmentId] = observed
        return true
    }

    fun remove(equipmentId: Int) {
        runtimeSignals.remove(equipmentId)
        failedImages.remove(equipmentId)
    }

    fun shouldQueuePeriodic(
        device: CloudVM,
        requestInFlight: Boolean,
    ): Boolean =
        device.deviceListV2 &&
            device.canRenderStream() &&
            !device.padCode.isNullOrBlank() &&
            !requestInFlight
}
