/*
 * Decides whether a notice applies to a given screen position and whether it is due, based on its
 * frequency setting and when it was last shown.
 */
package cn.galtator.cloudphone.create.cvm

import cn.galtator.cloudphone.service.vo.ActivityResp

object CreateNoticePolicy {

    const val HOME_POSITION = "1"
    const val MONTHLY_POSITION = "2"
    const val CUSTOM_POSITION = "3"
    const val HOURLY_POSITION = "5"

    const val SERVER_FREQUENCY_MODE = "server-v1"

    /**
     * Positions are a comma-separated list with each entry trimmed. For example, "1, 3" matches
     * "3" but not "5". A null or blank list matches nothing.
     */
    fun matchesPosition(configuredPositions: String?, requestedPosition: String): Boolean {
        if (configuredPositions.isNullOrBlank()) return false
        return configuredPositions
            .split(',')
            .map(String::trim)
            .any { it == requestedPosition }
    }

    fun shouldShow(
        frequency: Int?,
        lastShownAt: Long,
        isToday: (Long) -> Boolean
    ): Boolean {
        // A null or unknown frequency never shows. ONLY_ONE shows only while lastShownAt is 0 or
        // less.
        return when (frequency) {
            ActivityResp.FREQUENCY.EVERY_TIME.value -> true
            ActivityResp.FREQUENCY.ONLY_ONE.value -> lastShownAt <= 0L
            ActivityResp.FREQUENCY.EVERY_DAY.value -> !isToday(lastShownAt)
            else -> false
        }
    }

    fun usesServerFrequency(frequencyToken: String?, frequencyMode: String?): Boolean {
        // Needs a non-blank token and a mode exactly equal to "server-v1".
        return !frequencyToken.isNullOrBlank() && frequencyMode == SERVER_FREQUENCY_MODE
    }
}
