/*
 * Runs a background loop that refreshes member states every two seconds.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** 每 2 秒查询一次成员状态，直到会话 [closed] 或 [roomFailed]。 */
internal suspend fun CoroutineScope.pollStates(controller: LingyiNativeController) {
  while (isActive && !controller.closed && !controller.roomFailed) {
    // The delay comes before the query, so the first refresh happens after two seconds.
    delay(2000L)
    controller.queryStates()
  }
}
