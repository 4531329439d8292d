package com.galtator.utils

import java.util.concurrent.TimeUnit

object TimeFormatter {
    /**
     * [durationMillis] as days, hours and minutes, each part through its format (e.g. "%d天");
     * leading zero parts are left out, minutes always shown. 3,900,000 ms gives hours 1, minutes 5.
     */
    @JvmStatic
    fun formatDuration(durationMillis: Long, dayFormat: String, hourFormat: String, minuteFormat: String): String {
        val totalMinutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis.coerceAtLeast(0))
        val days = totalMinutes / (24 * 60)
        val hours = totalMinutes / 60 % 24
        val minutes = totalMinutes % 60
        val sb = StringBuilder()
        if (days > 0) sb.append(String.format(dayFormat, days))
        if (days > 0 || hours > 0) sb.append(String.format(hourFormat, hours))
        sb.append(String.format(minuteFormat, minutes))
        return sb.toString()
    }
}
