/*
 * Ends a resolved session by calling closeSingle first and then releaseMain.
 */
package cn.galtator.cloudphone.groupcontrol

internal suspend fun MobileGroupNativeActivity.releaseResolvedSession() {
    closeSingle()
    releaseMain()
}
