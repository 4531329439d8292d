/*
 * Keeps an on/off home simple mode flag for each account in private shared preferences, keyed by
 * user ID.
 */
package cn.galtator.cloudphone.helper

import android.content.Context

class HomeSimpleModeStore(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE,
    )

    fun isEnabled(userId: String?): Boolean {
        val key = key(userId) ?: return false
        return preferences.getBoolean(key, false)
    }

    fun setEnabled(userId: String?, enabled: Boolean) {
        val key = key(userId) ?: return
        preferences.edit().putBoolean(key, enabled).apply()
    }

    /**
     * A null or blank ID gives no key, so isEnabled returns false and setEnabled does nothing.
     */
    private fun key(userId: String?): String? = userId?.takeIf { it.isNotBlank() }?.let { "account_$it" }

    private companion object {
        const val PREFERENCES_NAME = "home_simple_mode"
    }
}
