/*
 * Suspends while ExpiredTimerUtils syncs the server time with false. The returned Long may be
 * null.
 */
package cn.galtator.cloudphone.home.viewmodel

import com.galtator.utils.ExpiredTimerUtils

internal suspend fun serverTimeRequest(): Long? = ExpiredTimerUtils.syncServerTime(false)
