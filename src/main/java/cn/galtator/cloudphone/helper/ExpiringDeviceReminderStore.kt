/*
 * Records when a reminder was dismissed for each user and equipment, and hides it for six hours
 * after that time; shouldShow removes the record once that window has passed.
 */
package cn.galtator.cloudphone.helper

import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils

object ExpiringDeviceReminderStore {
    private const val KEY_PREFIX = "expiring_device_reminder_dismissed_at"
    private const val HIDE_DURATION_MILLIS = 6 * 60 * 60 * 1000L

    fun dismiss(
        equipmentId: Long,
        dismissedAt: Long? = ExpiredTimerUtils.currentTimeMillis(),
    ) {
        if (dismissedAt == null) return
        val key = key(equipmentId) ?: return
        VMOSMMKV.default().putLong(key, dismissedAt)
    }

    fun shouldShow(
        equipmentId: Long,
        now: Long? = ExpiredTimerUtils.currentTimeMillis(),
    ): Boolean {
        if (now == null) return false
        // With no logged-in user there is no key, so the reminder shows and dismiss stores
        // nothing.
        val key = key(equipmentId) ?: return true
        val storedAt = VMOSMMKV.default().getLong(key, 0L)
        if (storedAt <= 0L) return true
        // A stored time later than now also counts as expired; dismissed at T, it stays hidden at
        // T+5h and shows at T+6h.
        if (now >= storedAt && now - storedAt < HIDE_DURATION_MILLIS) return false

        VMOSMMKV.default().removeValueForKey(key)
        return true
    }

    private fun key(equipmentId: Long): String? {
        val userId = UserManager.getUserInfo()?.userId ?: return null
        return "${KEY_PREFIX}_${userId}_$equipmentId"
    }
}
