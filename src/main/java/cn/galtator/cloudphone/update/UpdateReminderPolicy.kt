/*
 * Builds per-channel, per-version keys and reminder times; shouldSuppress hides non-forced
 * reminders while now lies in [dismissedAt, nextAt).
 */
package cn.galtator.cloudphone.update

internal object UpdateReminderPolicy {
    private const val DAY_MS = 24L * 60L * 60L * 1000L

    fun key(channel: String, version: Int): String = "update_reminder:$channel:$version"

    fun nextAt(dismissedAt: Long): Long {
        return dismissedAt + 7L * DAY_MS
    }

    fun legacyNextAt(dismissedAt: Long, configured: Int?): Long {
        if (dismissedAt <= 0L) return 0L
        // Null or out-of-range day counts fall back to 7; e.g. 400 yields 7 days.
        val safeDays = configured?.takeIf { it in 1..365 } ?: 7
        return dismissedAt + safeDays * DAY_MS
    }

    fun shouldSuppress(forceUpdate: Boolean, dismissedAt: Long, nextAt: Long, now: Long): Boolean {
        return !forceUpdate && dismissedAt > 0L && now in dismissedAt until nextAt
    }
}
