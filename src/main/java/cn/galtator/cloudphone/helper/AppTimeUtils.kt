package cn.galtator.cloudphone.helper

/**
 * Values saved with an expiry: the text is prefixed with the time it runs out, in milliseconds.
 */
object AppTimeUtils {
    private const val SEPARATOR = '|'

    /** [value] kept for [saveTime] seconds from now. */
    fun newStringWithDateInfo(saveTime: Int, value: String): String =
        "${System.currentTimeMillis() + saveTime * 1000L}$SEPARATOR$value"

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
}
