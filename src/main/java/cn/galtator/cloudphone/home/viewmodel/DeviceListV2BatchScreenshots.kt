/*
 * Keeps screenshot URLs for the visible, eligible device cards and writes them into live CloudVM
 * rows. request rebuilds the visible bindings and starts one coroutine, or reuses the running one.
 * That coroutine resolves URLs through batch and refresh, narrowed by the viewport when one is
 * given, and then applies each image whose binding still matches its row. The applied map records
 * what each row last received, so hasFreshScreenshot and imageResult can check that the row still
 * shows that image. cancel resets all of this shared state together.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.groupcontrol.GroupScreenshotBatchRequest
import cn.galtator.cloudphone.groupcontrol.GroupScreenshotRefreshRequest
import cn.galtator.cloudphone.groupcontrol.GroupScreenshotUrlsResponse
import cn.galtator.cloudphone.groupcontrol.MobileGroupScreenshotUrls
import cn.galtator.cloudphone.groupcontrol.VolcanoScreenshotViewport
import cn.galtator.cloudphone.service.DeviceListV2Mapper
import com.galtator.bean.cvm.CloudVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/** Owns app-platform screenshot batches and pushes fresh URLs into CloudVM state. */
internal class DeviceListV2BatchScreenshots(
    private val scope: CoroutineScope,
    private val canRefresh: () -> Boolean,
    private val currentDevice: (Int) -> CloudVM?,
    private val batch: suspend (GroupScreenshotBatchRequest) -> GroupScreenshotUrlsResponse,
    private val refresh: suspend (GroupScreenshotRefreshRequest) -> GroupScreenshotUrlsResponse,
    private val changed: (CloudVM) -> Unit,
    now: () -> Long = { System.nanoTime() / 1_000_000L },
    private val viewport: VolcanoScreenshotViewport? = null,
) {
    private var job: Job? = null
    // Null means nothing is queued, false means a normal request is queued, and true means a
    // periodic request is queued, which forces every resolved URL to be reapplied.
    private var pending: Boolean? = null
    // Only bindings with a non-null supplier that is not "3" are accepted for resolving.
    private val urls = MobileGroupScreenshotUrls(
        accepts = { it.supplier != null && it.supplier != "3" },
        now = now,
    )
    private var visible = emptyList<MobileGroupScreenshotUrls.Binding>()
    // Keyed by equipment id, this holds the binding and image last written into each row.
    private val applied = mutableMapOf<Long,Pair<MobileGroupScreenshotUrls.Binding,MobileGroupScreenshotUrls.Image>>()

    /** Schedules a refresh of the visible screenshots; periodic requests reapply every resolved URL. */
    fun request(cards: List<DeviceListV2ScreenshotCard>, periodic: Boolean) {
        if (!canRefresh()) return
        // Rebuild from fresh CloudVM identities so replaced rows cannot reuse stale URLs.
        visible = cards.mapNotNull { card ->
            currentDevice(card.device.equipmentId)
                ?.takeIf { it.isMobileScreenshotEligible() && it.bindingVersion == card.device.bindingVersion }
                ?.binding(card.scale)
        }.distinctBy { it.id }
        viewport?.update(visible)
        urls.replaceBindings(visible)
        // Rows that left the visible list lose their entry, so hasFreshScreenshot returns false
        // for them.
        applied.keys.retainAll(visible.mapTo(mutableSetOf()){it.id})
        // A true flag stays true until the loop takes it, so a normal request arriving after a
        // periodic one cannot downgrade it.
        pending = periodic || pending == true
        // A running job picks up the new visible list and flag on its next loop pass, so only one
        // job resolves at a time.
        if (job?.isActive == true) return
        job = scope.launch {
            val visibleBatch: suspend (GroupScreenshotBatchRequest) -> GroupScreenshotUrlsResponse =
                { value -> batch(viewport?.batch(value) ?: value) }
            val visibleRefresh: suspend (GroupScreenshotRefreshRequest) -> GroupScreenshotUrlsResponse =
                { value -> refresh(viewport?.refresh(value) ?: value) }
            // The loop runs again whenever a request arrived during the suspended resolve, and
            // ends once no flag is left.
            while (pending != null && canRefresh()) {
                val final = pending == true
                pending = null
                // This snapshot is needed because visible can be replaced while resolve is
                // suspended.
                val bindings = visible
                urls.resolve(bindings, visibleBatch, visibleRefresh)
                // Stops here if the job was cancelled during resolve, before any row is touched.
                coroutineContext.ensureActive()
                if (!canRefresh()) return@launch
                bindings.forEach { binding ->
                    if (binding !in visible) return@forEach
                    val device = currentDevice(binding.id.toInt()) ?: return@forEach
                    if (!device.isMobileScreenshotEligible() || device.binding(binding.scale) != binding) return@forEach
                    val image = urls.image(binding) ?: return@forEach
                    // A URL is written when the request is periodic, when the binding and image
                    // pair changed, or when something else changed the row's link; otherwise
                    // changed is not called again.
                    if (final || applied[binding.id] != binding to image ||
                        device.screenshotLink != image.url) {
                        applied[binding.id] = binding to image
                        device.screenshotLink = image.url
                        // Expiry is cleared and the row is marked to force a reload of the new
                        // URL.
                        device.screenshotExpireAt = null
                        DeviceListV2Mapper.markFixedUrlScreenshotRefresh(device, 0L, forceReload = true)
                        changed(device)
                    }
                }
            }
        }
    }

    /** Checks that the screenshot applied to this live row still matches its binding and URL. */
    fun hasFreshScreenshot(vm: CloudVM): Boolean {
        // equipmentId is widened to Long to match the keys of applied.
        val (binding, image) = applied[vm.equipmentId.toLong()] ?: return false
        return vm.binding(binding.scale) == binding &&
            image.url == vm.screenshotLink &&
            urls.image(binding) != null
    }

    /** Reports the load result of the screenshot currently applied to one row. */
    fun imageResult(vm: CloudVM, image: DeviceListV2ScreenshotImageKey, loaded: Boolean) {
        // Ignores load results for an image whose source no longer matches the row.
        if (!image.hasSameSource(DeviceListV2ScreenshotImageKey.from(vm))) return
        val (binding, shown) = applied[vm.equipmentId.toLong()] ?: return
        if (vm.binding(binding.scale) != binding || image.url != shown.url) return
        urls.imageResult(binding, shown.version, loaded)
    }

    /** Cancels the request and clears all screenshot state together so stale URLs cannot be applied. */
    fun cancel() {
        job?.cancel()
        job = null
        pending = null
        visible = emptyList()
        viewport?.update(visible)
        applied.clear()
        urls.replaceBindings(emptyList())
    }

    private fun CloudVM.isMobileScreenshotEligible(): Boolean =
        deviceListV2 && !isKyyPod && canRenderStream() && !padCode.isNullOrBlank()

    // Scale and bindingVersion are part of equality, so a rebound device or a different card scale
    // yields a different binding.
    private fun CloudVM.binding(scale: Int) = MobileGroupScreenshotUrls.Binding(
        id = equipmentId.toLong(),
        supplier = supplierType,
        pad = padCode,
        version = bindingVersion,
        scale = scale,
    )
}
