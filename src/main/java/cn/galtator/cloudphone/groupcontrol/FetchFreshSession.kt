/*
 * Gets the current session by sending a heartbeat for activity.sessionId.
 */
package cn.galtator.cloudphone.groupcontrol

internal suspend fun fetchFreshSession(activity: MobileGroupNativeActivity): MobileGroupSession =
    MobileGroupApi.heartbeat(activity.sessionId)
