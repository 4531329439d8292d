/*
 * After 30 seconds, fails the start if the same generation still has no first frame.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import kotlinx.coroutines.delay

internal suspend fun BaiduNativeController.startFirstFrameWatchdog(epoch: Int) {
    delay(30000L)
    if (epoch == generation && !ready) fail("该设备首帧连接超时，请重试")
}
