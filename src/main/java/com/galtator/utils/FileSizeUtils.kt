package com.galtator.utils

import java.util.Locale

object FileSizeUtils {
    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    /** Bytes in the largest unit that keeps the number at 1 or above: 1536 gives "1.50 KB". */
    @JvmStatic
    fun format(size: Long): String {
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$size B" else String.format(Locale.US, "%.2f %s", value, UNITS[unit])
    }
}

/** Another name for [FileSizeUtils]. */
object FileSizeFormatter {
    @JvmStatic
    fun format(size: Long) = FileSizeUtils.format(size)
}
