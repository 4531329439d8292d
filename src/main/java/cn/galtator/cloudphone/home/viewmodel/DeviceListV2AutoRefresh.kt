/*
 * Runs two loops in the given scope, both stopped when the screen leaves the foreground: a short
 * burst of base refreshes after a purchase, and a repeating poll whose interval is read again
 * before each wait. setForeground(false) cancels both loops, and setForeground(true) restarts only
 * the burst from its unfinished steps; the poll has to be started again with schedulePoll.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.vo.DeviceListV2RuntimeItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeviceListV2AutoRefresh(
    private val scope: CoroutineScope,
    private val refreshBase: suspend () -> Unit,
) {
    private var foreground = false
    private var job: Job? = null
    private var pollJob: Job? = null
    private var remainingDelays = emptyList<Long>()

    fun refreshAfterPurchase() {
        // A burst that is still pending or running is neither restarted nor extended.
        if (remainingDelays.isNotEmpty()) return
        // These are waits between steps, so refreshes land at about 0, 1, 3 and 7 seconds.
        remainingDelays = listOf(0L, 1_000L, 2_000L, 4_000L)
        startIfVisible()
    }

    fun setForeground(visible: Boolean) {
        foreground = visible
        if (visible) {
            startIfVisible()
        } else {
            job?.cancel()
            job = null
            pollJob?.cancel()
        }
    }

    fun schedulePoll(delayMillis: () -> Int, poll: suspend () -> Unit): Job {
        // The lambdas passed to a later call are ignored while a poll is active.
        if (pollJob?.isActive == true) return pollJob!!
        val nextPollJob = scope.launch {
            while (foreground) {
                // A value of zero or below becomes 1 ms.
                val delayMs = delayMillis().coerceAtLeast(1)
                delay(delayMs.toLong())
                if (foreground) poll()
            }
        }
        pollJob = nextPollJob
        return nextPollJob
    }

    private fun startIfVisible() {
        if (!foreground || remainingDelays.isEmpty()) return
        if (job?.isActive == true) return
        job = scope.launch {
            try {
                while (foreground && remainingDelays.isNotEmpty()) {
                    delay(remainingDelays.first())
                    refreshBase()
                    // A step is dropped only after refreshBase returns, so a cancel or throw
                    // repeats that step on the next start.
                    remainingDelays = remainingDelays.drop(1)
                }
            } finally {
                // 仅当记录的仍是本协程时才清空
                if (job === coroutineContext[Job]) {
                    job = null
                }
            }
        }
    }

    companion object {
        /** 列表为空时的轮询间隔（毫秒） */
        const val EMPTY_LIST_POLL_MS = 30_000

        /**
         * Returns true when any item that is not deleted has an id in 1..Int.MAX_VALUE that is
         * missing from knownIds. Items with a null or out-of-range id are skipped, so toInt never
         * truncates.
         */
        fun hasUnknownEquipment(
            knownIds: Set<Int>,
            states: List<DeviceListV2RuntimeItem>,
        ): Boolean {
            return states.any { item ->
                val stateEquipmentId = item.equipmentId
                !item.deleted &&
                    stateEquipmentId != null &&
                    stateEquipmentId in 1L..Int.MAX_VALUE &&
                    !knownIds.contains(stateEquipmentId.toInt())
            }
        }
    }
}
