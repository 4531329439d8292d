package cn.galtator.cloudphone.helper

/**
 * Values saved with an expiry: the text is prefixed with the time it runs out, in milliseconds.
 */
object AppTimeUtils {
    private const val SEPARATOR = '|'

    /** [value] kept for [saveTime] seconds from now. */
    fun newStringWithDateInfo(saveTime: Int, value: String): String =
        "${System.currentTimeMillis() + saveTime * 1000L}$SEPARATOR$value"

    /** The value written by [newStringWithDateInfo], without its expiry. */
    fun clearDateInfo(string: String): String = string.substringAfter(SEPARATOR)

    /** True when a value written by [newStringWithDateInfo] has run out, or carries no date. */
    fun isDue(string: String): Boolean {
        val expiresAt = string.substringBefore(SEPARATOR, "").toLongOrNull() ?: return true
        return System.currentTimeMillis() >= expiresAt
    }

    /** A span of milliseconds as a countdown: "HH:mm:ss", led by "N天" when a day or more. */
    fun getTimeSpanAuto(millis: Long): String {
        val seconds = millis.coerceAtLeast(0) / 1000
        val clock = String.format("%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60)
        return if (seconds >= 86_400) "${seconds / 86_400}天$clock" else clock
    }

    /** The span from [start] to [end] (ms) in its two largest units: "3天2小时", "2小时5分钟", "5分钟". */
    fun getTimeSpanAuto(start: Long, end: Long): String {
        val minutes = (end - start).coerceAtLeast(0) / 60_000
        val days = minutes / 1440
        val hours = minutes / 60 % 24
        return when {
            days > 0 -> "${days}天${hours}小时"
            hours > 0 -> "${hours}小时${minutes % 60}分钟"
            else -> "${minutes}分钟"
        }
    }
}
