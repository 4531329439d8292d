/*
 * After 30 seconds, if the same generation is still waiting for members, it stops waiting, pauses
 * and reports too few working members.
 */
package cn.galtator.cloudphone.groupcontrol

import kotlinx.coroutines.delay

internal suspend fun MobileGroupNativeActivity.waitForMembers(revision: Long) {
    delay(30_000)
    if (revision != generation || !waitingForMembers) return
    waitingForMembers = false
    autoPause()
    connectionError("正常成员不足 2 台，已暂停，请重试成员连接")
}
