/*
 * Submits text through the controller only while its surface has input enabled, otherwise drops
 * it.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

internal suspend fun submitTextIfEnabled(controller: BaiduNativeController, value: String) {
    if (controller.surface.inputEnabled) {
        controller.submitText(value)
    }
}
