/*
 * Holds one process-wide session store and returns the change set for the current user and login
 * session.
 */
package cn.galtator.cloudphone.home.viewmodel

import com.galtator.user.UserManager

private val groupSessions = DeviceListV2GroupSessions()

fun currentDeviceListV2GroupChanges(): DeviceListV2GroupChanges = groupSessions.get(
    userId = UserManager.getUserInfo()?.userId,
    sessionId = UserManager.getPopupLoginSessionId(),
)
