/*
 * Sends a heartbeat for the current session id and returns the API's result.
 */
package cn.galtator.cloudphone.groupcontrol

internal suspend fun MobileGroupNativeActivity.ensureHeartbeatAdmission() =
    MobileGroupApi.heartbeat(sessionId)
