/*
 * Tracks one status query at a time. begin hands out increasing ids only when nothing is pending,
 * complete accepts only the pending id, and timeout escalates the pending query. Once stalled or
 * stopped, the tracker stays stopped.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

internal class LingyiStatusQueryTracker(private val now: () -> Long) {
    enum class Timeout { NONE, DELAYED, STALLED }

    private var pending: Long? = null
    private var startedAt: Long = 0
    var delayed: Boolean = false
        private set

    var lastStarted: Long = 0
        private set

    var lastSucceeded: Long = 0
        private set

    private var stopped: Boolean = false

    fun begin(): Long? {
        if (stopped || pending != null) return null
        // Ids start at 1, so a lastSucceeded of 0 means no query has succeeded yet.
        pending = ++lastStarted
        startedAt = now()
        return pending
    }

    fun complete(id: Long, success: Boolean): Boolean {
        if (stopped || pending != id) return false
        pending = null
        // delayed is cleared only on success, so after a failed query the next one cannot report
        // DELAYED again.
        if (success) delayed = false
        if (success) lastSucceeded = id
        return true
    }

    fun timeout(id: Long): Timeout {
        if (stopped || pending != id) return Timeout.NONE
        return when {
            // With begin at 1000 ms, a check at 8000 gives DELAYED, one at 12000 gives NONE and
            // one at 16000 gives STALLED, after which begin returns null.
            now() - startedAt >= 15_000 -> {
                stopped = true
                pending = null
                Timeout.STALLED
            }
            now() - startedAt >= 6_000 && !delayed -> {
                delayed = true
                Timeout.DELAYED
            }
            else -> Timeout.NONE
        }
    }

    fun stop() {
        stopped = true
        pending = null
    }
}
