/*
 * Sends typed text only through a controller that is still the active one for the chosen mode. Any
 * failure is shown to the user as a message.
 */
package cn.galtator.cloudphone.groupcontrol

import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupController

internal suspend fun MobileGroupNativeActivity.submitInputText(
    controller: NativeGroupController,
    single: Boolean,
    value: String,
) {
    try {
        val selected = if (single) singleControl else masterControl
        // The identity check rejects a controller that was replaced while the user typed. The
        // catch below shows the thrown text.
        check(foreground && !ending && controller === selected) { "连接已变化，请重新输入" }
        controller.submitText(value)
    } catch (e: Exception) {
        message(e.message ?: "文本发送失败")
    }
}
