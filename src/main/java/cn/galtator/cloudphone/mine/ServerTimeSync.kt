/*
 * Syncs the server time through ExpiredTimerUtils and returns its nullable result.
 */
package cn.galtator.cloudphone.mine

import com.galtator.utils.ExpiredTimerUtils

internal suspend fun fetchServerTime(): Long? = ExpiredTimerUtils.syncServerTime(false)
