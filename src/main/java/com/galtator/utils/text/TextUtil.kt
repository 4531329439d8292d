/*
 * Lenient conversions of text to numbers, plus phone masking. They come as String extensions and
 * as objects that Java callers can reach. Bad or missing input gives a fallback value instead of
 * an exception.
 */
package com.galtator.utils.text

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

object TextUtil {
    /** The number in [text], 0.0 when it holds none. */
    @JvmStatic
    fun toDouble(text: String?): Double = text.toSafeDouble()

    /** [text] drawn in [color]. */
    @JvmStatic
    fun getTextOfTextColor(text: CharSequence, @ColorInt color: Int): SpannableString =
        SpannableString(text).apply { setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

    /** An 11-digit phone number with its middle four digits masked: 138****5678. */
    @JvmStatic
    fun phoneHide(phone: String?): String = phone.formatPhone()
}

object TextExt {
    @JvmStatic
    fun toIntOrDefault(text: CharSequence?, defaultValue: Int): Int = text.toIntOrDefault(defaultValue)
}

fun CharSequence?.toIntOrDefault(defaultValue: Int): Int = this?.toString()?.trim()?.toIntOrNull() ?: defaultValue

/**
 * Tries an integer first, then a decimal cut toward zero: "12.9" gives 12, "-3.7" gives -3, and
 * "abc" or null gives 0.
 */
fun String?.toSafeInt(): Int = this?.trim()?.toIntOrNull() ?: this?.trim()?.toDoubleOrNull()?.toInt() ?: 0

fun String?.toSafeDouble(): Double = this?.trim()?.toDoubleOrNull() ?: 0.0

fun String?.formatPhone(): String {
    if (this == null) return ""
    // Only a string of exactly 11 characters is masked, at indices 3 to 6. A string of any other
    // length comes back unchanged.
    return if (length == 11) replaceRange(3, 7, "****") else this
}
