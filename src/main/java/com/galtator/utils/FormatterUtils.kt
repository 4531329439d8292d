/*
 * Turns millisecond durations and byte counts into short display strings. Durations become a
 * zero-padded days/hours/minutes form with caller-supplied unit labels. Sizes become whole or
 * one-decimal strings using 1024-based GB, MB and KB thresholds.
 */
package com.galtator.utils

import java.text.DecimalFormat

import pers.pslilysm.sdk_library.util.FormatterUtil

object FormatterUtils {

    /**
     * @param d "天"
     * @param h "小时"
     * @param m "分钟"
     */
    fun formatTimeMillisWithDDhhmm(
        timeMillis: Long?,
        d: String,
        h: String,
        m: String,
    ): String {
        if (timeMillis == null) return "--"
        // Integer division drops leftover seconds. For example, 90,061,000 ms gives 1,501 minutes,
        // which later splits into 01 days, 01 hours and 01 minutes.
        val totalMinute = timeMillis / 1000 / 60
        val stringBuilder = StringBuilder()
        val dd = totalMinute / 60 / 24
        if (dd < 10) {
            stringBuilder.append("0").append(dd).append(d)
        } else {
            stringBuilder.append(dd).append(d)
        }
        // These are the minutes left after whole days of 1,440 minutes each, and both hours and
        // minutes come from this remainder.
        val remainderMinute = totalMinute % (24 * 60)
        val hh = remainderMinute / 60
        if (hh < 10) {
            stringBuilder.append("0").append(hh).append(h)
        } else {
            stringBuilder.append(hh).append(h)
        }
        val mm = remainderMinute % 60
        if (mm < 10) {
            stringBuilder.append("0").append(mm).append(m)
        } else {
            stringBuilder.append(mm).append(m)
        }
        return stringBuilder.toString()
    }

    fun autoFormatFileSize(size: Long): String {
        // Thresholds are strict and the division truncates, so exactly 1024 gives "1024B" and 1536
        // gives "1KB".
        if (size > 1024L * 1024 * 1024) {
            return "${size / (1024L * 1024 * 1024)}GB"
        } else if (size > 1024L * 1024) {
            return "${size / (1024L * 1024)}MB"
        }else if (size > 1024L) {
            return "${size / 1024L}KB"
        }else{
            return "${size}B"
        }
    }


    fun autoFormatFileSizeEndWith1Suffix(size: Long): String {
        // 获取 1 位小数的 DecimalFormat
        val _0dot0Formatter: DecimalFormat = FormatterUtil.get_0dot0Formatter()
        // Uses the same thresholds but divides as Float, so 1536 becomes 1.5 before one-decimal
        // formatting. Counts of 1024 or less stay as plain bytes.
        if (size > 1024L * 1024*1024) {
            return "${_0dot0Formatter.format(size / (1024F * 1024F * 1024F))}GB"
        }else if (size > 1024L * 1024) {
            return "${_0dot0Formatter.format(size / (1024F * 1024F))}MB"
        }  else if (size > 1024L) {
            return "${_0dot0Formatter.format(size / (1024.0F))}KB"
        }  else{
            return "${size}B"
        }
    }



}
