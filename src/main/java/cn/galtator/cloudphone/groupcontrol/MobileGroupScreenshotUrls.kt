/*
 * Caches screenshot image URLs for bound devices, keyed by binding id, and works out which visible
 * bindings need a new URL. replaceBindings sets the tracked set. resolve groups due entries by
 * scale and sends a batch request for entries without an image and a refresh request for those
 * with one. fetch checks each response item and either stores the image with local expiry and
 * refresh times or schedules a retry through backoff. imageResult feeds client load failures back
 * so a broken URL is fetched again, and stored entries are compared by identity so results for
 * replaced entries are dropped.
 */
package cn.galtator.cloudphone.groupcontrol

import java.net.URI
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

/**
 * now reads monotonic milliseconds, and every stored time (expires, refresh, retry) is in this
 * clock.
 */
class MobileGroupScreenshotUrls(
    private val accepts: (Binding) -> Boolean = { it.volcano },
    private val now: () -> Long = { System.nanoTime() / 1_000_000L },
) {
    data class Binding(
        val id: Long,
        val supplier: String?,
        val pad: String?,
        val version: Long?,
        val scale: Int = 288,
    ) {
        /**
         * Only supplier "2" or "4" passes the default accepts filter.
         */
        val volcano: Boolean get() = supplier == "2" || supplier == "4"
    }

    data class Image(val url: String, val version: String)

    private data class Entry(
        val binding: Binding,
        var image: Image? = null,
        var expires: Long = 0L,
        var refresh: Long = 0L,
        var retry: Long = 0L,
        var failures: Int = 0,
        var imageFailures: Int = 0,
        var failed: Boolean = false,
    )

    private val entries = LinkedHashMap<Long, Entry>()

    fun replaceBindings(bindings: List<Binding>) {
        val accepted = bindings.filter(accepts).associateBy { it.id }
        entries.keys.retainAll(accepted.keys)
        accepted.forEach { (id, binding) ->
            val current = entries[id]
            // Data-class equality covers id, supplier, pad, version and scale, so any change
            // starts a fresh Entry and discards the cached image and retry state.
            if (current == null || current.binding != binding) entries[id] = Entry(binding)
        }
    }

    // Returns null when the stored binding differs from the one passed, even with the same id, or
    // once expiry has passed.
    fun image(binding: Binding): Image? = entries[binding.id]
        ?.takeIf { it.binding == binding && now() < it.expires }
        ?.image

    fun imageResult(binding: Binding, version: String, success: Boolean) {
        val entry = entries[binding.id] ?: return
        // Reports for an older image version are ignored so a late failure cannot count against a
        // newer URL.
        if (entry.binding != binding || entry.image?.version != version) return
        if (success) {
            entry.imageFailures = 0
            return
        }
        entry.imageFailures += 1
        // After two consecutive failures, the next resolve treats the entry as due before its
        // refresh time; a success resets the count.
        if (entry.imageFailures >= 2) entry.failed = true
    }

    suspend fun resolve(
        visible: List<Binding>,
        batch: suspend (GroupScreenshotBatchRequest) -> GroupScreenshotUrlsResponse,
        refresh: suspend (GroupScreenshotRefreshRequest) -> GroupScreenshotUrlsResponse,
    ) {
        // An entry is due when no retry is pending and it has no image, is failed or has reached
        // its refresh time; duplicate ids keep the first binding.
        val due = visible.distinctBy { it.id }.mapNotNull { binding ->
            entries[binding.id]?.takeIf {
                it.binding == binding &&
                    now() >= it.retry &&
                    (it.image == null || it.failed || now() >= it.refresh)
            }
        }
        // For example, 250 due entries at scale 288 become chunks of 100, 100 and 50, each sending
        // up to two requests.
        due.groupBy { it.binding.scale }.forEach { (scale, scaleEntries) ->
            scaleEntries.chunked(100).forEach { chunk ->
                // Entries replaced while a request was running are skipped.
                val imaged = chunk.filter { entries[it.binding.id] === it && it.image != null }
                val missing = chunk.filter { entries[it.binding.id] === it && it.image == null }
                if (missing.isNotEmpty()) {
                    fetch(missing) { batch(GroupScreenshotBatchRequest(missing.map { it.binding.id }, scale)) }
                }
                // Checked again because the batch call suspends and the entry may have been
                // replaced meanwhile.
                val validated = imaged.filter { entries[it.binding.id] === it }
                if (validated.isNotEmpty()) {
                    fetch(validated) {
                        refresh(
                            GroupScreenshotRefreshRequest(
                                validated.map { GroupScreenshotRefreshItem(it.binding.id, it.image?.version) },
                                scale,
                            ),
                        )
                    }
                }
            }
        }
    }

    private suspend fun fetch(
        requested: List<Entry>,
        request: suspend () -> GroupScreenshotUrlsResponse,
    ) {
        val started = now()
        try {
            val response = request()
            // A non-positive serverTime throws and is caught below, so every requested entry backs
            // off.
            require(response.serverTime > 0L)
            val byId = response.items.groupBy { it.equipmentId }
            requested.forEach { entry ->
                if (entries[entry.binding.id] !== entry) return@forEach
                // A missing or duplicated item for an id gives null and leads to backoff.
                val item = byId[entry.binding.id]?.singleOrNull()
                val parsed = item?.url?.let { runCatching { URI(it) }.getOrNull() }
                // Server times are turned into offsets from the local request start.
                val expiresAfter = (item?.expiresAt ?: 0L) - response.serverTime
                // Example: serverTime 1000, expiresAt 61000 and refreshAt 31000 give 60000 and
                // 30000; with started 5000 the entry expires at 65000 and refreshes at 35000.
                val refreshAfter = (item?.refreshAt ?: 0L) - response.serverTime
                if (item?.status == "ready" && parsed?.scheme == "https" &&
                    !parsed.host.isNullOrBlank() && parsed.rawUserInfo == null &&
                    !item.version.isNullOrBlank() &&
                    expiresAfter > now() - started && refreshAfter > 0L && refreshAfter <= expiresAfter
                ) {
                    entry.image = Image(item.url!!, item.version)
                    entry.expires = started + expiresAfter
                    entry.refresh = started + refreshAfter
                    entry.failed = false
                    entry.imageFailures = 0
                    entry.failures = 0
                    entry.retry = 0L
                } else {
                    backoff(entry, item?.retryAfterMs)
                }
            }
        } catch (_: TimeoutCancellationException) {
            // TimeoutCancellationException is a CancellationException, so it must be caught first;
            // a timeout counts as a failed request instead of cancelling.
            requested.forEach { if (entries[it.binding.id] === it) backoff(it, null) }
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            requested.forEach { if (entries[it.binding.id] === it) backoff(it, null) }
        }
    }

    private fun backoff(entry: Entry, requestedDelay: Long?) {
        entry.failures += 1
        val delay = requestedDelay?.coerceIn(1_000L, 30_000L)
            ?: listOf(3_000L, 5_000L, 10_000L, 15_000L)[(entry.failures - 1).coerceAtMost(3)]
        entry.retry = now() + delay
    }
}
