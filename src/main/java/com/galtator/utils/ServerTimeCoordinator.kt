/*
 * Keeps a ServerClock aligned with the server and streams its time to subscribers. While ticks has
 * a subscriber, one coroutine emits the time every second, another calls synchronize each second,
 * and a third emits at once whenever a successful sync bumps revision. Repeated equal values are
 * dropped, and the latest is replayed to new subscribers. Sharing stops as soon as the last
 * subscriber leaves. The mutex serializes synchronize and guards nextAttemptAt and failures.
 */
package com.galtator.utils

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Periodically synchronizes [clock] with the server and publishes the adjusted
 * time through [ticks], both every second and after each successful synchronization.
 */
class ServerTimeCoordinator(
    scope: CoroutineScope,
    internal val clock: ServerClock,
    private val elapsedRealtime: () -> Long,
    private val fetchSeconds: suspend () -> String?,
    internal val pause: suspend (Long) -> Unit = { delay(it) },
) {
    private val mutex = Mutex()
    // StateFlow emits its current value on collect, so ticks also emits once right after it
    // starts.
    private val revision = MutableStateFlow(0L)
    // Deadline on the elapsedRealtime scale; starting at 0 lets the first call fetch at once.
    private var nextAttemptAt = 0L
    private var failures = 0

    val ticks: SharedFlow<Long?> = channelFlow {
        launch {
            revision.collect {
                send(clock.currentTimeMillis())
            }
        }
        launch {
            while (isActive) {
                synchronize()
                pause(TICK_INTERVAL_MS)
            }
        }
        while (isActive) {
            pause(TICK_INTERVAL_MS)
            send(clock.currentTimeMillis())
        }
    }
        .distinctUntilChanged()
        .shareIn(
            scope,
            SharingStarted.WhileSubscribed(0, 0),
            replay = 1,
        )

    suspend fun synchronize(): Long? {
        mutex.withLock {
            if (elapsedRealtime() >= nextAttemptAt) {
                val seconds = try {
                    fetchSeconds()
                } catch (error: CancellationException) {
                    // Rethrown so that cancelling the scope is not counted as a failed fetch.
                    throw error
                } catch (_: Exception) {
                    null
                }
                if (clock.synchronize(seconds)) {
                    failures = 0
                    nextAttemptAt = elapsedRealtime() + 60_000L
                    revision.value = revision.value + 1
                } else {
                    // Back off progressively after consecutive failures, capped at the last step.
                    val backoffSteps = longArrayOf(2_000L, 5_000L, 10_000L, 30_000L)
                    // Consecutive failures wait 2, 5, 10, then 30 seconds for every later failure;
                    // a success waits 60 seconds.
                    nextAttemptAt =
                        elapsedRealtime() + backoffSteps[failures.coerceAtMost(backoffSteps.lastIndex)]
                    failures = (failures + 1).coerceAtMost(backoffSteps.lastIndex)
                }
            }
            // Returns the clock's time even when the fetch was skipped or failed.
            return clock.currentTimeMillis()
        }
    }

    private companion object {
        const val TICK_INTERVAL_MS = 1_000L
    }
}
