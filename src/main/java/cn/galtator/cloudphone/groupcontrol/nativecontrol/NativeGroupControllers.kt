/*
 * Builds the native controller for a group session. It validates the members and then picks an
 * implementation from the master's supplier type, passing the setup options on. Only supplier
 * types "1" and "5" get a native controller; any other type throws, and the message directs the
 * user to the H5 connection.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import android.app.Activity
import android.widget.FrameLayout
import cn.galtator.cloudphone.groupcontrol.MobileGroupMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object NativeGroupControllers {
    suspend fun create(
        activity: Activity,
        mount: FrameLayout,
        master: MobileGroupMember,
        members: List<MobileGroupMember>,
        listener: NativeGroupListener,
        initiallyPaused: Boolean = false,
        initialQuality: Int = 1,
        localKeyboard: Boolean = false,
    ): NativeGroupController {
        // Main.immediate skips a re-dispatch when the caller is already on the main thread, so
        // validation and controller creation run there with the Activity and mount view.
        return withContext(Dispatchers.Main.immediate) {
            validateNativeMembers(master, members)
            when (master.supplierType) {
                "1" -> BaiduNativeController.create(
                    activity = activity,
                    mount = mount,
                    master = master,
                    members = members,
                    listener = listener,
                    initiallyPaused = initiallyPaused,
                    localKeyboard = localKeyboard,
                )

                "5" -> LingyiNativeController.create(
                    activity = activity,
                    mount = mount,
                    master = master,
                    members = members,
                    listener = listener,
                    initiallyPaused = initiallyPaused,
                    initialQuality = initialQuality,
                    localKeyboard = localKeyboard,
                )

                else -> error("该设备使用 H5 群控连接")
            }
        }
    }
}
