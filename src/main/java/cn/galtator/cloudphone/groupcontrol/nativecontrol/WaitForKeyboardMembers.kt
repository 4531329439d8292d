/*
 * Polls every 20 ms until the controller is ready and is either paused or has every member
 * connected. Throws IllegalStateException once it is closed or the room has failed.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import kotlinx.coroutines.delay

internal suspend fun waitForKeyboardMembers(controller: BaiduNativeController) {
    while (true) {
        val connected = controller.ready && (controller.paused || controller.members.all { controller.connected.contains(it.equipmentId) })
        if (connected) return
        check(!controller.closed && !controller.roomFailed) { "输入法连接已结束" }
        delay(20)
    }
}
