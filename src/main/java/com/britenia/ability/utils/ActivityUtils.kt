package com.britenia.ability.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log

object ActivityUtils {
    /** Starts [intent]; false, with a log line, when no activity answers it. */
    @JvmStatic
    fun safeStartActivity(context: Context, intent: Intent): Boolean {
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.w("ActivityUtils", "safeStartActivity: no activity for $intent", e)
            false
        }
    }
}
