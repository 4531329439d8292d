/*
 * Parses a yyyy-MM-dd HH:mm:ss expiry, read as Asia/Shanghai time, into epoch milliseconds, or
 * returns null.
 */
@file:JvmName("LingyiCredentialCacheKt")

package cn.galtator.cloudphone.groupcontrol.nativecontrol

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

fun lingyiCredentialExpiry(value: String?): Long? {
    if (value.isNullOrBlank()) return null
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).apply {
        isLenient = false
        timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    }
    val position = ParsePosition(0)
    val parsed = formatter.parse(value, position)
    // Returns null unless the whole string was consumed, so trailing text rejects the value.
    return parsed?.time?.takeIf { position.index == value.length }
}
