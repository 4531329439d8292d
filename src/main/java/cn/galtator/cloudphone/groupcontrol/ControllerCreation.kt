/*
 * Builds a controller for a freshly fetched member on the activity's screen. Its listener is tied
 * to the given revision and receives false whenever credentialRetry is true.
 */
package cn.galtator.cloudphone.groupcontrol

import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupController
import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupListener

internal suspend fun MobileGroupNativeActivity.createMemberController(
    fresh: MobileGroupMember,
    members: List<MobileGroupMember>,
    revision: Long,
    credentialRetry: Boolean,
    paused: Boolean,
): NativeGroupController {
    val mount = screen
    return createControl(mount, fresh, members, listener(revision, !credentialRetry), paused)
}
