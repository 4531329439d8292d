/*
 * Shows live screenshot previews for group-control member cards in their ImageViews and refreshes
 * each visible card on its own schedule. bind and unbind keep Card entries keyed by equipment id.
 * start runs a 100 ms polling loop that resizes bindings, passes the visible ones to the viewport
 * and the URL store, starts a batch resolve job, and launches Glide loads that share a four-permit
 * semaphore. show takes frames pushed from outside, and for supplier "5" it keeps only the newest
 * frame. A per-card serial counter makes stale Glide callbacks drop themselves, so cancelPending
 * bumps it before any replacement load.
 */
package cn.galtator.cloudphone.groupcontrol

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.widget.ImageView
import cn.galtator.cloudphone.adapter.HomeScreenshotTransformation
import cn.galtator.cloudphone.service.ServiceManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.galtator.R
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Returns the smallest preset that is at least the view's shorter side. For example, 200x400 has a
 * shorter side of 200, which gives 256. For 1000x800 no preset reaches 800, so it falls back to
 * 720. A zero or negative side gives 288.
 */
fun mobileGroupScreenshotScale(width: Int, height: Int): Int {
    if (width <= 0 || height <= 0) return 288
    return listOf(144, 192, 256, 288, 384, 512, 576, 720).firstOrNull { it >= minOf(width, height) } ?: 720
}

internal class MobileGroupPreviewLoader(
    private val scope: CoroutineScope,
    private val normalIntervalMs: Long = 2500,
) {
    /**
     * pending is the Glide target still loading, and displayed is the target whose drawable is on
     * screen. displayed is cleared only after a newer drawable has been set. serial increases with
     * every load and every cancel.
     */
    private class Card(val member: MobileGroupMember, val image: ImageView, val version: Long?) {
        val requests = Glide.with(image)
        var binding = MobileGroupScreenshotUrls.Binding(member.equipmentId, member.supplierType, member.padCode, version)
        var job: Job? = null
        var pending: CustomTarget<Drawable>? = null
        var displayed: CustomTarget<Drawable>? = null
        var serial = 0L
        // Far enough in the past that the next poll requests a new screenshot right away.
        var requestedAt = -8_000L
        /**
         * This is an elapsedRealtime deadline set by boost. Until it passes, the polling interval
         * drops to 500 ms.
         */
        var boostedUntil = 0L
        var nextSdkFrame: Any? = null
        /**
         * getGlobalVisibleRect returns false when the view is fully clipped, so a laid-out view
         * that has scrolled off screen counts as not visible.
         */
        fun visible() = image.isShown && image.width > 0 && image.height > 0 && image.getGlobalVisibleRect(Rect())
    }

    private var job: Job? = null
    private var resolveJob: Job? = null
    /**
     * Frames for these suppliers arrive through show. They are kept out of URL bindings and out of
     * polling.
     */
    private val sdkOnlySuppliers = mutableSetOf<String>()
    private val targets = linkedMapOf<Long, Card>()
    private val viewport = VolcanoScreenshotViewport(scope)
    /**
     * accepts reads the mutable set on each call, so a change made by setSdkSourceActive applies
     * at the next replaceBindings.
     */
    private val urls = MobileGroupScreenshotUrls(
        accepts = { it.supplier in setOf("1", "2", "4", "5", "9") && it.supplier !in sdkOnlySuppliers },
    )
    private val headers = LazyHeaders.Builder().addHeader("Cache-Control", "no-cache, no-store").build()
    private val screenshotTransformation = HomeScreenshotTransformation(true)
    /**
     * At most four loads run at once across all cards, whether they come from polling or from
     * show.
     */
    private val slots = Semaphore(4)

    fun setSdkSourceActive(supplier: String, active: Boolean) {
        // Returns early when the set did not change, because add or remove returned false.
        // Repeated calls therefore do not reset any cards.
        if (if (active) !sdkOnlySuppliers.add(supplier) else !sdkOnlySuppliers.remove(supplier)) return
        resolveJob?.cancel()
        resolveJob = null
        // Resetting requestedAt lets polling request a URL screenshot on its next pass after the
        // supplier leaves SDK mode.
        targets.values.filter { it.member.supplierType == supplier }.forEach { cancelPending(it); it.requestedAt = -8_000L }
        urls.replaceBindings(targets.values.map { it.binding })
    }

    fun bind(member: MobileGroupMember, image: ImageView) {
        val item = MobileGroupPresentation.device(member.equipmentId)
            ?.takeIf { it.padCode == member.padCode && it.supplierType == member.supplierType }
        val current = targets[member.equipmentId]
        // Rebinding with the same view, pad, supplier and version does nothing, so the image on
        // screen and any load in flight are kept.
        if (current?.image === image && current.member.padCode == member.padCode &&
            current.member.supplierType == member.supplierType && current.version == item?.bindingVersion) return
        // Releases both a card that a recycled view still holds and the old card for this id
        // before the new Card takes the slot.
        targets.values.filter { it.image === image || it === current }.forEach {
            release(it)
            targets.remove(it.member.equipmentId)
        }
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.setImageResource(R.mipmap.android_q_bg)
        targets[member.equipmentId] = Card(member, image, item?.bindingVersion)
    }

    fun unbind(id: Long, image: ImageView) {
        val card = targets[id] ?: return
        // A view that has been rebound to another member can produce a stale unbind, which is
        // ignored here.
        if (card.image !== image) return
        release(card)
        targets.remove(id)
    }

    fun show(id: Long, image: Any) {
        val card = targets[id] ?: return
        // The frame is ignored unless polling is running and the card is visible. Supplier "5"
        // frames are accepted only while "5" is in SDK mode.
        if (job?.isActive != true || !card.visible() || card.member.supplierType == "5" && "5" !in sdkOnlySuppliers) return
        if (card.member.supplierType == "5") {
            // SDK frames: keep only the newest one and drain it while the card stays visible.
            card.nextSdkFrame = image
            // If a drainer is already running, it picks up the replaced nextSdkFrame on its next
            // pass.
            if (card.job?.isActive == true) return
            card.job = scope.launch {
                while (isActive && card.visible() && card.nextSdkFrame != null) {
                    slots.withPermit {
                        // The frame is read again after the permit is acquired, because it may
                        // have been replaced or cleared by cancelPending while waiting.
                        val frame = card.nextSdkFrame ?: return@withPermit
                        card.nextSdkFrame = null
                        // Each frame gets at most 8 s. A timeout cancels that load and the loop
                        // moves on to whatever frame is newest.
                        if (card.visible()) withTimeoutOrNull(8_000) { load(card, frame, null) }
                    }
                }
            }
            return
        }
        // For other suppliers, stamping requestedAt keeps polling from issuing its own request
        // right after this frame.
        cancelPending(card)
        card.requestedAt = SystemClock.elapsedRealtime()
        card.job = scope.launch { slots.withPermit { if (card.visible()) load(card, image, null) } }
    }

    fun boost(ids: Set<Long>) {
        // The window lasts 2 s from now. Boosting again moves the deadline forward rather than
        // adding to it.
        val until = SystemClock.elapsedRealtime() + 2_000L
        for (id in ids) {
            targets[id]?.boostedUntil = until
        }
    }

    fun start() {
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                for (card in targets.values) {
                    val scale = mobileGroupScreenshotScale(card.image.width, card.image.height)
                    // The binding's scale follows the current view size. When the scale changes,
                    // the current load is dropped and a new request is forced at once.
                    val next = card.binding.copy(scale = scale)
                    if (next != card.binding) {
                        cancelPending(card)
                        card.binding = next
                        card.requestedAt = -8_000L
                    }
                    // Cards that are off screen lose their in-flight work but keep the image
                    // already shown.
                    if (!card.visible()) cancelPending(card)
                }
                val visibleCards = targets.values.filter { it.visible() && it.member.supplierType !in sdkOnlySuppliers }
                val visibleBindings = visibleCards.map(Card::binding)
                viewport.update(visibleBindings)
                // The bindings passed here are the visible ones plus every non-volcano binding, so
                // volcano bindings stay registered only while visible.
                urls.replaceBindings(visibleBindings + targets.values.map(Card::binding).filterNot { it.volcano })
                // Only one resolve job runs at a time. A later tick starts the next one after it
                // finishes, provided some card is visible.
                if (resolveJob?.isActive != true && visibleCards.isNotEmpty()) {
                    resolveJob = scope.launch {
                        // One callback fetches a batch and the other refreshes pending URLs. Each
                        // runs on IO with an 8 s timeout and throws if the response is not ok or
                        // has no data.
                        urls.resolve(visibleBindings,
                            { visibleBindings ->
                                val request = viewport.batch(visibleBindings)
                                val response = withTimeout(8_000) { withContext(Dispatchers.IO) { ServiceManager.retrofit.mobileGroupScreenshotBatch(request) } }
                                check(response.isOk())
                                checkNotNull(response.data)
                            },
                            { pendingUrls ->
                                val request = viewport.refresh(pendingUrls)
                                val response = withTimeout(8_000) { withContext(Dispatchers.IO) { ServiceManager.retrofit.mobileGroupScreenshotRefresh(request) } }
                                check(response.isOk())
                                checkNotNull(response.data)
                            },
                        )
                    }
                }
                for (card in visibleCards) {
                    val now = SystemClock.elapsedRealtime()
                    // The interval is 1 s for volcano cards, 500 ms while a card is boosted, and
                    // normalIntervalMs otherwise (2500 by default).
                    val interval = when {
                        card.binding.volcano -> 1_000L
                        card.boostedUntil > now -> 500L
                        else -> normalIntervalMs
                    }
                    // Skips cards that already have a load running or whose interval has not
                    // passed. For example, a normal card requested at 10,000 is skipped at 11,000,
                    // because only 1,000 of the 2,500 ms have passed.
                    if (card.job?.isActive == true || now - card.requestedAt < interval) continue
                    val url = urls.image(card.binding) ?: continue
                    card.job = scope.launch {
                        slots.withPermit {
                            // Checked again after the permit is acquired, because the card may
                            // have been replaced or scrolled off screen while waiting.
                            if (targets[card.member.equipmentId] !== card || !card.visible()) return@withPermit
                            card.requestedAt = SystemClock.elapsedRealtime()
                            val binding = card.binding
                            // The signature joins the URL version and the request time, so each
                            // poll is a separate Glide key even when the URL is the same.
                            val loaded = load(card, GlideUrl(url.url, headers), "${url.version}:${card.requestedAt}")
                            // The result is reported only if the binding did not change during the
                            // load. That way a resize does not credit the old scale.
                            if (card.binding == binding) urls.imageResult(binding, url.version, loaded)
                        }
                    }
                }
                delay(100)
            }
        }
    }

    /**
     * Suspends until Glide calls back. It resumes with true after the drawable is set and with
     * false on failure. Both resumptions are posted to the view's message queue.
     */
    private suspend fun load(card: Card, model: Any, signature: String?): Boolean = suspendCancellableCoroutine<Boolean> {
        card.pending?.let(card.requests::clear)
        card.pending = null
        val serial = ++card.serial
        val target = object : CustomTarget<Drawable>(
            card.image.width.coerceAtLeast(1),
            card.image.height.coerceAtLeast(1),
        ) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // The callback is dropped if the coroutine was cancelled, a newer load or cancel
                // bumped serial, or the card was replaced.
                if (!it.isActive || serial != card.serial || targets[card.member.equipmentId] !== card) return
                val old = card.displayed
                card.displayed = this
                card.pending = null
                card.image.setImageDrawable(resource)
                // The previous target is cleared only after the new drawable is set, so the view
                // never shows a bitmap that has been released.
                old?.let(card.requests::clear)
                card.image.post { if (it.isActive) it.resume(true) }
            }

            // Clearing is handled by this class directly: the displayed target is cleared only
            // when it is replaced or released.
            override fun onLoadCleared(placeholder: Drawable?) = Unit
            // A failure leaves the current image in place and only reports false.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                card.image.post {
                    if (it.isActive) it.resume(false)
                }
            }
        }
        card.pending = target
        var request = card.requests.load(model).dontAnimate()
            .downsample(DownsampleStrategy.CENTER_OUTSIDE)
            .transform(screenshotTransformation)
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
        signature?.let { request = request.signature(ObjectKey(it)) }
        request.into(target)
        // The target is cleared only if it is still pending. A later load that has taken the slot
        // keeps its target.
        it.invokeOnCancellation {
            if (card.pending === target) {
                card.pending = null
                card.requests.clear(target)
            }
        }
    }

    private fun cancelPending(card: Card) {
        card.nextSdkFrame = null
        // Bumping serial makes any callback still in flight ignore itself.
        card.serial += 1
        card.job?.cancel()
        card.job = null
        card.pending?.let(card.requests::clear)
        card.pending = null
    }

    private fun release(card: Card) {
        cancelPending(card)
        card.image.setImageResource(R.mipmap.android_q_bg)
        // A full release also drops the drawable on screen and puts back the placeholder.
        card.displayed?.let(card.requests::clear)
        card.displayed = null
    }

    /**
     * Cards are kept. Non-volcano bindings stay in the URL store, while volcano ones leave along
     * with the emptied viewport.
     */
    fun stop() {
        job?.cancel()
        job = null
        resolveJob?.cancel()
        resolveJob = null
        viewport.update(emptyList())
        urls.replaceBindings(targets.values.map(Card::binding).filterNot { it.volcano })
        targets.values.forEach { cancelPending(it); it.boostedUntil = 0 }
    }

    /**
     * Tears everything down and leaves the URL store with no bindings.
     */
    fun clear() {
        stop()
        targets.values.forEach(::release)
        targets.clear()
        urls.replaceBindings(emptyList())
    }
}
