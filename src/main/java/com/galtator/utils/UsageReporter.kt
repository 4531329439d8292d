package com.galtator.utils

import android.content.Context
import com.britenia.ability.utils.AppContext

/**
 * In-house usage marks: each start of the app is counted and its time kept, in the
 * "usage_reporter" preferences.
 */
object UsageReporter {
    private const val PREFS = "usage_reporter"
    private const val KEY_OPEN_COUNT = "open_count"
    private const val KEY_LAST_OPEN = "last_open_time"

    @JvmStatic
    fun initialize() {
        val prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit()
            .putInt(KEY_OPEN_COUNT, prefs.getInt(KEY_OPEN_COUNT, 0) + 1)
            .putLong(KEY_LAST_OPEN, System.currentTimeMillis())
            .apply()
    }
}
