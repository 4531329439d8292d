/*
 * Picks the controller for a group session. If the web route supports the master's supplier type,
 * it builds a web controller; otherwise it uses the native controller factory. Both get the same
 * members, listener, pause state, quality and keyboard setting.
 */
package cn.galtator.cloudphone.groupcontrol

import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupController
import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupControllers
import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupListener
import cn.galtator.cloudphone.groupcontrol.nativecontrol.WebGroupController

internal suspend fun MobileGroupNativeActivity.buildControl(
    master: MobileGroupMember,
    mount: GroupControlViewport,
    members: List<MobileGroupMember>,
    paused: Boolean,
    listener: NativeGroupListener,
): NativeGroupController {
    // Only the master's supplier type decides the route, so members of other types follow the
    // master's choice.
    return if (MobileGroupWebRoute.supports(master.supplierType)) {
        WebGroupController.create(
            activity = this,
            container = mount.video,
            sessionId = sessionId,
            master = master,
            members = members,
            listener = listener,
            paused = paused,
            quality = quality,
            keyboardEnabled = localKeyboard,
        )
    } else {
        // Unlike the web path, no session id is passed here.
        NativeGroupControllers.create(
            activity = this,
            mount = mount.video,
            master = master,
            members = members,
            listener = listener,
            initiallyPaused = paused,
            initialQuality = quality,
            localKeyboard = localKeyboard,
        )
    }
}
