/*
 * Asks the group API to close the session identified by the activity's session id.
 */
package cn.galtator.cloudphone.groupcontrol

internal suspend fun MobileGroupNativeActivity.closeResolvedSession() {
    MobileGroupApi.close(sessionId)
}
