/*
 * Estimates server time from one sync by adding the monotonic time that has passed since that
 * sync.
 */
package com.galtator.utils

class ServerClock(private val elapsedRealtime: () -> Long) {
    @Volatile
    private var anchor: Anchor? = null

    fun synchronize(seconds: String?): Boolean {
        val parsedSeconds = seconds?.toDoubleOrNull() ?: return false
        val milliseconds = parsedSeconds * 1_000.0
        // Accepts only finite values of at least 1 ms that fit in a Long; for example, "1.5"
        // seconds becomes 1,500 ms.
        if (!milliseconds.isFinite() || milliseconds < 1.0 || milliseconds >= Long.MAX_VALUE.toDouble()) {
            return false
        }
        anchor = Anchor(milliseconds.toLong(), elapsedRealtime())
        return true
    }

    fun currentTimeMillis(): Long? {
        val current = anchor ?: return null
        // A negative elapsed gap counts as zero.
        return current.serverMillis + (elapsedRealtime() - current.elapsedMillis).coerceAtLeast(0L)
    }

    private data class Anchor(
        val serverMillis: Long,
        val elapsedMillis: Long,
    )
}
