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
}
