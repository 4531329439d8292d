/*
 * Converts a coupon deadline string, read as GMT+8 wall-clock time, into epoch millis and renders
 * the time left as a countdown label.
 */
package cn.galtator.cloudphone.home

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

fun couponDeadlineMillis(value: String?): Long? {
    // The shape check, non-lenient parsing and the full-consumption check together reject inputs
    // such as month 13 or trailing text, returning null.
    if (value?.matches(Regex("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}")) != true) return null
    val position = ParsePosition(0)
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("GMT+08:00")
        isLenient = false
    }.parse(value, position)?.time?.takeIf { position.index == value.length }
}

fun couponExpiryText(value: String?, now: Long?): String {
    val deadline = couponDeadlineMillis(value) ?: return "--"
    val current = now ?: return "--"
    val remain = (deadline - current).coerceAtLeast(0)
    if (remain == 0L) return "已失效"
    // For example, remain 90,061,000 ms is 1 day, 1 h, 1 min, 1 s, shown in the day-hour form.
    // Under a day it shows h:mm, and under an hour mm:ss.
    val days = remain / 1000 / 86400
    val hours = remain / 1000 / 3600 % 24
    val minutes = remain / 1000 / 60 % 60
    val seconds = remain / 1000 % 60
    val time = if (days > 0) "${days}天${hours}时" else if (hours > 0) "$hours:${minutes.pair()}" else "${minutes.pair()}:${seconds.pair()}"
    return "${time}后失效"
}

private fun Long.pair() = toString().padStart(2, '0')
