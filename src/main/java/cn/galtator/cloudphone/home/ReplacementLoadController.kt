/*
 * Loads a value for the current key in a coroutine, retrying once, and passes it to onReady. If
 * the value is already loaded, onReady runs at once on a click; if a click comes before loading
 * finishes, it waits and fires when the load succeeds. bind and close bump generation and cancel
 * the job, and the coroutine checks isCurrent around each load so that stale results are dropped.
 * Progress is reported through onState as LOADING, then READY or FAILED.
 */
package cn.galtator.cloudphone.home

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 点击早于就绪时只排队一个动作；
 * 每次绑定或关闭都会推进 generation，旧协程返回时直接丢弃。
 */
class ReplacementLoadController<K : Any, T>(
    private val scope: CoroutineScope,
    private val currentKey: () -> K?,
    private val load: suspend (K) -> T?,
    private val onState: (State) -> Unit,
    private val onReady: (K, T) -> Unit,
    private val retryDelayMillis: Long = 600L,
    private val timeoutMillis: Long = 15_000L,
) {
    enum class State { LOADING, FAILED, READY }

    private var closed = false
    private var key: K? = null
    private var value: T? = null
    private var pendingClick = false
    private var generation = 0
    private var job: Job? = null

    fun bind(newKey: K) {
        // Rebinding the same key keeps the loaded value and any running job.
        if (closed || key == newKey) return
        generation++
        job?.cancel()
        key = newKey
        value = null
        pendingClick = false
        start()
    }

    fun click(newKey: K) {
        if (closed) return
        bind(newKey)
        // A click on a key the host no longer shows is ignored, though bind has still run.
        if (currentKey() != newKey) return
        value?.let {
            onReady(newKey, it)
            return
        }
        pendingClick = true
        // After a FAILED run the job has finished, so a new click restarts loading; while a job is
        // active, the click only waits for it.
        if (job?.isActive != true) start()
    }

    private fun start() {
        val requestedKey = key ?: return
        val requestedGeneration = generation
        onState(State.LOADING)
        job = scope.launch {
            // There are two attempts, the second after retryDelayMillis; a timeout or an exception
            // gives null and counts as a failed attempt.
            repeat(2) { attempt ->
                if (attempt > 0) {
                    delay(retryDelayMillis)
                }
                if (!isCurrent(requestedKey, requestedGeneration)) return@launch
                val loaded = try {
                    withTimeoutOrNull(timeoutMillis) { load(requestedKey) }
                } catch (cancellation: CancellationException) {
                    // Rethrown so that a cancel from bind or close ends the coroutine instead of
                    // counting as a failure.
                    throw cancellation
                } catch (_: Exception) {
                    null
                }
                if (!isCurrent(requestedKey, requestedGeneration)) return@launch
                if (loaded != null) {
                    value = loaded
                    onState(State.READY)
                    // Read and then cleared before onReady, so a queued click fires at most once.
                    val shouldLaunch = pendingClick
                    pendingClick = false
                    if (shouldLaunch) onReady(requestedKey, loaded)
                    return@launch
                }
            }
            pendingClick = false
            onState(State.FAILED)
        }
    }

    private fun isCurrent(requestedKey: K, requestedGeneration: Int): Boolean =
        !closed && generation == requestedGeneration && key == requestedKey && currentKey() == requestedKey

    fun close() {
        closed = true
        generation++
        job?.cancel()
        value = null
        pendingClick = false
    }
}
